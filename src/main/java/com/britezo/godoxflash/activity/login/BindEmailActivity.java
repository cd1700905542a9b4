/*
 * Binding takes two steps. getCaptcha checks the email, starts a 60-second resend countdown, and
 * requests a code, keeping the captchaKey from the reply. finishSet checks both fields and posts
 * email, code and that key as JSON to bindReceiveMode. On success, the email and a bound flag go
 * to Prefs and the screen finishes. The shared handler drives the countdown, and onDestroy clears
 * it together with the pending bind request.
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an email to the logged-in account with a code sent to that email, the email counterpart
 * of BindPhoneActivity's logged-in branch. Without the "islogin" extra the main screen is opened
 * after binding, as BindPhoneActivity does when it finishes a sign-up.
 */
public class BindEmailActivity extends BaseActivity {
    @BindView(R.id.et_write_email)
    EditText et_write_email;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_finish)
    RTextView btn_finish;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    /**
     * Taken from btn_finish in initView; the text watcher uses it to switch the button's normal
     * background colour.
     */
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    Context mContext;
    /**
     * Null until a getCaptcha reply arrives; JSONObject.put with a null value drops the entry, so
     * a finishSet before that posts no captchaKey field.
     */
    private String captchaKey;
    /**
     * Built while the activity is constructed on the main thread, so it posts the countdown to the
     * main looper, where views may be touched.
     */
    private Handler handler = new Handler();
    /** The bind request in flight; disposed in onDestroy. */
    private Disposable bindDisposable;
    /**
     * Counts countdown ticks since the last code request; it goes back to 0 when the countdown
     * ends, so the next request starts again from 59.
     */
    private int times = 0;

    /**
     * Read from the "islogin" extra, defaulting to false, and decides whether a successful bind
     * also opens FlashMainActivity.
     */
    boolean isLoginSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected void initView() {
        mContext = this;
        textViewHelper = btn_finish.getHelper();
        tv_head_title.setText(getString(R.string.user_bind_email));
        isLoginSuccess = getIntent().getBooleanExtra("islogin", false);
    }

    @Override
    protected void initEventAndData() {
        // One watcher serves both fields; it ignores the edited text it is given and reads both
        // fields on each change.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The finish button looks active only when both fields are non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_write_email.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())) {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                } else {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        };
        et_write_email.addTextChangedListener(watcher);
        et_ver_code.addTextChangedListener(watcher);
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @OnClick(R.id.btn_finish)
    public void finishSet() {
        // Values are trimmed, then checked in order: empty email, empty code, network, then email
        // format. Each check has its own toast and sends no request.
        String email = et_write_email.getText().toString().trim();
        String code = et_ver_code.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToolUtil.showShort(this, getString(R.string.login_user_tip_email));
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
        if (!ToolUtil.isEmail(email)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_email_account));
            return;
        }
        try {
            // Created on the first attempt and reused for retries.
            if (dialog == null) {
                dialog = new ProgressDialog();
            }
            dialog.show(getSupportFragmentManager(), "ProDialog");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("code", code);
            jsonObject.put("captchaKey", captchaKey);
            // The body is the JSON text with the email, code and captchaKey properties, sent as
            // UTF-8 JSON.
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
                            // Kept so onDestroy can dispose it, which stops a late reply from
                            // reaching this screen after it is gone.
                            bindDisposable = d;
                        }

                        @Override
                        public void onNext(UserBean data) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(BindEmailActivity.this, data.getMsg());
                            // No return follows exitLogin, so the status check below still runs
                            // for a 401 reply.
                            if (data.getCode() == 401) {
                                exitLogin(mContext);
                            }
                            if (data.isStatus()) {
                                // email is the trimmed value captured when finishSet ran, saved
                                // only when the status is true.
                                Prefs.getInstance().saveString("email", email);
                                Prefs.getInstance().saveBoolean("isbindemail", true);
                                // When the screen is opened with islogin=true, it simply finishes;
                                // without the extra, the main screen opens first and this screen
                                // then finishes.
                                if (!isLoginSuccess) {
                                    startActivity(new Intent(BindEmailActivity.this, FlashMainActivity.class));
                                }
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
            // put declares JSONException; all the property names here are fixed strings.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getCaptcha() {
        String email = et_write_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToolUtil.showShort(this, getString(R.string.login_user_tip_email));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!ToolUtil.isEmail(email)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_email_account));
            return;
        }
        // Same countdown as the other captcha screens: 59..1 once a second, then the retry label.
        tv_get_code.setEnabled(false);
        // Each run computes remain = 60 - times. The first run comes 10 ms after the tap, and the
        // 60th run, about 59 seconds later, takes the else branch: it re-enables the view and
        // resets times.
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
        // The request runs alongside the countdown, which goes on whatever the reply; errors are
        // ignored, so a failed request leaves captchaKey as it was.
        RetrofitManager.INSTANCE.getService()
                .getCaptcha(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean result) {
                        // A reply without data keeps any earlier key.
                        if (result != null && result.getData() != null) {
                            captchaKey = result.getData().getCaptchaKey();
                            Log.i("app_debug", "captchaKey:" + captchaKey);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown tick, so it cannot touch this activity's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Still null if finishSet never subscribed.
        if (bindDisposable != null) {
            bindDisposable.dispose();
        }
    }
}
