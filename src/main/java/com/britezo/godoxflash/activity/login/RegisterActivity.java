/*
 * Runs the account sign-up screen, registering either by phone number with a country prefix or by
 * email. The user first fetches a verification code through getCaptcha, which starts a resend
 * countdown and stores the returned captchaKey. register then validates the four inputs and posts
 * them with that key as JSON; on a successful reply it saves the profile flags to Prefs and opens
 * FlashMainActivity. The shared fields userAccount, captchaKey, isPhoneLogin and countryCode carry
 * state between these handlers, and changeLogin and the region picker change the last two.
 * onDestroy clears pending countdown ticks and disposes the register request.
 */
package com.britezo.godoxflash.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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

import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.activity.user.WebManagerActivity;
import com.britezo.godoxflash.bean.CaptchaBean;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    @BindView(R.id.et_user)
    EditText et_user;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_confirm)
    EditText et_password_confirm;

    @BindView(R.id.iv_hide_show)
    ImageView iv_hide_show;

    @BindView(R.id.iv_hide_show_confirm)
    ImageView iv_hide_show_confirm;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.cb_protocol)
    ImageView cb_protocol;

    /**
     * Posts the captcha countdown ticks on the thread that created the activity. onDestroy removes
     * all its callbacks so ticks stop touching views after the screen closes.
     */
    private Handler handler = new Handler();
    /** The register request in flight; disposed in onDestroy. */
    private Disposable registerDisposable;
    /**
     * Counts the ticks of the current resend countdown. It resets to 0 when it reaches 60, so the
     * next getCaptcha starts a fresh count.
     */
    private int times = 0;
    /**
     * Toggled by controlPasswordHideOrShow. While it is true the field uses
     * HideReturnsTransformationMethod, so the text is displayed readable, with the show icon.
     */
    boolean isPasswordHide = true;
    boolean isPasswordConfirmHide = true;

    @BindView(R.id.btn_register)
    RTextView btn_register;

    @BindView(R.id.tv_protocol_short)
    TextView tv_protocol_short;

    /**
     * Set only by checkProtocol; register refuses to send anything while it is false.
     */
    boolean isAgreenProtocol = false;

    @BindView(R.id.tv_change_login)
    TextView tv_change_login;

    @BindView(R.id.ly_protocol)
    LinearLayout ly_protocol;

    /**
     * Chooses phone or email mode. It decides which format validator runs, whether the account
     * gets the country prefix, and whether the JSON key is phone or email.
     */
    boolean isPhoneLogin = true;

    @BindView(R.id.tv_login_account)
    TextView tv_login_account;

    @BindView(R.id.tv_login_account_email)
    TextView tv_login_account_email;

    /**
     * Numeric prefix joined to phone accounts as countryCode-number; for example, 86 and
     * 13800000000 give 86-13800000000. It is updated from the picker result.
     */
    int countryCode = 86;

    /**
     * Background helper of btn_register, obtained in initView. The text watchers call it, so it
     * must be set before any field text changes.
     */
    RTextViewHelper textViewHelper;
    Context mContext;

    /**
     * Last account read from et_user. getCaptcha rewrites it with the country prefix, but register
     * reads the field again and keeps only the bare value.
     */
    String userAccount;

    /**
     * Key from the captcha response, sent with the register request. It stays null until
     * getCaptcha succeeds, and JSONObject.put drops a key whose value is null.
     */
    String captchaKey;

    /**
     * Created lazily in register and reused for later attempts; both onNext and onError dismiss
     * it.
     */
    ProgressDialog dialog;

    @Override
    protected void initEventAndData() {

        mContext = this;


        // 注册文本输入框改变监听接口
        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All four watchers run the same check: the register button takes the pressed
                // colors only when every field is non-empty. The change is only visual, because
                // register still validates on click. Clearing the fields in changeLogin fires
                // these watchers and restores the normal colors.
                if (TextUtils.isEmpty(et_user.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_ver_code.getText().toString()) || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        });

        // 注册文本输入框改变监听接口
        et_ver_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the et_user watcher, so editing any of the four fields recomputes the
                // button colors.
                if (TextUtils.isEmpty(et_user.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_ver_code.getText().toString()) || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        });

        // 注册文本输入框改变监听接口
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same recomputation for the password field.
                if (TextUtils.isEmpty(et_user.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_ver_code.getText().toString()) || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        });

        // 注册文本输入框改变监听接口
        et_password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same recomputation for the confirm field.
                if (TextUtils.isEmpty(et_user.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_ver_code.getText().toString()) || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_register.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        });

        // Builds the agreement line with two tappable ranges. One opens the user agreement and the
        // other the privacy agreement, both in WebManagerActivity.
        SpannableString protocol_all = new SpannableString(getString(R.string.login_protocol_short));
        int length = protocol_all.length();

        // Character offsets into login_protocol_short, with exclusive ends. They must match the
        // positions of the two link words in each language's string. If the text is edited, the
        // links land on the wrong characters, or setSpan throws when an end passes the string
        // length.
        int userStart = 7;
        int userEnd = 11;
        int privacyStart = 12;
        int privacyEnd = 16;

        if(MyApp.getInstance().isChineseLanguage()){
            userStart = 7;
            userEnd = 11;
            privacyStart = 12;
            privacyEnd = 16;
        }else{
            // The English string needs later offsets: the user link covers characters 29 to 42 and
            // the privacy link 48 to 61.
            userStart = 29;
            userEnd = 43;
            privacyStart = 48;
            privacyEnd = 62;
        }

        protocol_all.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebManagerActivity.class);
                // Picks the language-specific page using the same isChineseLanguage test that
                // chose the offsets.
                if(MyApp.getInstance().isChineseLanguage()){
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-app.html");
                }else{
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-app-en.html");
                }
                // Extra flag passed alongside url; the privacy span sends isprivacy instead.
                intent.putExtra("isuser", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text with colorAccent2 after super has applied the default link
                // styling.
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false); //此处是去掉下划线
            }
        }, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocol_all.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebManagerActivity.class);
                if(MyApp.getInstance().isChineseLanguage()){
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-app.html");
                }else{
                    intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-app-en.html");
                }

                intent.putExtra("isprivacy", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.colorAccent2));
                ds.setUnderlineText(false); //此处是去掉下划线
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_protocol_short.setText(protocol_all);
        // LinkMovementMethod routes taps to the ClickableSpan onClick handlers; without it the
        // spans render but do nothing.
        tv_protocol_short.setMovementMethod(LinkMovementMethod.getInstance());
        //加下面这个属性，去掉点击的背景色
        tv_protocol_short.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    protected void initView() {
        // RTextView exposes its background colors through this helper, which the text watchers
        // update.
        textViewHelper = btn_register.getHelper();
    }

    @OnClick(R.id.btn_back)
    public void pressBack(){
        finish();
    }

    @OnClick(R.id.btn_register)
    public void register(){

        // Values are trimmed, so input made only of spaces counts as empty and surrounding spaces
        // are not sent.
        userAccount = et_user.getText().toString().trim();
        String verCode = et_ver_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password_confirm = et_password_confirm.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure with a single toast: empty
        // fields, password mismatch, network, agreement, then account format.
        if(TextUtils.isEmpty(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_temple_account));
            return;
        }

        if(TextUtils.isEmpty(verCode)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_temple_captcha));
            return;
        }

        if(TextUtils.isEmpty(password)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_temple_password));
            return;
        }

        if(TextUtils.isEmpty(password_confirm)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_temple_password));
            return;
        }

        // Compares the trimmed passwords, so 'abc ' and 'abc' are treated as equal.
        if(!password.equals(password_confirm)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_password_not_same));
            return;
        }

        if(!NetworkUtil.isNetworkAvailable(MyApp.getAppContext())){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.error_no_network));
            return;
        }

        if(!isAgreenProtocol){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_protocol_check));
            return;
        }

        // Phone accounts must pass isMobileNO for every region. When countryCode is 86 they must
        // also pass isMobileNOChina.
        if(isPhoneLogin && !ToolUtil.isMobileNO(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_phone_account));
            return;
        }

        if(isPhoneLogin && countryCode == 86 && !ToolUtil.isMobileNOChina(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_phone_account));
            return;
        }

        // In email mode only the isEmail check applies to the account.
        if(!isPhoneLogin && !ToolUtil.isEmail(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_email_account));
            return;
        }

        try {

            // The dialog is shown before the request and stays up until onNext or onError
            // dismisses it.
            if(dialog == null){
                dialog = new ProgressDialog();
            }
            dialog.show(getSupportFragmentManager(), "ProDialog");

            JSONObject jsonObject = new JSONObject();

            // The account goes under email or phone. Phone uses the same countryCode-number form
            // as the captcha request.
            if(!isPhoneLogin){
                jsonObject.put("email", userAccount);
            }else{
                jsonObject.put("phone", countryCode + "-" + userAccount);
            }
            jsonObject.put("code", verCode);
            jsonObject.put("password", password);
            jsonObject.put("captchaKey", captchaKey);

            // The body is sent as UTF-8 JSON text.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());

            // The request runs on the io scheduler and results arrive on the main thread, so the
            // callbacks can touch views and the dialog directly.
            RetrofitManager.INSTANCE.getService().register(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroy can cancel the request and its callbacks if the
                            // screen closes first.
                            registerDisposable = d;
                        }

                        @Override
                        public void onNext(UserBean userBean) {
                            Log.i(TAG, "data:" + userBean.isStatus());
                            if(dialog != null){
                                dialog.dismiss();
                            }
                            // The server message is shown for both success and failure replies;
                            // only status decides what follows.
                            ToolUtil.showShort(RegisterActivity.this, userBean.getMsg());

                            if(userBean.isStatus()){
                                // On success, the profile fields from data are saved into Prefs.
                                // The account is stored under email or phone depending on the
                                // mode, then the main screen opens and this one finishes.
                                Prefs.getInstance().saveBoolean("isloginsuccess", true);
                                Prefs.getInstance().saveString("userimg", userBean.getData().getAvatar());
                                Prefs.getInstance().saveString("usernickname", userBean.getData().getNickName());
                                if(!isPhoneLogin) {
                                    Prefs.getInstance().saveString("email", userAccount);
                                } else {
                                    Prefs.getInstance().saveString("phone", countryCode + "-" + userAccount);
                                }
                                Prefs.getInstance().saveBoolean("isbindphone", userBean.getData().isBindPhone());
                                Prefs.getInstance().saveBoolean("isbindemail", userBean.getData().isBindEmail());
                                Prefs.getInstance().saveBoolean("isDefaultPass", userBean.getData().isDefaultPass());
                                Prefs.getInstance().saveBoolean("isbindqq", userBean.getData().isBindQQ());
                                Prefs.getInstance().saveBoolean("isbindwechat", userBean.getData().isBindWeChat());
                                // Stores a fixed usersex value of 2 rather than one taken from the
                                // reply.
                                Prefs.getInstance().saveInt("usersex", 2);

                                Intent intent = new Intent(RegisterActivity.this, FlashMainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport or parsing failures only close the dialog and show a
                            // toast; the inputs stay filled so the user can retry.
                            if(dialog != null){
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_request_failed));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getCaptcha(){
        // Validates the account the same way register does, but without the password and agreement
        // checks.
        userAccount = et_user.getText().toString().trim();
        if(TextUtils.isEmpty(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_temple_account));
            return;
        }

        if(!NetworkUtil.isNetworkAvailable(RegisterActivity.this)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.error_no_network));
            return;
        }

        if(isPhoneLogin && !ToolUtil.isMobileNO(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_phone_account));
            return;
        }

        if(isPhoneLogin && countryCode == 86 && !ToolUtil.isMobileNOChina(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_phone_account));
            return;
        }

        if(!isPhoneLogin && !ToolUtil.isEmail(userAccount)){
            ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_error_email_account));
            return;
        }

        if(isPhoneLogin){
            // The captcha endpoint receives the prefixed form, for example 86-13800000000, and the
            // shared userAccount field is overwritten with it.
            userAccount = countryCode + "-" + userAccount;
        }

        // Disabled until the countdown ends, so repeated taps cannot start a second countdown or
        // request in the meantime.
        tv_get_code.setEnabled(false);

        //验证码倒计时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times++;
                int sub = 60 - times;

                if(sub>0){
                    tv_get_code.setText(sub + getString(R.string.tip_resend));
                    handler.postDelayed(this, 1000);
                }else {
                    tv_get_code.setText(getString(R.string.login_retry_get_code));
                    tv_get_code.setEnabled(true);
                    times = 0;
                }
            }
        }, 10);


        // Requested alongside the countdown, which runs whether or not this call succeeds.
        RetrofitManager.INSTANCE.getService().getCaptcha(userAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean captchaBean) {
                        // The key is kept only when both the response and its data exist;
                        // otherwise captchaKey keeps its previous value.
                        if(captchaBean != null && captchaBean.getData() != null){
                            captchaKey = captchaBean.getData().getCaptchaKey();
                            Log.i("dev", "captchaKey received");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows only a toast; the countdown already running still controls when
                        // the button is enabled again.
                        ToolUtil.showShort(RegisterActivity.this, getString(R.string.tip_request_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending countdown tick posted on this handler.
        handler.removeCallbacksAndMessages(null);
        // registerDisposable is null if register was never called.
        if (registerDisposable != null) {
            registerDisposable.dispose();
        }
    }

    @OnClick(R.id.ly_protocol)
    public void checkProtocol(){
        // Each tap flips the agreement flag and swaps the checkbox image to match.
        isAgreenProtocol = !isAgreenProtocol;
        if(isAgreenProtocol){
            cb_protocol.setBackgroundResource(R.mipmap.icon_selected);
        }else {
            cb_protocol.setBackgroundResource(R.mipmap.icon_select_not);
        }
    }

    @OnClick(R.id.fl_eye)
    public void controlPasswordHideOrShow(){
        isPasswordHide = !isPasswordHide;
        if(isPasswordHide){
            iv_hide_show.setBackgroundResource(R.mipmap.icon_password_show);
            et_password.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
        }else{
            iv_hide_show.setBackgroundResource(R.mipmap.icon_password_hide);
            et_password.setTransformationMethod( PasswordTransformationMethod.getInstance());
        }
    }

    @OnClick(R.id.fl_eye_confirm)
    public void controlPasswordConfirmHide(){
        // Same toggle as controlPasswordHideOrShow, applied to the confirm field with its own
        // flag.
        isPasswordConfirmHide = !isPasswordConfirmHide;
        if(isPasswordConfirmHide){
            iv_hide_show_confirm.setBackgroundResource(R.mipmap.icon_password_show);
            et_password_confirm.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
        }else{
            iv_hide_show_confirm.setBackgroundResource(R.mipmap.icon_password_hide);
            et_password_confirm.setTransformationMethod( PasswordTransformationMethod.getInstance());
        }
    }

    @OnClick(R.id.tv_goto_login)
    public void gotoLogin(){
        finish();
    }

    @OnClick(R.id.tv_change_login)
    public void changeLogin(){
        // Switching mode empties all four fields and changes the hint, the switch label and which
        // account label is visible. The region label shows only in phone mode.
        isPhoneLogin = !isPhoneLogin;
        et_user.setText("");
        et_ver_code.setText("");
        et_password.setText("");
        et_password_confirm.setText("");

        if(isPhoneLogin){
            tv_change_login.setText(getString(R.string.register_by_email));
            et_user.setHint(getString(R.string.login_user_tip_phone));
            tv_login_account.setVisibility(View.VISIBLE);
            tv_login_account_email.setVisibility(View.GONE);
        }else{
            tv_change_login.setText(getString(R.string.register_by_phone));
            et_user.setHint(getString(R.string.login_user_tip_email));
            tv_login_account_email.setVisibility(View.VISIBLE);
            tv_login_account.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_login_account)
    public void changeRegion(){
        // The region picker opens only in phone mode; onActivityResult matches its request code
        // 111.
        if(isPhoneLogin){
            Intent pickIntent = new Intent(this, PickActivity.class);
            startActivityForResult(pickIntent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the picker request changes the prefix; cancelling keeps the
        // previous countryCode.
        if(requestCode == 111 && resultCode == RESULT_OK){
            // The picker returns the country as a JSON string extra; when fromJson gives null,
            // nothing changes.
            Country country = Country.fromJson(data.getStringExtra("country"));
            if(country != null){
                Log.i("dev", "code:" + country.code);
                countryCode = country.code;
                // The label shows the prefix with a plus sign, for example +86.
                tv_login_account.setText("+" + country.code);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen; the BindView and OnClick ids above refer to views in
        // it.
        return R.layout.activity_register;
    }
}
