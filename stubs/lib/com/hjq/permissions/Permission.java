// Stand-in for XXPermissions' Permission names: a small replacement written from the app's
// callers; not the vendor's code.
package com.hjq.permissions;

import android.Manifest;

/** Permission names used by the app, and the groups it checks together. */
public final class Permission {

    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final class Group {
        /** The Android 12 Bluetooth permissions needed to scan for and connect to devices. */
        public static final String[] BLUETOOTH = {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
        };
    }
}
