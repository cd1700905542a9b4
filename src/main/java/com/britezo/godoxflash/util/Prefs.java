package com.britezo.godoxflash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.britezo.godoxflash.MyApp;

/**
 * App-wide settings (login state, profile, language) in the "app_prefs" preferences file, reached
 * through MyApp's context.
 */
public class Prefs {

    public static final String FILE_NAME = "app_prefs";

    /**
     * Created lazily under the class lock; Prefs holds no other state.
     */
    private static Prefs instance;

    private Prefs() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    /**
     * Looked up on each call, so it always belongs to the current application.
     */
    private SharedPreferences sp() {
        return MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * Reading a key stored with another type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    // commit, not apply: LanguageActivity kills the process right after saving.
    public void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public void saveInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }
}
