/*
 * Screen that scans for Bluetooth devices and connects to the one the user picks. Each onResume
 * asks for location permissions; once granted, and if Bluetooth is present and on, a rotating
 * animation and a scan start, otherwise the user is asked to enable Bluetooth once. Scan results
 * are deduplicated by address into mDevices, which backs the list adapter. onBlueTooth chooses a
 * device and connectBlue shows a progress dialog, schedules 10 s reconnect attempts and registers
 * callbacks. The first non-null data received means success and closes the screen.
 */
package com.britezo.godoxflash.activity.blue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.BluetoothDevAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bluetooth.BlueModel;
import com.britezo.godoxflash.bluetooth.BlueSearchCallBack;
import com.britezo.godoxflash.bluetooth.BlueToothCallBack;
import com.britezo.godoxflash.bluetooth.MicBlueDataInfo;
import com.britezo.godoxflash.dialog.ProDialog;
import com.britezo.godoxflash.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLinkActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.rv_bluetooth)
    ListView rv_bluetooth;
    @BindView(R.id.switch_bluetooth)
    Switch switch_bluetooth;
    @BindView(R.id.iv_cycle_rotate)
    ImageView iv_cycle_rotate;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.iv_anim)
    ImageView iv_anim;
    private BluetoothDevAdapter mBluetoothDevAdapter;
    /**
     * Request code sent with the enable-Bluetooth intent.
     */
    private int REQUEST_ENABLE_BT = 2;
    private BlueModel mBlueModel;
    /**
     * Device list given to BluetoothDevAdapter; every addition is followed by
     * notifyDataSetChanged.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * The device the user last chose, or on resume the linked device from BlueModel when none was
     * chosen. sendData and onBleConnect both require it to be non-null.
     */
    private BluetoothDevice mCurrentDevice;
    /**
     * Keeps the enable-Bluetooth prompt to once per activity instance, even though onResume runs
     * on every return.
     */
    private boolean isApplyBluetooth = false;
    /**
     * Created on the main thread, so the retry and polling runnables run there. Each
     * removeCallbacksAndMessages(null) call clears all of them together.
     */
    private Handler handler = new Handler();
    private Animation circle_anim;
    private ProDialog mProDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_link;
    }

    @Override
    protected void initView() {
        // Starts from an empty list before handing it to the adapter.
        mDevices.clear();
        mBluetoothDevAdapter = new BluetoothDevAdapter(BluetoothLinkActivity.this, mDevices);
        rv_bluetooth.setAdapter(mBluetoothDevAdapter);
        Glide.with(this).load(R.mipmap.search_anim).into(iv_anim);//glide加载gif
    }

    @Override
    protected void initEventAndData() {
        // Created once and reused if this runs again.
        if (mBlueModel == null)
            mBlueModel = new BlueModel(this);
        switch_bluetooth.setOnCheckedChangeListener(this);
        tv_head_title.setText(getString(R.string.text_bluetooth_dev));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The callback fires immediately when permissions are held, or later
        // through onPermissionsAllGranted.
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                if (mBlueModel.checkDev()) {
                    if (mBlueModel.isOpen()) {
                        circle_anim = AnimationUtils.loadAnimation(BluetoothLinkActivity.this, R.anim.anim_round_rotate);
                        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
                        circle_anim.setInterpolator(interpolator);
                        if (circle_anim != null) {
                            iv_cycle_rotate.startAnimation(circle_anim);  //开始动画
                        }
                        startBlueSearch();
                    } else {
                        // When Bluetooth is off, only the first resume launches the system prompt.
                        if (!isApplyBluetooth) {
                            isApplyBluetooth = true;
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }
                }
            }
        }, R.string.permiss_tip, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // May still be null if BlueModel reports no linked device.
        if (mCurrentDevice == null) {
            mCurrentDevice = mBlueModel.getLinedDevice();
        }
    }

    public void startBlueSearch() {
        // Scanning is skipped while the adapter is off. Turning the switch on does not restart it.
        if (!mBlueModel.isOpen())
            return;
        mBlueModel.setSearchCallBack(new BlueSearchCallBack() {
            @Override
            public void onFindDev(final BluetoothDevice bluetoothDevice) {
                onBlueDevice(bluetoothDevice);
            }

            @Override
            public void stopSearch() {
                if (isFinishing())
                    return;
            }
        });
        mBlueModel.startScanDev();
    }

    private void onBlueDevice(BluetoothDevice bluetoothDevice) {
        if (isFinishing())
            return;
        boolean isFind = false;
        // Compares by hardware address, so a device reported several times during a scan is listed
        // once.
        for (int i = 0; i < mDevices.size(); i++) {
            BluetoothDevice device = mDevices.get(i);
            if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                isFind = true;
            }
        }
        if (!isFind) {
            mDevices.add(bluetoothDevice);
            mBluetoothDevAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the device at list position and handles three cases: not connected, so connect;
     * connected to the same address, so show a toast and stay; connected elsewhere or to an
     * unknown address, so disconnect and connect. If the chosen device has an empty address while
     * another is connected, nothing happens.
     */
    public void onBlueTooth(int position) {
        BluetoothDevice device = mDevices.get(position);
        mCurrentDevice = device;
        if (!mBlueModel.isConnect()) {
            connectBlue(device.getAddress());
        } else {
            if (!TextUtils.isEmpty(mBlueModel.getConnectAddress())) {
                if (!TextUtils.isEmpty(device.getAddress())) {
                    if (mBlueModel.getConnectAddress().equals(device.getAddress())) {
                        ToolUtil.showShort(this, "蓝牙已连接");
                    } else {
                        mBlueModel.disConnectDev();
                        connectBlue(device.getAddress());
                    }
                }
            } else {
                mBlueModel.disConnectDev();
                connectBlue(device.getAddress());
            }
        }
    }

    private void connectBlue(final String devAddress) {
        // One dialog instance is reused across connection attempts.
        if (mProDialog == null) {
            mProDialog = new ProDialog(getString(R.string.connecting));
        }
        mProDialog.show(getSupportFragmentManager(), "ProDialog");
        // Every 10 s until a callback clears the handler, this disconnects and tries again with
        // the same address. The retries of an earlier selection are cleared first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBlueModel.disConnectDev();
                mBlueModel.connectDev(devAddress);
                handler.postDelayed(this, 10000);
            }
        }, 10000);
        mBlueModel.setBlueToothCallBack(new BlueToothCallBack() {
            @Override
            public void onBleConnect() {
                // Without a chosen device that has a name, this returns before clearing the
                // handler, so the 10 s retries keep running.
                if (mCurrentDevice == null || TextUtils.isEmpty(mCurrentDevice.getName()))
                    return;
                // Stops the reconnect loop and replaces it with a 1 s loop that only logs.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("devlog", "sendData MODEL_RECEIVE:");
                        handler.postDelayed(this, 1000);
                    }
                }, 1000);
            }

            @Override
            public void onBleDisConnect() {
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
            }

            @Override
            public void onBleFailedConnect() {
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
                // Redraws the list and stops any pending reconnects after a failed attempt.
                mBluetoothDevAdapter.notifyDataSetChanged();
                ToolUtil.showShort(BluetoothLinkActivity.this, getString(R.string.connect_dev_failure));
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onReceiveData(int type, int cmd, int data1, byte[] data) {
                Log.i("devlog", "MODEL_RECEIVE testSend2:" + ToolUtil.bytes2HexString(data));
                // Any non-null payload counts as a confirmed link: the dialog closes, a toast
                // shows and the activity finishes, and onDestroy then stops scanning and clears
                // the handler.
                if (data != null) {
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                    }
                    ToolUtil.showShort(BluetoothLinkActivity.this, getString(R.string.tip_blue_connect_success));
                    finish();
                }
            }

            @Override
            public void onSendData(int type, int cmd, int data1) {
                Log.e("onReceiveData", "send->cmd--" + type + ",type--" + cmd + ",state--" + data1);
            }
        });
        mBlueModel.connectDev(devAddress);
    }

    /**
     * Builds a MicBlueDataInfo packet from the three values and sends it only while a device is
     * chosen and connected; otherwise the call has no effect.
     */
    public void sendData(int cmdCode, int data1, int data2) {
        MicBlueDataInfo data;
        if (mCurrentDevice != null && mBlueModel.isConnect()) {
            data = new MicBlueDataInfo();
            data.setCmdCode(cmdCode);
            data.setData1(data1);
            data.setData2(data2);
            Log.i("devlog", "testSend1:" + ToolUtil.bytes2HexString(data.getMicBlueData()));
            if (mCurrentDevice != null && mBlueModel.isConnect()) {
                mBlueModel.sendData(data.getMicBlueData());
            }
        }
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBlueModel != null)
            mBlueModel.stopScanDev(true);
        // Clears every pending retry and polling runnable so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isChecked() here matches the new state b.
        if (compoundButton.isChecked()) {
            // 动画只在蓝牙已打开时加载过
            if (circle_anim != null)
                iv_cycle_rotate.startAnimation(circle_anim);
            // Turns Bluetooth on and shows the device list.
            mBlueModel.autoOpen();
            rv_bluetooth.setVisibility(View.VISIBLE);
        } else {
            // Stops the animation, turns Bluetooth off and hides the list.
            iv_cycle_rotate.clearAnimation();
            mBlueModel.close();
            rv_bluetooth.setVisibility(View.GONE);
        }
    }
}
