/*
 * Static getters and setters over the private "data" preferences file. Every call opens the file
 * from the given context, and every write is committed before it returns. The string-array pair
 * hands off to FlySharedPreferencesHelper, so both helpers store arrays the same way.
 */
package com.britezo.godoxflash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helpers for the "data" preferences file (flash setup "flashdata", "STROBO", saved devices,
 * firmware info); the same file FlySharedPreferencesHelper.getSharedPreference reads.
 */
public class SharedPreferencesHelper {

    private static final String SharedPreferenceFileName = "data";

    /**
     * The system hands back the same SharedPreferences object for a given name, so calling this on
     * each access costs only a lookup.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which this method does not pass
        // on.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so a caller cannot tell an unset key from a
        // saved empty value.
        return get(context).getString(key, "");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * 从"data"中读取以#分隔的字符串数组
     */
    public static String[] getSharedPreference(Context context, String key) {
        return FlySharedPreferencesHelper.getSharedPreference(context, key);
    }

    /**
     * 以#分隔存入"data"，数组为空时不写入
     */
    public static void setSharedPreference(Context context, String key, String[] values) {
        FlySharedPreferencesHelper.setSharedPreference(context, key, values);
    }
}
