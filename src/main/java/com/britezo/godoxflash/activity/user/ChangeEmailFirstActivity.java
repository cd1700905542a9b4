/*
 * Runs a two-step email change with one set of fields. getVerCode asks the server to send a code
 * to the typed address, stores the returned captchaKey and starts a countdown on the code button.
 * goNext validates the fields and sends either the current-email check or the change request,
 * depending on whether provisionalToken is set. A successful check stores the token, clears
 * captchaKey and the fields and relabels the screen, so the next getVerCode and goNext round works
 * on the new email. A successful change saves the address under "email" and closes the screen.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Context;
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
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.CaptchaBean;
import com.britezo.godoxflash.bean.CheckCaptchaBean;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email change, the email counterpart of ChangePhoneFirstActivity and ChangePhoneSecondActivity
 * on one screen: first the current email gets a code that the server checks, which returns a
 * provisional token; then the same fields take the new email and its code, sent with that token.
 */
public class ChangeEmailFirstActivity extends BaseActivity {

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
    /**
     * Helper of btn_next, taken in initView, through which the watcher changes the button's normal
     * background color.
     */
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    Context mContext;
    /**
     * Key returned by getCaptcha for the last code sent. It goes into both request bodies and is
     * reset to null after step one succeeds.
     */
    String captchaKey;
    /**
     * Trimmed text of et_user, reread by both getVerCode and goNext, so each request uses the
     * address typed at the moment of the tap.
     */
    String userAccount;

    /**
     * Main-thread handler that drives the countdown. Its callbacks are removed when step one
     * succeeds and in onDestroy.
     */
    private Handler handler = new Handler();
    /** The code check and email change requests in flight; disposed in onDestroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Ticks elapsed in the current countdown. It is reset to 0 both when a countdown ends and
     * after step one succeeds.
     */
    private int times = 0;
    /**
     * Set by a successful check of the current email's code; while it is null the screen is on the
     * first step.
     */
    String provisionalToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_email1;
    }

    @Override
    protected void initView() {
        mContext = this;
        textViewHelper = btn_next.getHelper();
        tv_head_title.setText(getString(R.string.user_change_email));
    }

    @Override
    protected void initEventAndData() {
        // Step one starts with the saved address prefilled from preferences.
        et_user.setText(Prefs.getInstance().getString("email"));
        // One watcher serves both fields, so a change in either one recomputes the button's look
        // from both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button looks active only when both fields are non-empty.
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
        // Checks run in this order: empty, then network, then email format. Each failure shows one
        // toast and sends nothing.
        userAccount = et_user.getText().toString().trim();
        if (TextUtils.isEmpty(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_account));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (!ToolUtil.isEmail(userAccount)) {
            ToolUtil.showShort(this, getString(R.string.tip_error_email_account));
            return;
        }

        // Same countdown as the other captcha screens: 59..1 once a second, then the retry label.
        tv_get_code.setEnabled(false);
        // The first tick is posted after 10 ms and each tick reposts itself after 1000 ms. Tick 60
        // gives rTime 0, which restores the label, re-enables the button and resets times to 0.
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

        // The countdown runs whatever this request returns, and onError leaves the screen as it
        // is.
        RetrofitManager.INSTANCE.getService()
                .getCaptcha(userAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CaptchaBean bean) {
                        // captchaKey changes only on a response that carries data. Otherwise the
                        // previous key, possibly null, stays.
                        if (bean != null && bean.getData() != null) {
                            captchaKey = bean.getData().getCaptchaKey();
                            Log.i("devtag", "captchaKey:" + captchaKey);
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

    @OnClick(R.id.btn_next)
    public void goNext() {
        // goNext does not check the email format; only getVerCode does.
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
        // provisionalToken selects the step. Null means the current address is still being
        // checked; non-null means the typed address is the new one.
        if (provisionalToken == null) {
            checkCurrentEmail(ver_code);
        } else {
            changeEmail(ver_code);
        }
    }

    /**
     * Step one: checks the current email's code; on success the fields are cleared for the new
     * email and the countdown is reset, so a code can be asked for it at once.
     */
    private void checkCurrentEmail(String ver_code) {
        // The dialog is created once and reused by both steps.
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        try {
            JSONObject postJson = new JSONObject();
            // Step one sends the current address as receiver. If no code was requested, captchaKey
            // is null and JSONObject.put leaves that key out of the body.
            postJson.put("receiver", userAccount);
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
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(CheckCaptchaBean bean) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // On 401 the message is shown, exitLogin runs, and the screen stays on
                            // step one.
                            if (bean.getCode() == 401) {//当前登录过期
                                ToolUtil.showShort(mContext, bean.getMsg());
                                exitLogin(mContext);
                                return;
                            }
                            if (bean.isStatus() && bean.getData() != null) {
                                provisionalToken = bean.getData().getProvisionalToken();
                                // The old key belongs to the current address. The new address
                                // needs its own getVerCode before step two can send a key.
                                captchaKey = null;
                                // Stops the running countdown and resets times, so the next
                                // getVerCode counts down from 59 again instead of continuing the
                                // old count.
                                handler.removeCallbacksAndMessages(null);
                                times = 0;
                                tv_get_code.setEnabled(true);
                                tv_get_code.setText(getString(R.string.screens_get_code));
                                // Clearing the fields fires the watcher, which switches the button
                                // back to its inactive colors.
                                et_user.setText("");
                                et_ver_code.setText("");
                                et_user.setHint(getString(R.string.screens_new_email_hint));
                                tv_head_title.setText(getString(R.string.screens_new_email));
                                btn_next.setText(getString(R.string.screens_finish));
                            } else {
                                ToolUtil.showShort(mContext, bean.getMsg());
                            }
                        }

                        // A failed call only hides the dialog. provisionalToken stays null, so the
                        // next tap repeats step one.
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

    /**
     * Step two: sends the new email and its code with the provisional token, like the phone
     * change's second step.
     */
    private void changeEmail(String ver_code) {
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        try {
            JSONObject postJson = new JSONObject();
            // Step two sends the typed address as newEmail, together with the token from step one.
            postJson.put("newEmail", userAccount);
            postJson.put("code", ver_code);
            postJson.put("captchaKey", captchaKey);
            postJson.put("provisionalToken", provisionalToken);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , postJson.toString());
            RetrofitManager.INSTANCE.getService()
                    .changeReceiveMode(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserBean bean) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The server's message is shown for every reply, whether it succeeded
                            // or not.
                            ToolUtil.showShort(ChangeEmailFirstActivity.this, bean.getMsg());
                            if (bean.getCode() == 401) {//当前登录过期
                                exitLogin(mContext);
                            }
                            if (bean.isStatus()) {
                                // The address is stored only on success. A failed change keeps the
                                // old saved email and leaves the screen on step two for another
                                // try.
                                Prefs.getInstance().saveString("email", userAccount);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its runnable no longer touches tv_get_code after the activity is
        // gone. It also disposes the check and change requests held in disposables.
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
