/*
 * Holds a gatt, an int packet index and a result byte array; plain getters and setters with no
 * checks, and resultByte starts as null.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothGatt;

public class NotificationByteModle {
    private BluetoothGatt gatt;
    private int  inxpacgk;  //包序
    private  byte[] resultByte=null; //返回的数据
    public BluetoothGatt getGatt() {
        return gatt;
    }
    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public int getInxpacgk() {
        return inxpacgk;
    }

    public void setInxpacgk(int inxpacgk) {
        this.inxpacgk = inxpacgk;
    }

    public byte[] getResultByte() {
        return resultByte;
    }

    public void setResultByte(byte[] resultByte) {
        this.resultByte = resultByte;
    }
}
