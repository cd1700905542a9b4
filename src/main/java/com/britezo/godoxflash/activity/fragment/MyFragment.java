/*
 * Shows the user's profile and settings page. Each time the page resumes it fills in the nickname
 * and avatar from Prefs and the installed version name. It also starts a server query that shows
 * an update badge when a newer version code exists. Rows open their own activities. The data reset
 * row asks for confirmation, resets the stored preferences and sets the Bluetooth first-connection
 * flags. All rows share one 1000 ms click window.
 */
package com.britezo.godoxflash.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.flash.AuthorizeSetting;
import com.britezo.godoxflash.activity.flash.FlashSettingActivity;
import com.britezo.godoxflash.activity.user.AboutActivity;
import com.britezo.godoxflash.activity.user.AccountSecurityActivity;
import com.britezo.godoxflash.activity.user.LanguageActivity;
import com.britezo.godoxflash.activity.user.UpgradeActivity;
import com.britezo.godoxflash.activity.user.UserInfoEditActivity;
import com.britezo.godoxflash.activity.user.WebManagerActivity;
import com.britezo.godoxflash.bean.VersionBean;
import com.britezo.godoxflash.coun.Coun;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.DeviceNameUtil;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.iv_user_avatar)
    ImageView iv_user_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_sex)
    TextView tv_user_sex;
    @BindView(R.id.tv_user_edit)
    TextView tv_user_edit;

    @BindView(R.id.ly_user)
    LinearLayout ly_user;
    @BindView(R.id.ly_auth_setting)
    LinearLayout ly_auth_setting;
    @BindView(R.id.ly_data_reset)
    LinearLayout ly_data_reset;
    @BindView(R.id.ly_select_language)
    LinearLayout ly_select_language;
    @BindView(R.id.ly_update)
    LinearLayout ly_update;
    @BindView(R.id.ly_opatera_function)
    LinearLayout ly_opatera_function;
    @BindView(R.id.ly_share)
    LinearLayout ly_share;
    @BindView(R.id.iv_flash_setting)
    LinearLayout iv_flash_setting;
    @BindView(R.id.tv_app_update)
    TextView tv_app_update;
    @BindView(R.id.tv_new_app)
    TextView tv_new_app;


    /**
     * Set to the host activity in initEventAndData. onResume and the reset dialog use it, so setup
     * must come first.
     */
    private Context mContext;
    /**
     * Time in ms of the last accepted click, starting at 0 so the first click always passes.
     */
    private long lastClickTime;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    protected void initEventAndData() {
        mContext = getActivity();

        tv_user_edit.setOnClickListener(this);
        ly_user.setOnClickListener(this);
        ly_auth_setting.setOnClickListener(this);
        ly_data_reset.setOnClickListener(this);
        ly_select_language.setOnClickListener(this);
        ly_update.setOnClickListener(this);
        ly_opatera_function.setOnClickListener(this);
        ly_share.setOnClickListener(this);
        iv_flash_setting.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Asynchronous call: the badge is updated later on the main thread, after the texts below
        // are already set.
        getAppVersion();
        // When no nickname is stored, the text falls back to the user_nickname string.
        tv_user_name.setText(Prefs.getInstance().getString("usernickname", getString(R.string.user_nickname)));
        // The text is the flash_word42 string, then "v", then the installed version name.
        tv_new_app.setText(getString(R.string.flash_word42) + "v" + ToolUtil.getVerName(getActivity()));

        String useravatar = Prefs.getInstance().getString("userimg");
        Log.i("dev", useravatar);
        // Circle-cropped with both memory and disk caches off, so a changed avatar shows on the
        // next resume. A failed load shows icon_user.
        Glide.with(mContext)
                .load(useravatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.icon_user)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_user_avatar);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Same rule as the other pages: a click within 1000 ms of the last accepted one is dropped
        // and does not move lastClickTime.
        if ((currentTime - lastClickTime) <= 1000) {//时间差不够不做处理
            return;
        }
        lastClickTime = currentTime;
        switch (v.getId()) {
            case R.id.tv_user_edit:
                startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                break;
            case R.id.ly_user:
                startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
                break;
            case R.id.ly_auth_setting:
                startActivity(new Intent(getActivity(), AuthorizeSetting.class));
                break;
            case R.id.ly_data_reset:
                // The listener below refers to this local dialog, so each click builds a fresh
                // dialog and listener.
                HintDialog dialog = new HintDialog(mContext, getString(R.string.threeSectionWord38), false);
                dialog.setOnListener(new HintDialog.ClickListener() {
                    @Override
                    public void cancle() {
                        dialog.dismiss();

                    }

                    @Override
                    public void confirm() {
                        // Preferences are reset first. Then both first-connection flags are set
                        // together: true when the connected device's name supports both flash and
                        // LED, false otherwise.
                        FlySharedPreferencesHelper.reset();
                        if (DeviceNameUtil.isSupportFlashAndLed(BluetoothLeService.connectDeviceName)) {
                            MyBluetooth.isFirstcetBleFlash = true;
                            MyBluetooth.isFirstcetBleLed = true;
                        } else {
                            MyBluetooth.isFirstcetBleFlash = false;
                            MyBluetooth.isFirstcetBleLed = false;
                        }
                        Coun.showToast(mContext, mContext.getResources().getString(R.string.threeSectionWord39));
                        dialog.dismiss();
                    }
                });
                // Tapping outside closes the dialog just as cancel does, with no reset.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.ly_select_language:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.ly_opatera_function:
                Intent intent = new Intent(getActivity(), WebManagerActivity.class);
                // A Chinese UI gets the Chinese help page and every other language the English
                // one. The "use" extra is true in both cases.
                if (MyApp.getInstance().isChineseLanguage()) {
                    intent.putExtra("url", "http://help.example:1080/appHelp/flash.html");
                } else {
                    intent.putExtra("url", "http://help.example:1080/appHelp/flash-en.html");
                }
                intent.putExtra("use", true);
                startActivity(intent);
                break;
            case R.id.ly_update:
                startActivity(new Intent(getActivity(), UpgradeActivity.class));
                break;
            case R.id.ly_share:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.iv_flash_setting:
                startActivity(new Intent(getActivity(), FlashSettingActivity.class));
                break;
        }

    }

    /**
     * Sends the request on the io scheduler and handles the reply on the main thread. The badge
     * changes only when status is true: it is shown if the server's version code is above the
     * installed one and hidden otherwise. A false status leaves the badge as it was, and errors
     * and completion are ignored.
     */
    private void getAppVersion() {
        RetrofitManager.INSTANCE.getService().getLastAppVersion()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VersionBean versionBean) {
                        if (versionBean.isStatus()) {
                            if (versionBean.getData().getVersioncode() > ToolUtil.getVersionCode(getActivity())) {
                                // Checked because the reply can arrive after unbind has set the
                                // view fields to null.
                                if (tv_app_update != null) {
                                    tv_app_update.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (tv_app_update != null) {
                                    tv_app_update.setVisibility(View.GONE);
                                }
                            }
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
}
