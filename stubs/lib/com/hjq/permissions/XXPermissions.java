// Stand-in for XXPermissions: a small replacement written from the app's callers; not the
// vendor's code.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Tells whether runtime permissions are granted. */
public final class XXPermissions {

    public static boolean isGranted(Context context, String permission) {
        // A plain platform check, without the library's special-permission and older-Android
        // fallbacks.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True only when every permission in the group is granted. */
    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
