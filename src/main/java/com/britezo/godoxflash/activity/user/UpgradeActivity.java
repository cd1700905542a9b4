/*
 * Shows the app version and the connected flash's firmware version, and drives the checks for
 * updates to both. On start it asks the backend through RetrofitManager for the latest app
 * version. If that version code is higher than the installed one, it reveals the update marker and
 * records the download address, so a tap on the app row offers a dialog instead of a toast.
 * Firmware details arrive through the OutFirmwareInformation callback and are saved to
 * SharedPreferences. The shared Handler then reads them back to set the label, and it also shows
 * the success and failure toasts. Downloads stream to disk off the main thread and report progress
 * through a DownloadProgressHandler.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.DownloadInfo;
import com.britezo.godoxflash.bean.VersionBean;
import com.britezo.godoxflash.callback.DownloadProgressHandler;
import com.britezo.godoxflash.coun.Coun;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.flashbluetooth.oad.FirmwareGetJson;
import com.britezo.godoxflash.flashbluetooth.update.FirmwareUpdate;
import com.britezo.godoxflash.flashbluetooth.update.OutFirmwareInformation;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class UpgradeActivity extends BaseActivity implements OutFirmwareInformation {
    private static final String TAG = "UpgradeActivity";
    private FirmwareUpdate mFirmwareUpdate;

    /**
     * Set true when the 6-second firmware JSON timer starts and cleared by either JSON callback;
     * the timer thread posts a failure only while it is still true.
     */
    private boolean isovertime;

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_firmware_update)
    TextView tv_firmware_update;
    @BindView(R.id.tv_firmware_version)
    TextView tv_firmware_version;
    @BindView(R.id.tv_app_update)
    TextView tv_app_update;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    private Context context;
    /**
     * Firmware version last parsed from preferences by the Handler; RequestUpgrade resets it to 0
     * before asking the device again.
     */
    private float ver = 0;
    private int mold = 0;
    private int fileLenth = 0;
    /**
     * Set only by getAppVersion when the server reports a higher version code; clickAppVersion
     * uses it to choose between the update dialog and the up-to-date toast.
     */
    boolean isAppUpgrade;
    /**
     * Download address from the latest version reply; stays null until a newer version is found.
     */
    String appUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected void initEventAndData() {
        getAppVersion();
    }

    @Override
    protected void initView() {
        // The Handler and the firmware callbacks read preferences and show toasts through this, so
        // it must be set before any firmware information arrives.
        context = this;
        tv_head_title.setText(getString(R.string.flash_update));
        tv_app_version.setText(getString(R.string.flash_word42) + "v" + ToolUtil.getVerName(this));

    }


    @OnClick(R.id.ly_firmware_version)
    public void clickFirmwareVersion() {
    }

    /**
     * When a newer version was found, confirming the dialog opens the version help page through an
     * ACTION_VIEW intent; otherwise the toast says the app is already the latest version.
     */
    @OnClick(R.id.ly_app_version)
    public void clickAppVersion() {
        if (isAppUpgrade) {
            final HintDialog hintDialog = new HintDialog(this, getString(R.string.flash_word48), false);
            hintDialog.setOnListener(new HintDialog.ClickListener() {
                @Override
                public void cancle() {
                    hintDialog.dismiss();
                }

                @Override
                public void confirm() {
                    hintDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse("http://backend.vendor.example:1080/appHelp/appVersion.html?appName=FlashApp");
                    intent.setData(url);
                    startActivity(intent);
                }
            });
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialog.show();
        } else {
            ToolUtil.showShort(this, "当前已经是最新版本");
        }
    }

    private void installApk(File file) {
        Log.e("download", "installApk");
        Intent intent = new Intent("android.intent.action.VIEW");
        //7.0及以上版本替换了FileProvider
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 注意：和Manifest中的<provider>中的 android:authorities="xxxx" 保持一致
            //7.0以上安装apk需要一个content://URI，而不是file://URI，因此需要使用FileProvider。
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.britezo.godoxflash.fileprovider", file), "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }

    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @Override
    public void error(String errorbin) {
    }

    /**
     * Created with the activity, so it runs on the main looper; worker threads and callbacks post
     * here instead of touching views. Message 3 shows the saved firmware version, and 4 and 5
     * toast success or failure. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 3:
                    String moduletype = SharedPreferencesHelper.getString(context, "moduleType");
                    String AorB = SharedPreferencesHelper.getString(context, "AorB");
                    String firmwareVersion=SharedPreferencesHelper.getString(context, "firmwareVersion");
                    // Parses the string that OutFirmwareInformations saved, e.g. 1.5f stored as
                    // "1.5" reads back as 1.5 and is shown as v1.5.
                    ver=Float.valueOf(firmwareVersion);
                    // The label changes only for a cc2540 module reporting B, or for any cc2640
                    // module; other combinations leave the previous text in place.
                    if (moduletype.equals("cc2540") && AorB.equals("B")) {
                        tv_firmware_version.setText("v" + ver);
                    } else if(moduletype.equals("cc2640")){
                        tv_firmware_version.setText("v" + ver);
                    }

                    break;
                case 4:
                    ToolUtil.showShort(context, "下载成功");
                    break;
                case 5:
                    ToolUtil.showShort(context, "下载失败");
                    break;
            }
            return false;
        }
    });


    @Override
    public void DestructionOADSuccess() {

    }

    @Override
    public void UpgradeSuccess() {

    }

    @Override
    public void OutFirmwareInformations(String moduleType ,String AorB,float firmwareVersion) {
        SharedPreferencesHelper.setString(context, "moduleType", moduleType);
        SharedPreferencesHelper.setString(context, "AorB", AorB);
        SharedPreferencesHelper.setString(context, "firmwareVersion", String.valueOf(firmwareVersion));
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * 获取闪光灯APP最新版本
     */
    private void getAppVersion() {
        // The request runs on an IO thread and the reply is delivered on the main thread, which is
        // why onNext may touch views directly.
        RetrofitManager.INSTANCE.getService().getLastAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VersionBean versionBean) {
                        if (versionBean.isStatus()) {
                            // Compares integer version codes, e.g. server 12 against installed 11
                            // marks an update; an equal or lower code leaves isAppUpgrade false.
                            if (versionBean.getData().getVersioncode() > ToolUtil.getVersionCode(UpgradeActivity.this)) {
                                // The view binding nulls this field on unbind, so a reply that
                                // arrives after the screen is gone skips the view.
                                if (tv_app_update != null) {
                                    tv_app_update.setVisibility(View.VISIBLE);
                                }
                                appUrl = versionBean.getData().getDownloadURL();
                                Log.i("download", "url=" + appUrl);
                                isAppUpgrade = true;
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

    // 下载文件到 destFileDir/destFileName，进度通过 progressHanlder 回调
    private void download(String url, final String destFileDir, final String destFileName, final DownloadProgressHandler progressHanlder) {
        // Streams the response body to destFileDir/destFileName and reports through
        // progressHanlder: code 1 for progress, 0 when finished, and 2 with the exception on
        // failure.
        if (NetworkUtil.isNetworkAvailable(this)) {
            final DownloadInfo downloadInfo = new DownloadInfo();
            RetrofitManager.INSTANCE.getService().download(url)
                    .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                    .observeOn(AndroidSchedulers.mainThread()) //指定线程观察者这边 主线程
                    .observeOn(Schedulers.computation()) //请求完成后在计算线程中执行
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody response) {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                long total = response.contentLength();
                                Log.e("download", "responseLength==" + total);

                                long current = 0;
                                is = response.byteStream();
                                File file = new File(destFileDir, destFileName);
                                Log.e("download", "file==" + file.getAbsolutePath());
                                downloadInfo.setFile(file);
                                downloadInfo.setFileSize(total);
                                //创建目录
                                File dir = new File(destFileDir);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                fos = new FileOutputStream(file);
                                long timeStart = System.currentTimeMillis();
                                int progress;
                                int progressLast = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    current += len;
                                    // Integer percent done, e.g. 3,000 of 120,000 bytes gives 2.
                                    progress = (int) (current * 100 / total);
                                    long timeEnd = System.currentTimeMillis();
                                    // Whole seconds elapsed, clamped to at least 1 so that reads
                                    // in the first second do not divide by zero; speed is in bytes
                                    // per second, e.g. 300,000 bytes after 3 s gives 100,000.
                                    long useTime = (timeEnd - timeStart) / 1000;
                                    if (useTime == 0) {
                                        useTime = 1;
                                    }
                                    long speed = current / useTime;
                                    Log.e("download", "progress:" + progress + " lastProgress:" + progressLast);

                                    // Reports only when the integer percent changes, so several 2
                                    // KB reads within the same percent send a single update, and 0
                                    // percent is never reported.
                                    if (progress > 0 && progress != progressLast) {
                                        downloadInfo.setSpeed(speed);
                                        downloadInfo.setProgress(progress);
                                        downloadInfo.setCurrentSize(current);
                                        progressHanlder.sendMessage(1, downloadInfo);
                                    }
                                    progressLast = progress;
                                }
                                fos.flush();
                                downloadInfo.setFile(file);
                                progressHanlder.sendMessage(0, downloadInfo);
                            } catch (Exception e) {
                                // Any stream, directory or file error ends up here and is reported
                                // with code 2.
                                downloadInfo.setErrorMsg(e);
                                progressHanlder.sendMessage(2, downloadInfo);
                            } finally {
                                // Both streams are closed on every outcome; a failure while
                                // closing is only printed.
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
        } else {
            ToolUtil.showShort(this, getString(R.string.no_network));
        }
    }

    // 升级
    private void RequestUpgrade() {
        // Continues only when TostState accepts the currently connected device address.
        if (!MyBluetooth.getMyBluetooth().TostState(this, BluetoothLeService.connectDeviceMac)) {
            return;
        }
        // Clears the last shown version before new information is requested from the device.
        ver = 0;
        // InitOAD must succeed before firmware information is requested; the reply arrives later
        // through OutFirmwareInformations.
        if (BluetoothLeService.getInstance().InitOAD(BluetoothLeService.connectDeviceMac)) {
            mFirmwareUpdate.getFirmwareInformation(this);
        } else {
            Coun.showToast(this, getResources().getString(R.string.failed_to_start_upgrade));
        }
    }

    // 读取固件json文件，6秒内没有结果则按超时处理
    private void getUpdateInformation() {
        // Set before the timer starts, so a JSON callback that arrives within the 6 s window
        // clears it and suppresses the timeout.
        isovertime = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If neither callback has fired after 6 s, posts failure message 5 with errorbin
                // 4, the same path URLConnectionFail takes; an interrupted sleep still falls
                // through to this check.
                if (isovertime) {
                    Bundle data = new Bundle();
                    data.putInt("errorbin", 4);
                    Message msg = new Message();
                    msg.setData(data);
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }.start();
        FirmwareGetJson mFirmwareGetJson = new FirmwareGetJson(context);
        mFirmwareGetJson.getFirmwareJSON("", new FirmwareGetJson.UpdateURLConnectionCallback() {
            @Override
            public void URLConnectionSuccess() {
                isovertime = false;
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void URLConnectionFail(int bin) {
                // Clearing the flag keeps the pending timer from posting a second failure within
                // the window.
                isovertime = false;
                Bundle data = new Bundle();
                data.putInt("errorbin", bin);
                Message msg = new Message();
                msg.setData(data);
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });

    }
}
