/*
 * Base for the app's activities. onCreate sets the subclass layout, binds ButterKnife views, then
 * calls initView and initEventAndData in that order, paints the status and navigation bars black,
 * and forces portrait. A permission flow stores a callback, runs it at once when every permission
 * is held, and otherwise requests them through PermissionsUtil with code 111; the result comes
 * back through onRequestPermissionsResult and onPermissionsAllGranted runs the stored callback.
 * attachBaseContext wraps every activity's context with the stored language setting. exitLogin
 * clears saved account data and opens LoginActivity.
 */
package com.britezo.godoxflash.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.util.AppLanguageUtils;
import com.britezo.godoxflash.util.PermissionsUtil;
import com.britezo.godoxflash.util.Prefs;

import java.util.List;

/**
 * Implements PermissionsUtil's callbacks so that request results can be routed back to the stored
 * listener.
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionsUtil.PermissionCallbacks {
    /**
     * Replaced on every checkPermission call, so only the most recent request's callback runs when
     * grants arrive.
     */
    private CheckPermListener mListener;
    /**
     * ButterKnife的Unbinder
     */
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it. initView
        // runs after the bind so subclasses can use bound fields.
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        initView();
        initEventAndData();
        try {
            // setStatusBarColor and setNavigationBarColor exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // Without this flag the window ignores the bar colours set below.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black));//修改状态栏颜色
                window.setNavigationBarColor(getResources().getColor(R.color.black));//修改虚拟按键颜色
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only asks for portrait when it is not already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 初始化view，最先调用
     */
    protected abstract void initView();

    /**
     * 初始化Event和Data方法
     */
    protected abstract void initEventAndData();

    /**
     * 获取布局的ID
     */
    protected abstract int getLayoutId();

    /**
     * 在BaseActivity中解绑
     */
    @Override
    protected void onDestroy() {
        Log.i("devlog", "BaseActivity onDestroy");
        super.onDestroy();
        // Null if onCreate never reached the bind call.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    /**
     * @param listener      权限通过后的回调
     * @param messageResId  显示的字符串R.string.
     * @param permissions   需要申请的权限
     */
    public void checkPermission(CheckPermListener listener, int messageResId, String... permissions) {
        this.mListener = listener;
        // When every listed permission is already held, the callback runs synchronously, before
        // this method returns.
        if (PermissionsUtil.hasPermissions(this, permissions)) {
            if (mListener != null)
                mListener.superPermission();
        } else {
            // 111 is the request code that PermissionsUtil receives back in
            // onRequestPermissionsResult.
            PermissionsUtil.requestPermissions(this, getString(messageResId), 111, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callbacks object for the permission result.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsAllGranted() {
        if (mListener != null)
            mListener.superPermission();
    }

    @Override
    public boolean onPermissionsDenied(int requestCode, List<String> perms) {
        return false;
    }

    public interface CheckPermListener {
        //权限通过后的回调方法
        void superPermission();
    }

    /**
     * 退出登录
     */
    public void exitLogin(Context context) {
        // Resets the stored session and profile fields to their logged-out defaults: an empty
        // token, empty contact details, unbound accounts, and 2 for usersex.
        Prefs.getInstance().saveBoolean("isloginsuccess", false);
        Prefs.getInstance().saveString("token", "");
        //个人中心信息
        Prefs.getInstance().saveString("email", "");
        Prefs.getInstance().saveString("phone", "");
        Prefs.getInstance().saveBoolean("isbindphone", false);
        Prefs.getInstance().saveBoolean("isbindemail", false);
        Prefs.getInstance().saveString("userimg", "");
        Prefs.getInstance().saveString("usernickname", "");
        Prefs.getInstance().saveBoolean("isDefaultPass", false);
        Prefs.getInstance().saveBoolean("isbindwechat", false);
        Prefs.getInstance().saveBoolean("isbindqq", false);
        Prefs.getInstance().saveInt("usersex", 2);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 多语言切换---非系统默认使用
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //每个Activity都会走这个方法，进行处理语言
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, Prefs.getInstance().getString("set_language", "chinese")));

    }


    /**
     * Back finishes the activity and returns true, so the default back handling is skipped; every
     * other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
