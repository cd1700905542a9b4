/*
 * Persists remembered Bluetooth devices as one SharedPreferences string of name/mac pairs joined
 * by commas, such as "A/11:22,B/33:44". setDevice appends a pair unless its MAC is already stored,
 * and getConnectDevice parses the string back into BluConnectDevice objects. removeDevice rebuilds
 * the string without one MAC by clearing it and calling setDevice for each remaining pair. Pairs
 * that do not split into exactly two parts on "/" are dropped when read back.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.content.Context;

import com.britezo.godoxflash.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BluDeviceCache {
    public static String Device_List = "device_adrress";

    /**
     * 保存多个设备
     */
    public static void setDevice(Context context, String deviceName, String deviceMac) {
        String SavedDeviceDress = SharedPreferencesHelper.getString(context, Device_List);
        String devices = SavedDeviceDress;
        if (SavedDeviceDress.equals("")) {
            devices = deviceName + "/" + deviceMac;
        } else {
            //获取list集合判断设备是否存在，不存在保存
            List<BluConnectDevice> listBluDeviceCache = getConnectDevice(context);
            // devices changes only when the loop reaches the last entry without a match: with
            // "A/11:22,B/33:44" and MAC 55:66, j=1 is last, so ",C/55:66" is appended. If every
            // stored entry is malformed the list is empty, the loop never runs and the string is
            // saved unchanged.
            for (int j = 0; j < listBluDeviceCache.size(); j++) {
                if (listBluDeviceCache.get(j).getDeviceAdrress().equals(deviceMac)) {
                    devices = SavedDeviceDress;
                    break;
                } else {
                    if (j == listBluDeviceCache.size() - 1) {
                        //循环到了最后一个数据还是没有，就添加设备。
                        devices = SavedDeviceDress + "," + deviceName + "/" + deviceMac;
                    }
                }
            }
        }

        SharedPreferencesHelper.setString(context, Device_List, devices);
    }

    /**
     * 获取设备列表
     */
    public static List<BluConnectDevice> getConnectDevice(Context context) {
        // Returns null, not an empty list, when nothing is stored, so callers must check for null;
        // an empty list comes back when only malformed entries exist.
        String address = SharedPreferencesHelper.getString(context, Device_List);

        if (!address.equals("")) {
            List<BluConnectDevice> listBluDeviceCache = new ArrayList<>();
            //拆分字符串
            String[] namemac = address.split(",");
            for (int i = 0; i < namemac.length; i++) {
                String[] s = namemac[i].split("/");
                if (s.length == 2) {
                    BluConnectDevice device = new BluConnectDevice();
                    device.setDeviceName(s[0]);
                    device.setDeviceAdrress(s[1]);
                    listBluDeviceCache.add(device);
                }
            }
            return listBluDeviceCache;
        } else {
            return null;
        }

    }

    public static void removeDevice(Context context, String deviceAddress) {
        String address = SharedPreferencesHelper.getString(context, Device_List);
        // The string is read before clearing, then each pair with a different MAC is re-added in
        // stored order, which also drops malformed pairs and repeated MACs.
        clearDevice(context);
        if (!address.equals("")) {
            String[] namemac = address.split(",");
            for (int i = 0; i < namemac.length; i++) {
                String[] s = namemac[i].split("/");
                if (s.length == 2) {
                    if (!s[1].equals(deviceAddress)) {
                        setDevice(context, s[0], s[1]);
                    }
                }
            }
        }
    }

    public static void clearDevice(Context context) {
        SharedPreferencesHelper.setString(context, Device_List, "");
    }

    public static class BluConnectDevice {
        private String deviceName;
        private String deviceAdrress;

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
    }
}
