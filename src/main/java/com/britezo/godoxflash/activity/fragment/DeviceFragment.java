/*
 * Drives the screen for finding, connecting to and managing a Bluetooth LE flash unit. Scan
 * results arrive through onLeScan, are filtered by name and passed as handler messages into
 * listDevices, which the list adapter shows. Tapping a row calls ConnectDev. When the
 * services-discovered broadcast arrives, the receiver either asks for a password and checks the
 * unit's reply or shows the link at once, then starts a 3-second poll that rebroadcasts a
 * disconnect if the link is lost. All callbacks share the flags isConnected, isOffLine and
 * isSubmittingPassword, the current device and one handler, so clearing that handler cancels the
 * poll, the scan stop timer and the password timeout together.
 */
package com.britezo.godoxflash.activity.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.FlashDevAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.flash.FlashSettingActivity;
import com.britezo.godoxflash.bean.BluetoothData;
import com.britezo.godoxflash.coun.Coun;
import com.britezo.godoxflash.coun.EncryptionDeviceMethod;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.dialog.RoundProcessDialog;
import com.britezo.godoxflash.flashbluetooth.BluDeviceCache;
import com.britezo.godoxflash.flashbluetooth.BluListenerCallback;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.CommandPolicyDataCallback;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.util.LocationServiceUtils;
import com.britezo.godoxflash.util.ToolUtil;
import com.britezo.godoxflash.view.CustomerKeyboard;
import com.britezo.godoxflash.view.PasswordView;
import com.ruffian.library.widget.RRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the list tap listener, the scan-result sink for BluetoothLeService and the key listener
 * of the custom password keyboard, so all three paths meet on the fields below.
 */
public class DeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        BluListenerCallback.onLeScanCallback, CustomerKeyboard.CustomerKeyboardClickListener {

    private static final String TAG = "DeviceFragment";
    @BindView(R.id.lv_bluetooth)
    ListView lv_bluetooth;
    @BindView(R.id.rv_search_device)
    TextView rv_search_device;
    @BindView(R.id.iv_search_circle)
    ImageView iv_search_circle;
    @BindView(R.id.ly_device_num)
    LinearLayout ly_device_num;
    @BindView(R.id.device_num)
    TextView device_num;
    @BindView(R.id.rl_connected_dev)
    RRelativeLayout rl_connected_dev;
    @BindView(R.id.iv_blue_connected)
    ImageView iv_blue_connected;
    @BindView(R.id.iv_blue_connected_set)
    ImageView iv_blue_connected_set;
    @BindView(R.id.tv_connected_name)
    TextView tv_connected_name;
    @BindView(R.id.tv_link_status)
    TextView tv_link_status;

