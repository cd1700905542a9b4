/*
 * Launch screen that forwards to FlashMainActivity. In a Chinese-language setting on first start
 * it first shows a user notice dialog. Confirming saves the first-start flag, reports the policy
 * grant to MobSDK and opens the main activity. Cancelling closes this screen without saving
 * anything.
 */
package com.britezo.godoxflash.activity;

import android.content.Intent;

import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.dialog.UserNoticeDialog;
import com.britezo.godoxflash.util.Prefs;
import com.mob.MobSDK;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEventAndData() {
        if (MyApp.getInstance().isChineseLanguage()){
            // Defaults to true, so a fresh install shows the notice.
            boolean is_first_start = Prefs.getInstance().getBoolean("isfirststart", true);
            if (is_first_start) {
                UserNoticeDialog dialog = new UserNoticeDialog(StartActivity.this);
                dialog.setOnListener(new UserNoticeDialog.ClickListener() {
                    @Override
                    public void cancle() {
                        dialog.dismiss();
                        // Nothing is saved on cancel, so the notice appears again on the next
                        // launch.
                        finish();
                    }

                    @Override
                    public void confirm() {
                        Prefs.getInstance().saveBoolean("isfirststart", false);
                        // The grant is reported to MobSDK only on this confirm path; other paths
                        // through this method never call it.
                        MobSDK.submitPolicyGrantResult(true, null);
                        Intent intent = new Intent(StartActivity.this, FlashMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                // Outside taps are disabled so the user must pick confirm or cancel.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                boolean isloginsuccess = Prefs.getInstance().getBoolean("isloginsuccess", false);
                // Both values of the login flag lead to FlashMainActivity; the login gate is
                // applied there, on the device and user tabs.
                if (isloginsuccess) {
                    startActivity(new Intent(this, FlashMainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, FlashMainActivity.class));
                    finish();
                }
            }
        }else { //非中文环境就不显示协议
            // Outside a Chinese-language setting the notice is skipped entirely, and the
            // first-start flag is neither read nor written.
            boolean isloginsuccess = Prefs.getInstance().getBoolean("isloginsuccess", false);
            if (isloginsuccess) {
                startActivity(new Intent(this, FlashMainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, FlashMainActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
