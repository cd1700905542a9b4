/*
 * Holds one scanned Bluetooth device for display and selection: its address, name, a state text,
 * signal strength and whether it was picked to connect.
 */
package com.britezo.godoxflash.bean;

public class BluetoothData {
    /**
     * The strings start empty rather than null and rssi starts at 0, so a new entry can be shown
     * before any scan value is set.
     */
    String DeviceAddres="";
    String DeviceName="";
    String DecState="";
    int rssi=0;
    /**
     * Marks the scanned device the user picked to connect to.
     */
    boolean selectConnect=false;

    public String getDeviceAddres() {
        return DeviceAddres;
    }

    public void setDeviceAddres(String deviceAddres) {
        DeviceAddres = deviceAddres;
    }

    public String getDecState() {
        return DecState;
    }

    public void setDecState(String decState) {
        DecState = decState;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isSelectConnect() {
        return selectConnect;
    }

    public void setSelectConnect(boolean selectConnect) {
        this.selectConnect = selectConnect;
    }
}
