/*
 * Keeps remembered Bluetooth devices as one preference string of "name/address" entries joined by
 * commas. setDevice adds an entry unless its address is already stored, getConnectDevice parses
 * the string back into holder objects, and removeDevice rebuilds it by clearing and re-adding the
 * other entries through setDevice.
 */
package com.britezo.godoxflash.bluetooth;

import android.content.Context;

import com.britezo.godoxflash.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BluDeviceCache {
	/**
	 * Preference key for the comma-separated list; all four methods read or write only this key.
	 */
	public static String Device_List = "device_adrress";


	public static void setDevice(Context mContext, String deviceName,String deviceAdrress) {
        String address = SharedPreferencesHelper.getString(mContext,Device_List);
        // An empty stored string starts the list with this entry and no leading comma.
        if (address.equals("")){
            address += deviceName+"/"+ deviceAdrress;
        }else {
            List<BluConnectDevice> connectDeviceList=getConnectDevice(mContext);
            // The entry is appended only when the loop reaches the last stored entry without a
            // match, and a match at any index breaks first, so a stored address is not added
            // twice. For "A/11,B/22" and C/33 the result is "A/11,B/22,C/33".
            for (int i = 0; i < connectDeviceList.size(); i++) {
                if (!connectDeviceList.get(i).getDeviceAdrress().equals(deviceAdrress)){
                    if (i==(connectDeviceList.size()-1)){
                        address+=","+deviceName+"/"+ deviceAdrress;
                        break;
                    }
                }else {
                    //重复
                    break;
                }

            }
        }
        SharedPreferencesHelper.setString(mContext,Device_List,address);
	}


    public static List<BluConnectDevice> getConnectDevice(Context mContext){
        String address = SharedPreferencesHelper.getString(mContext,Device_List);
         // An empty string yields null, not an empty list, so callers must check for null.
         if (!address.equals("")){
             List<BluConnectDevice> connectDeviceList =new ArrayList<>();
             String[] deviceList= address.split(",");
             for (int i = 0; i < deviceList.length; i++) {
                    String[] device= deviceList[i].split("/");
                    // Pieces that do not split into exactly two parts on "/" are skipped.
                    if (device.length==2){
                        BluConnectDevice bluConnectDevice=new BluConnectDevice();
                        bluConnectDevice.setDeviceName(device[0]);
                        bluConnectDevice.setDeviceAdrress(device[1]);
                        connectDeviceList.add(bluConnectDevice);
                    }
             }
             return connectDeviceList;
         }

        return null;
    }


    public static void removeDevice(Context mContext,String deviceAdrress) {
        String address = SharedPreferencesHelper.getString(mContext,Device_List);
        // The string is read before clearing, because setDevice below appends to the now empty
        // stored list.
        BluDeviceCache.clearDevice(mContext);
        if (!address.equals("")){
            String[] deviceList= address.split(",");
            for (int i = 0; i < deviceList.length; i++) {
                String[] device= deviceList[i].split("/");
                if (device.length==2){
                    // Every entry with the given address is dropped, and the rest keep their
                    // order.
                    if (!device[1].equals(deviceAdrress)){
                        BluDeviceCache.setDevice(mContext,device[0],device[1]);
                    }
                }
            }
        }
    }

    public static void clearDevice(Context mContext) {
        SharedPreferencesHelper.setString(mContext,Device_List,"");
    }


    public static class BluConnectDevice {

			private String deviceAdrress;
            private String deviceName;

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
