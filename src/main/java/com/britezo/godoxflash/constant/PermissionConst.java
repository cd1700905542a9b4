package com.britezo.godoxflash.constant;

import android.Manifest;
import android.os.Build;

/**
 * BLEPermission is chosen once, when the class loads, from the running device's SDK level.
 */
public class PermissionConst {

    /**
     * Permissions needed to scan for and connect to a flash: the Bluetooth scan/connect
     * permissions from Android 12 on, the location permissions before it.
     */
    public static final String[] BLEPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
