/*
 * Pairs one CommandHoder with the gatt it is written to and an isAgain flag; CommandPolicy uses
 * isAgain to choose between one write confirmed by the write callback and timed resends confirmed
 * by a notification.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothGatt;

public class DataHoder {
    private boolean isAgain=false;  //写数据是否进行再次发送验证
    private CommandHoder commandHoder;  //要写得命令
    private BluetoothGatt gatt;

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public CommandHoder getCommandHoder() {
        return commandHoder;
    }

    public void setCommandHoder(CommandHoder commandHoder) {
        this.commandHoder = commandHoder;
    }

    public boolean isAgain() {
        return isAgain;
    }

    public void setAgain(boolean again) {
        isAgain = again;
    }
}
