package com.britezo.godoxflash.coun;

import android.content.Context;
import android.widget.Toast;

import java.util.TimeZone;

public class Coun {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The current local time in milliseconds: the epoch time plus this time zone's offset, so the
     * flash, which has no time zone, shows the phone's wall-clock time.
     */
    public static long getTimeZoon() {
        long now = System.currentTimeMillis();
        // getOffset(now) includes daylight saving at that instant; for example, UTC+8 adds
        // 28,800,000 ms.
        return now + TimeZone.getDefault().getOffset(now);
    }
}
