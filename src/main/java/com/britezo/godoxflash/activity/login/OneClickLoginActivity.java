/*
 * Shows the one-click login screen. initView builds the protocol line as a SpannableString with
 * three clickable ranges. The two click handlers either open the full login screen or, once the
 * protocol box is ticked, go straight to FlashMainActivity. mContext is captured in initView for
 * use inside the span callbacks.
 */
package com.britezo.godoxflash.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.util.ToolUtil;

/**
 * @Note :一键登录界面
 */
public class OneClickLoginActivity extends BaseActivity {

    @BindView(R.id.tv_phonenum)
    TextView tv_phonenum;

    @BindView(R.id.cb_protocol)
    CheckBox cb_protocol;

    @BindView(R.id.tv_protocol)
    TextView tv_protocol;

    /**
     * 登录的手机号码
     */
    private String phone;
    /**
     * 服务运营商
     */
    private String providersName;

    /**
     * Set in initView; the anonymous spans use it to show toasts and to resolve the link colour.
     */
    private Context mContext;

    @Override
    protected void initView() {
        mContext = this;

        //一键登录界面显示服务运营商名称
        SpannableString ss = new SpannableString(getString(R.string.login_protocol)+providersName+"认证服务条款》");
        int length = ss.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,"用户协议",Toast.LENGTH_SHORT).show();
            }

            // Each span paints in colorAccent2 with no underline, overriding the default link
            // look.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        }, 7, 7+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,"隐私政策",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        }, 12, 12+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,"1212",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        }, 18, 18+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(ss);
        // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent highlight
        // colour hides the highlight on the pressed range.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
    }

    @OnClick(R.id.tv_other_login)
    public void otherMethodsLogin(){
        // This screen is not finished, so Back from LoginActivity returns here.
        startActivity(new Intent(this,LoginActivity.class));
    }

    @OnClick(R.id.btn_one_click)
    public void oneClickLogin(){
        // Login is refused until the protocol checkbox is ticked.
        if (!cb_protocol.isChecked()){
            ToolUtil.showShort(this, getString(R.string.tip_protocol_check));
            return;
        }
        startActivity(new Intent(this, FlashMainActivity.class));
        // Finishing removes this screen, so Back from the main screen does not return to it.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_click;
    }

    @Override
    protected void initEventAndData() {

    }
}
