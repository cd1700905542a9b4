/*
 * Account-security screen that shows the signed-in user's phone, email, password state and
 * WeChat/QQ links, all read from the Prefs store, and sends each row to the screen or server
 * request that changes it. onResume reloads the phone, email and default-password flags into
 * fields, and the click handlers read those fields to choose between a bind flow and a change
 * flow. The WeChat/QQ buttons are set once in initView and then swapped after each successful bind
 * or unbind. Server calls go through RetrofitManager on the io scheduler, deliver results on the
 * main thread and share one lazily created ProgressDialog. Exit login and account log-off both
 * clear the same session keys in Prefs, then restart at LoginActivity and finish this screen.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.activity.login.BindEmailActivity;
import com.britezo.godoxflash.activity.login.BindPhoneActivity;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.activity.login.SettingPasswordActivity;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.bluetooth.BlueModel;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AccountSecurityActivity extends BaseActivity {

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    Context mContext;

    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_email)
    TextView tv_email;

    @BindView(R.id.tv_phone_text)
    TextView tv_phone_text;
    @BindView(R.id.tv_email_text)
    TextView tv_email_text;

    @BindView(R.id.tv_other_account)
    TextView tv_other_account;

    @BindView(R.id.tv_bind_wechat)
    TextView tv_bind_wechat;
    @BindView(R.id.tv_bind_qq)
    TextView tv_bind_qq;

    @BindView(R.id.tv_password)
    TextView tv_password;
    @BindView(R.id.tv_unbind_wechat)
    TextView tv_unbind_wechat;
    @BindView(R.id.tv_unbind_qq)
    TextView tv_unbind_qq;

    /**
     * Container for the WeChat/QQ bind rows; it is shown or hidden together with tv_other_account,
     * depending on the app language.
     */
    @BindView(R.id.ly_bind)
    LinearLayout ly_bind;
    @BindView(R.id.ly_change_phone)
    LinearLayout ly_change_phone;
    @BindView(R.id.ly_change_email)
    LinearLayout ly_change_email;

    /**
     * Copies of Prefs flags that are refreshed on every onResume, so coming back from a bind,
     * change or set-password screen updates them. The click handlers read these fields, not Prefs,
     * when choosing which screen to open.
     */
    boolean isbindphone = false;
    boolean isbindemail = false;
    boolean isdefaultpass = false;

    BlueModel mBlueModel;
    /**
     * One progress spinner shared by the log-off, bind and unbind requests. It is created on first
     * use, shown under the tag "ProDialog", and dismissed in each request's onNext or onError.
     */
    ProgressDialog dialog;
    /** The log-off and WeChat/QQ bind and unbind requests in flight; disposed in onDestroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void initEventAndData() {
        // The null check keeps a single BlueModel if this method runs again on the same instance.
        if(mBlueModel == null){
            mBlueModel = new BlueModel(this);
        }

    }

    @Override
    protected void initView() {
        mContext=this;
        tv_head_title.setText(getString(R.string.user_operater));

        // The third-party account section appears only when the app runs in Chinese. In any other
        // language both the heading and the bind rows are GONE.
        if(MyApp.getInstance().isChineseLanguage()){
            tv_other_account.setVisibility(View.VISIBLE);
            ly_bind.setVisibility(View.VISIBLE);

        }else{
            tv_other_account.setVisibility(View.GONE);
            ly_bind.setVisibility(View.GONE);
        }

        // Exactly one of each bind/unbind pair is visible, chosen by the stored flag. This runs
        // only at view setup; later changes come from the request callbacks toggling the views
        // directly.
        if(Prefs.getInstance().getBoolean("isbindqq",false)) {
            tv_bind_qq.setVisibility(View.GONE);
            tv_unbind_qq.setVisibility(View.VISIBLE);
        }else {
            tv_bind_qq.setVisibility(View.VISIBLE);
            tv_unbind_qq.setVisibility(View.GONE);
        }
        if(Prefs.getInstance().getBoolean("isbindwechat",false)) {
            tv_bind_wechat.setVisibility(View.GONE);
            tv_unbind_wechat.setVisibility(View.VISIBLE);
        }else {
            tv_bind_wechat.setVisibility(View.VISIBLE);
            tv_unbind_wechat.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flags default to false when the keys are absent, as they are after a logout, which
        // clears them.
        isbindphone = Prefs.getInstance().getBoolean("isbindphone",false);
        isbindemail = Prefs.getInstance().getBoolean("isbindemail",false);
        isdefaultpass = Prefs.getInstance().getBoolean("isDefaultPass",false);
        String phone = Prefs.getInstance().getString("phone");
        // The stored phone has the form "country-number", so phones[0] is the country code. A
        // value with no "-" leaves the whole string in phones[0]; that never equals "86", so the
        // number is shown unmasked.
        String[] phones = phone.split("-");
        String email ="";

        if(isbindphone){
            if(!TextUtils.isEmpty(phones[0]) && phones[0].equals("86")){
                // mask the middle digits of a mainland number stored as "86-xxxxxxxxxxx"
                String hidePhone = phone.substring(3,6)+"****"+phone.substring(10,14);
                // For "86-12345678901", substring(3,6) is "123" and substring(10,14) is "8901",
                // giving "123****8901". The fixed indices require the stored string to be at least
                // 14 characters long.
                tv_phone.setText(hidePhone);
            }else{
                tv_phone.setText(phone);
            }
            // With a bound phone, the row action reads as "change"; otherwise it reads as "bind".
            // changePhone makes the same choice from isbindphone.
            tv_phone_text.setText(getString(R.string.user_change_phone));
        }else{
            tv_phone_text.setText(getString(R.string.login_bind_phone));
        }
        if(isbindemail){
            // Email is read only when the bound flag is set. Otherwise tv_email keeps whatever
            // text it already has.
            email = Prefs.getInstance().getString("email");
            tv_email.setText(email);
            tv_email_text.setText(getString(R.string.user_change_email));
        }else{
            tv_email_text.setText(getString(R.string.user_bind_email));
        }
        // A default password means the user has never set one. The row then offers "set password",
        // and changePassword opens SettingPasswordActivity instead of ChangePasswordActivity.
        if(isdefaultpass){
            tv_password.setText(getString(R.string.login_setting_password));
        }else{
            tv_password.setText(getString(R.string.user_change_password));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops delivery to every Observer registered in disposables, so those requests
        // can no longer touch this screen's views or dialog after it is destroyed.
        disposables.dispose();
    }

    @OnClick(R.id.rly_back)
    public void pressBack() {
        AccountSecurityActivity.this.finish();
    }
    @OnClick(R.id.rly_change_password)
    public void changePassword() {
        // Debounce: lastClickTime is shared by changePassword, changePhone and changeEmail. A tap
        // at 5000 ms followed by any of these taps at 5800 ms is ignored, because 800 <= 1000.
        // Only a tap more than 1000 ms after the last accepted one goes through.
        long now = System.currentTimeMillis();
        if(now - lastClickTime <= 1000){
            return;
        }
        lastClickTime = now;

        if(isdefaultpass){
            Intent intent = new Intent(AccountSecurityActivity.this,SettingPasswordActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(AccountSecurityActivity.this,ChangePasswordActivity.class);
            startActivity(intent);
        }

    }
    /**
     * Signs the user out locally after a confirmation dialog. A missing network stops it before
     * the dialog appears.
     */
    @OnClick(R.id.tv_exit_login)
    public void exitLogin() {
        //判断是否连接网络,如果没有网络就Toast提示
        if (!NetworkUtil.isNetworkAvailable(AccountSecurityActivity.this)) {
            ToolUtil.showShort(AccountSecurityActivity.this, getString(R.string.error_no_network));
            return;
        }

        HintDialog hintDialog = new HintDialog(AccountSecurityActivity.this, getString(R.string.text_log_exit),false);
        hintDialog.setOnListener(new HintDialog.ClickListener() {
            @Override
            public void cancle() {
                hintDialog.dismiss();
            }

            @Override
            public void confirm() {
                // The logout request only produces a toast from the server message. The local
                // sign-out below runs right after subscribing, without waiting for the reply, and
                // its Disposable is not added to disposables.
                RetrofitManager.INSTANCE.getService()
                        .logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NodataBean>() {
                            @Override
                            public void onNext(NodataBean data) {
                                Log.i("carl", "data:" + data.isStatus());
                                ToolUtil.showShort(mContext, data.getMsg());
                                if (data.isStatus()) {

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });

                hintDialog.dismiss();

                // The Bluetooth connections are closed before the session keys are cleared, so no
                // device stays connected under a signed-out user.
                BluetoothLeService.getInstance().disconnectAll();
                // These writes reset every key that onResume and initView read. They also clear
                // the token, avatar, nickname and both third-party flags, and set usersex to 2,
                // the same value the log-off path writes.
                Prefs.getInstance().saveBoolean("isloginsuccess",false);
                Prefs.getInstance().saveString("email","");
                Prefs.getInstance().saveString("phone","");
                Prefs.getInstance().saveBoolean("isbindphone",false);
                Prefs.getInstance().saveBoolean("isbindemail",false);
                Prefs.getInstance().saveString("userimg","");
                Prefs.getInstance().saveString("usernickname","");
                Prefs.getInstance().saveBoolean("isDefaultPass",false);
                Prefs.getInstance().saveBoolean("isbindwechat",false);
                Prefs.getInstance().saveBoolean("isbindqq",false);
                Prefs.getInstance().saveInt("usersex",2);
                Prefs.getInstance().saveString("token","");

                // LoginActivity is started, and then this screen finishes so that Back does not
                // return to it.
                Intent intent = new Intent(AccountSecurityActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AccountSecurityActivity.this.finish();
            }
        });
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
    }
    /**
     * Starts at 0, so the first tap always passes the 1000 ms check.
     */
    private long lastClickTime;
    @OnClick(R.id.rly_change_phone)
    public void changePhone() {
        long now = System.currentTimeMillis();
        if(now - lastClickTime <= 1000){
            return;
        }
        lastClickTime = now;

        // A bound phone goes to the change flow. An unbound one goes to BindPhoneActivity with
        // "islogin" set to true.
        if(isbindphone){
            Intent intent = new Intent(this,ChangePhoneFirstActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,BindPhoneActivity.class);
            intent.putExtra("islogin",true);
            startActivity(intent);
        }

    }
    @OnClick(R.id.rly_change_email)
    public void changeEmail() {
        long now = System.currentTimeMillis();
        if(now - lastClickTime <= 1000){
            return;
        }
        lastClickTime = now;

        // Same choice for email: ChangeEmailFirstActivity when bound, otherwise BindEmailActivity
        // with "islogin" set to true.
        if(isbindemail){
            Intent intent = new Intent(this,ChangeEmailFirstActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,BindEmailActivity.class);
            intent.putExtra("islogin",true);
            startActivity(intent);
        }
    }
    /**
     * Account log-off: after confirmation it calls the server's logoff endpoint and clears the
     * local session only if the server reports success.
     */
    @OnClick(R.id.ly_logoff)
    public void logout() {
        //判断是否连接网络,如果没有网络就Toast提示
        if (!NetworkUtil.isNetworkAvailable(AccountSecurityActivity.this)) {
            ToolUtil.showShort(AccountSecurityActivity.this, getString(R.string.error_no_network));
            return;
        }
        HintDialog hintDialog = new HintDialog(AccountSecurityActivity.this, getString(R.string.text_logout), false);
        hintDialog.setOnListener(new HintDialog.ClickListener() {
            @Override
            public void cancle() {
                hintDialog.dismiss();
            }

            @Override
            public void confirm() {
                // The confirmation dialog is dismissed before the spinner appears, so the two
                // dialogs never stack.
                hintDialog.dismiss();
                if (dialog == null) {
                    dialog = new ProgressDialog();
                }
                dialog.show(getSupportFragmentManager(), "ProDialog");

                RetrofitManager.INSTANCE.getService()
                        .logoff()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NodataBean>() {
                            @Override
                            public void onNext(NodataBean data) {
                                Log.i("carl", "data:" + data.isStatus());
                                // The spinner is hidden before the toast and any navigation, so it
                                // does not outlive the request.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                ToolUtil.showShort(AccountSecurityActivity.this, data.getMsg());
                                // A 401 code is passed to the exitLogin overload that takes a
                                // context, which is a different method from the no-argument click
                                // handler in this class. The status check below still runs
                                // afterwards.
                                if (data.getCode() == 401) {
                                    exitLogin(AccountSecurityActivity.this);
                                }

                                // Local data is wiped only when status is true. On a false status
                                // the user stays signed in and sees only the server message.
                                if (data.isStatus()) {
                                    BluetoothLeService.getInstance().disconnectAll();
                                    Prefs.getInstance().saveBoolean("isloginsuccess", false);
                                    Prefs.getInstance().saveString("token", "");
                                    Prefs.getInstance().saveString("email", "");
                                    Prefs.getInstance().saveString("phone", "");
                                    Prefs.getInstance().saveBoolean("isbindphone", false);
                                    Prefs.getInstance().saveBoolean("isbindemail", false);
                                    Prefs.getInstance().saveString("userimg", "");
                                    Prefs.getInstance().saveString("usernickname", "");
                                    Prefs.getInstance().saveBoolean("isDefaultPass", false);
                                    Prefs.getInstance().saveBoolean("isbindwechat", false);
                                    Prefs.getInstance().saveBoolean("isbindqq", false);
                                    Prefs.getInstance().saveInt("usersex", 2);

                                    Intent intent = new Intent(AccountSecurityActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    AccountSecurityActivity.this.finish();
                                }

                            }

                            // On a network or parsing error only the spinner is hidden. No message
                            // is shown and the session stays untouched.
                            @Override
                            public void onError(Throwable e) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription is registered so that onDestroy can stop this
                                // callback if the screen closes mid-request.
                                disposables.add(d);
                            }
                        });
            }
        });
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
    }

    /**
     * Shared guard used by bindWechat, unbindWechat and unbindQQ when isdefaultpass is true.
     * Confirming opens SettingPasswordActivity; on return, onResume rereads isDefaultPass.
     */
    private void showSetPasswordDialog(){
        HintDialog hintDialog = new HintDialog(AccountSecurityActivity.this, getString(R.string.viewfinder_text24),false);
        hintDialog.setOnListener(new HintDialog.ClickListener() {
            @Override
            public void cancle() {
                hintDialog.dismiss();
            }

            @Override
            public void confirm() {
                hintDialog.dismiss();
                startActivity(new Intent(AccountSecurityActivity.this,SettingPasswordActivity.class));
            }
        });
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
    }


    /**
     * WeChat binding runs in two steps. plat.authorize() gets a user id and token from the
     * platform, then onComplete posts them to bindOAuthUser.
     */
    @OnClick(R.id.tv_bind_wechat)
    public void bindWechat() {
        // A user without a set password is sent to the set-password prompt and the binding stops
        // here.
        if(isdefaultpass){
            showSetPasswordDialog();
            return;
        }
        // A null platform means the WeChat platform could not be obtained from ShareSDK. Binding
        // is abandoned with only a log line.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if(plat == null){
            Log.e("carl","plat == null");
            return ;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("carl", "Platform:" + platform.getName());

                try {
                    if (dialog == null) {
                        dialog = new ProgressDialog();
                    }
                    // The spinner is shown inside the platform callback and stays up until the
                    // bind request reports back.
                    dialog.show(getSupportFragmentManager(), "ProDialog");

                    // The body is {"authPlatform":"WeChat","uid":<platform user
                    // id>,"authCode":<platform token>}. Both values are taken from the platform's
                    // local database after authorization succeeds.
                    JSONObject object = new JSONObject();
                    object.put("authPlatform", "WeChat");
                    object.put("uid", platform.getDb().getUserId());
                    object.put("authCode", platform.getDb().getToken());
                    // okhttp3's RequestBody.create(MediaType, String) encodes the JSON text as
                    // UTF-8, which matches the charset declared in the content type.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    RetrofitManager.INSTANCE.getService()
                            .bindOAuthUser(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NodataBean>() {


                                @Override
                                public void onNext(NodataBean resp) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    ToolUtil.showShort(AccountSecurityActivity.this, resp.getMsg());
                                    // On success the stored flag and the two buttons are switched
                                    // directly, so the screen matches the new state without a
                                    // reload.
                                    if (resp.isStatus()) {
                                        Prefs.getInstance().saveBoolean("isbindwechat", true);
                                        tv_bind_wechat.setVisibility(View.GONE);
                                        tv_unbind_wechat.setVisibility(View.VISIBLE);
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

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is registered so that onDestroy can stop
                                    // this callback if the screen closes mid-request.
                                    disposables.add(d);
                                }
                            });


                } catch (Exception e) {
                    // Exceptions thrown while building the JSON body or starting the request are
                    // only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                Log.i("carl", "onError:"+throwable.toString());
                // A missing WeChat client is recognised by the exception name appearing in the
                // throwable's text. Any other error is only logged.
                if(throwable.toString().contains("WechatClientNotExistException")){

                    // The toast is wrapped in runOnUiThread so that it is shown on the main
                    // thread, whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolUtil.showShort(mContext, getString(R.string.text_no_wechat));
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("carl", "onCancel:");
            }
        });
        // The listener must be set before authorize(), because the authorization result arrives
        // only through that listener.
        plat.authorize();
    }
    /**
     * Removing the WeChat link requires a set password and a confirmation. The request names only
     * the platform.
     */
    @OnClick(R.id.tv_unbind_wechat)
    public void unbindWechat() {
        if(isdefaultpass){
            showSetPasswordDialog();
            return;
        }
        HintDialog hintDialog = new HintDialog(AccountSecurityActivity.this, getString(R.string.tip_unbind_wechat),false);
        hintDialog.setOnListener(new HintDialog.ClickListener() {
            @Override
            public void cancle() {
                hintDialog.dismiss();
            }

            @Override
            public void confirm() {
                hintDialog.dismiss();
                try {
                    if (dialog == null) {
                        dialog = new ProgressDialog();
                    }
                    dialog.show(getSupportFragmentManager(), "ProDialog");

                    JSONObject object = new JSONObject();
                    // The body is just {"authPlatform":"WeChat"}. Unbinding sends no uid or token.
                    object.put("authPlatform", "WeChat");
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    RetrofitManager.INSTANCE.getService()
                            .unbindOAuthUser(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NodataBean>() {


                                @Override
                                public void onNext(NodataBean resp) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    ToolUtil.showShort(AccountSecurityActivity.this, resp.getMsg());
                                    // On success the flag is cleared and the bind button is shown
                                    // again.
                                    if (resp.isStatus()) {
                                        Prefs.getInstance().saveBoolean("isbindwechat",false);
                                        tv_bind_wechat.setVisibility(View.VISIBLE);
                                        tv_unbind_wechat.setVisibility(View.GONE);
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

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is registered so that onDestroy can stop
                                    // this callback if the screen closes mid-request.
                                    disposables.add(d);
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
    }

    /**
     * QQ binding follows the same steps as bindWechat: authorize, then post the uid and token to
     * bindOAuthUser. It has no set-password check, and its onError shows no toast.
     */
    @OnClick(R.id.tv_bind_qq)
    public void bindQQ() {
        // Any still-valid QQ authorization is removed first, so authorize() asks for a fresh one.
        deleAuth("QQ");
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        if(plat == null){
            Log.e("carl","plat == null");
            return ;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("carl", "Platform:" + platform.getName());

                try {
                    if (dialog == null) {
                        dialog = new ProgressDialog();
                    }
                    dialog.show(getSupportFragmentManager(), "ProDialog");

                    JSONObject object = new JSONObject();
                    // The same body shape as the WeChat bind, with "QQ" as the platform value.
                    object.put("authPlatform", "QQ");
                    object.put("uid", platform.getDb().getUserId());
                    object.put("authCode", platform.getDb().getToken());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    RetrofitManager.INSTANCE.getService()
                            .bindOAuthUser(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NodataBean>() {


                                @Override
                                public void onNext(NodataBean resp) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    ToolUtil.showShort(AccountSecurityActivity.this, resp.getMsg());
                                    // On success the QQ flag is set to true and the unbind button
                                    // replaces the bind button.
                                    if (resp.isStatus()) {
                                        Prefs.getInstance().saveBoolean("isbindqq",true);
                                        tv_bind_qq.setVisibility(View.GONE);
                                        tv_unbind_qq.setVisibility(View.VISIBLE);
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

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is registered so that onDestroy can stop
                                    // this callback if the screen closes mid-request.
                                    disposables.add(d);
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                Log.i("carl", "onError:"+throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("carl", "onCancel:");
            }
        });
        // The result of authorize() arrives through the listener set just above.
        plat.authorize();
    }
    /**
     * Removing the QQ link follows the same steps as unbindWechat, with "QQ" as the platform
     * value.
     */
    @OnClick(R.id.tv_unbind_qq)
    public void unbindQQ() {
        if(isdefaultpass){
            showSetPasswordDialog();
            return;
        }
        HintDialog hintDialog = new HintDialog(AccountSecurityActivity.this, getString(R.string.tip_unbind_qq),false);
        hintDialog.setOnListener(new HintDialog.ClickListener() {
            @Override
            public void cancle() {
                hintDialog.dismiss();
            }

            @Override
            public void confirm() {
                hintDialog.dismiss();
                try {
                    if (dialog == null) {
                        dialog = new ProgressDialog();
                    }
                    dialog.show(getSupportFragmentManager(), "ProDialog");

                    JSONObject object = new JSONObject();
                    // The body is just {"authPlatform":"QQ"}.
                    object.put("authPlatform", "QQ");
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    RetrofitManager.INSTANCE.getService()
                            .unbindOAuthUser(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NodataBean>() {


                                @Override
                                public void onNext(NodataBean resp) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    ToolUtil.showShort(AccountSecurityActivity.this, resp.getMsg());
                                    // On success the QQ flag is cleared and the bind button is
                                    // shown again.
                                    if (resp.isStatus()) {
                                        Prefs.getInstance().saveBoolean("isbindqq",false);
                                        tv_bind_qq.setVisibility(View.VISIBLE);
                                        tv_unbind_qq.setVisibility(View.GONE);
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

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is registered so that onDestroy can stop
                                    // this callback if the screen closes mid-request.
                                    disposables.add(d);
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
    }

    /**
     * Looks up a ShareSDK platform by name and calls removeAccount(true) only while isAuthValid()
     * is true. An already-invalid authorization is left as it is.
     */
    private void deleAuth(String name) {
        Platform plat = ShareSDK.getPlatform(name);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

}
