/*
 * Manages Bluetooth LE scanning, GATT connections and command writes for flash devices, and acts
 * as both the scan callback and the GATT callback. Callers get the shared instance from
 * getInstance and call startScan; each result goes to onLeScan and then to the scan listener.
 * connect(address) opens a GATT connection with this object as callback, which then runs
 * onConnectionStateChange, discoverServices, onServicesDiscovered and setNotification, and reports
 * DISCOVERED once notifications are set up. FlashCommand and the TCCommand overloads turn payloads
 * into DataHoder entries, one per connected handle, and pass them to CommandPolicy.
 * connectionQueue holds the open handles and is read and changed from the caller thread, callback
 * threads and short-lived worker threads.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**通用的蓝牙low Energy 连接管理工具*/
public class BlutoothLE extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
    public static final String TAG = "BlutoothLE";

    /**
     * Lazily created by getInstance; the constructor is public too, and every instance shares the
     * static adapter and manager below.
     */
    private static BlutoothLE mBlutoothLE;
    /**
     * Static and set only while null, so the first context that reaches initBluetooth decides the
     * adapter for all instances; when it stays null, almost every public method returns false or
     * 0.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothManager mBluetoothManager;
    /**
     * Receives the BLU_STATE_VALUE_* codes together with the device they concern.
     */
    private BluListenerCallback.BluConnectStateCallback connectStateListener;
    private BluListenerCallback.onLeScanCallback onLeScanListener; //扫描回调监听



    // 蓝牙连接状态值
    public final static int BLU_STATE_VALUE_CONNECTED = 1;
    /**
     * Sent from onConnectionStateChange when the link reports STATE_DISCONNECTED, including when
     * the status is not GATT_SUCCESS.
     */
    public final static int BLU_STATE_VALUE_DISCONNECTED = 2;
    /**
     * Sent only after setNotification has finished all of its descriptor writes, not at the moment
     * services are discovered.
     */
    public final static int BLU_STATE_VALUE_DISCOVERED = 3;
    private Context context;
    /**
     * Copy-on-write, so loops over it keep working on their own snapshot while listClose's delayed
     * thread or connect change it.
     */
    private CopyOnWriteArrayList<BluetoothGatt> connectionQueue = null;// 连接队列

    /**
     * Volatile because startScan's worker thread reads and clears it while stopScan may clear it
     * from another thread.
     */
    private volatile boolean isScan = false;
    private CommandPolicy commandPolicy;
    /**
     * Used by connect as the number of queue entries to keep. With a value of 1 and three queued
     * handles, indices 1 and 2 are disconnected and index 0 is kept.
     */
    private int connectint = 1;//同时操作设备的数量

    /**蓝牙设备连接状态监听**/
    public void setOnBluConnectStateCallback(BluListenerCallback.BluConnectStateCallback connectStateListener) {
        this.connectStateListener = connectStateListener;
    }
    /**扫描设备回调监听**/
    public void setOnLeScanListenerCallback(BluListenerCallback.onLeScanCallback onLeScanListener) {
        this.onLeScanListener = onLeScanListener;
    }

    /**通知监听**/
    public void setBluNotificationCallback(BluListenerCallback.BluNotificationCallback Callback) {
        this.mNotificationCallback = Callback;
    }
    /**读监听**/
    public void setBluReadCallback(BluListenerCallback.BluReadCallback Callback) {
        this.mBluReadCallback = Callback;
    }
    /**写监听**/
    public void setBluWriteCallback(BluListenerCallback.BluWriteCallback Callback) {
        this.mBluWriteCallback = Callback;
    }

    /**
     * Synchronized so two threads can't both see null and build two instances; the context from
     * the first call is kept and later contexts are ignored.
     */
    public static synchronized BlutoothLE getInstance(Context context) {
        if (mBlutoothLE == null) {
            mBlutoothLE = new BlutoothLE(context);
        }
        return mBlutoothLE;
    }

    /**
     * The queue must exist before CommandPolicy is built, because the policy gets this object and
     * may reach the queue through it.
     */
    public BlutoothLE(Context context) {
        this.context = context;
        connectionQueue = new CopyOnWriteArrayList<BluetoothGatt>();// 连接队列
        initBluetooth();
        //实例化命令策略
        commandPolicy = new CommandPolicy( this,context);
    }



    /**
     * 初始化蓝牙
     * */

    public void initBluetooth() {
        // getSystemService can return null; the method then returns early with mBluetoothAdapter
        // still null.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null)
                return;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
    }
    // 获取蓝牙适配器
    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    // 检查蓝牙状态：0 无适配器，1 未开启，2 已开启
    public int cheakBluetooth() {
        if (mBluetoothAdapter == null) {
            return 0;
        } else if (mBluetoothAdapter.isEnabled()) {
            return 2;
        } else {
            return 1;
        }
    }

    // 开启扫描
    public synchronized boolean startScan() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // A pending delayed start counts as a scan already running, so a second call returns true
        // without starting another thread.
        if (isScan) {
            return true;
        }
        // Scanning starts on a worker thread after a 2 s delay; isScan is true only during that
        // delay and is reset right after startLeScan returns, so it does not track whether a scan
        // is still running. A stopScan during the delay clears isScan, and no scan starts.
        isScan = true;
        new Thread(new Runnable() {

            public void run() {
                sleeps(2*1000);
                if (isScan)
                    mBluetoothAdapter.startLeScan(BlutoothLE.this);
                isScan = false;
            }
        }).start();
        return true;
    }

    /** 停止扫描 */
    public boolean stopScan() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // The same callback object is passed that startLeScan registered, so this stops that scan.
        mBluetoothAdapter.stopLeScan(this);
        isScan = false;
        return true;

    }

    /**
     * Reads the adapter's own discovery state, not the isScan field set by startScan.
     */
    public boolean isScan() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        return mBluetoothAdapter.isDiscovering();
    }

    // 连接指定地址设备
    public boolean connect(String address) {
        // Returning true means a connection request was issued or one already exists; the actual
        // outcome arrives later in onConnectionStateChange.
        if (mBluetoothAdapter == null || address == null || address.equals("")) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // isConnect also counts STATE_CONNECTING, so an attempt already under way is not repeated.
        if (isConnect(address)) {
            return true;
        }

        // Handles at index connectint and above are disconnected. With exactly connectint entries
        // the loop body does not run, so the new handle is added beside them.
        if (connectionQueue.size() >= connectint) {
            for (int i = connectint; i < connectionQueue.size(); i++) {
                disconnect(connectionQueue.get(i), false);
            }
        }

        // 解析出address对应的设备
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        // 无法连接指定地址设备
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // 连接远程设备
        BluetoothGatt bluetoothGatt = device.connectGatt(context, false, this);
        if (bluetoothGatt != null) {
            // 检查重复
            if (checkGatt(bluetoothGatt)) {
                connectionQueue.add(bluetoothGatt);
            }
        } else {
            Log.w(TAG, "bluetoothGatt == null");
            // 无法连接指定地址设备时移除指定地址设备缓存
            disconnect(address, false);
        }

        // Also true when connectGatt returned null, so callers can't tell that case from a started
        // connection.
        return true;
    }

    // 断开连接所有设备
    public boolean disconnectAll() {
        // The stored device cache is cleared first, even when the method then returns false.
        BluDeviceCache.clearDevice(context);
        if (mBluetoothAdapter == null || connectionQueue.isEmpty()) {
            Log.w(TAG, "BluetoothAdapter not initialized.");
            return false;
        }
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
            }

        }
        // close() closes and clears every handle at once, right after each disconnect() request
        // has been issued.
        close();
        return true;
    }

    // 断开连接所有设备，不清除设备缓存
    public boolean disconnectAllNoclear() {

        // Same steps as disconnectAll, but entries in BluDeviceCache are kept.
        if (mBluetoothAdapter == null || connectionQueue.isEmpty()) {
            Log.w(TAG, "BluetoothAdapter not initialized.");
            return false;
        }
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
            }

        }
        close();
        return true;
    }

    // 断开指定MAC连接
    public boolean disconnect(String macAddress, boolean saveCache) {
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || macAddress.equals("")) {
            Log.w(TAG, "BluetoothAdapter not initialized.");
            return false;
        }
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            // Matches by suffix, and only the first matching handle is disconnected before
            // returning.
            if (bluetoothGatt.getDevice().getAddress().endsWith(macAddress)) {
                disconnect(bluetoothGatt, saveCache);
                return true;
            }
        }
        return false;
    }

    /**
     * With saveCache false the address is also removed from BluDeviceCache. The handle is asked to
     * disconnect and is then closed through listClose, which takes it out of the queue 250 ms
     * later.
     */
    public boolean disconnect(BluetoothGatt gatt, boolean saveCache) {
        if (gatt == null) {
            Log.w(TAG, "disconnect gatt == null");
            return false;
        }
        if (!saveCache) {
            BluDeviceCache.removeDevice(context, gatt.getDevice().getAddress());
        }
        gatt.disconnect();
        listClose(gatt);
        return true;
    }

    // 关闭所有连接
    public void close() {
        // Passing null to listClose means close every handle and clear the queue.
        if (connectionQueue.isEmpty())
            return;
        listClose(null);

    }

    public boolean isConnect(String address) {
        if (mBluetoothManager == null || mBluetoothAdapter == null || address == null || address.equals("")) {
            return false;
        }
        // The address is turned into a device, so the answer comes from the manager's GATT state,
        // not from the queue.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        return isConnect(device);
    }

    public boolean isConnect(BluetoothGatt gatt) {
        if ((mBluetoothManager == null && mBluetoothAdapter == null) || gatt == null) {
            return false;
        }
        return isConnect(gatt.getDevice());
    }

    public boolean isConnect(BluetoothDevice device) {
        if ((mBluetoothManager == null && mBluetoothAdapter == null) || device == null) {
            return false;
        }
        // STATE_CONNECTING counts as connected too, so callers treat a pending link as usable.
        int connuectionState = mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        if (connuectionState == BluetoothProfile.STATE_CONNECTED || connuectionState == BluetoothProfile.STATE_CONNECTING) {
            return true;
        }

        return false;
    }

    /**
     * 刷新蓝牙设备的缓存
     * */
    public synchronized boolean refreshDeviceCache() {
        // Only the first handle in the queue is refreshed: the loop returns on its first pass,
        // either with refresh's result or with false.
        if (connectionQueue.isEmpty()) {
            return false;
        }
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            try {
                // refresh is called through reflection. getMethod throws NoSuchMethodException
                // rather than returning null, and the catch below turns that into false.
                Method refreshMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    boolean refreshed = ((Boolean) refreshMethod.invoke(bluetoothGatt)).booleanValue();
                    Log.d(TAG, "refreshDeviceCache: " + refreshed);

                    return refreshed;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 设置是否通知，打开后可以收发数据
     *
     * */
    public boolean setCharacteristicNotification(BluetoothGatt gatt, String serviceUuid, String characteristicUUId, int type) {
        // Notifications are turned on locally before the descriptor is written; type 0 writes
        // indication, 1 writes notification, and 2 writes disable, but the local call still passes
        // true.
        boolean isNotify = false;
        if (mBluetoothAdapter == null || gatt == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serviceUuid, characteristicUUId);
        if (characteristic == null) {
            return false;
        }
        isNotify = gatt.setCharacteristicNotification(characteristic, true);
        if (!isNotify) {
            Log.d(TAG, "setCharacteristicNotification  return false.");
            return isNotify;
        }

        // Without this descriptor on the characteristic nothing is written and the result is
        // false.
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(BluetoothUUID.Notification_UUID));
        if (clientConfig == null) {
            Log.d(TAG, "setCharacteristicNotification clientConfig == null.");
            return false;
        }
        // A type other than 0, 1 or 2 leaves the descriptor value as it was, and it is still
        // written.
        switch (type) {
            case 2:// no
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                break;
            case 1:// notification
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                break;
            case 0:
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);// indication
                break;
        }
        // Returns whether the write request was started, not whether the device accepted it.
        isNotify = gatt.writeDescriptor(clientConfig);
        return isNotify;

    }

    /**
     * 获取通道
     * */
    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        // Both UUIDs are compared as exact strings against UUID.toString(), which is lowercase
        // with dashes, so callers must pass that form. A matching service with no characteristics
        // returns null at once; if several characteristics match, the last one wins.
        BluetoothGattCharacteristic characteristic = null;
        if (gatt != null) {
            List<BluetoothGattService> services = gatt.getServices();
            if (services.size() <= 0) {
                return null;
            }
            for (BluetoothGattService service : services) {
                if (service.getUuid().toString().trim().equals(serviceUUID)) {
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    if (characteristics.size() <= 0) {
                        return null;
                    }
                    for (BluetoothGattCharacteristic Characteristic : characteristics) {
                        if (Characteristic.getUuid().toString().trim().equals(characteristicUUID)) {
                            characteristic = Characteristic;
                        }
                    }
                }
            }
        }
        return characteristic;
    }

    /**
     * With a handle, each equal queue entry is closed now and removed 250 ms later on a new
     * thread. With null, every entry is closed and the queue is emptied at once.
     */
    private synchronized void listClose(final BluetoothGatt gatt) {
        if (connectionQueue.isEmpty()) {
            return;
        }
        if (gatt != null) {
            for (final BluetoothGatt bluetoothGatt : connectionQueue) {
                if (bluetoothGatt.equals(gatt)) {
                    bluetoothGatt.close();
                    // 延时后从连接队列中移除
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sleeps(250);
                            // This removal runs on another thread without the lock held by
                            // listClose; the queue is copy-on-write, so methods iterating it at
                            // the same time keep their own snapshot.
                            connectionQueue.remove(bluetoothGatt);
                        }
                    }).start();
                }
            }
        } else {
            for (BluetoothGatt bluetoothGatt : connectionQueue) {
                bluetoothGatt.close();
            }
            connectionQueue.clear();
        }

    }

    // 检查是否重复
    private boolean checkGatt(BluetoothGatt gatt) {
        // True means the handle is not yet queued, so connect may add it; comparison uses equals.
        if (!connectionQueue.isEmpty()) {
            for (final BluetoothGatt bluetoothGatt : connectionQueue) {
                if (bluetoothGatt.equals(gatt)) {
                    return false;

                }
            }
        }
        return true;
    }

    /**
     * 设置通知
     * @param gatt
     */
    private void setNotification(final BluetoothGatt gatt){
        // Runs on its own thread so the 500 ms gaps don't block the GATT callback thread. Each gap
        // leaves time for the previous descriptor write before the next one starts. FFF4 always
        // gets notification; FEC8 gets indication unless the device type is Ami, which gets
        // notification; GDBA devices also get notification on FFC1 and FFC2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean subscribed = false;
                sleeps(500);
                subscribed = setCharacteristicNotification(gatt, BluetoothUUID.SERVICE_FFF0, BluetoothUUID.UUIDFFF4, 1);
                Log.d(TAG, "FFF4 设置通知：" + subscribed);
                sleeps(500);
                int type = 0;
                if(DeviceNameUtil.getDeviceType(gatt.getDevice().getName()).equals("Ami")){
                    type = 1;
                }
                subscribed = setCharacteristicNotification(gatt, BluetoothUUID.SERVICE_FEC0, BluetoothUUID.UUIDFEC8, type);
                Log.d(TAG, "FEC8 设置通知：" + subscribed);

                if(DeviceNameUtil.getDeviceType(gatt.getDevice().getName()).equals("GDBA")){
                    sleeps(500);
                    subscribed = setCharacteristicNotification(gatt, BluetoothUUID.SERVICE_FFC0, BluetoothUUID.FFC1UUID, 1);
                    Log.d(TAG, "FFC1 设置通知：" + subscribed);
                    sleeps(500);
                    subscribed = setCharacteristicNotification(gatt, BluetoothUUID.SERVICE_FFC0, BluetoothUUID.FFC2UUID, 1);
                    Log.d(TAG, "FFC2 设置通知：" + subscribed);
                }

                // The device is stored in BluDeviceCache only when a listener is registered, so
                // with no listener a connected device is not cached.
                if (connectStateListener != null) {
                    BluDeviceCache.setDevice(context, gatt.getDevice().getName(), gatt.getDevice().getAddress());
                    connectStateListener.ConnectState(BLU_STATE_VALUE_DISCOVERED, gatt.getDevice());
                }
            }
        }).start();
    }
    /**
     * 睡眠
     * */
    private void sleeps(long times){
        // An interrupt ends the sleep early and is only printed, so the caller carries on as if
        // the full delay had passed.
        try {
            Thread.sleep(times);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        // A non-success status is ignored unless the link is down, so a connection that drops or
        // fails with an error status (such as a timeout) is still closed and reported here.
        if(status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Reports CONNECTED before service discovery starts; notification setup follows in
            // onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                if (connectStateListener != null) {
                    Log.i("connectDeviceMac", "BLU_STATE_VALUE_CONNECTED");
                    connectStateListener.ConnectState(BLU_STATE_VALUE_CONNECTED, gatt.getDevice());
                }
                //-----------发现服务
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closes the handle before the listener is told, so a listener that reconnects at
                // once starts from a closed handle. Removal from the queue still follows 250 ms
                // later.
                listClose(gatt);
                if (connectStateListener != null) {
                    Log.i("connectDeviceMac", "BLU_STATE_VALUE_DISCOVERED");
                    connectStateListener.ConnectState(BLU_STATE_VALUE_DISCONNECTED,gatt.getDevice());
                }
                Log.d(TAG, "===================== 连接断开 ====================");
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure the handle is dropped, and its cache entry removed, only when the device has
        // no cached UUIDs; otherwise a failed discovery leaves the connection as it is.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //--设置通知
            setNotification(gatt);
            //---------------
        } else if (gatt.getDevice().getUuids() == null) {
            disconnect(gatt, false);
            Log.d(TAG, "onServicesDiscovered received: " + status);
        }
    }
    /**
     * Told only about writes that finished with GATT_SUCCESS; failed writes produce no callback
     * here.
     */
    private BluListenerCallback.BluWriteCallback mBluWriteCallback;
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if(BluetoothGatt.GATT_SUCCESS == status){
            if(mBluWriteCallback != null) {
                mBluWriteCallback.OnWriteCallback(gatt,characteristic);
            }
        }

    }

    /**
     * Like the write listener, called only for reads that finished with GATT_SUCCESS.
     */
    private BluListenerCallback.BluReadCallback mBluReadCallback;
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
        if(BluetoothGatt.GATT_SUCCESS == status){
            if(mBluReadCallback != null){
                mBluReadCallback.OnReadCallback(gatt,characteristic);
            }
        }
    }
    //--------------------回调监听---------------------------
    private BluListenerCallback.BluNotificationCallback mNotificationCallback;

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
        // Every characteristic change is passed on as it is, whatever its characteristic, so the
        // listener must tell them apart itself.
        if (mNotificationCallback != null) {
            mNotificationCallback.OnNotificationCallback(gatt, characteristic);

        }
    }

    /**
     * Logs every service UUID and, beneath it, each of its characteristic UUIDs, for checking what
     * discovery found.
     */
    private void LogOut_TONGDAO(BluetoothGatt gatt) {
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            Log.d(TAG, "服务: " + service.getUuid().toString().trim());
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            // 显示所有的通道
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                Log.d(TAG, " -- 通道: " + characteristic.getUuid().toString().trim());
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Each advertisement is forwarded without filtering; with no listener set, results are
        // dropped.
        if(onLeScanListener != null) {
            onLeScanListener.onLeScan(device, rssi, scanRecord);
        }
    }

    //-------------FLASH---------------
    public boolean FlashCommand(byte[] data,CommandPolicyDataCallback commandPolicyDataCallback) {
        // Builds one write-without-response entry to FFF0/FFF1 for each handle that is connected
        // or connecting, skipping the others. The list can end up empty and is still handed to
        // CommandPolicy, whose result is returned.
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || data == null) {
            return false;
        }
        if (data.length <= 0) {
            return false;
        }
        List<DataHoder> datalist = new ArrayList<DataHoder>();
        for (BluetoothGatt bluetoothGatt : connectionQueue) {

            if (isConnect(bluetoothGatt)) {
                CommandHoder commandHoder = new CommandHoder();
                DataHoder dataHoder = new DataHoder();
                commandHoder.setServicesUUID(BluetoothUUID.SERVICE_FFF0);
                commandHoder.setCharacteristicUUID(BluetoothUUID.UUIDFFF1);
                commandHoder.setBytes(data);
                commandHoder.setCommandType(CommandPolicy.Command_Type_write);
                commandHoder.setWRITE_TYPE(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                dataHoder.setGatt(bluetoothGatt);
                dataHoder.setCommandHoder(commandHoder);
                dataHoder.setAgain(false);
                datalist.add(dataHoder);
            }
        }
        Log.i("OnNotificationCallback","commandPolicyDataCallback:"+commandPolicyDataCallback);
        return commandPolicy.setCommandData(datalist,connectionQueue,commandPolicyDataCallback);
    }
    //------------------------------
    //-------------FEC7 通道写入---------------
    public boolean TCCommand(byte[] data,boolean again,CommandPolicyDataCallback commandPolicyDataCallback) {
        // Same as FlashCommand but for FEC0/FEC7 with the default write type, which waits for a
        // response; again is copied onto every entry.
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || data == null) {
            return false;
        }
        if (data.length <= 0) {
            return false;
        }
        List<DataHoder> datalist = new ArrayList<DataHoder>();
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            if (isConnect(bluetoothGatt)) {
                CommandHoder commandHoder = new CommandHoder();
                DataHoder dataHoder = new DataHoder();
                commandHoder.setServicesUUID(BluetoothUUID.SERVICE_FEC0);
                commandHoder.setCharacteristicUUID(BluetoothUUID.UUIDFEC7);
                commandHoder.setBytes(data);
                commandHoder.setCommandType(CommandPolicy.Command_Type_write);
                commandHoder.setWRITE_TYPE(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                dataHoder.setGatt(bluetoothGatt);
                dataHoder.setCommandHoder(commandHoder);
                dataHoder.setAgain(again);
                datalist.add(dataHoder);
            }
        }
        return commandPolicy.setCommandData(datalist,connectionQueue,commandPolicyDataCallback);
    }
    /**
     * Same as the overload above with again set to false and no result callback.
     */
    public boolean TCCommand(byte[] data) {
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || data == null) {
            return false;
        }
        if (data.length <= 0) {
            return false;
        }
        List<DataHoder> datalist = new ArrayList<DataHoder>();
        for (BluetoothGatt bluetoothGatt : connectionQueue) {
            if (isConnect(bluetoothGatt)) {
                CommandHoder commandHoder = new CommandHoder();
                DataHoder dataHoder = new DataHoder();
                commandHoder.setServicesUUID(BluetoothUUID.SERVICE_FEC0);
                commandHoder.setCharacteristicUUID(BluetoothUUID.UUIDFEC7);
                commandHoder.setBytes(data);
                commandHoder.setCommandType(CommandPolicy.Command_Type_write);
                commandHoder.setWRITE_TYPE(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                dataHoder.setGatt(bluetoothGatt);
                dataHoder.setCommandHoder(commandHoder);
                dataHoder.setAgain(false);
                datalist.add(dataHoder);
            }
        }
        return commandPolicy.setCommandData(datalist,connectionQueue,null);
    }

    /**
     * Entries are ordered packet first, then device: two packets for two devices give p0-d0,
     * p0-d1, p1-d0, p1-d1.
     */
    public boolean TCCommand(byte[][] data,CommandPolicyDataCallback commandPolicyDataCallback) {
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || data == null) {
            return false;
        }
        if (data.length <= 0) {
            return false;
        }
        List<DataHoder> datalist = new ArrayList<DataHoder>();
        for (int j = 0; j < data.length; j++) {
            for (BluetoothGatt bluetoothGatt : connectionQueue) {
                if (isConnect(bluetoothGatt)) {
                    CommandHoder commandHoder = new CommandHoder();
                    DataHoder dataHoder = new DataHoder();
                    commandHoder.setServicesUUID(BluetoothUUID.SERVICE_FEC0);
                    commandHoder.setCharacteristicUUID(BluetoothUUID.UUIDFEC7);
                    commandHoder.setBytes(data[j]);
                    commandHoder.setCommandType(CommandPolicy.Command_Type_write);
                    commandHoder.setWRITE_TYPE(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    dataHoder.setGatt(bluetoothGatt);
                    dataHoder.setCommandHoder(commandHoder);
                    dataHoder.setAgain(false);
                    datalist.add(dataHoder);
                }
            }
        }
        return commandPolicy.setCommandData(datalist,connectionQueue,commandPolicyDataCallback);
    }

    /**
     * Same layout as the byte[][] overload, but the bytes come from each BytesHoder and again is
     * always true.
     */
    public boolean TCCommand(List<BytesHoder> BytesHodersList,CommandPolicyDataCallback commandPolicyDataCallback) {
        if (mBluetoothAdapter == null || connectionQueue.isEmpty() || BytesHodersList == null) {
            return false;
        }
        if (BytesHodersList.size() <= 0) {
            return false;
        }
        List<DataHoder> datalist = new ArrayList<DataHoder>();
        for (int j = 0; j < BytesHodersList.size(); j++) {
            for (BluetoothGatt bluetoothGatt : connectionQueue) {
                if (isConnect(bluetoothGatt)) {
                    CommandHoder commandHoder = new CommandHoder();
                    DataHoder dataHoder = new DataHoder();
                    commandHoder.setServicesUUID(BluetoothUUID.SERVICE_FEC0);
                    commandHoder.setCharacteristicUUID(BluetoothUUID.UUIDFEC7);
                    commandHoder.setBytes(BytesHodersList.get(j).getBytes());
                    commandHoder.setCommandType(CommandPolicy.Command_Type_write);
                    commandHoder.setWRITE_TYPE(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    dataHoder.setGatt(bluetoothGatt);
                    dataHoder.setCommandHoder(commandHoder);
                    dataHoder.setAgain(true);
                    datalist.add(dataHoder);
                }
            }
        }
        return commandPolicy.setCommandData(datalist,connectionQueue,commandPolicyDataCallback);
    }
    //------------------------------

    /**--------------------OAD--------------------*/
    public boolean InitOAD(String macDevice){
        // Matches the address exactly, unlike disconnect(String, boolean), which matches by
        // suffix; only the first match is set up for OAD.
        if (connectionQueue.isEmpty()){
            return false;
        }
        for (BluetoothGatt bluetoothGatt : connectionQueue){
            if(bluetoothGatt.getDevice().getAddress().equals(macDevice)){
                commandPolicy.InitOAD(bluetoothGatt);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false while no CommandPolicy exists; otherwise the answer comes from the policy.
     */
    public boolean isHuiDian(){
        if(commandPolicy == null){
            return false;
        }else {
            return commandPolicy.isHuiDian();
        }
    }
}
