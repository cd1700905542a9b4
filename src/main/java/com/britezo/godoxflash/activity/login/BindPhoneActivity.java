/*
 * Binds a phone number to an account, either one that is already logged in or a third-party
 * sign-in that still needs registering. The user can pick a dialing code through the country
 * picker and request a verification code, which also starts a 60-tick resend countdown. The user
 * then submits the phone number and the code, and the captchaKey returned by the code request is
 * sent back with that submission. The intent extras read in initView decide which endpoint
 * finishSet calls and what it writes to Prefs. onDestroy cancels pending requests and countdown
 * ticks through the shared disposables and handler.
 */
package com.britezo.godoxflash.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseActivity;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.et_write_phone)
    EditText et_write_phone;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_finish)
    RTextView btn_finish;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    Context mContext;
    @BindView(R.id.tv_area_code)
    TextView tv_area_code;
    /**
     * Key returned by getCaptcha and sent back in finishSet's request body. It stays null until a
     * captcha response with data arrives, and each later response overwrites it.
     */
    private String captchaKey;
    /**
     * Runs the countdown ticks on the thread that created the activity. onDestroy clears every
     * pending tick through this same handler.
     */
    private Handler handler = new Handler();
    /**
     * The bind, registration and captcha requests in flight; disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Counts countdown ticks since the last captcha request. It is reset to 0 when the countdown
     * reaches zero, so the next request starts again from 59.
     */
    private int times = 0;

    /**
     * Taken from the "islogin" extra, and false when that extra is absent. True sends finishSet to
     * the bind endpoint; false sends it to the registration endpoint, which also needs uid and
     * provisionalToken.
     */
    boolean isLoginSuccess;
    String uid;
    String provisionalToken;
    /**
     * Dialing code put in front of the phone number as "<code>-<number>", so 86 with 5551234 gives
     * "86-5551234". onActivityResult replaces it after a country is picked.
     */
    int countryCode = 86;

    @Override
    protected void initEventAndData() {
        // Both watchers apply the same rule: the finish button takes the pressed colors only while
        // both fields are non-empty. Each watcher reads both fields, not just the one being
        // edited. This is only visual, since finishSet validates the input again and does not
        // depend on the colors.
        et_write_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(et_write_phone.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())){
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }else {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });
        // Same rule as the phone watcher, so that editing either field updates the button.
        et_ver_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(et_write_phone.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())){
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }else {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The watchers in initEventAndData use mContext and textViewHelper, so both must be set
        // before any text changes.
        mContext = this;
        textViewHelper = btn_finish.getHelper();
        tv_head_title.setText(getString(R.string.login_bind_phone));
        // uid and provisionalToken stay null when their extras are missing. They are only sent on
        // the registration path.
        isLoginSuccess = getIntent().getBooleanExtra("islogin", false);
        uid = getIntent().getStringExtra("uid");
        provisionalToken = getIntent().getStringExtra("provisionalToken");
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    /**
     * Validates in this order: empty phone, empty code, network, then phone format, stopping at
     * the first failure with a toast. It then posts a JSON body to one of two endpoints, chosen by
     * isLoginSuccess. The progress dialog is created once, reused on later taps, and dismissed in
     * whichever callback ends the request.
     */
    @OnClick(R.id.btn_finish)
    public void finishSet() {
        String phone = et_write_phone.getText().toString().trim();
        String code = et_ver_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToolUtil.showShort(this, getString(R.string.login_user_tip_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_captcha));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!ToolUtil.isMobileNO(phone)) {
            ToolUtil.showShort(this,getString(R.string.tip_error_phone_account));
            return;
        }
        if (isLoginSuccess) {
            try {
                if (dialog == null) {
                    dialog = new ProgressDialog();
                }
                dialog.show(getSupportFragmentManager(), "ProDialog");
                JSONObject jsonObject = new JSONObject();
                // The bind path sends only phone, code and captchaKey.
                jsonObject.put("phone", countryCode+"-" + phone);
                jsonObject.put("code", code);
                jsonObject.put("captchaKey", captchaKey);
                RequestBody requestBody = RequestBody.create(MediaType
                                .parse("application/json; charset=utf-8"),
                        jsonObject.toString());
                RetrofitManager.INSTANCE.getService()
                        .bindReceiveMode(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered so that onDestroy can cancel the request and keep
                                // these callbacks from running against a finished activity.
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(UserBean data) {
                                Log.i("app_debug", "data:" + data.isStatus());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToolUtil.showShort(BindPhoneActivity.this,
                                        data.getMsg());
                                // A 401 calls exitLogin, but the status check below still runs on
                                // the same response.
                                if(data.getCode() == 401){
                                    exitLogin(mContext);
                                }
                                if (data.isStatus()) {
                                    // The stored phone uses the same "code-number" form that was
                                    // sent, not the raw input.
                                    Prefs.getInstance().saveString("phone", countryCode + "-" + phone);
                                    Prefs.getInstance().saveBoolean("isbindphone", true);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToolUtil.showShort(BindPhoneActivity.this, getString(R.string.tip_request_failed));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (JSONException e) {
                // Only the stack trace is printed; no toast is shown.
                e.printStackTrace();
            }
        }else {
            try {
            if (dialog == null) {
                dialog = new ProgressDialog();
            }
            dialog.show(getSupportFragmentManager(), "ProDialog");
            JSONObject jsonObject = new JSONObject();
            // The registration path sends the same fields as the bind path, plus uid and
            // provisionalToken from the intent.
            jsonObject.put("uid", uid);
            jsonObject.put("phone", countryCode+"-" + phone);
            jsonObject.put("code", code);
            jsonObject.put("captchaKey", captchaKey);
            jsonObject.put("provisionalToken", provisionalToken);
            RequestBody requestBody = RequestBody.create(MediaType
                            .parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            RetrofitManager.INSTANCE.getService()
                    .oAuthRegister(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Same cancellation hookup as the bind request.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserBean data) {
                            Log.i("app_debug", "data:" + data.isStatus());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(BindPhoneActivity.this,
                                    data.getMsg());
                            if(data.getCode() == 401){
                                exitLogin(mContext);
                            }
                            if (data.isStatus()) {
                                // On success, the full profile from the response is cached in
                                // Prefs before FlashMainActivity opens. This screen then finishes,
                                // so pressing back does not return to it.
                                Prefs.getInstance().saveBoolean("isloginsuccess", true);
                                Prefs.getInstance().saveString("userimg", data.getData().getAvatar());
                                Prefs.getInstance().saveString("usernickname", data.getData().getNickName());
                                Prefs.getInstance().saveString("phone", data.getData().getPhone());
                                Prefs.getInstance().saveString("email", data.getData().getEmail());
                                Prefs.getInstance().saveBoolean("isbindphone", data.getData().isBindPhone());
                                Prefs.getInstance().saveBoolean("isbindemail", data.getData().isBindEmail());
                                Prefs.getInstance().saveBoolean("isbindwechat", data.getData().isBindWeChat());
                                Prefs.getInstance().saveBoolean("isbindqq", data.getData().isBindQQ());
                                Prefs.getInstance().saveBoolean("isDefaultPass", data.getData().isDefaultPass());
                                Intent intent = new Intent(BindPhoneActivity.this, FlashMainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(BindPhoneActivity.this, getString(R.string.tip_request_failed));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same checks as finishSet except the code check, and adds ToolUtil.isMobileNOChina
     * when the dialing code is 86. It then disables the button, starts the countdown and sends the
     * captcha request independently of each other. The button stays disabled for the whole
     * countdown even if the request fails.
     */
    @OnClick(R.id.tv_get_code)
    public void getCaptcha() {
        String phone = et_write_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToolUtil.showShort(this, getString(R.string.login_user_tip_phone));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!ToolUtil.isMobileNO(phone)) {
            ToolUtil.showShort(this,getString(R.string.tip_error_phone_account));
            return;
        }
        if (countryCode == 86 && !ToolUtil.isMobileNOChina(phone)) {
            ToolUtil.showShort(this,getString(R.string.tip_error_phone_account));
            return;
        }
        tv_get_code.setEnabled(false);
        // The first tick runs after 10 ms and the rest every 1000 ms. Ticks 1 to 59 show 59 down
        // to 1. Tick 60, at about 59 s, restores the retry text, re-enables the button and resets
        // times.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times++;
                int remain = 60 - times;
                if (remain > 0) {
                    tv_get_code.setText(remain + getString(R.string.tip_resend));
                    handler.postDelayed(this, 1000);
                } else {
                    tv_get_code.setText(getString(R.string.login_retry_get_code));
                    tv_get_code.setEnabled(true);
                    times = 0;
                }
            }
        }, 10);
        RetrofitManager.INSTANCE.getService()
                .getCaptcha(countryCode+"-"+phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CaptchaBean result) {
                        // captchaKey is only updated when the response carries data; otherwise the
                        // previous key stays.
                        if (result !=null && result.getData() !=null) {
                            if (result !=null && result.getData() !=null) {
                                captchaKey = result.getData().getCaptchaKey();
                                Log.i("app_debug","captchaKey:"+captchaKey);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only shows a toast; the countdown keeps running.
                        ToolUtil.showShort(BindPhoneActivity.this, getString(R.string.tip_request_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending countdown tick, so no tick updates views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Cancels any in-flight request. A disposed CompositeDisposable also disposes anything
        // added to it later.
        disposables.dispose();
    }

    @OnClick(R.id.tv_area_code)
    public void changeRegion() {
        Intent intent = new Intent(this, PickActivity.class);
        // Request code 111 is the one checked in onActivityResult.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // The picker returns the country as a JSON string under "country". Its code replaces
            // countryCode and the "+code" label, which affects the next captcha request and
            // submission.
            Country country = Country.fromJson(data.getStringExtra("country"));
            Log.i("app_debug","code:"+country.code);
            countryCode = country.code;
            tv_area_code.setText("+" + country.code);
        }
    }
}
