package com.britezo.godoxflash.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationServiceUtils {

    /**
     * True when the GPS or the network location provider is switched on; BLE scanning needs it.
     */
    public static boolean isOpenLocService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager, location counts as off.
        if (lm == null) {
            return false;
        }
        // Either provider is enough; this checks the switches only, not whether a position is
        // known.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
