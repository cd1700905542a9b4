/*
 * Lets the user edit the stored nickname. initEventAndData fills the field from preferences and
 * places the cursor at the end. saveNickname checks the trimmed text and the network, shows a
 * progress dialog and posts the name through updateUserInfo. The reply hides the dialog, shows the
 * server message and calls exitLogin on code 401. On success it stores the name and closes the
 * screen.
 */
package com.britezo.godoxflash.activity.user;

import android.text.TextUtils;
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
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the nickname. The new name is sent as {"nickName": name} and saved under "usernickname"
 * only when the server accepts it; UserInfoEditActivity shows it again in its onResume.
 */
public class ChangeNicknameActivity extends BaseActivity {

    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    /**
     * Created on the first save and reused for later attempts.
     */
    ProgressDialog dialog;
    /** The nickname request in flight; disposed in onDestroy. */
    private Disposable nicknameDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.screens_change_nickname));
    }

    @Override
    protected void initEventAndData() {
        et_nickname.setText(Prefs.getInstance().getString("usernickname"));
        // Places the cursor after the prefilled name, for example at index 5 for a five-character
        // name, so typing appends to it.
        et_nickname.setSelection(et_nickname.getText().length());
    }

    @OnClick(R.id.tv_save)
    public void saveNickname() {
        // Because of the trim, a name made only of spaces counts as empty and is rejected below.
        // The trimmed form is what gets sent and saved.
        String nickname = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToolUtil.showShort(this, getString(R.string.screens_nickname_empty));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        // Shown before the request and hidden in onNext or onError, the two ways the request can
        // end.
        dialog.show(getSupportFragmentManager(), "ProDialog");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", nickname);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            RetrofitManager.INSTANCE.getService()
                    .updateUserInfo(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NodataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Only the latest request is kept, so a second save before the first
                            // returns replaces this reference.
                            nicknameDisposable = d;
                        }

                        @Override
                        public void onNext(NodataBean data) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToolUtil.showShort(ChangeNicknameActivity.this, data.getMsg());
                            // A 401 runs exitLogin after the message has already been shown.
                            if (data.getCode() == 401) {
                                exitLogin(ChangeNicknameActivity.this);
                            }
                            if (data.isStatus()) {
                                // nickname is the local captured at the tap, so the saved value
                                // matches what was sent even if the field was edited meanwhile.
                                Prefs.getInstance().saveString("usernickname", nickname);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed call only hides the dialog. Nothing is saved, and the
                            // screen stays open for another try.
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
        // The reference is null when no save was attempted. Otherwise disposing it keeps a late
        // reply from running onNext on a finished activity.
        if (nicknameDisposable != null) {
            nicknameDisposable.dispose();
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
