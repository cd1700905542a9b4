/*
 * Shows a centred, untitled dialog with an optional hint line as a DialogFragment. onCreateDialog
 * builds the Dialog with the BottomDialog style and dialog_pro layout, then initView fills the
 * hint. Tapping outside cancels only when the two-argument constructor passes true, and show and
 * dismiss use commits that tolerate a saved state.
 */
package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britezo.godoxflash.R;

import java.lang.reflect.Field;

public class ProDialog extends DialogFragment {
    private String mTextHint;
    private boolean canceledOnTouchOutside = false;

    public ProDialog() {

    }

    public ProDialog(String textHint) {
        mTextHint = textHint;
    }

    public ProDialog(String textHint, boolean isCanCel) {
        mTextHint = textHint;
        canceledOnTouchOutside = isCanCel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context mContext = getActivity();
        Dialog mDialog = new Dialog(mContext, R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_pro);
        // 点击Dialog外部消失
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        //设置Diaog大小
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initView(mDialog);
        return mDialog;
    }

    private void initView(Dialog mDialog) {
        TextView tvShow = mDialog.findViewById(R.id.tv_show);
        tvShow.setText(mTextHint);
        // Only an exact empty string hides the line; a null hint from the no-arg constructor is
        // not equal to "", so the view stays visible with no text.
        if ("".equals(mTextHint)) {
            tvShow.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        // Uses reflection to set the superclass's private mDismissed to false and mShownByMe to
        // true before the add; getSuperclass() reaches DialogFragment only for this exact class.
        // If a field is not found, the exception is printed and the fragment is still added, and
        // commitAllowingStateLoss lets this run after the host saved its state.
        try {
            Field dismissed = this.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shown = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through dismissAllowingStateLoss, so dismissing after the host
        // saved its state does not throw.
        super.dismissAllowingStateLoss();
    }
}
