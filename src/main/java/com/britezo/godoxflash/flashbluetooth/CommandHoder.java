/*
 * Describes one GATT operation for CommandPolicy: service and characteristic UUID strings, a
 * command type that must equal CommandPolicy's write or read constant, the payload bytes and the
 * Android write type.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public class CommandHoder {
    /**
     * Left empty, the service UUID makes CommandPolicy.CommandWrite return false; the same holds
     * for CharacteristicUUID.
     */
    private String ServicesUUID="";
    private String CharacteristicUUID="";
    private String CommandType="";
    private byte[] bytes=null;
    /**
     * Starts as WRITE_TYPE_DEFAULT, which asks the device for a write response; CommandPolicy sets
     * it on the characteristic just before each write.
     */
    private int WRITE_TYPE= BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
    public String getServicesUUID() {
        return ServicesUUID;
    }

    public void setServicesUUID(String servicesUUID) {
        ServicesUUID = servicesUUID;
    }

    public String getCharacteristicUUID() {
        return CharacteristicUUID;
    }

    public void setCharacteristicUUID(String characteristicUUID) {
        CharacteristicUUID = characteristicUUID;
    }

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String commandType) {
        CommandType = commandType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getWRITE_TYPE() {
        return WRITE_TYPE;
    }

    public void setWRITE_TYPE(int WRITE_TYPE) {
        this.WRITE_TYPE = WRITE_TYPE;
    }
}
