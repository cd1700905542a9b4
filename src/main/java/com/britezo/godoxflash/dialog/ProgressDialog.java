/*
 * Shows a centred, untitled dialog from the dialog_progress layout as a DialogFragment, revealing
 * a hint line only when a hint string is given. Unlike ProDialog, tapping outside cancels by
 * default, and the two-argument constructor can turn that off. show and dismiss use commits that
 * tolerate a saved state.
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

public class ProgressDialog extends DialogFragment {
    private String mTextHint;
    private boolean canceledOnTouchOutside = true;


    public ProgressDialog() {

    }

    public ProgressDialog(String textHint) {
        mTextHint = textHint;
    }

    public ProgressDialog(String textHint, boolean isCanCel) {
        mTextHint = textHint;
        canceledOnTouchOutside = isCanCel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context mContext = getActivity();
        Dialog mDialog = new Dialog(mContext, R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_progress);
        // 点击Dialog外部消失
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The hint view is looked up and made VISIBLE only for a non-null hint, so the no-arg case
        // keeps the layout's visibility; an empty string still turns it visible.
        if (mTextHint != null) {
            TextView tvHint = mDialog.findViewById(R.id.tv_hint);
            tvHint.setText(mTextHint);
            tvHint.setVisibility(View.VISIBLE);
        }
        //设置Diaog大小
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return mDialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        // Reflection sets the superclass's private mDismissed to false and mShownByMe to true
        // before the add. commitAllowingStateLoss lets showing succeed after the host saved its
        // state, and if either field is not found the exception is printed and the fragment is
        // still added.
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
        // dismissAllowingStateLoss avoids the exception a plain dismiss would raise once state is
        // saved.
        super.dismissAllowingStateLoss();
    }
}
