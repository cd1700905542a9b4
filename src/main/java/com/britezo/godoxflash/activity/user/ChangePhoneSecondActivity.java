/*
 * Second step of changing the account phone number: the user enters a new number, requests a
 * verification code, and submits it together with a provisional token read from the launching
 * intent. getCaptcha checks the input, starts a 60-second resend countdown on a Handler and stores
 * the captchaKey from the reply. clickFinish posts the new number, the code, the captchaKey and
 * the token as JSON; on success it saves the number in Prefs and closes the screen. changeRegion
 * opens a country picker, and onActivityResult updates countryCode, which both requests use as a
 * prefix. onDestroy removes pending countdown ticks and disposes the change request.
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

public class ChangePhoneSecondActivity extends BaseActivity {

    @BindView(R.id.et_write_phone)
    EditText et_write_phone;
    @BindView(R.id.et_ver_code)
    EditText et_ver_code;
    @BindView(R.id.btn_finish)
    RTextView btn_finish;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.tv_login_account)
    TextView tv_login_account;
    /**
     * Helper of btn_finish, used to repaint the button's normal background whenever the two inputs
     * change between filled and empty.
     */
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    Context mContext;
    /**
     * Key from the code request's reply, sent back with the change request; it stays null until a
     * reply arrives that carries data.
     */
    String captchaKey;
    /**
     * Trimmed phone number; both getCaptcha and clickFinish overwrite it from the input field.
     */
    String userAccount;


    private Handler handler = new Handler();
    /** The phone change request in flight; disposed in onDestroy. */
    private Disposable changeDisposable;
    /**
     * Countdown ticks elapsed; set back to 0 when the countdown ends, so the next request counts
     * from 60 again.
     */
    private int times = 0;
    /**
     * Dialing code joined to the number as code-number, e.g. 86 and 123456 give 86-123456; it
     * stays 86 until the picker returns a country.
     */
    int countryCode = 86;
    /**
     * Token taken from the token extra; if the extra is missing it is null, and JSONObject.put
     * then leaves the key out of the request.
     */
    String provisionalToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    @Override
    protected void initView() {
        // Kept so the anonymous watchers and observers can reach resources and show toasts.
        mContext = this;
        textViewHelper = btn_finish.getHelper();
        tv_head_title.setText(getString(R.string.user_new_phonenum));
    }

    @Override
    protected void initEventAndData() {
         provisionalToken = getIntent().getStringExtra("token");
        // Both watchers run the same test after every edit, so the button looks active only while
        // both fields are non-empty; they change colors only, not the enabled state, and
        // clickFinish repeats the checks.
        et_write_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_write_phone.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())) {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));

                } else {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });
        // Same test as the phone watcher, so editing either field updates the button's look.
        et_ver_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_write_phone.getText().toString()) && !TextUtils.isEmpty(et_ver_code.getText().toString())) {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                } else {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                }
            }
        });
    }

    @OnClick(R.id.tv_get_code)
    public void getCaptcha() {
        userAccount = et_write_phone.getText().toString().trim();
        // Checks run in order: empty input, then network, then number format; any failure shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_account));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        // The valid case is empty on purpose and falls through to the countdown and the request.
        if (ToolUtil.isMobileNO(userAccount)) {

        } else {
            ToolUtil.showShort(this, getString(R.string.tip_error_phone_account));
            return;
        }

        // Disabling the label blocks further requests until the countdown re-enables it.
        tv_get_code.setEnabled(false);
        // The runnable reposts itself: the first tick comes after 10 ms, then one tick every 1000
        // ms. Tick 1 shows 59 and tick 59 shows 1; at tick 60 rTime is 0, so the retry text
        // returns, the label is enabled again and times resets.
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

        Log.i("devtag", "countryCode" + countryCode);
        // The number is sent as countryCode-number, the same form used by the change request and
        // the saved preference.
        RetrofitManager.INSTANCE.getService()
                .getCaptcha(countryCode+ "-" + userAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean bean) {
                        // A false status shows the server message, but any captchaKey in the data
                        // is still stored below.
                        if (!bean.isStatus()) {
                            ToolUtil.showShort(mContext, bean.getMsg());
                        }

                        if (bean != null) {
                            if (bean.getData() != null) {
                                // A later code request overwrites the key, so the change request
                                // always carries the newest key.
                                captchaKey = bean.getData().getCaptchaKey();
                                Log.i("devtag", "captchaKey:" + captchaKey);
                            }
                        }
                    }

                    // Request errors show a message; the countdown keeps running.
                    @Override
                    public void onError(Throwable e) {
                        ToolUtil.showShort(mContext, getString(R.string.tip_request_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.btn_finish)
    public void clickFinish() {
        // Phone, code and network are all checked before the dialog appears, so an early return
        // never leaves a dialog on screen.
        userAccount = et_write_phone.getText().toString().trim();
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
        // Created once on the first submit and reused for later ones.
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        JSONObject postJson = null;
        try {
            postJson = new JSONObject();
            // Same countryCode-number form as the code request, so the number the code was sent to
            // matches the number being set.
            postJson.put("newPhone", countryCode + "-" + userAccount);
            postJson.put("code", ver_code);
            postJson.put("captchaKey", captchaKey);
            postJson.put("provisionalToken", provisionalToken);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , postJson.toString());
            // Work runs on the io scheduler and results arrive on the main thread, so the
            // callbacks can touch views and the dialog.
            RetrofitManager.INSTANCE.getService()
                    .changeReceiveMode(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroy can cancel the request if the screen closes while
                            // it is running.
                            changeDisposable = d;
                        }

                        @Override
                        public void onNext(UserBean bean) {
                            Log.i("devtag", "data:" + bean.isStatus());
                            // Every reply first dismisses the dialog and then shows the server's
                            // message.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(ChangePhoneSecondActivity.this, bean.getMsg());
                            if (bean.getCode() == 401) {//当前登录过期
                                exitLogin(mContext);
                            }

                            // Only a true status saves the number under the key phone, in
                            // countryCode-number form, and closes the screen; a false status
                            // leaves the user here to try again.
                            if (bean.isStatus()) {
                                //修改成功
                                Prefs.getInstance().saveString("phone", countryCode + "-" + userAccount);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(ChangePhoneSecondActivity.this, getString(R.string.tip_request_failed));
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
        // Request code 111 links this launch to the check in onActivityResult.
        Intent intent = new Intent(this, PickActivity.class);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for request 111 is handled; a cancelled pick leaves countryCode
        // unchanged.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("country");
            Country elem = Country.fromJson(json);
            // If parsing gives null, the previous code and label are kept.
            if (elem != null) {
                Log.i("devtag", "code:" + elem.code);
                countryCode = elem.code;
                // The label shows the dialing code with a plus sign, e.g. +86.
                tv_login_account.setText("+" + elem.code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so no countdown tick runs after the screen
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Null if no submit was started.
        if (changeDisposable != null) {
            changeDisposable.dispose();
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
