/*
 * Groups the callback interfaces for Bluetooth LE events: connection-state changes, characteristic
 * notifications, writes, reads and scan results. BluetoothLeService implements
 * BluConnectStateCallback and compares the state it receives with the BlutoothLE state constants.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BluListenerCallback {
    //连接状态回调
    public interface BluConnectStateCallback {
        void ConnectState(int state, BluetoothDevice device);
    }
    //特征值监听
    public interface BluNotificationCallback {
        void OnNotificationCallback(BluetoothGatt gatt , BluetoothGattCharacteristic mBluetoothGattCharateristic);
    }
    //特征值写回调
    public interface BluWriteCallback {
        void OnWriteCallback(BluetoothGatt gatt , BluetoothGattCharacteristic mBluetoothGattCharateristic);
    }
    //读特征值返回
    public interface BluReadCallback {
        void OnReadCallback(BluetoothGatt gatt , BluetoothGattCharacteristic mBluetoothGattCharateristic);
    }
    //扫描回调
    public interface onLeScanCallback {
        void onLeScan(BluetoothDevice bluetoothDevice,int rssi,  byte[] bytes);
    }

}
