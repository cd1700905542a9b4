/*
 * Lets the user reset a password by phone or email. getCaptcha validates the account, starts a
 * 60-second resend countdown and requests a code, storing the captchaKey that comes back.
 * clickFinish then validates all fields and posts the account, code, new password and that
 * captchaKey as JSON to resetPassword. Fields carry state between these calls: isPhoneLogin and
 * countryCode decide how the account is checked and sent, and captchaKey is filled only once the
 * code request answers. onDestroy stops the countdown and the reset request.
 */
package com.britezo.godoxflash.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.CaptchaBean;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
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

/**
 * Resets a forgotten password with a code sent to the account's phone or email, the same account
 * checks and body shape as RegisterActivity; on success the user goes back to the login screen.
 */
public class RetrievePasswordActivity extends BaseActivity {

    @BindView(R.id.et_user)
    EditText et_user;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_confirm)
    EditText et_password_confirm;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_finish)
    RTextView btn_finish;
    @BindView(R.id.tv_change_login)
    TextView tv_change_login;
    @BindView(R.id.tv_login_account)
    TextView tv_login_account;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    /**
     * Created during construction on the main thread, so the countdown Runnable runs there and can
     * update tv_get_code directly.
     */
    private Handler handler = new Handler();
    /** The reset request in flight; disposed in onDestroy. */
    private Disposable resetDisposable;
    /**
     * Seconds elapsed in the current countdown; it is reset to 0 at the end, so the next countdown
     * starts again at 59.
     */
    private int times = 0;
    /**
     * Toggled by changeLogin: true checks and sends the account as a phone number with
     * countryCode, false as an email address.
     */
    boolean isPhoneLogin = true;
    /**
     * Dial code put before phone accounts. It starts at 86, which also turns on the extra
     * isMobileNOChina check, and is replaced by a country picked in PickActivity.
     */
    int countryCode = 86;
    RTextViewHelper textViewHelper;
    Context mContext;
    /**
     * Trimmed text of et_user, reread by both getCaptcha and clickFinish before checkAccount
     * validates it.
     */
    String userAccount;
    /**
     * Key returned by the code request; it stays null until a getCaptcha response with data
     * arrives and is sent unchanged in the reset body.
     */
    String captchaKey;
    /**
     * Created on the first submit and reused, so repeated submits show the same dialog instance.
     */
    ProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void initView() {
        mContext = this;
        textViewHelper = btn_finish.getHelper();
        tv_head_title.setText(getString(R.string.screens_retrieve_password));
    }

    @Override
    protected void initEventAndData() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The finish button looks active only when all four fields are non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_user.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_ver_code.getText().toString()) || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        };
        // One watcher serves all four fields, so editing any of them re-evaluates the button
        // colours.
        et_user.addTextChangedListener(watcher);
        et_ver_code.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);
        et_password_confirm.addTextChangedListener(watcher);
    }

    /**
     * Checks the account as RegisterActivity does; the phone goes out as "code-number".
     */
    private boolean checkAccount() {
        // Checks run in order and stop at the first failure with one toast: empty, then general
        // phone format, then the stricter mainland format only while countryCode is 86, then email
        // format in email mode.
        if (TextUtils.isEmpty(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_account));
            return false;
        }
        if (isPhoneLogin && !ToolUtil.isMobileNO(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return false;
        }
        if (isPhoneLogin && countryCode == 86 && !ToolUtil.isMobileNOChina(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return false;
        }
        if (!isPhoneLogin && !ToolUtil.isEmail(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_email_account));
            return false;
        }
        return true;
    }

    @OnClick(R.id.tv_get_code)
    public void getCaptcha() {
        userAccount = et_user.getText().toString().trim();
        if (!checkAccount()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        // For example, country 86 and account 12345678 give the receiver "86-12345678"; in email
        // mode the address goes unchanged.
        String receiver = isPhoneLogin ? countryCode + "-" + userAccount : userAccount;

        // Same countdown as the other captcha screens: 59..1 once a second, then the retry label.
        tv_get_code.setEnabled(false);
        // The button is disabled just before this post and re-enabled only by the last tick, so no
        // second request can start mid-countdown; the first tick comes after 10 ms, so 59 shows
        // almost at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times++;
                // On the first tick sub is 59; when times reaches 60, sub is 0, the retry label
                // replaces the count and no further tick is posted.
                int sub = 60 - times;
                if (sub > 0) {
                    tv_get_code.setText(sub + getString(R.string.tip_resend));
                    handler.postDelayed(this, 1000);
                } else {
                    tv_get_code.setText(getString(R.string.login_retry_get_code));
                    tv_get_code.setEnabled(true);
                    times = 0;
                }
            }
        }, 10);

        // The request runs on an io thread and delivers on the main thread; the countdown above
        // has already started and keeps running whether or not this request succeeds.
        RetrofitManager.INSTANCE.getService().getCaptcha(receiver)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean captchaBean) {
                        // Only a response carrying data updates captchaKey; otherwise the previous
                        // key, or null, is kept.
                        if (captchaBean != null && captchaBean.getData() != null) {
                            captchaKey = captchaBean.getData().getCaptchaKey();
                            Log.i("dev", "captchaKey received");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.btn_finish)
    public void clickFinish() {
        // All four values are trimmed, so surrounding spaces never count: "  ab " and "ab" pass
        // the equality check as the same password.
        userAccount = et_user.getText().toString().trim();
        String verCode = et_ver_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password_confirm = et_password_confirm.getText().toString().trim();
        if (!checkAccount()) {
            return;
        }
        // The validation order fixes which toast appears first: account, code, both passwords,
        // match, then network.
        if (TextUtils.isEmpty(verCode)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_captcha));
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password_confirm)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_password));
            return;
        }
        if (!password.equals(password_confirm)) {
            ToolUtil.showShort(this, getString(R.string.tip_password_not_same));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        try {
            if (dialog == null) {
                dialog = new ProgressDialog();
            }
            // The dialog appears before the body is built and is dismissed by onNext or onError.
            dialog.show(getSupportFragmentManager(), "ProDialog");
            JSONObject jsonObject = new JSONObject();
            // The body carries exactly one of email or phone, matching the current mode, with the
            // phone in the same code-number form that getCaptcha sends.
            if (!isPhoneLogin) {
                jsonObject.put("email", userAccount);
            } else {
                jsonObject.put("phone", countryCode + "-" + userAccount);
            }
            jsonObject.put("code", verCode);
            jsonObject.put("password", password);
            // JSONObject.put with a null value removes the key, so if no code response has set
            // captchaKey the body goes out without it.
            jsonObject.put("captchaKey", captchaKey);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            RetrofitManager.INSTANCE.getService().resetPassword(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NodataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that onDestroy can dispose it and stop onNext from running
                            // after the screen is gone.
                            resetDisposable = d;
                        }

                        @Override
                        public void onNext(NodataBean bean) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(RetrievePasswordActivity.this, bean.getMsg());
                            // The server message is shown either way; only a true status closes
                            // the screen, otherwise the user stays to correct the input.
                            if (bean.isStatus()) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null) {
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

    @OnClick(R.id.tv_change_login)
    public void changeLogin() {
        // Switching mode clears the account and code but keeps the passwords and countryCode; the
        // country button is visible only in phone mode.
        isPhoneLogin = !isPhoneLogin;
        et_user.setText("");
        et_ver_code.setText("");
        if (isPhoneLogin) {
            tv_change_login.setText(getString(R.string.screens_retrieve_by_email));
            et_user.setHint(getString(R.string.login_user_tip_phone));
            tv_login_account.setVisibility(View.VISIBLE);
        } else {
            tv_change_login.setText(getString(R.string.screens_retrieve_by_phone));
            et_user.setHint(getString(R.string.login_user_tip_email));
            tv_login_account.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_login_account)
    public void changeRegion() {
        Intent pickIntent = new Intent(this, PickActivity.class);
        // Request code 111 ties the picker result to the check in onActivityResult.
        startActivityForResult(pickIntent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // The picker returns the country as JSON in the "country" extra; country.code both
            // replaces countryCode and is shown as "+code", for example 44 shows "+44".
            Country country = Country.fromJson(data.getStringExtra("country"));
            if (country != null) {
                countryCode = country.code;
                tv_login_account.setText("+" + country.code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending countdown tick, so no Runnable touches the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (resetDisposable != null) {
            resetDisposable.dispose();
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
