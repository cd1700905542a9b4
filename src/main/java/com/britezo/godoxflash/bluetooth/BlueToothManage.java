/*
 * Keeps one shared object that looks for Bluetooth LE devices, connects to one of them over GATT,
 * and sends data to it or receives data from it. Scan results and GATT events come in on other
 * threads. They are turned into Messages with what codes 0–6 and 10, and a main-looper Handler
 * passes them on to the registered BlueToothCallBack or BlueSearchCallBack. A broadcast receiver,
 * registered when the object is built, follows adapter state and ACL link events for the stored
 * address. The link counts as ready only when two flags are both true: mConnected, set by a GATT
 * connect or an ACL connect, and isInitialize, set after service discovery passes
 * QppApi.qppEnable. A send made while the link is not ready starts retryConnect, which makes up to
 * three connect attempts before it reports failure.
 */
package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlueToothManage {

    /**
     * The single shared object: getInstance sets it and releaseAll clears it.
     */
    private static BlueToothManage instance;

    /**
     * Kept for the life of the object and used to register the receiver and to open GATT
     * connections.
     */
    private Context context;
    private BlueToothCallBack blueToothCallBack;
    private BlueSearchCallBack searchCallBack;
    private String TAG = "BlueToothManage";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 1000 * 60 * 2 = 120000 ms, so a scan started by startScanDev ends by itself after two
     * minutes.
     */
    private int SCAN_PERIOD = 1000 * 60 * 2;
    /**
     * While true, startScanDev returns at once, so a second scan and a second timer are not
     * started.
     */
    private boolean mScanning = false;
    /**
     * True while a retry round is running, so the sendData overloads do not start another one; it
     * is cleared when GATT connects or when the handler gets what 0.
     */
    private boolean retryCon = false;

    private BluetoothLeScanner scanner;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;

    private boolean isRegister = false;
    /**
     * Timed end of a scan. It is posted by startScanDev and cancelled only by a manual stop or a
     * connect, so a scan stopped with flag false can still fire this later and report stopSearch.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            stopScanDev(false);
            mScanning = false;
            if (searchCallBack != null)
                searchCallBack.stopSearch();
        }
    };

    /**
     * GATT client from the latest connectGatt; each connect replaces it, and disconnect, close,
     * getName and refreshDeviceCache act on it.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mCurrentDevice;

    /**
     * Each sendData overload creates its send thread when first needed, bound to the GATT client
     * current at that moment, and creates a new one once the old one reports isStop.
     */
    private ThreadSendData sendThread;
    private ThreadSendBytes sendBytesThread;
    /**
     * Holds BlueDataInfo items offered while the link was not ready; failure, disconnect,
     * cancelConnect and releaseAll clear it.
     */
    private ConcurrentLinkedQueue<BlueDataInfo> sendDatas = new ConcurrentLinkedQueue<>();

    /**
     * Counts the connects started by retryConnect; it goes back to 0 on a GATT connect or after
     * the third attempt.
     */
    int retryCount = 0;

    public void setBlueToothCallBack(BlueToothCallBack blueToothCallBack) {
        this.blueToothCallBack = blueToothCallBack;
    }

    public void setSearchCallBack(BlueSearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    /**
     * getAdapter can return null on hardware without Bluetooth, so every public method checks
     * mBluetoothAdapter; building the object also registers the broadcast receiver.
     */
    private BlueToothManage(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        createScanCallback();
        registerDev();
    }

    /**
     * Synchronized so that two threads cannot each build an object; the Context of the first call
     * is kept and later ones are ignored until releaseAll clears the instance.
     */
    public static synchronized BlueToothManage getInstance(Context context) {
        if (instance == null)
            instance = new BlueToothManage(context);
        return instance;
    }

    /**
     * Last non-empty address passed to connectDev; retries and the adapter-on reconnect use it,
     * and only releaseAll clears it.
     */
    private String address;
    /**
     * Link flag set by the GATT callback and by ACL broadcasts; isConnect also needs isInitialize.
     */
    private boolean mConnected;

    /**
     * The filter covers classic discovery, adapter on/off changes and ACL link events, all handled
     * by mSearchReceiver.
     */
    private void registerDev() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(mSearchReceiver, filter);
        isRegister = true;
    }


    /**
     * 检查是否可以用蓝牙
     */
    public boolean checkDev() {
        // Needs both the LE system feature and a non-null adapter.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) || mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * 检查蓝牙开启状态
     */
    public boolean isOpen() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Asks the adapter to turn on without checking the result; the change arrives later as
     * ACTION_STATE_CHANGED in the receiver.
     */
    public void autoOpen() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 开始搜索设备
     */
    public void startScanDev() {
        if (mBluetoothAdapter == null) return;
        if (mScanning) return;

        // The timer is posted before the scan starts, so mScanning is reset after SCAN_PERIOD even
        // when startScan finds no scanner.
        handler.postDelayed(searchRunnable, SCAN_PERIOD);
        mScanning = true;
        startScan();
    }

    private void startScan() {
        Log.d(TAG, "start search");
        // API 21 and above use BluetoothLeScanner with no filters in low-latency mode; older
        // versions use startLeScan. Each path pairs with the callback createScanCallback built for
        // the same level.
        if (Build.VERSION.SDK_INT >= 21) {
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null while the adapter is off; then no scan runs,
            // though mScanning stays true until the timer or a stop.
            if (scanner != null) {
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                scanner.startScan(null, settings, scanCallback);
            }
        } else {
            mBluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * 停止搜索设备
     */
    public void stopScanDev(boolean flag) {
        if (mBluetoothAdapter == null) return;
        // mScanning is cleared whatever the flag; the flag only decides whether the pending timer
        // is removed.
        mScanning = false;
        if (flag)
            handler.removeCallbacks(searchRunnable);//如果是手动停止要删除之前的计时器
        stopScan();
    }

    private void stopScan() {
        Log.d(TAG, "stop search");
        try {
            // Exceptions from stopping the scan, for example while the adapter is off, are logged
            // and swallowed, so connectDev and releaseAll carry on.
            if (Build.VERSION.SDK_INT >= 21) {
                if (scanner != null)
                    scanner.stopScan(scanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (Exception e) {
            Log.d(TAG, "stop search Exception");
        }
    }

    /**
     * Only one of scanCallback and leScanCallback is built, chosen by API level; the other stays
     * null and stopScan uses the matching one.
     */
    private void createScanCallback() {
        if (Build.VERSION.SDK_INT >= 21) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    if (Build.VERSION.SDK_INT >= 21) {
                        BluetoothDevice device = result.getDevice();
                        // Only named devices that pass FilterDevice are posted, as what 10, so
                        // onFindDev runs on the main thread.
                        if (device != null && !TextUtils.isEmpty(device.getName()) && FilterDevice(device.getName())) {
                            Message.obtain(handler, 10, device).sendToTarget();
                        }
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    // Batch results are only logged, not passed to searchCallBack.
                    Log.d(TAG, "onBatchScanResults= " + results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    Log.d(TAG, "onScanFailed= " + errorCode);
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    if (bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getName()) && FilterDevice(bluetoothDevice.getName())) {
                        Message.obtain(handler, 10, bluetoothDevice).sendToTarget();
                    }
                }
            };
        }
    }

    /**
     * 过滤设备
     *
     * @param devName
     */
    private boolean FilterDevice(String devName) {
        // Takes the text before the first '-' and accepts only the prefixes GDBA, Ami, GDBH and
        // GDB5.
        boolean isMyDev = false;
        if(devName != null) {
            if (devName.contains("-")) {
                // Example: "GDBA-01" gives "GDBA" and is accepted; "GDBAX-01" gives "GDBAX" and is
                // refused; a name with no '-' is refused before this line.
                String prefix = devName.substring(0, devName.indexOf("-"));
                if (prefix.equals("GDBA") || prefix.equals("Ami")
                        ||prefix.equals("GDBH")||prefix.equals("GDB5"))
                    isMyDev = true;
            }
        }
        return isMyDev;
    }


    /**
     * 连接设备
     *
     * @param address
     */
    public boolean connectDev(String address) {
        // Scanning is stopped first because an ongoing LE scan can disturb connection setup; the
        // scan state and its timer are cleared too, so a later startScanDev starts a new scan.
        stopScanDev(true);
        // The adapter is fetched again here, but onBleFailedConnect fires only when it is still
        // null; an empty address with a working adapter just returns false, and the stored address
        // is left as it was.
        if (mBluetoothAdapter == null || TextUtils.isEmpty(address)) {
            Log.e(TAG, "connectDev error: mBluetoothAdapter= " + mBluetoothAdapter + " and  address= " + address);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null && blueToothCallBack != null) {
                blueToothCallBack.onBleFailedConnect();
            }
            return false;
        }
        this.address = address;
        // getRemoteDevice throws IllegalArgumentException for an address not in MAC form, and
        // nothing here catches it.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        Log.d(TAG, "开始连接: " + address);
        if (device == null) {
            Log.e(TAG, "未找到指定设备，无法连接。");
            return false;
        }
        // From API 23, TRANSPORT_LE forces an LE link on dual-mode devices. With autoConnect false
        // this is a direct attempt whose result arrives later in onConnectionStateChange;
        // returning true only means the attempt started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        }
        Log.d(TAG, "正在创建一个新的连接" + mBluetoothGatt);
        return true;
    }

    /**
     * 发送数据
     *
     * @param dataInfo
     */
    public boolean sendData(BlueDataInfo dataInfo) {
        // When the link is ready the item goes to the send thread; otherwise it is queued, a retry
        // starts unless one is running, and false is returned.
        if (isConnect()) {
            if (sendThread == null || sendThread.isStop()) {
                sendThread = new ThreadSendData(mBluetoothGatt);
            }
            sendThread.sendData(dataInfo);
        } else {//如果没连接，先建立连接
            if (dataInfo != null)
                sendDatas.add(dataInfo);
            if (!retryCon)
                retryConnect(this.address);
            return false;
        }
        return true;
    }

    /**
     * Unlike the BlueDataInfo overload, bytes sent while not ready are not stored; the call only
     * starts a reconnect.
     */
    public boolean sendData(byte[] sendByte) {
        Log.i(TAG, "sendData...");
        if (isConnect()) {
            if (sendBytesThread == null || sendBytesThread.isStop()) {
                sendBytesThread = new ThreadSendBytes(mBluetoothGatt);
            }
            sendBytesThread.sendData(sendByte);
        } else {//如果没连接，先建立连接
            if (!retryCon)
                retryConnect(this.address);
            return false;
        }
        return true;
    }

    /**
     * 检查当前物理连接是否可用
     */
    public boolean isConnect() {
        // Example: after a GATT connect but before services are found, mConnected is true and
        // isInitialize false, so this returns false.
        return mConnected && isInitialize;
    }

    /**
     * 获取连接成功的设备地址
     */
    public String getConnectAddress() {
        return this.address;
    }

    public String getName() {
        if (mBluetoothGatt != null) {
            return mBluetoothGatt.getDevice().getName();
        } else {
            return "";
        }

    }

    /**
     * 立即断开连接
     */
    public boolean disConnectDev() {
        // Returns false only when there is no adapter or no GATT client, and true otherwise, even
        // after an exception. Only ThreadSendData is stopped here.
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                return false;
            }
            if (sendThread != null)
                sendThread.closeSendThread();
            // disconnect comes before close so the link is dropped before the client is released.
            // The mBluetoothGatt reference stays set, and close relies on that for
            // refreshDeviceCache.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            Log.i("carl","mBluetoothGatt.close()");
            mConnected = false;
            mCurrentDevice = null;
        } catch (Exception e) {
            e.printStackTrace();
            mConnected = false;
        }
        Log.d(TAG, "mBluetoothGatt.disconnect-------------断开连接");
        return true;
    }

    /**
     * 立即断开连接
     */
    public boolean disConnectDevOppo() {
        // Resets the same flags and send thread as disConnectDev but calls neither disconnect nor
        // close on the GATT client.
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                return false;
            }
            if (sendThread != null)
                sendThread.closeSendThread();
            Log.i("carl","mBluetoothGatt.close()");
            mConnected = false;
            mCurrentDevice = null;
        } catch (Exception e) {
            e.printStackTrace();
            mConnected = false;
        }
        Log.d(TAG, "mBluetoothGatt.disconnect-------------断开连接");
        return true;
    }


    /**
     * 手动取消连接
     */
    public boolean cancelConnect() {
        // The queue and current device are cleared in both branches. A ready link is kept and only
        // its send thread stops; a link that is not ready is closed fully.
        sendDatas.clear();
        mCurrentDevice = null;
        if (isConnect()) {
            if (sendThread != null) {
                sendThread.closeSendThread();
                sendThread = null;
            }
        } else {
            close();
        }
        return true;
    }

    /**
     * 关闭连接
     */
    public boolean close() {
        // isInitialize is cleared first, so isConnect reads false before the link is dropped; the
        // device cache is then refreshed through the GATT reference that is kept.
        try {
            isInitialize = false;
            disConnectDev();
            refreshDeviceCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void releaseAll() {
        Log.d(TAG, "blue releaseAll: " + isRegister);

        // Steps: unregister the receiver, drop queued data, stop the scan with its timer, and
        // close the link.
        context.unregisterReceiver(mSearchReceiver);
        sendDatas.clear();
        stopScanDev(true);
        close();

        isInitialize = false;
        mConnected = false;
        address = null;
        mBluetoothAdapter = null;
        // Clearing the instance makes the next getInstance build a new object, which registers its
        // receiver again.
        instance = null;
        mCurrentDevice = null;
        scanCallback = null;
        leScanCallback = null;
    }

    /**
     * Clears the device cache.
     *
     * @return true if the refresh method has successfully been invoked
     */
    public boolean refreshDeviceCache() {
        // Calls the BluetoothGatt method "refresh", which is not in the public API, through
        // reflection; any lookup or invocation failure is caught and gives false, as does having
        // no GATT client.
        if (mBluetoothGatt != null) {
            try {
                final BluetoothGatt gatt = mBluetoothGatt;
                final Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    final boolean success = (Boolean) refresh.invoke(gatt);
                    return success;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Bound to the main looper, so every listener call happens on the UI thread, whichever
     * Bluetooth thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is a connect failure: clearing retryCon lets the next send start a new retry
            // round, and queued data is dropped.
            if (msg.what == 0) {
                Log.e(TAG, "onBleFailedConnect");
                retryCon = false;
                if (blueToothCallBack != null) blueToothCallBack.onBleFailedConnect();
                sendDatas.clear();
            } else if (msg.what == 1) {
                Log.e(TAG, "onBleDisConnect");
                if (blueToothCallBack != null) blueToothCallBack.onBleDisConnect();
                sendDatas.clear();
            } else if (msg.what == 2) {
                // what 2 is sent only after service discovery passed QppApi.qppEnable, so the link
                // is ready here.
                Log.e(TAG, "onBleConnect");
                if (blueToothCallBack != null) blueToothCallBack.onBleConnect();
            } else if (msg.what == 3) {
                if (blueToothCallBack != null) {
                    // what 3 and 4 report a write; cmd and type travel in arg1 and arg2, and the
                    // third argument is 1 for success or -1 for failure.
                    int cmd = msg.arg1;
                    int type = msg.arg2;
                    blueToothCallBack.onSendData(cmd, type, 1);
                }
            } else if (msg.what == 4) {
                if (blueToothCallBack != null) {
                    int cmd = msg.arg1;
                    int type = msg.arg2;
                    blueToothCallBack.onSendData(cmd, type, -1);
                }
            } else if (msg.what == 5) {

                Log.i("carl", "blueToothCallBack=" + blueToothCallBack);

                if (blueToothCallBack != null) {
                    // what 5 carries the received bytes in obj, whether from a notification or a
                    // read.
                    byte[] data = (byte[]) msg.obj;
                    int cmd = msg.arg1;
                    int type = msg.arg2;
                    blueToothCallBack.onReceiveData(cmd, type, 1, data);
                }
            } else if (msg.what == 6) {
                if (blueToothCallBack != null) {
                    int cmd = msg.arg1;
                    int type = msg.arg2;
                    blueToothCallBack.onReceiveData(cmd, type, -1, null);
                }
            } else if (msg.what == 10) {
                // what 10 carries a device from an LE scan callback.
                if (searchCallBack != null) searchCallBack.onFindDev((BluetoothDevice) msg.obj);
            }
        }
    };

    /**
     * Set true only when service discovery passes QppApi.qppEnable; close, releaseAll and a failed
     * discovery clear it.
     */
    private boolean isInitialize = false;
    /**
     * cmd and type are shared by the GATT callbacks: a write stores its second and first byte
     * here, and later notifications and reads are tagged with them. Example: writing 0x01, 0x2A
     * gives type 1, cmd 42; a byte 0x80 becomes -128.
     */
    private int cmd = 0;
    private int type = 0;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {//当连接上设备或者失去连接时会回调该函数
            Log.d(TAG, "onConnectionStateChange= " + status + " -- " + newState);
            // Any status other than success, whatever the new state, goes to retryConnect on the
            // callback thread.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) { //连接成功
                    // The sleep blocks the GATT callback thread for 600 ms before service
                    // discovery is asked for.
                    try {
                        // 延时600ms后再发现服务
                        Thread.sleep(600);
                        boolean discovering = mBluetoothGatt.discoverServices();
                        Log.i(TAG, "discoverServices:"+discovering);
                        // The link flag and retry state are set whatever discoverServices
                        // returned; the link is ready only once onServicesDiscovered sets
                        // isInitialize.
                        mConnected = true;
                        retryCount = 0;
                        retryCon = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) { //断开连接
                    // isConnect turns false through mConnected; listeners get what 1 and queued
                    // data is dropped.
                    mConnected = false;
                    handler.sendEmptyMessage(1);
                }
            } else {
                retryConnect(address);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {//当设备是否找到服务时，会回调该函数
            Log.d(TAG, "onServicesDiscovered= " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Whether the link becomes ready depends only on this boolean: true sends what 2,
                // false sends what 0.
                boolean bIsQpp = QppApi.qppEnable(mBluetoothGatt);//判断找到的服务是否包含QPP
                if (bIsQpp) {
                    isInitialize = true;
                    mCurrentDevice = gatt.getDevice();
                    handler.sendEmptyMessage(2);
                } else {
                    isInitialize = false;
                    handler.sendEmptyMessage(0);
                }
            } else {
                handler.sendEmptyMessage(0);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //当Notify属性的Characteristic发生改变时，就会回调该函数
            Log.d("carl", "onCharacteristicChanged= " + cmd);
            // The notification payload is passed on as it is, tagged with cmd and type from the
            // last write.
            byte[] data = characteristic.getValue();
            Message.obtain(handler, 5, cmd, type, data).sendToTarget();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //当尝试读取到一个特征属性的值，会回调到该函数

            Log.e(TAG, "数据接收了哦" + new String(characteristic.getValue()));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "read OK");
                byte[] data = characteristic.getValue();
                Message.obtain(handler, 5, cmd, type, data).sendToTarget();
                // After a successful read only cmd is reset to 0, so a later read with no write in
                // between is tagged cmd 0 with the old type.
                cmd = 0;
            } else {
                Message.obtain(handler, 6, cmd, type).sendToTarget();
                Log.d(TAG, "read failed!!!!");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //当向Characteristic写数据写成功时，会回调到该函数
            Log.e(TAG, "onCharacteristicWrite:" + (new String(characteristic.getValue())));
            byte[] data = characteristic.getValue();
            // A packet shorter than two bytes leaves cmd and type from the previous write.
            if (data != null && data.length >= 2) {
                cmd = data[1];
                type = data[0];
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("carl", "Send OK");
                Message.obtain(handler, 3, cmd, type).sendToTarget();
            } else {
                Log.d(TAG, "Send failed!!!!");
                Message.obtain(handler, 4, cmd, type).sendToTarget();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onReadRemoteRssi读取数据成功");
            } else {
                Log.i(TAG, "onReadRemoteRssi读取数据失败");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onDescriptorWrite发送数据成功");
            } else {
                Log.e(TAG, "onDescriptorWrite发送数据失败");
            }

        }
    };

    private BroadcastReceiver mSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Bundle bundle = intent.getExtras();
                short rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                Log.d(TAG, "find device: " + device.getName() + " - " + device.getAddress() + " - " + rssi);

                device.getBondState();

                // Devices from classic discovery skip the name-prefix filter; only unnamed ones
                // are dropped, and onFindDev is called directly from the receiver.
                if(searchCallBack != null){
                    if (TextUtils.isEmpty(device.getName())) {
                        return;
                    }else{
                        searchCallBack.onFindDev(device);
                        return;
                    }
                }

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.d(TAG, "cancel search");
                if (searchCallBack != null) searchCallBack.stopSearch();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                Bundle extras = intent.getExtras();
                int state = extras.getInt(BluetoothAdapter.EXTRA_STATE);
                Log.e(TAG, "ACTION_STATE_CHANGED state= " + state);
                // Off clears only mConnected. On reconnects to the stored address when the link is
                // not ready, through retryConnect, so the attempt counts toward its limit.
                if (state == BluetoothAdapter.STATE_OFF) {
                    mConnected = false;
                } else if (state == BluetoothAdapter.STATE_ON) {
                    Log.d(TAG, "蓝牙开启：" + address);
                    if (!TextUtils.isEmpty(address) && !isConnect()) {
                        retryConnect(address);
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "ACTION_ACL_CONNECTED dev= " + device.getName() + "-" + device.getAddress());
                // ACL events matter only for the stored address; they change mConnected without
                // any GATT step.
                if (device.getAddress().equals(address)) {
                    mConnected = true;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "ACTION_ACL_DISCONNECTED dev= " + device.getName() + "-" + device.getAddress());
                if (device.getAddress().equals(address)) {
                    mConnected = false;
                }
            }
        }
    };

    /**
     * 再次建立物理连接
     *
     * @param connectAddress
     */
    private void retryConnect(String connectAddress) {
        Log.e(TAG, "retryConnect: " + connectAddress);
        // The old client is closed first, so only one GATT client is open when connectDev creates
        // a new one.
        close();
        // Example: three GATT errors in a row take retryCount from 0 to 3. The fourth call resets
        // it to 0 and sends what 0 without connecting. A connectDev that fails at once sends what
        // 0 straight away.
        if (retryCount < 3) {
            retryCon = true;
            if (connectDev(connectAddress)) {
                retryCount++;
            } else {
                handler.sendEmptyMessage(0);
            }
        } else {
            retryCount = 0;
            handler.sendEmptyMessage(0);
        }
    }

    public BluetoothDevice getmCurrentDevice() {
        return mCurrentDevice;
    }

    public void setmCurrentDevice(BluetoothDevice mCurrentDevice) {
        this.mCurrentDevice = mCurrentDevice;
    }


}
