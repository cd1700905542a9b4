/*
 * Full-screen notice dialog that shows a message with two tappable stretches of text and
 * cancel/confirm buttons. onCreate sizes the window, inflates the layout and turns fixed character
 * ranges of user_notice_content into links. Each link opens WebManagerActivity with a url extra
 * chosen by app language plus a boolean isuser or isprivacy extra. The buttons only forward to the
 * ClickListener given to setOnListener, so the caller decides what cancel and confirm do,
 * including dismissing.
 */
package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.user.WebManagerActivity;

public class UserNoticeDialog extends Dialog implements View.OnClickListener {
    Context mContext;

    public UserNoticeDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // ColorDrawable(0) is fully transparent, so with MATCH_PARENT on both sides the window
        // covers the screen and only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_notice);
        TextView cancle = findViewById(R.id.tv_cancle);
        TextView confirm = findViewById(R.id.tv_confirm);
        TextView tvHint = findViewById(R.id.tv_hint);
        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Span offsets are fixed indices into whichever translation is loaded, so each one must be
        // at least 54 characters with its link words at those positions, or setSpan throws or
        // marks the wrong text.
        SpannableString ss = new SpannableString(mContext.getString(R.string.user_notice_content));
        int size = ss.length();
        // Characters 41 to 46 (end 47 exclusive), six in all; EXCLUSIVE_EXCLUSIVE stops the span
        // growing if text is inserted at its edges.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebManagerActivity.class);
                if (MyApp.getInstance().isChineseLanguage()) {
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-flash.html");
                } else {
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-flash-en.html");
                }
                intent.putExtra("isuser", true);
                // Without FLAG_ACTIVITY_NEW_TASK this start needs mContext to be an Activity.
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        }, 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 48 to 53, starting one after the first link; only its URL pair and isprivacy
        // flag differ.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebManagerActivity.class);
                if (MyApp.getInstance().isChineseLanguage()) {
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-flash.html");
                } else {
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-flash-en.html");
                }
                intent.putExtra("isprivacy", true);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        }, 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan onClick methods, and the transparent
        // highlight hides the box drawn while a span is pressed.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onClick(View v) {
        // setOnListener must be called before either button can be tapped, since clicklistenser is
        // used without a null check.
        switch (v.getId()) {
            case R.id.tv_cancle:
                clicklistenser.cancle();
                break;
            case R.id.tv_confirm:
                clicklistenser.confirm();
                break;


        }

    }

    public interface ClickListener {
        void cancle();

        void confirm();
    }

    ClickListener clicklistenser;

    public void setOnListener(ClickListener clicklistenser) {
        this.clicklistenser = clicklistenser;
    }
}
