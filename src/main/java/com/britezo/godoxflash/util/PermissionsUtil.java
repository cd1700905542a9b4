package com.britezo.godoxflash.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helpers; results come back to the activity's onRequestPermissionsResult,
 * which hands them to onRequestPermissionsResult here.
 */
public class PermissionsUtil {

    /**
     * One result can fire both onPermissionsGranted and onPermissionsDenied;
     * onPermissionsAllGranted follows only when nothing was denied.
     */
    public interface PermissionCallbacks {
        /**
         * Some of the requested permissions were granted.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Every requested permission was granted.
         */
        void onPermissionsAllGranted();

        /**
         * Some of the requested permissions were denied.
         */
        boolean onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * With no perms this returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms; when the system says the user should be told why first, rationale is shown
     * in a dialog and the request follows its confirm button.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for the whole
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale) {
            // Cancel requests nothing, so no result reaches onRequestPermissionsResult and no
            // callback fires.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * Splits the result into granted and denied permissions and reports them to callbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions. An interrupted request gives
        // empty arrays and calls no callback at all.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Order is fixed: granted first, then denied, then onPermissionsAllGranted after
        // onPermissionsGranted.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
        if (!granted.isEmpty() && denied.isEmpty()) {
            callbacks.onPermissionsAllGranted();
        }
    }
}
