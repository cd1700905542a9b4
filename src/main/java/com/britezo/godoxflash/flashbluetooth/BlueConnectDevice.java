package com.britezo.godoxflash.flashbluetooth;

/**
 * A flash the phone has connected to: address, name and the password it was unlocked with, kept
 * as a Gson list by CacheBlueDevice.
 */
public class BlueConnectDevice {
    /**
     * The field names are the keys of the stored Gson list, so renaming one loses what was saved
     * under the old name.
     */
    private String deviceAdrress;
    private String deviceName;
    private String password;

    public String getDeviceAdrress() {
        return deviceAdrress;
    }

    public void setDeviceAdrress(String deviceAdrress) {
        this.deviceAdrress = deviceAdrress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
