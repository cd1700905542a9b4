package com.britezo.godoxflash;

import android.app.Application;
import android.content.Context;

import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;

import org.xutils.x;

/**
 * The application: keeps a static reference to itself so utilities (Prefs, RetrofitManager) can
 * reach a Context, also from an activity's attachBaseContext.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so Prefs works as soon as the application has a context.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both helpers are set up here, after super.onCreate, so they are ready before any
        // activity is created.
        FlySharedPreferencesHelper.init(this);
        x.Ext.init(this);
    }

    /**
     * True when the language chosen in the app ("set_language", default "chinese") is simplified
     * or traditional Chinese.
     */
    public boolean isChineseLanguage() {
        // Any other stored value gives false. With nothing stored, the default "chinese" makes
        // this true.
        String language = Prefs.getInstance().getString("set_language", "chinese");
        return "chinese".equals(language) || "fanti".equals(language);
    }
}
