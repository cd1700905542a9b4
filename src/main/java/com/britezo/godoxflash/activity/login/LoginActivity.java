/*
 * Runs the sign-in screen: it validates a phone or email account and password and posts them as
 * JSON to the normal login endpoint, or runs a QQ, WeChat or Google authorization through ShareSDK
 * and posts the returned identity to the OAuth login endpoint. Each path first checks the network
 * and the protocol checkbox, shows the shared progress dialog, and handles the reply on the main
 * thread. A successful reply writes the user profile into Prefs and opens FlashMainActivity. An
 * OAuth reply for an account with no bound phone opens BindPhoneActivity instead. Field flags such
 * as isPhoneLogin, countryCode and isAgreenProtocol are flipped by click handlers and read by the
 * login methods.
 */
package com.britezo.godoxflash.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.activity.user.WebManagerActivity;
import com.britezo.godoxflash.bean.GoogleLoginBean;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.ToolUtil;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.PickActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife from the layout that getLayoutId returns, so every view field
 * below is null until that binding has run.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_user) EditText et_user;
    @BindView(R.id.et_password) EditText et_password;
    @BindView(R.id.iv_hide_show) ImageView iv_hide_show;
    @BindView(R.id.cb_protocol) ImageView cb_protocol;
    @BindView(R.id.btn_login) RTextView btn_login;
    @BindView(R.id.ly_oauth) LinearLayout ly_oauth;
    @BindView(R.id.ly_oauth_en) LinearLayout ly_oauth_en;
    /**
     * Bound to the tv_save id, the same id gotoFlashDirectly listens on, so this label is the
     * button that skips login.
     */
    @BindView(R.id.tv_save) TextView enter_directly;
    @BindView(R.id.iv_activity_back) ImageView iv_activity_back;
    @BindView(R.id.tv_change_login) TextView tv_change_login;
    @BindView(R.id.ly_protocol) LinearLayout ly_protocol;
    @BindView(R.id.tv_login_account) TextView tv_login_account;
    @BindView(R.id.tv_login_account_email) TextView tv_login_account_email;
    @BindView(R.id.tv_protocol_short) TextView tv_protocol_short;

    /**
     * Set at the start of initView; the text watchers, span draw callbacks and some toasts read
     * it, so initView must run before any of them fire.
     */
    Context mContext;
    /**
     * Taken from btn_login in initView; both text watchers use it to swap the button's background
     * colour.
     */
    RTextViewHelper textViewHelper;
    /**
     * Starts true and is flipped on every tap of iv_hide_show; the flipped value picks the icon
     * and the transformation method.
     */
    boolean isPasswordHide = true;
    /**
     * Starts false; qqLogin, weixinLogin, googleLogin and login each return with a toast while it
     * is false, so the checkbox must be tapped first.
     */
    boolean isAgreenProtocol = false;
    /**
     * True means the account is a phone number: login validates it with the phone checks and sends
     * it under "phone"; false means email checks and the "email" key. changeLogin flips it.
     */
    boolean isPhoneLogin = true;
    /**
     * Country calling code sent before the phone number, default 86, replaced only by a picker
     * result in onActivityResult; for example code 44 and account "5550100" are sent as
     * "44-5550100".
     */
    int countryCode = 86;
    /**
     * Created lazily by whichever login path runs first and then reused; each show call uses the
     * same "ProDialog" tag, and every callback null-checks it before dismissing.
     */
    ProgressDialog dialog;
    /** The login requests in flight; disposed in onDestroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initEventAndData() {
        // Only recolours the login button as a hint; it never enables or disables it, so login()
        // still does its own checks.
        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields rather than just s, so this watcher and the password watcher
                // reach the same answer. Fields are not trimmed here, so spaces alone count as
                // filled, while login() trims and then rejects them.
                if (!TextUtils.isEmpty(et_user.getText().toString()) && !TextUtils.isEmpty(et_password.getText().toString())){
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_login.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }else {
                    btn_login.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });

        // Same rule as the account watcher, needed because an edit to either field can change
        // whether both are filled.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_user.getText().toString()) && !TextUtils.isEmpty(et_password.getText().toString())){
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_login.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }else {
                    btn_login.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Must come before anything that uses mContext, including the ClickableSpan draw callbacks
        // set up below.
        mContext = this;

        //底部直接进入闪控按钮设置
        enter_directly.setText(getString(R.string.viewfinder_text30));
        enter_directly.setTextColor(getResources().getColor(R.color.text_blue));

        //登录按钮设置
        textViewHelper = btn_login.getHelper();

        // Spans are laid over the localized short protocol text; the offsets below must match that
        // string resource exactly.
        SpannableString spannableString = new SpannableString(getString(R.string.login_protocol_short));
        int length1 = spannableString.length();
        int userAgreenmentStart = 0;
        int userAgreenmentEnd = 0;
        int privacyAgreenmentStart = 0;
        int privacyAgreenmentEnd = 0;

        //用户协议和隐私协议在文本中的位置
        if (MyApp.getInstance().isChineseLanguage()){
            userAgreenmentStart = 7;
            userAgreenmentEnd = 11;
            privacyAgreenmentStart = 12;
            privacyAgreenmentEnd = 16;
        }else {
            userAgreenmentStart = 29;
            userAgreenmentEnd = 43;
            privacyAgreenmentStart = 48;
            privacyAgreenmentEnd = 62;
        }

        // First span opens WebManagerActivity with the user-agreement page for the current
        // language and sets the "isuser" extra, which the second span does not set.
        spannableString.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebManagerActivity.class);
                if (MyApp.getInstance().isChineseLanguage())
                    intent.putExtra("url", "http://backend.flashapp.example:1080/agreement/user-agreement.html");
                else
                    intent.putExtra("url", "http://backend.flashapp.example:1080/agreement/user-agreement-en.html");
                intent.putExtra("isuser", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then overrides it with the accent colour and no
                // underline so the span looks like coloured text.
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        },userAgreenmentStart , userAgreenmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second span mirrors the first, but opens the privacy page and sets "isprivacy" instead
        // of "isuser".
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebManagerActivity.class);
                if (MyApp.getInstance().isChineseLanguage())
                    intent.putExtra("url", "http://backend.flashapp.example:1080/agreement/privacy-agreement.html");
                else
                    intent.putExtra("url", "http://backend.flashapp.example:1080/agreement/privacy-agreement-en.html");
                intent.putExtra("isprivacy", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false);
            }
        } , privacyAgreenmentStart, privacyAgreenmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol_short.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick; the
        // transparent highlight stops the tapped span from being tinted.
        tv_protocol_short.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol_short.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the back arrow stays hidden even if something else has shown
        // it.
        iv_activity_back.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_save)
    public void gotoFlashDirectly() {
        // Starts the main screen without calling finish, so pressing back from there returns to
        // this login screen.
        Intent intent = new Intent(this, FlashMainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @OnClick(R.id.btn_login)
    public void login() {
        // Checks run in a fixed order: empty account, empty password, network, protocol agreement,
        // then account format. Each failure shows one toast and returns before the dialog is shown
        // or any request is made.
        String account = et_user.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToolUtil.showShort(mContext, getString(R.string.tip_temple_account));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToolUtil.showShort(mContext, getString(R.string.tip_temple_password));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)){
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }

        if (!isAgreenProtocol){
            ToolUtil.showShort(this, getString(R.string.tip_protocol_check));
            return;
        }

        // Phone mode requires isMobileNO; with countryCode 86 the number must also pass
        // isMobileNOChina. Email mode requires isEmail. For example, an account without an '@' in
        // email mode fails only the third branch.
        if (isPhoneLogin && !ToolUtil.isMobileNO(account)){
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return;
        }else if (isPhoneLogin && countryCode == 86 && !ToolUtil.isMobileNOChina(account)){
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return;
        }else if (!isPhoneLogin && !ToolUtil.isEmail(account)){
            ToolUtil.showShort(this, getString(R.string.tip_error_email_account));
            return;
        }

        if (dialog == null){
            dialog = new ProgressDialog();
        }
        // Shown before the request; both onNext and onError dismiss it.
        dialog.show(getSupportFragmentManager(), "ProDialog");

        try {
            // Disabled so the user cannot send a second request while this one is running; onNext
            // and onError turn it back on.
            btn_login.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            // The body carries either "email" or "phone", never both, plus "password". In phone
            // mode with code 86 and account "5550100", the phone value is "86-5550100".
            if (!isPhoneLogin)
                jsonObject.put("email", account);
            else
                jsonObject.put("phone", countryCode+"-"+account);
            jsonObject.put("password", password);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            // The request runs on the io scheduler and its callbacks arrive on the main thread, so
            // they may touch views and start activities directly.
            RetrofitManager.INSTANCE.getService().normalLogin(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserBean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Registered so onDestroy can cancel the request and stop further callbacks
                    // into this finished activity.
                    disposables.add(disposable);
                }

                @Override
                public void onNext(UserBean httpResult) {
                    btn_login.setEnabled(true);
                    if (dialog != null)
                        dialog.dismiss();
                    // The server message is shown whether or not the login succeeded, so a failed
                    // status surfaces only through this toast.
                    ToolUtil.showShort(LoginActivity.this, httpResult.getMsg());
                    // On success the profile and binding flags are written to Prefs before
                    // FlashMainActivity starts, and finish removes this screen from the back
                    // stack; a false status leaves the user here.
                    if (httpResult.isStatus()){
                        Prefs.getInstance().saveBoolean("isloginsuccess", true);
                        Prefs.getInstance().saveString("userimg", httpResult.getData().getAvatar());
                        Prefs.getInstance().saveString("usernickname", httpResult.getData().getNickName());
                        Prefs.getInstance().saveInt("usersex", httpResult.getData().getSex());
                        Prefs.getInstance().saveString("phone", httpResult.getData().getPhone());
                        Prefs.getInstance().saveString("email", httpResult.getData().getEmail());
                        Prefs.getInstance().saveBoolean("isbindphone", httpResult.getData().isBindPhone());
                        Prefs.getInstance().saveBoolean("isbindemail", httpResult.getData().isBindEmail());
                        Prefs.getInstance().saveBoolean("isDefaultPass", httpResult.getData().isDefaultPass());
                        Prefs.getInstance().saveBoolean("isbindwechat", httpResult.getData().isBindWeChat());
                        Prefs.getInstance().saveBoolean("isbindqq", httpResult.getData().isBindQQ());
                        Intent intent = new Intent(LoginActivity.this, FlashMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only restores the button and dismisses the dialog; no message is shown for a
                    // failed request.
                    btn_login.setEnabled(true);
                    if (dialog != null)
                        dialog.dismiss();

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.tv_register)
    public void register() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_forgot_passward)
    public void forgotPassword() {
        Intent intent = new Intent(this, RetrievePasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_hide_show)
    public void controlPasswordHideOrShow() {
        // The flag is flipped first and then drives both the icon and the transformation method;
        // the text field keeps its contents.
        isPasswordHide = !isPasswordHide;
        if (isPasswordHide){
            iv_hide_show.setBackgroundResource(R.mipmap.icon_password_show);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            iv_hide_show.setBackgroundResource(R.mipmap.icon_password_hide);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @OnClick(R.id.cb_protocol)
    public void checkProtocol() {
        // The checkbox is an ImageView, so its checked look comes only from swapping the
        // background between the two mipmaps.
        isAgreenProtocol = !isAgreenProtocol;
        if (isAgreenProtocol){
            cb_protocol.setBackgroundResource(R.mipmap.icon_selected);
        }else {
            cb_protocol.setBackgroundResource(R.mipmap.icon_select_not);
        }
    }

    @OnClick(R.id.iv_qq)
    public void qqLogin() {
        // Same network and agreement gates as login(), so no platform state is touched until both
        // pass.
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!isAgreenProtocol){
            ToolUtil.showShort(this, getString(R.string.tip_protocol_check));
            return;
        }

        Platform plat = ShareSDK.getPlatform(QQ.NAME);

        // Clears any stored QQ authorization so each attempt asks the user again; deleAuth itself
        // does nothing if the platform is missing or not authorized.
        deleAuth(QQ.NAME);

        // Returns before the dialog is created, so nothing has to be dismissed on this path.
        if (plat == null) {
            Log.e("dev", "plat == null");
            return;
        }

        if (dialog == null){
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");

        // The listener must be set before showUser below, because showUser starts the flow that
        // calls back into it.
        plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        Log.i("dev", "onError:");
                        if (dialog != null){
                            dialog.dismiss();
                        }


                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap res) {
                        //平台名称
                        Log.i("dev", "Platform:"+platform.getName());
                        // Every field of the OAuth body below is read from platform.getDb(), which
                        // the completed authorization has filled.
                        Log.i("dev", "qq　Platform name："+platform.getDb().getUserName());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("authPlatform","QQ");
                            jsonObject.put("nickName",platform.getDb().getUserName());
                            jsonObject.put("uid",platform.getDb().getUserId());
                            // Gender is sent as a string: "m" becomes "0" and any other value
                            // becomes "1".
                            jsonObject.put("sex",(platform.getDb().getUserGender().equals("m"))?"0":"1");
                            jsonObject.put("avatar",platform.getDb().getUserIcon());
                            // The platform token is sent as authCode, alongside the uid, so the
                            // server receives both.
                            jsonObject.put("authCode",platform.getDb().getToken());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                            RetrofitManager.INSTANCE.getService().oAuthLogin(requestBody).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserBean>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onNext(UserBean httpResult) {
                                    Log.i("dev", "data:"+httpResult.isStatus());
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }
                                    // isDefaultPass is saved for every successful status. A bound
                                    // phone gives a full profile save and the main screen;
                                    // otherwise BindPhoneActivity gets islogin=false, the platform
                                    // uid and the provisional token, and this screen stays on the
                                    // back stack.
                                    if (httpResult.isStatus()){
                                        Prefs.getInstance().saveBoolean("isDefaultPass", httpResult.getData().isDefaultPass());
                                        if (httpResult.getData().isBindPhone()){
                                            ToolUtil.showShort(LoginActivity.this, httpResult.getMsg());
                                            Prefs.getInstance().saveBoolean("isloginsuccess", true);
                                            Prefs.getInstance().saveString("userimg", httpResult.getData().getAvatar());
                                            Prefs.getInstance().saveString("usernickname", httpResult.getData().getNickName());
                                            Prefs.getInstance().saveInt("usersex", httpResult.getData().getSex());
                                            Prefs.getInstance().saveString("phone", httpResult.getData().getPhone());
                                            Prefs.getInstance().saveString("email", httpResult.getData().getEmail());
                                            Prefs.getInstance().saveBoolean("isbindphone", httpResult.getData().isBindPhone());
                                            Prefs.getInstance().saveBoolean("isbindemail", httpResult.getData().isBindEmail());
                                            Prefs.getInstance().saveBoolean("isbindwechat", httpResult.getData().isBindWeChat());
                                            Prefs.getInstance().saveBoolean("isbindqq", httpResult.getData().isBindQQ());
                                            Intent intent = new Intent(LoginActivity.this, FlashMainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                            intent.putExtra("islogin", false);
                                            intent.putExtra("uid", platform.getDb().getUserId());
                                            intent.putExtra("provisionalToken", httpResult.getData().getProvisionalToken());
                                            startActivity(intent);
                                        }
                                    }
                                }

                                // Dismisses the dialog and shows no message, so a failed request
                                // leaves the user on this screen.
                                @Override
                                public void onError(Throwable e) {
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }

                                }

                                @Override
                                public void onComplete() {

                                }

                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        Log.i("dev", "onCancel:");
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }

                });

        // Starts the QQ flow; the listener set above receives the result. A null argument asks for
        // the current user.
        plat.showUser(null);
    }

    @OnClick(R.id.iv_weixin)
    public void weixinLogin() {
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!isAgreenProtocol){
            ToolUtil.showShort(this, getString(R.string.tip_protocol_check));
            return;
        }

        Platform plat = ShareSDK.getPlatform(Wechat.NAME);

        deleAuth(Wechat.NAME);

        if (plat == null) {
            Log.e("dev", "plat == null");
            return;
        }

        if (dialog == null){
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");

        plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        Log.i("dev", "onError:"+throwable.toString());
                        // The exception's class is recognised only by its name in toString. The
                        // toast is posted with runOnUiThread so it is shown on the main thread
                        // whichever thread called back.
                        if (throwable.toString().contains("WechatClientNotExistException")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToolUtil.showShort(mContext, getString(R.string.text_no_wechat));
                                }
                            });

                        }
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap res) {
                        //平台名称
                        Log.i("dev", "Platform:"+platform.getName());
                        Log.i("dev", "Platform name："+platform.getDb().getUserName());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("authPlatform","WeChat");
                            jsonObject.put("nickName",platform.getDb().getUserName());
                            jsonObject.put("uid",platform.getDb().getUserId());
                            // Unlike the QQ path, gender is passed through unmapped.
                            jsonObject.put("sex",platform.getDb().getUserGender());
                            jsonObject.put("avatar",platform.getDb().getUserIcon());
                            jsonObject.put("authCode",platform.getDb().getToken());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                            RetrofitManager.INSTANCE.getService().oAuthLogin(requestBody).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserBean>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onNext(UserBean httpResult) {
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }
                                    // Same branching as the QQ reply: full profile and main screen
                                    // when a phone is bound, otherwise BindPhoneActivity with uid
                                    // and provisional token.
                                    if (httpResult.isStatus()){
                                        Prefs.getInstance().saveBoolean("isDefaultPass", httpResult.getData().isDefaultPass());
                                        if (httpResult.getData().isBindPhone()){
                                            ToolUtil.showShort(LoginActivity.this, httpResult.getMsg());
                                            Prefs.getInstance().saveBoolean("isloginsuccess", true);
                                            Prefs.getInstance().saveString("userimg", httpResult.getData().getAvatar());
                                            Prefs.getInstance().saveString("usernickname", httpResult.getData().getNickName());
                                            Prefs.getInstance().saveInt("usersex", httpResult.getData().getSex());
                                            Prefs.getInstance().saveString("phone", httpResult.getData().getPhone());
                                            Prefs.getInstance().saveString("email", httpResult.getData().getEmail());
                                            Prefs.getInstance().saveBoolean("isbindphone", httpResult.getData().isBindPhone());
                                            Prefs.getInstance().saveBoolean("isbindemail", httpResult.getData().isBindEmail());
                                            Prefs.getInstance().saveBoolean("isbindwechat", httpResult.getData().isBindWeChat());
                                            Prefs.getInstance().saveBoolean("isbindqq", httpResult.getData().isBindQQ());
                                            Intent intent = new Intent(LoginActivity.this, FlashMainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                            intent.putExtra("islogin", false);
                                            intent.putExtra("uid", platform.getDb().getUserId());
                                            intent.putExtra("provisionalToken", httpResult.getData().getProvisionalToken());
                                            startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }

                                }

                                @Override
                                public void onComplete() {

                                }

                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        Log.i("dev", "onCancel:");
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }

                });

        // Starts WeChat authorization; the result arrives in the listener set above.
        plat.authorize();
    }

    @OnClick(R.id.iv_google)
    public void googleLogin() {
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }

        if (!isAgreenProtocol){
            ToolUtil.showShort(this, getString(R.string.tip_protocol_check));
            return;
        }

        Platform plat = ShareSDK.getPlatform(GooglePlus.NAME);
        if (plat == null) {
            Log.e("dev", "plat == null");
            return;
        }

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Log.i("dev", "Platform:"+platform.getName());
                if (dialog == null){
                    dialog = new ProgressDialog();
                }
                // Shown only here, after Google has returned, so the spinner covers just the
                // server request.
                dialog.show(getSupportFragmentManager(), "ProDialog");

                try {
                    // The platform's exported data is parsed with Gson into GoogleLoginBean, and
                    // only its id token goes to the server, as authCode; nickname, uid and avatar
                    // are not sent on this path.
                    GoogleLoginBean bean = new Gson().fromJson(platform.getDb().exportData(), GoogleLoginBean.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authPlatform","Google");
                    jsonObject.put("authCode",bean.getId_token());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    RetrofitManager.INSTANCE.getService().oAuthLogin(requestBody).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onNext(UserBean httpResult) {
                            if (dialog != null){
                                dialog.dismiss();
                            }
                            // A bound phone saves fewer keys than the QQ and WeChat paths (no
                            // usersex, isbindwechat or isbindqq) before opening the main screen.
                            if (httpResult.isStatus()){
                                Prefs.getInstance().saveBoolean("isDefaultPass", httpResult.getData().isDefaultPass());
                                if (httpResult.getData().isBindPhone()){
                                    ToolUtil.showShort(LoginActivity.this, httpResult.getMsg());
                                    Prefs.getInstance().saveBoolean("isloginsuccess", true);
                                    Prefs.getInstance().saveString("userimg", httpResult.getData().getAvatar());
                                    Prefs.getInstance().saveString("usernickname", httpResult.getData().getNickName());
                                    Prefs.getInstance().saveString("phone", httpResult.getData().getPhone());
                                    Prefs.getInstance().saveString("email", httpResult.getData().getEmail());
                                    Prefs.getInstance().saveBoolean("isbindphone", httpResult.getData().isBindPhone());
                                    Prefs.getInstance().saveBoolean("isbindemail", httpResult.getData().isBindEmail());
                                    Intent intent = new Intent(LoginActivity.this, FlashMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    // Google gives no uid; the provisional token names the
                                    // sign-in that the bind-phone screen finishes.
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("provisionalToken", httpResult.getData().getProvisionalToken());
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null){
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onComplete() {

                        }

                    });
                } catch (JSONException e) {
                    // This path dismisses the dialog on JSONException because the dialog is
                    // already showing by the time the body is built.
                    if (dialog != null){
                        dialog.dismiss();
                    }

                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Only logs; nothing else is shown, since no dialog is up yet.
                Log.i("dev", "Platform onError");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });

        // Starts the Google flow; the listener set above receives the result.
        plat.showUser(null);
    }

    @OnClick(R.id.tv_change_login)
    public void changeLogin() {
        // Clearing both fields fires the text watchers, which reset the login button to its normal
        // colours. The two account labels are swapped so only the one for the current mode is
        // visible.
        isPhoneLogin = !isPhoneLogin;
        et_user.setText("");
        et_password.setText("");
        if (isPhoneLogin){
            tv_change_login.setText(getString(R.string.login_by_email));
            et_user.setHint(getString(R.string.login_user_tip_phone));
            tv_login_account.setVisibility(View.VISIBLE);
            tv_login_account_email.setVisibility(View.GONE);
        }else {
            tv_change_login.setText(getString(R.string.login_by_phone));
            et_user.setHint(getString(R.string.login_user_tip_email));
            tv_login_account_email.setVisibility(View.VISIBLE);
            tv_login_account.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_login_account)
    public void changeRegion() {
        // The region picker opens only in phone mode; in email mode the tap does nothing.
        if (isPhoneLogin){
            Intent intent = new Intent(LoginActivity.this, PickActivity.class);
            // The request code 111 must equal the one checked in onActivityResult, or the picked
            // country is ignored.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for request 111 is read; the country is rebuilt from the JSON in
        // the "country" extra, and a null result leaves countryCode and the label unchanged.
        if (requestCode == 111 && resultCode == RESULT_OK){
            Country country = Country.fromJson(data.getStringExtra("country"));
            if (country != null){
                Log.i("dev", "code:"+country.code);
                countryCode = country.code;
                // The label shows the code with a leading plus, for example "+44", while the
                // request body uses the bare number.
                tv_login_account.setText("+"+ country.code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears any QQ and WeChat authorization this screen left behind, then disposes every
        // pending login request so none of their callbacks run on a destroyed activity.
        super.onDestroy();
        deleAuth(QQ.NAME);
        deleAuth(Wechat.NAME);
        disposables.dispose();
    }

    private void deleAuth(String name){
        // Does nothing when the platform is null or holds no valid authorization; otherwise
        // removeAccount drops the stored account, so the next QQ or WeChat login asks the user
        // again.
        Platform platform = ShareSDK.getPlatform(name);
        if (platform != null && platform.isAuthValid()){
            platform.removeAccount(true);
        }
    }
}
