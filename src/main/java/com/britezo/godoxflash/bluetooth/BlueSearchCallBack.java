package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙搜索返回
 */

public interface BlueSearchCallBack {
    //发现蓝牙设备
    void onFindDev(BluetoothDevice device);
    //停止搜索设备
    void stopSearch();
}
