/*
 * Android service that owns the BlutoothLE instance and passes its scan, connect and command calls
 * through to clients bound via LocalBinder. It registers for connection-state changes and turns
 * each one into a broadcast Intent with the device name and address, records the connected device
 * in static fields, and vibrates once services are discovered. TC command calls are sent only when
 * the connected name passes DeviceNameUtil.isSupportFlashAndLed and otherwise report success
 * without sending. A Timer loop can reconnect the first cached device from BluDeviceCache that is
 * not connected, calling disconnectAllNoclear before each attempt.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLeService extends Service implements BluListenerCallback.BluConnectStateCallback {

    private static String TAG = "BlutoothLE";
    /**
     * Static so other classes can read the last connected device; the name keeps its earlier value
     * when a new device reports no name.
     */
    public static String connectDeviceMac;
    public static String connectDeviceName;
    /**
     * Actions sent by broadcastUpdate; receivers must register for these exact strings, and each
     * Intent carries deviceName and deviceAddres extras.
     */
    public final static String ACTION_GATT_CONNECTED = "com.linkiing.shoes.bluetooth.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.linkiing.shoes.bluetooth.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ccom.linkiing.shoes.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_STATE_IS_HUIDIAN = "ccom.linkiing.shoes.bluetooth.STATE_IS_HUIDIAN";
    private Handler handler;
    public static BluetoothLeService getInstance() {
        return MyBluetooth.getBluetoothService();
    }

    private BlutoothLE mBlutoothLE;
    private IBinder mBinder = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        mBinder = new LocalBinder();
        // The BlutoothLE instance must exist before this service registers as its state callback,
        // and every delegating method below goes through mBlutoothLE.
        mBlutoothLE = BlutoothLE.getInstance(this);
        isReconnect(true, this);
        mBlutoothLE.setOnBluConnectStateCallback(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * A cancelled Timer cannot be scheduled again and a TimerTask can be scheduled only once, so
     * any running pair is stopped and both are rebuilt.
     */
    private void startTimer(Context context) {
        if (mTimer != null) {
            stopTimer();
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                // Runs on the Timer's background thread, first after 1 s and then every 3 s, and
                // tries at most one device per run. With cached MACs A (connected), B and C (not),
                // it skips A, reconnects B and breaks; C is reached only on a run where B is
                // already connected.
                @Override
                public void run() {
                    List<BluDeviceCache.BluConnectDevice> listBluDeviceCache = getConnectDevice(context);

                    if (listBluDeviceCache == null) {
                        Log.w(TAG, "listBluDeviceCache == null");
                        return;
                    }
                    if (listBluDeviceCache.size() > 0) {
                        for (BluDeviceCache.BluConnectDevice deviceCache : listBluDeviceCache) {
                            if (deviceCache == null) {
                                continue;
                            } else {
                                String mac = deviceCache.getDeviceAdrress();
                                if (mac.equals("")) {
                                    continue;
                                }
                                //因为开始一个设备只要执行一次重连就行了，否则会断开之前的连接
                                if (!isConnect(mac)) {
                                    if (mBlutoothLE != null) {
                                        //只保留 一个设备的连接
                                        disconnectAllNoclear();
                                        boolean connecting = mBlutoothLE.connect(mac);
                                        Log.d(TAG, "重连  =========  " + mac + "  =========  " + connecting);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        return;
                    }


                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 1000, 3000);
        }

    }

    /**
     * Cancels and nulls both, which lets startTimer build fresh ones.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void ConnectState(int state, BluetoothDevice device) {
        switch (state) {
            case BlutoothLE.BLU_STATE_VALUE_CONNECTED:
                // 这个状态证明设备连接上
                Log.i("connectDeviceMac", "BLU_STATE_VALUE_CONNECTED");
                if (device.getName() != null) {
                    connectDeviceName = device.getName();
                }
                connectDeviceMac = device.getAddress();
                // Both MyBluetooth flags follow the name test on every connect: true for a
                // supported name, false otherwise.
                if (DeviceNameUtil.isSupportFlashAndLed(connectDeviceName)) {
                    MyBluetooth.isFirstcetBleFlash = true;
                    MyBluetooth.isFirstcetBleLed = true;
                } else {
                    MyBluetooth.isFirstcetBleFlash = false;
                    MyBluetooth.isFirstcetBleLed = false;
                }

                // The broadcast uses device.getName(), which can be null, while connectDeviceName
                // may still hold an earlier name.
                broadcastUpdate(ACTION_GATT_CONNECTED, device.getName(), device.getAddress());
                break;
            case BlutoothLE.BLU_STATE_VALUE_DISCONNECTED:
                Log.i("connectDeviceMac", "BLU_STATE_VALUE_DISCONNECTED");
                // 这个状态证明设备连接中途断开
                broadcastUpdate(ACTION_GATT_DISCONNECTED, device.getName(), device.getAddress());
                break;
            case BlutoothLE.BLU_STATE_VALUE_DISCOVERED:
                Log.i("connectDeviceMac", "BLU_STATE_VALUE_DISCOVERED");
                // 这个状态证明设备连接上并通信上
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, device.getName(), device.getAddress());
                startVibrato();
                break;
            default:
                break;
        }
    }






    private void broadcastUpdate(final String action, String name, String mac) {
        final Intent intent = new Intent(action);
        intent.putExtra("deviceName", name);
        intent.putExtra("deviceAddres", mac);
        sendBroadcast(intent);
    }


    private void startVibrato() { //定义震动
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // Android reads this as off/on durations starting with a delay: wait 500 ms, vibrate 200
        // ms, pause 500 ms, vibrate 1 ms. Repeat index -1 plays it once, about 1.2 s in total.
        long[] pattern = {500, 200, 500, 1};

        vibrator.vibrate(pattern, -1);        //事发震动
    }

    private void sleeps(long mm) {
        try {
            Thread.sleep(mm);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }

    public void setOnLeScanListenerCallback(BluListenerCallback.onLeScanCallback mLeScanCallback) {
        // The listener is passed on only when an adapter exists, so without Bluetooth hardware it
        // is dropped and no error is raised.
        if (mBlutoothLE.getBluetoothAdapter() != null) {
            mBlutoothLE.setOnLeScanListenerCallback(mLeScanCallback);
        }
    }

    public boolean startScan() {
        if (mBlutoothLE != null) {
            return mBlutoothLE.startScan();
        }
        return false;

    }

    public boolean stopScan() {
        if (mBlutoothLE != null) {
            return mBlutoothLE.stopScan();
        }
        return false;
    }

    public boolean isScan() {

        if (mBlutoothLE != null) {
            return mBlutoothLE.isScan();
        }
        return false;
    }

    public boolean connect(String mac) {

        isReconnect(true, this);
        if (mBlutoothLE != null) {
            return mBlutoothLE.connect(mac);
        }
        return false;
    }

    public boolean disconnectAll() {
        isReconnect(false, this);
        if (mBlutoothLE != null) {
            return mBlutoothLE.disconnectAll();
        }
        return false;
    }

    public boolean disconnectAllNoclear() {
        isReconnect(false, this);
        if (mBlutoothLE != null) {
            return mBlutoothLE.disconnectAllNoclear();
        }
        return false;
    }

    public boolean disconnect(String mac) {

        if (mBlutoothLE != null) {

            return mBlutoothLE.disconnect(mac, false);

        }

        return false;
    }

    public int CheakBluetooth() {

        // mBlutoothLE is used without a null check, so this relies on onCreate having run.
        return mBlutoothLE.cheakBluetooth();
    }

    /**
     * Counts cached devices that are connected now: three cached MACs with two connected give 2,
     * and a null cache gives 0. Connected devices missing from the cache are not counted.
     */
    public int getCurrentConnectionNumber(Context context) {
        int count = 0;
        List<BluDeviceCache.BluConnectDevice> list = getConnectDevice(context);
        if (list == null) {
            return count;
        }
        for (int i = 0; i < list.size(); i++) {
            if (isConnect(list.get(i).getDeviceAdrress())) {
                count++;
            }
        }
        return count;
    }


    public boolean isConnect(String mac) {
        if (mBlutoothLE != null) {
            return mBlutoothLE.isConnect(mac);
        }
        return false;
    }


    /**
     * 存有一个连接 就是YES
     */
    public boolean isAtLeastConnected(Context context) {
        // Stops at the first connected cached device instead of counting them all as
        // getCurrentConnectionNumber does.
        List<BluDeviceCache.BluConnectDevice> devices = getConnectDevice(context);
        if (devices == null) return false;
        if (devices.size() <= 0) return false;
        for (BluDeviceCache.BluConnectDevice device : devices) {
            if (isConnect(device.getDeviceAdrress())) {
                return true;
            }
        }
        return false;
    }

    public List<BluDeviceCache.BluConnectDevice> getConnectDevice(Context context) {

        return BluDeviceCache.getConnectDevice(context);

    }


    //闪光灯的
    public boolean FlashCommand(byte[] command, CommandPolicyDataCallback cb) {
        if (mBlutoothLE != null) {
            return mBlutoothLE.FlashCommand(command, cb);
        }

        return false;

    }

    public boolean TCCommand(byte[] command, CommandPolicyDataCallback cb) {
        // For a name that fails isSupportFlashAndLed nothing is sent and true is returned, so
        // false here only means mBlutoothLE is null.
        if (DeviceNameUtil.isSupportFlashAndLed(connectDeviceName)) {
            if (mBlutoothLE != null) {
                return mBlutoothLE.TCCommand(command, false, cb);
            }
        } else {
            return true;
        }
        return false;

    }

    /**
     * Sends with no callback and skips the name check, unlike the TCCommand overloads.
     */
    public boolean TCCommandPreflash(byte[] command) {
        if (mBlutoothLE != null) {
            return mBlutoothLE.TCCommand(command, false, null);
        }
        return false;

    }

    /**
     * Same gate as the single-command overload, for a batch of byte arrays.
     */
    public boolean TCCommand(byte[][] command, CommandPolicyDataCallback cb) {
        if (DeviceNameUtil.isSupportFlashAndLed(connectDeviceName)) {
            if (mBlutoothLE != null) {
                return mBlutoothLE.TCCommand(command, cb);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same gate again, for a list of BytesHoder entries.
     */
    public boolean TCCommand(List<BytesHoder> command, CommandPolicyDataCallback cb) {
        if (DeviceNameUtil.isSupportFlashAndLed(connectDeviceName)) {
            if (mBlutoothLE != null) {
                return mBlutoothLE.TCCommand(command, cb);
            }
        } else {
            return true;
        }

        return false;
    }

    public boolean InitOAD(String macAddress) {
        if (mBlutoothLE != null) {
            return mBlutoothLE.InitOAD(macAddress);
        }
        return false;
    }

    public boolean isHuiDian() {
        if (mBlutoothLE == null) {
            return false;
        } else {
            return mBlutoothLE.isHuiDian();
        }
    }

    /**
     * Hands bound clients this service instance directly, so they must bind from the same process.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Connections are dropped through BlutoothLE before the service is torn down.
        disconnectAllNoclear();
        super.onDestroy();
    }

    // Reconnect state is not kept
    private void isReconnect(boolean isReconnect, Context context) {
    }
}
