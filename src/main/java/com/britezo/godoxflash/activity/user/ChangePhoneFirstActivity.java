/*
 * Runs the first step of changing the bound phone number. initEventAndData fills the number and
 * dial code from the stored "phone" preference; getVerCode asks the server for an SMS code while a
 * one-second countdown on the shared handler keeps the get-code label disabled; goNext posts the
 * number, the typed code and the captchaKey from the last getCaptcha reply to checkCaptcha. The
 * country picker, started with request code 111, can change countryCode, which both requests put
 * in front of the number. onDestroy removes the pending countdown step and disposes the code
 * check.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.CaptchaBean;
import com.britezo.godoxflash.bean.CheckCaptchaBean;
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

/**
 * First step of a phone change: the current number gets an SMS code, the code is checked by the
 * server, and the temporary token it returns is passed to ChangePhoneSecondActivity as "token".
 */
public class ChangePhoneFirstActivity extends BaseActivity {

    @BindView(R.id.et_user)
    EditText et_user;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_next)
    RTextView btn_next;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_login_account)
    TextView tv_login_account;
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    Context mContext;
    /**
     * Key from the latest getCaptcha reply; null until one arrives, and replaced by each later
     * reply that carries data.
     */
    String captchaKey;
    /**
     * Trimmed number from et_user, refreshed by both getVerCode and goNext before it is used.
     */
    String userAccount;

    /**
     * Created with the activity on the main thread, so the countdown steps it posts run there and
     * may change the get-code label.
     */
    private Handler handler = new Handler();
    /** The code check in flight; disposed in onDestroy. */
    private Disposable checkDisposable;
    /**
     * Steps taken in the current countdown; reset to 0 when it ends so the next press starts again
     * from 59.
     */
    private int times = 0;
    /**
     * Dial code of the current number, sent as "code-number" like everywhere else; 86 unless the
     * stored phone or the country picker says otherwise.
     */
    int countryCode = 86;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone1;
    }

    @Override
    protected void initView() {
        mContext = this;
        textViewHelper = btn_next.getHelper();
        tv_head_title.setText(getString(R.string.user_change_phone));
    }

    @Override
    protected void initEventAndData() {
        // The bound phone is stored as "code-number"; it is shown split so the user only has to
        // ask for the code.
        String phone = Prefs.getInstance().getString("phone");
        // For "86-13800000000" this gives countryCode 86, the label "+86" and the field
        // "13800000000"; a value without exactly one dash is shown whole and countryCode stays 86.
        String[] phones = phone.split("-");
        if (phones.length == 2) {
            try {
                countryCode = Integer.parseInt(phones[0]);
                tv_login_account.setText("+" + countryCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            et_user.setText(phones[1]);
        } else {
            et_user.setText(phone);
        }
        // Shared by both fields, so editing either one re-checks the two together.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The next button looks active only when both fields are non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_user.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())) {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_next.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                } else {
                    btn_next.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        };
        et_user.addTextChangedListener(watcher);
        et_ver_code.addTextChangedListener(watcher);
    }

    @OnClick(R.id.tv_get_code)
    public void getVerCode() {
        userAccount = et_user.getText().toString().trim();
        if (TextUtils.isEmpty(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_account));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        // The number format is checked after the empty and network checks, so an empty field shows
        // the account tip rather than the phone-format tip.
        if (!ToolUtil.isMobileNO(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return;
        }

        // Same countdown as the other captcha screens: 59..1 once a second, then the retry label.
        tv_get_code.setEnabled(false);
        // The first step runs 10 ms after the tap, so "59" appears almost at once; each later step
        // reposts itself 1000 ms on, until times reaches 60 and rTime is 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times++;
                int rTime = 60 - times;
                if (rTime > 0) {
                    tv_get_code.setText(rTime + getString(R.string.tip_resend));
                    handler.postDelayed(this, 1000);
                } else {
                    tv_get_code.setText(getString(R.string.login_retry_get_code));
                    tv_get_code.setEnabled(true);
                    times = 0;
                }
            }
        }, 10);

        // The request goes out alongside the countdown, with the receiver formatted as
        // "code-number", for example "86-13800000000".
        RetrofitManager.INSTANCE.getService()
                .getCaptcha(countryCode + "-" + userAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean bean) {
                        // Only a reply with data updates captchaKey; a reply without data leaves
                        // the previous key in place.
                        if (bean != null && bean.getData() != null) {
                            captchaKey = bean.getData().getCaptchaKey();
                            Log.i("devtag", "captchaKey:" + captchaKey);
                        }
                    }

                    // A failed request leaves the countdown running and captchaKey unchanged.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks the code with the server; on success the returned provisional token goes to the
     * second step and this screen closes.
     */
    @OnClick(R.id.btn_next)
    public void goNext() {
        userAccount = et_user.getText().toString().trim();
        String ver_code = et_ver_code.getText().toString().trim();
        if (TextUtils.isEmpty(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_account));
            return;
        }
        if (TextUtils.isEmpty(ver_code)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_captcha));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        // Created on the first tap and reused under the "ProDialog" tag.
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        try {
            JSONObject postJson = new JSONObject();
            // The receiver is built the same way as in getCaptcha, so the server gets the same
            // "code-number" string together with the typed code and captchaKey.
            postJson.put("receiver", countryCode + "-" + userAccount);
            postJson.put("code", ver_code);
            postJson.put("captchaKey", captchaKey);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , postJson.toString());
            RetrofitManager.INSTANCE.getService()
                    .checkCaptcha(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckCaptchaBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            checkDisposable = d;
                        }

                        @Override
                        public void onNext(CheckCaptchaBean bean) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The 401 case returns right after logging out, so it never reaches
                            // the token branch or the second toast.
                            if (bean.getCode() == 401) {//当前登录过期
                                ToolUtil.showShort(mContext, bean.getMsg());
                                exitLogin(mContext);
                                return;
                            }
                            // Both a true status and a data object are needed; a true status
                            // without data falls to the else branch and only shows the message.
                            if (bean.isStatus() && bean.getData() != null) {
                                Intent intent = new Intent(ChangePhoneFirstActivity.this, ChangePhoneSecondActivity.class);
                                intent.putExtra("token", bean.getData().getProvisionalToken());
                                startActivity(intent);
                                // Finishing here takes this step off the back stack, so going back
                                // from the second step does not return to it.
                                finish();
                            } else {
                                ToolUtil.showShort(mContext, bean.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only the dialog is dismissed; the typed number and code
                            // stay for another try.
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

    @OnClick(R.id.tv_login_account)
    public void changeRegion() {
        Intent intent = new Intent(this, PickActivity.class);
        // 111 is the request code that onActivityResult matches.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored; data is read only for a successful
        // pick with code 111.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            Country elem = Country.fromJson(data.getStringExtra("country"));
            if (elem != null) {
                // The new dial code applies to the next getCaptcha and checkCaptcha; a code
                // already sent under the old prefix is not re-sent.
                countryCode = elem.code;
                tv_login_account.setText("+" + elem.code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending countdown step, so none runs against the destroyed
        // views.
        handler.removeCallbacksAndMessages(null);
        if (checkDisposable != null) {
            // Disposing drops a pending check reply so it cannot start the second step after this
            // screen is gone.
            checkDisposable.dispose();
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
