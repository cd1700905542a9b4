/*
 * Lets a logged-in user change their password. The three fields share one text watcher that
 * recolours the finish button, while clickFinish checks the trimmed values, shows a progress
 * dialog and posts the old and new passwords to updatePassword through RetrofitManager. The reply
 * is handled on the main thread: its message is always shown, a 401 code logs the user out through
 * exitLogin, and a true status closes the screen. The subscription is kept in passwordDisposable
 * so that onDestroy can cut it off if the screen goes away before the reply arrives.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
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
 * Changes the password of a logged-in account that already has one of its own: the old password
 * and the new one typed twice.
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText et_old_password;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_confirm)
    EditText et_password_confirm;
    @BindView(R.id.btn_finish)
    RTextView btn_finish;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    /**
     * Helper of btn_finish, taken in initView; the watcher uses it to switch the button's normal
     * background colour between the idle and active look.
     */
    RTextViewHelper textViewHelper;
    ProgressDialog dialog;
    /**
     * Set to this in initView so the anonymous watcher and observer can reach resources and
     * exitLogin without naming the outer class.
     */
    Context mContext;
    /** The password change request in flight; disposed in onDestroy. */
    private Disposable passwordDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        mContext = this;
        textViewHelper = btn_finish.getHelper();
        tv_head_title.setText(getString(R.string.user_change_password));
    }

    @Override
    protected void initEventAndData() {
        // One watcher instance serves all three fields, so any edit re-checks every field, not
        // only the one that changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The finish button looks active only when all three fields are non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_old_password.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString())
                        || TextUtils.isEmpty(et_password_confirm.getText().toString())) {
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_normal));
                } else {
                    textViewHelper.setBackgroundColorNormal(mContext.getResources().getColor(R.color.color_background_pressed));
                    btn_finish.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
                }
            }
        };
        et_old_password.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);
        et_password_confirm.addTextChangedListener(watcher);
    }

    @OnClick(R.id.btn_finish)
    public void clickFinish() {
        String oldPassword = et_old_password.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password_confirm = et_password_confirm.getText().toString().trim();
        // Unlike the watcher, these values are trimmed, so a field holding only spaces makes the
        // button look active yet is rejected here with the empty-field tip.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password) || TextUtils.isEmpty(password_confirm)) {
            ToolUtil.showShort(this, getString(R.string.tip_temple_password));
            return;
        }
        // Only the new password and its confirmation are compared here; the old one is sent as
        // typed, after trimming, for the server to check.
        if (!password.equals(password_confirm)) {
            ToolUtil.showShort(this, getString(R.string.tip_password_not_same));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        // Created on the first tap and reused, so later taps show the same dialog fragment under
        // the "ProDialog" tag.
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("oldPassword", oldPassword);
            postJson.put("newPassword", password);
            // The body is a JSON object such as {"oldPassword":"old1","newPassword":"new2"}, sent
            // with a UTF-8 JSON media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , postJson.toString());
            // The call runs on the io scheduler and its callbacks on the main thread, so
            // dismissing the dialog, toasting and finishing all happen on the UI thread.
            RetrofitManager.INSTANCE.getService()
                    .updatePassword(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NodataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            passwordDisposable = d;
                        }

                        @Override
                        public void onNext(NodataBean bean) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The server message is toasted before either check below, so it shows
                            // for success, for failure and for the 401 case alike.
                            ToolUtil.showShort(ChangePasswordActivity.this, bean.getMsg());
                            if (bean.getCode() == 401) {//当前登录过期
                                exitLogin(mContext);
                            }
                            // On a false status the screen stays open with the fields still
                            // filled, so the user can correct them and tap again.
                            if (bean.isStatus()) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parse error only dismisses the dialog; the fields and
                            // the screen stay as they were.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (JSONException e) {
            // With fixed non-null keys and string values, JSONObject.put does not throw, so this
            // branch is not reached in practice.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first request subscribes; disposing drops a pending reply so onNext does
        // not run against the destroyed activity.
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
