/*
 * Declares what a Bluetooth connection manager offers: registering connection and search
 * callbacks, checking and enabling the adapter, scanning, connecting and disconnecting, sending a
 * BlueDataInfo or raw bytes, and releasing all resources.
 */
package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBlueTooth {

    void setBlueToothCallBack(BlueToothCallBack blueToothCallBack);

    void setSearchCallBack(BlueSearchCallBack blueSearchCallBack);

    boolean checkDev();

    boolean isOpen();

    void autoOpen();

    void startScanDev();

    void stopScanDev(boolean isAvtive);

    boolean connectDev(String address);

    boolean disConnectDev();

    boolean disConnectDevOppo();

    boolean cancelConnect();

    boolean close();

    boolean sendData(BlueDataInfo dataInfo);

    boolean sendData(byte[] bytes);

    boolean isConnect();

    void releaseAll();

    String getConnectAddress();

    String getConnectName();

    BluetoothDevice getLinedDevice();

}