    /**
     * Set from getActivity() in onCreateView and not cleared here, so callbacks that run later
     * still have a context for toasts.
     */
    private Context context;
    /**
     * Connecting spinner, shown with a 10000 ms timeout by ConnectDev and by the offline
     * reconnect; any broadcast the receiver gets dismisses it, and onDestroy sets it to null.
     */
    private RoundProcessDialog dialog;
    private int REQUEST_ENABLE_BT = 2;
    /**
     * Shared by gotoFlashSetting and clickConnectedDev, so a tap on either button within 1000 ms
     * of the last accepted tap on either one is ignored.
     */
    private long lastClickTime;
    private FlashDevAdapter mBluetoothDevAdapter;
    /**
     * Given to the adapter in initEventAndData and only changed in place; each change is followed
     * by notifyDataSetChanged so the rows match it.
     */
    private List<BluetoothData> listDevices = new ArrayList<>();
    /**
     * Set when a services-discovered address matches a scanned row; while it is null the poll and
     * isDeviceDisconnected have no address to broadcast and stay silent.
     */
    private BluetoothData mCurrentDevice;//当前连接的设备
    /**
     * Shown on the connected card and sent as deviceName in disconnect broadcasts; reset to an
     * empty string when a password fails or the login is cancelled.
     */
    private String mConnectedDeviceName;
    private CustomerKeyboard mCustomerKeyboard;// 自定义键盘
    private PasswordView mPasswordView;// 自定义输入框
    /**
     * Loaded anew on each isScan(true); elsewhere it is only tested to decide whether the search
     * icon's animation needs clearing.
     */
    private Animation circle_anim;
    /**
     * Limits the enable-Bluetooth request to once per view; onDestroyView resets it.
     */
    private boolean isApplyBluetooth = false;
    //是否需要提交密码，页面初始化为true，
    private boolean isSubmittingPassword = true;
    /**
     * True once a loss of link has been handled: the disconnect branch runs only while it is
     * false, so repeated disconnect broadcasts act once, and while it is true a tap on the
     * connected card reconnects instead of opening the menu.
     */
    private boolean isOffLine = false;
    /**
     * True after a password is accepted or a reconnect succeeds; it blocks list taps and tells
     * cancel() that an open password dialog is the change-password one.
     */
    private boolean isConnected = false;
    /**
     * Listens for two actions; the disconnect action comes both from the link itself and from the
     * fragment's own poll in scanDisconnectDevice.
     */
    private BroadcastReceiver Recevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // Any broadcast, success or loss, ends the connecting spinner before its 10000 ms
            // timeout can fire.
            dialog.dismissDialog();
            String action = intent.getAction();
            if (action.equals("ccom.linkiing.shoes.bluetooth.ACTION_GATT_SERVICES_DISCOVERED")) {
                String connectDeviceMac = intent.getStringExtra("deviceAddres");
                Log.i(TAG, "connectDeviceMac:" + connectDeviceMac);
                // Finds the reported address among scanned rows; if none matches, the name and
                // current device keep their earlier values.
                if (!listDevices.isEmpty()) {
                    for (BluetoothData bluetoothData : listDevices) {
                        if (bluetoothData.getDeviceAddres().equals(connectDeviceMac)) {
                            mConnectedDeviceName = bluetoothData.getDeviceName();
                            mCurrentDevice = bluetoothData;
                            break;
                        }
                    }
                }
                isOffLine = false;
                // A device picked from the list goes through the password check; a reconnect from
                // the connected card takes the else branch straight to the connected view.
                if (isSubmittingPassword) {
                    Log.i(TAG, "请输入密码");
                    AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
                    passwordDialog = builder.setContentView(R.layout.dialog_password_input)
                            .setCancelable(false)
                            .fromBottom(true).fullWidth().show();
                    mCustomerKeyboard = passwordDialog.findViewById(R.id.custom_key_board);
                    mPasswordView=passwordDialog.findViewById(R.id.pwdInput);
                    //调用此方法设置密码输入框为密文
                    mPasswordView.showPassword(true);
                    //点击“完成”监听
                    mCustomerKeyboard.setOnCustomerKeyboardClickListener(DeviceFragment.this);
                    //此方法监听输入完成
                    mPasswordView.setOnInputCompleteListener(new PasswordView.OnInputCompleteListener() {
                        @Override
                        public void onInputComplete(String pwd) {
                            Log.i(TAG, "onInputComplete password:" + pwd);
                            passwordDialog.dismiss();
                            // If no reply arrives within 5000 ms, every link is dropped and a
                            // timeout toast shown; sendSucceed cancels this by clearing the
                            // handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BluetoothLeService.getInstance().disconnectAll();
                                    if (mBluetoothDevAdapter != null) {
                                        mBluetoothDevAdapter.notifyDataSetChanged();
                                    }
                                    Coun.showToast(context,context.getResources().getString(R.string.connecting_chao));

                                }
                            }, 5000);
                            // Only sendSucceed acts on the result; succeed and defeated just log.
                            MyBluetooth.getMyBluetooth().sendPassword(pwd, new CommandPolicyDataCallback() {
                                @Override
                                public void succeed() {
                                    Log.i(TAG, "succeed");
                                }

                                @Override
                                public void defeated() {
                                    Log.i(TAG, "defeated");
                                }

                                @Override
                                public void sendSucceed(byte[] value) {
                                    Log.i(TAG, "sendSucceed");
                                    // Clearing all handler work cancels the 5000 ms timeout, and
                                    // with it any scan stop timer still queued.
                                    handler.removeCallbacksAndMessages(null);
                                    // A reply that comes after the fragment left its activity
                                    // has no screen to show on.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Views are touched only from the UI thread, so the reply
                                    // handling is posted there.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Starts empty, so if decoding fails the reply has no
                                            // comma and is treated as a wrong password.
                                            String strTemp ="";
                                            try {
                                                strTemp = new String(value,"utf-8");
                                                strTemp = strTemp.trim();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // A reply is split at its first comma: "PWOK,abc"
                                            // gives cmdType "PWOK" and data "abc", while
                                            // "PWOK,a,b" gives data "a,b"; any reply without a
                                            // comma counts as a wrong password.
                                            if (strTemp.contains(",")){

                                                String cmdType = strTemp.substring(0, strTemp.indexOf(","));
                                                String data = strTemp.substring(strTemp.indexOf(",") + 1, strTemp.length());
                                                // The type must equal PWOK and
                                                // EncryptionDeviceMethod.isPosswordMethod must
                                                // accept the data; if either fails, the link is
                                                // dropped and the device forgotten.
                                                if (!cmdType.equals("PWOK") || !EncryptionDeviceMethod.isPosswordMethod(data)) {

                                                    //密码错误, 提示用户
                                                    Coun.showToast(context,context.getResources().getString(R.string.sixSectionWord5));
                                                    BluetoothLeService.getInstance().disconnectAll();
                                                    mCurrentDevice = null;
                                                    mConnectedDeviceName = "";
                                                    if (mBluetoothDevAdapter != null) {
                                                        mBluetoothDevAdapter.notifyDataSetChanged();
                                                    }
                                                }else {
                                                    // Setting isConnected first means list taps are
                                                    // refused from here on, while the views switch to
                                                    // the connected card.
                                                    isConnected = true;
                                                    //密码输入正确
                                                    Coun.showToast(context,context.getResources().getString(R.string.sixSectionWord4));

                                                    tv_link_status.setVisibility(View.GONE);
                                                    iv_blue_connected_set.setVisibility(View.VISIBLE);
                                                    iv_blue_connected.setBackgroundResource(R.mipmap.blue_connected);
                                                    rl_connected_dev.setVisibility(View.VISIBLE);
                                                    device_num.setText(getString(R.string.viewfinder_text21));
                                                    lv_bluetooth.setVisibility(View.GONE);
                                                    rv_search_device.setEnabled(false);
                                                    tv_connected_name.setText(mConnectedDeviceName);

                                                    // The time sync goes out 500 ms after the password
                                                    // is accepted, then the 3-second link poll starts.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MyBluetooth.getMyBluetooth().SyncDeviceTime();
                                                        }
                                                    }, 500);
                                                    scanDisconnectDevice();

                                                }
                                            }else{
                                            //密码错误, 提示用户
                                            Coun.showToast(context,context.getResources().getString(R.string.sixSectionWord5));
                                            BluetoothLeService.getInstance().disconnectAll();
                                            mCurrentDevice = null;
                                            mConnectedDeviceName = "";
                                            if (mBluetoothDevAdapter != null) {
                                                mBluetoothDevAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    // No password round trip here: the link is shown as connected at once and the
                    // poll starts again.
                    isConnected = true;
                    //已连接
                    Coun.showToast(context,getString(R.string.viewfinder_text19));

                    tv_link_status.setVisibility(View.GONE);
                    iv_blue_connected_set.setVisibility(View.VISIBLE);
                    iv_blue_connected.setBackgroundResource(R.mipmap.blue_connected);
                    rl_connected_dev.setVisibility(View.VISIBLE);
                    device_num.setText(getString(R.string.viewfinder_text21));
                    lv_bluetooth.setVisibility(View.GONE);
                    rv_search_device.setEnabled(false);
                    tv_connected_name.setText(mConnectedDeviceName);
                    scanDisconnectDevice();
                }
            }
            else if (action.equals("com.linkiing.shoes.bluetooth.ACTION_GATT_DISCONNECTED")) {

                // The service and the poll may both report the same loss; the flag lets only the
                // first report reset the screen until the next successful connection clears it.
                if (!isOffLine) {
                    Coun.showToast(context,context.getResources().getString(R.string.viewfinder_text22));
                    isConnected = false;
                    Log.i("connectDeviceMac", "ACTION_GATT_DISCONNECTED:");
                    isOffLine = true;
                    MyBluetooth.getBluetoothService().disconnectAll();
                    device_num.setText(getString(R.string.viewfinder_text20));
                    tv_link_status.setVisibility(View.VISIBLE);
                    iv_blue_connected_set.setVisibility(View.GONE);
                    iv_blue_connected.setBackgroundResource(R.mipmap.blue_no_cennect);
                    // Stops the poll, so no more disconnect broadcasts are sent until the next
                    // connection starts it again.
                    handler.removeCallbacksAndMessages(null);
                    rv_search_device.setEnabled(true);
                }
            }

        }
    };


    /**
     * Created with no explicit looper, so it runs on the looper of the thread that builds the
     * fragment. It carries scan messages and every delayed task here, so
     * removeCallbacksAndMessages(null) cancels the poll, the scan stop and the password timeout at
     * once.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.what=0x00 添加扫描到的设备
            // msg.what=0x01 清空设备列表
            switch (msg.what) {
                case 0x00: {
                    String DeviceName = msg.getData().getString("DeviceName");
                    String DeviceAddres = msg.getData().getString("DeviceAddres");
                    String DecState = msg.getData().getString("DecState");
                    int rssi = msg.getData().getInt("rssi");
                    BluetoothData bluetoothData = new BluetoothData();
                    bluetoothData.setDecState(DecState);
                    bluetoothData.setDeviceAddres(DeviceAddres);
                    bluetoothData.setDeviceName(DeviceName);
                    bluetoothData.setRssi(rssi);

                    // A row is added only when the loop reaches the last index without a match:
                    // with addresses [A, B], a new C misses at index 0 and is added at index 1.
                    // The next pass then compares C with itself and breaks. An existing A breaks
                    // at index 0 with nothing added.
                    if (listDevices.size() > 0) {


                        for (int i = 0;i<listDevices.size();i++) {
                            BluetoothData bluetoothData1 = listDevices.get(i);
                            if (bluetoothData1.getDeviceAddres().equals(DeviceAddres)) { //已存在则不重复添加
                                break;
                                } else {
                                    if (i == listDevices.size() - 1) {
                                        listDevices.add(bluetoothData);
                                        device_num.setText(String.format(getString(R.string.flash_word16),
                                                listDevices.size()));

                                }
                            }

                        }

                    } else {
                        listDevices.add(bluetoothData);
                        device_num.setText(String.format(getString(R.string.flash_word16),
                                listDevices.size()));
                    }
                    // The whole list is reversed on every message, duplicates included, so the
                    // order flips each time: [A, B] plus C becomes [A, B, C] and then [C, B, A].
                    Collections.reverse(listDevices);
                    if (mBluetoothDevAdapter != null) {
                        mBluetoothDevAdapter.notifyDataSetChanged();
                    }


                }

                break;
                case 0x01: {
                    if (listDevices != null) {
                        listDevices.clear();
                    }
                    if (mBluetoothDevAdapter != null) {
                        mBluetoothDevAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            // Returning false also lets the Handler run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    /**
     * Holds whichever password dialog was shown last, login or change-password; cancel() and
     * onDestroyView act on it, and a normal dismiss leaves the reference set.
     */
    AlertDialog passwordDialog;


    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    protected void initEventAndData() {
        // Registers for scan results only if the service already exists; isScan registers again
        // before each scan.
        mBluetoothDevAdapter = new FlashDevAdapter(getActivity(), listDevices);
        lv_bluetooth.setAdapter(mBluetoothDevAdapter);
        lv_bluetooth.setOnItemClickListener(this);
        if (BluetoothLeService.getInstance() != null) {

            BluetoothLeService.getInstance().setOnLeScanListenerCallback(this);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and spinner are created before the receiver is registered, because onReceive
        // uses both.
        context = getActivity();
        dialog = new RoundProcessDialog(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccom.linkiing.shoes.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.linkiing.shoes.bluetooth.ACTION_GATT_DISCONNECTED");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts are
        // not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the application context, so onDestroy has to unregister on that same
            // context.
            getActivity().getApplicationContext().
                    registerReceiver(Recevice, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().
                    registerReceiver(Recevice, intentFilter);
        }
        Log.i("carl","registerReceiver Recevice");

        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * 检查连接状态，已断开则广播断开事件
     */
    private void isDeviceDisconnected() {
        // A one-off check, used from onResume. It only broadcasts, and leaves the screen reset to
        // the receiver's disconnect branch.
        if (BluetoothLeService.getInstance() != null) {
            if (getActivity() != null) {
                BluetoothLeService service = BluetoothLeService.getInstance();
                if (!service.isAtLeastConnected(getActivity())) {

                    // With no remembered device there is no address to put in the broadcast, so
                    // nothing is sent.
                    if (null == mCurrentDevice) {
                        return;
                    }
                    //广播断开事件
                    Intent broadcastIntent = new Intent("com.linkiing.shoes.bluetooth.ACTION_GATT_DISCONNECTED");
                    broadcastIntent.putExtra("deviceName", mConnectedDeviceName);
                    broadcastIntent.putExtra("deviceAddres", mCurrentDevice.getDeviceAddres());
                    getActivity().sendBroadcast(broadcastIntent);
                }
            }
        }
    }

    /**
     * 每3秒检查一次连接状态
     */
    private void scanDisconnectDevice()
    {
        // The first check runs 3000 ms after connecting, and each run reposts itself; the loop
        // stops only when something clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothLeService.getInstance() != null) {
                    if (getActivity() != null) {
                        BluetoothLeService service = BluetoothLeService.getInstance();
                        if (!service.isAtLeastConnected(getActivity())) {

                            if (null != mCurrentDevice) {
                                //广播断开事件
                                Intent broadcastIntent = new Intent("com.linkiing.shoes.bluetooth.ACTION_GATT_DISCONNECTED");
                                broadcastIntent.putExtra("deviceName", mConnectedDeviceName);
                                broadcastIntent.putExtra("deviceAddres", mCurrentDevice.getDeviceAddres());
                                getActivity().sendBroadcast(broadcastIntent);
                            }
                        }
                    }
                }
                // Reposted even right after a disconnect broadcast; the receiver's
                // removeCallbacksAndMessages is what ends the loop.
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }


    /**
     * Counts resumes and is passed to checkPermission; onDestroy resets it to 0.
     */
    private int times;

    @Override
    public void onResume() {
        times++;

        // Location permissions are checked on each resume. The callback asks once to turn
        // Bluetooth on when CheakBluetooth returns 1, and exceptions from that request are
        // swallowed.
        checkPermission(new BaseActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {

                                try {
                                    if (BluetoothLeService.getInstance() != null
                                            && BluetoothLeService.getInstance().CheakBluetooth() == 1) {
                                        //如果 开启定位权限,并没有开启蓝牙
                                        if (!isApplyBluetooth) {
                                            isApplyBluetooth = true;
                                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            startActivityForResult(enableBtIntent, 1);
                                        }
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }, R.string.permiss_tip, times,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // When the screen comes back, an existing link is checked at once instead of waiting for
        // the next poll.
        if (isConnected){
            if (mCurrentDevice!=null){
                isDeviceDisconnected();
            }
        }

        super.onResume();
    }


    /**
     * 进入闪光灯设置
     */
    @OnClick(R.id.iv_flash_setting)
    public void gotoFlashSetting() {
        // Example: an accepted tap at 5000 ms sets lastClickTime to 5000, so a tap at 5600 ms on
        // either guarded button is dropped (600 is not over 1000) and one at 6100 ms goes through.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        Intent intent = new Intent(getActivity(), FlashSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 搜索蓝牙
     */
    @OnClick(R.id.rv_search_device)
    public void scanBlueTooth() {
        //看是否开启了定位服务
        if (LocationServiceUtils.isOpenLocService(getActivity())) {


            try {
                // Shows the count row and swaps the connected card for the scan list.
                ly_device_num.setVisibility(View.VISIBLE);
                if (listDevices != null && listDevices.size() > 0) {
                    device_num.setText(String.format(getString(R.string.flash_word16),
                            listDevices.size()));
                } else {
                    device_num.setText(String.format(getString(R.string.flash_word16), 0));
                }
                rl_connected_dev.setVisibility(View.GONE);
                lv_bluetooth.setVisibility(View.VISIBLE);
                // The list is emptied before scanning, so the count always ends at 0 here,
                // whatever was set just above.
                listDevices.clear();
                device_num.setText(String.format(getString(R.string.flash_word16), 0));
                if (mBluetoothDevAdapter != null) {
                    mBluetoothDevAdapter.notifyDataSetChanged();
                }

                // Any running scan is restarted, and a stop is scheduled 15000 ms later.
                isScan(true);
            } catch (Exception e) {
            }

        } else {
            Log.i("carl","定位服务关闭了");
            //跳到开启定位服务
            final HintDialog hintDialog = new HintDialog(getActivity(),
                    getString(R.string.bluetooth_location), false);
            hintDialog.setOnListener(new HintDialog.ClickListener() {
                @Override
                public void cancle() {
                    hintDialog.dismiss();
                }

                @Override
                public void confirm() {
                    hintDialog.dismiss();
                    // If no activity handles the location settings intent, startActivity throws
                    // and the general settings screen opens instead.
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }
            });
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialog.show();
            return;


        }


    }

    /**
     * 连接好的设备信息显示
     */
    @OnClick(R.id.rl_connected_dev)
    public void clickConnectedDev() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        // While offline, a tap on the card reconnects to the remembered device; otherwise it opens
        // the disconnect and change-password menu.
        if (isOffLine) {
            RoundProcessDialog.TimeOutcallback timeOutCallback = new RoundProcessDialog.TimeOutcallback() {
                @Override
                public void timeOut() {
                    //连接超时就断开连接
                    BluetoothLeService.getInstance().disconnectAll();
                    Coun.showToast(context, context.getResources().getString(R.string.connecting_chao));

                }
            };
            // With the flag false, the services-discovered broadcast that follows takes the direct
            // path with no password dialog.
            isSubmittingPassword = false;
            BluetoothLeService.getInstance().disconnectAll();
            // This check runs after disconnectAll; if the service still reports the address as
            // linked, only a toast is shown.
            if (BluetoothLeService.getInstance().isConnect(mCurrentDevice.getDeviceAddres())) {
                //已连接
                Coun.showToast(context,context.getResources().getString(R.string.str_connected_show));
            } else {
                BluetoothLeService.connectDeviceName = mConnectedDeviceName;
                //自动重连设备
                if (BluetoothLeService.getInstance().connect(mCurrentDevice.getDeviceAddres())) {
                    //显示正在连接

                    dialog.showDialog(10000, R.string.connecting, R.string.connecting_chao,
                            timeOutCallback);
                } else {
                    // connect returned false, so no spinner is shown.
                    Coun.showToast(context,context.getResources().getString(R.string.viewfinder_text18));
                }
            }
        } else {
            // This local dialog hides the field of the same name inside this branch, so every use
            // of dialog below means the menu, not the spinner.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setContentView(R.layout.dialog_click_connected_dev)
                    .fromBottom(true).fullWidth().show();
            TextView tv_disconnect_dev = dialog.findViewById(R.id.tv_disconnect_dev);
            TextView tv_modify_password = dialog.findViewById(R.id.tv_modify_password);
            TextView rt_cancel = dialog.findViewById(R.id.rt_cancel);
            tv_disconnect_dev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final HintDialog hintDialog = new HintDialog(getActivity(),
                            getString(R.string.viewfinder_text25), false);
                    hintDialog.setOnListener(new HintDialog.ClickListener() {
                        @Override
                        public void cancle() {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            hintDialog.dismiss();


                            // isOffLine is set before the link is dropped, so a disconnect
                            // broadcast that follows is ignored instead of resetting the screen
                            // again.
                            isConnected = false;
                            isOffLine = true;
                            // Stops the poll and any pending timers before dropping the link.
                            handler.removeCallbacksAndMessages(null);
                            MyBluetooth.getBluetoothService().disconnectAll();
                            listDevices.clear();
                            device_num.setText(String.format(getString(R.string.flash_word16), 0));
                            if (mBluetoothDevAdapter != null) {
                                mBluetoothDevAdapter.notifyDataSetChanged();
                            }
                            // A fresh scan refills the list that was just cleared.
                            DeviceFragment.this.isScan(true);
                            rl_connected_dev.setVisibility(View.GONE);
                            rv_search_device.setEnabled(true);
                            lv_bluetooth.setVisibility(View.VISIBLE);

                            mCurrentDevice = null;
                            mConnectedDeviceName = "";
                        }
                    });
                    hintDialog.setCanceledOnTouchOutside(true);
                    hintDialog.show();
                }
            });

            tv_modify_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
                    // Reuses the login layout with a new title and tip; mPasswordView now points
                    // at this dialog's field, so keyboard keys type into it.
                    passwordDialog = builder.setContentView(R.layout.dialog_password_input)
                            .setCancelable(false)
                            .fromBottom(true).fullWidth().show();
                    mCustomerKeyboard = passwordDialog.findViewById(R.id.custom_key_board);
                    mPasswordView=passwordDialog.findViewById(R.id.pwdInput);
                    TextView tv_title =passwordDialog.findViewById(R.id.tv_title);
                    TextView tv_password_tip =passwordDialog.findViewById(R.id.tv_password_tip);
                    tv_password_tip.setText(getString(R.string.sixSectionWord1));
                    tv_title.setText(getString(R.string.threeSectionWord36));
                    //调用此方法设置密码输入框为密文
                    mPasswordView.showPassword(true);
                    //点击“完成”监听
                    mCustomerKeyboard.setOnCustomerKeyboardClickListener(DeviceFragment.this);
                    //此方法监听输入完成
                    mPasswordView.setOnInputCompleteListener(new PasswordView.OnInputCompleteListener() {
                        @Override
                        public void onInputComplete(String pwd) {
                            // Only sendSucceed acts on the result; the other two callbacks are
                            // empty.
                            MyBluetooth.getMyBluetooth().ModifyPassword(pwd, new CommandPolicyDataCallback() {
                                @Override
                                public void succeed() {

                                }

                                @Override
                                public void defeated() {

                                }

                                @Override
                                public void sendSucceed(byte[] value) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            String strTemp ="";
                                            try {
                                                strTemp = new String(value,"utf-8");
                                                strTemp = strTemp.trim();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            // Success needs the trimmed reply to equal PWSET
                                            // exactly; on any other reply the dialog stays open so
                                            // the user can try again.
                                            if (strTemp.equals("PWSET")) {

                                                //修改密码成功
                                                Coun.showToast(context,context.getResources().getString(R.string.sixSectionWord3));
                                                passwordDialog.dismiss();
                                            } else {

                                                //修改密码失败
                                                Coun.showToast(context,context.getResources().getString(R.string.sixSectionWord6));
                                            }
                                        }
                                    });


                                }
                            });
                        }
                    });
                }
            });

            rt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }


    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Results are checked on the UI thread, and the add itself goes through handler message
        // 0x00, which checks for duplicates again.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that report no name are dropped before filtering.
                    if(device!=null&&device.getName()!=null)
                    {
                        String DeviceName = device.getName();
                        if (FilterDevice(DeviceName)) {

                            if (listDevices.size() > 0) {
                                // A message is posted only when the last index is reached without
                                // a match; nothing is added here, so the loop ends there and each
                                // result sends at most one message.
                                for (int i = 0; i < listDevices.size(); i++) {
                                    //用于过滤重复的设备，并将新设备添加到集合中
                                    if (device.getAddress().equals(listDevices.get(i).getDeviceAddres())) {
                                        break;
                                    } else {
                                        if (i == listDevices.size() - 1) {
                                            Bundle bundle = new Bundle();
                                            // New rows start with the disconnected status text.
                                            bundle.putString("DecState", getString(R.string.str_disconnect_show));
                                            bundle.putString("DeviceAddres", device.getAddress());
                                            bundle.putString("DeviceName", device.getName());
                                            bundle.putInt("rssi", rssi);
                                            Message msg = new Message();
                                            msg.what = 0x00;
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            }else{
                                // The name has already passed FilterDevice, which needs a '-', so
                                // it cannot be empty here.
                                if (!device.getName().isEmpty() && !device.getName().equals("")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("DecState", getString(R.string.str_disconnect_show));
                                    bundle.putString("DeviceAddres", device.getAddress());
                                    bundle.putString("DeviceName", device.getName());
                                    bundle.putInt("rssi", rssi);
                                    Message msg = new Message();
                                    msg.what = 0x00;
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            }

                        }
                    }

                }
            });
        }
    }



    /**
     * 过滤设备名称
     *
     * @param DeviceName
     */
    private boolean FilterDevice(String DeviceName) {
        // Case-sensitive: "GD-100" and "Ami-2" pass, while "GD100" (no dash), "gd-1" (lowercase)
        // and "X-GD" (wrong start) are rejected.
        boolean flag = false;
        if (DeviceName == null) {
            return false;
        }
        //蓝牙名称的过滤条件
        if (DeviceName.contains("-") &&
                (DeviceName.startsWith("GD") || DeviceName.startsWith("Ami"))) {
            flag = true;
        }

        return flag;
    }


    /**
     * true restarts scanning with the spinning icon and a 15000 ms stop timer; false stops both at
     * once.
     */
    private void isScan(boolean status) {
        if (BluetoothLeService.getInstance() == null) {
            return;
        }
        if (status) {
            // A running scan is stopped first, so startScan always begins a new one.
            if (BluetoothLeService.getInstance().isScan()) {
                if (circle_anim != null) {
                    iv_search_circle.clearAnimation();
                }
                BluetoothLeService.getInstance().stopScan();
            }

            circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_round_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            circle_anim.setInterpolator(interpolator);
            if (circle_anim != null) {
                iv_search_circle.startAnimation(circle_anim);
            }
            // The service may have been bound after initEventAndData, so the listener is set here.
            BluetoothLeService.getInstance().setOnLeScanListenerCallback(this);
            BluetoothLeService.getInstance().startScan();
            // The stop runs on the shared handler, so clearing the handler also cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (circle_anim != null) {
                        // The view reference is checked because the timer can fire after the view
                        // is gone.
                        if (iv_search_circle != null) {
                            iv_search_circle.clearAnimation();
                        }
                    }
                    BluetoothLeService.getInstance().stopScan();
                }
            }, 15000);
        } else {
            if (circle_anim != null) {
                iv_search_circle.clearAnimation();

            }
            BluetoothLeService.getInstance().stopScan();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("carl","onDestroy");

        if (Recevice!=null){
            // Must match the application context used to register in onCreateView.
            getActivity().getApplicationContext().unregisterReceiver(Recevice);

        }


        if(dialog!=null)
        {
            dialog.dismissDialog();
            dialog = null;
        }
        // Resets the resume count passed to checkPermission.
        times = 0;




    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("carl","onDestroyView");
        // Lets the next view ask once more to turn Bluetooth on.
        isApplyBluetooth = false;

        if (handler!=null) {
            // Cancels the poll, the scan stop and any password timeout, so none of them touches
            // views after they are gone.
            handler.removeCallbacksAndMessages(null);
        }

        // Closes a password dialog left open, whether login or change-password.
        if (passwordDialog!=null){
            passwordDialog.dismiss();
            passwordDialog = null;
        }

    }


    /**
     * @param position 点击item 连接设备
     */
    private void ConnectDev(int position) {
        // Scanning stops before any connect attempt.
        isScan(false);
        // If 10000 ms pass with no broadcast, the link is dropped, the list emptied and a new scan
        // started.
        RoundProcessDialog.TimeOutcallback timeOutCallback = new RoundProcessDialog.TimeOutcallback() {
            @Override
            public void timeOut() {
                //连接超时就断开连接
                BluetoothLeService.getInstance().disconnectAll();
                listDevices.clear();
                device_num.setText(String.format(getString(R.string.flash_word16), 0));
                if (mBluetoothDevAdapter != null) {
                    mBluetoothDevAdapter.notifyDataSetChanged();
                }
                DeviceFragment.this.isScan(true);
            }
        };
        if (BluetoothLeService.getInstance() != null) {
            if (position >= 0) {
                // position is the tapped row and indexes listDevices directly; onItemClick calls
                // this only when the list is non-empty.
                BluetoothData bluetoothData = listDevices.get(position);
                String connectDeviceMac = bluetoothData.getDeviceAddres();
                List<BluDeviceCache.BluConnectDevice> connectDevice = BluetoothLeService.getInstance().getConnectDevice(context);
                // deviceMac stays empty when the service returns null, which selects the branch
                // with no existing link.
                String deviceMac = "";
                if (connectDevice != null) {
                    deviceMac = connectDevice.get(0).getDeviceAdrress();
                }
                if (deviceMac.equals("")) {
                    // If the tapped device is already linked, every link is dropped and the method
                    // calls itself to go through the fresh-connect path.
                    if (BluetoothLeService.getInstance().isConnect(connectDeviceMac)) {
                        BluetoothLeService.getInstance().disconnectAll();
                        ConnectDev(position);
                    } else {
                        // A connection started from this branch always goes through the password
                        // check.
                        isSubmittingPassword = true;
                        BluetoothLeService.getInstance().disconnectAll();
                        if (BluetoothLeService.getInstance().connect(connectDeviceMac)) {
                            //显示正在连接
                            dialog.showDialog(10000, R.string.connecting, R.string.connecting_chao,
                                    timeOutCallback);
                        } else {
                            Coun.showToast(context,context.getResources().getString(R.string.str_connected_show));
                        }
                    }

                } else {
                    // The password is required again only when switching to a different device;
                    // re-tapping the same device keeps the current flag.
                    if (!deviceMac.equals(connectDeviceMac)) {
                        isSubmittingPassword = true;
                    }
                // If the other device is still linked, it is dropped and the method runs again
                // from the top.
                if(BluetoothLeService.getInstance().isConnect(deviceMac)){
                    BluetoothLeService.getInstance().disconnectAll();
                    ConnectDev(position);
                }else{
                    BluetoothLeService.getInstance().disconnectAll();
                    if (BluetoothLeService.getInstance().connect(connectDeviceMac)) {
                        //显示正在连接
                        dialog.showDialog(10000, R.string.connecting, R.string.connecting_chao,
                                timeOutCallback);
                    } else {
                        Coun.showToast(context,context.getResources().getString(R.string.str_connected_show));
                    }

                }
                }

            }

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // While connected, list taps only show a hint; the user has to disconnect through the card
        // menu first.
        if (isConnected) {
            ToolUtil.showShort(getActivity(), getString(R.string.viewfinder_text9));

        } else {
            if (listDevices.size() > 0 && position >= 0) {
                // Only the tapped row's view is changed; the data behind it still holds the
                // disconnected text, so a later redraw shows that.
                TextView dev_state = view.findViewById(R.id.tv_link_status);

                dev_state.setText(getString(R.string.str_connecting_show));


                ConnectDev(position);
            }

        }
    }

    @Override
    public void click(String str) {
        // Keys go to the PasswordView of the last password dialog shown; mPasswordView stays null
        // until a password dialog has been opened.
        mPasswordView.append(str);
    }

    @Override
    public void delete() {
        // Removes a character from the same PasswordView that click() fills.
        mPasswordView.delete();
    }

    /**
     * Cancelling the keyboard while a password dialog exists drops the link and forgets the
     * device, so the session never stays connected without a password. While connected, the
     * dialog is the change-password one, and cancelling it only closes it.
     */
    @Override
    public void cancel() {
        if (passwordDialog!=null){
            passwordDialog.dismiss();
            if (isConnected) return;
            // With no current device and an empty name, the poll and isDeviceDisconnected have
            // nothing to report afterwards.
            BluetoothLeService.getInstance().disconnectAll();
            mConnectedDeviceName = "";
            mCurrentDevice = null;
            if (mBluetoothDevAdapter != null) {
                mBluetoothDevAdapter.notifyDataSetChanged();
            }
        }
    }
}
