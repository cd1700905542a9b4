/*
 * Classifies a BLE device by the part of its name before the first hyphen and reports which
 * features that prefix supports.
 */
package com.britezo.godoxflash.flashbluetooth;

public class DeviceNameUtil {  //蓝牙名称工具类
    public static final String DEVICE1="GDBA";
    public static final String DEVICE2="Ami";
    public static final String DEVICE3="GDBH";
    public static final String DEVICE4="GDB5";
    /**
     * GDBA-01 gives GDBA; a null, empty or hyphen-free name gives an empty string, which matches
     * no feature check.
     */
    public static  String getDeviceType(String deviceName){ //获取蓝牙名称"-"前的设备类型
        if(deviceName==null||deviceName.equals("")||!deviceName.contains("-")){
            return "";
        }
        return  deviceName.substring(0,deviceName.indexOf("-"));
    }
    /**
     * Supported prefixes are GDBA, GDBH and GDB5; Ami is not among them.
     */
    public static  boolean isSupportFlashAndLed(String deviceName){  //判断设备是否支持灯光闪光控制
        String bleType=getDeviceType(deviceName);
        if(bleType.equals("GDBA")||bleType.equals("GDBH")||bleType.equals("GDB5")){
            return  true;
        }
        return  false;
    }
    public static  boolean isSupportOad(String deviceName){  //判断设备是否支持OAD升级
        String bleType=getDeviceType(deviceName);
        if(bleType.equals("GDBA")){
            return  true;
        }
        return  false;
    }

}
