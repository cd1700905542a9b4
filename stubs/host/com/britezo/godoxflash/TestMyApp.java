// Host-side test application: Robolectric uses a class named "Test" + the manifest's application
// class, in the same package, for every test. It is the app's MyApp with the stand-ins in place.
package com.britezo.godoxflash;

import cn.sharesdk.framework.ShareSDK;

import com.britezo.godoxflash.standin.StandInServer;

/**
 * Starts the stand-in server before the app's first request (RetrofitManager builds its service
 * once, from the BASE_URL of that moment), and gives each test a fresh server and sign-in service,
 * as Robolectric gives each test fresh preferences.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        StandInServer.start();
        StandInServer.reset();
        ShareSDK.reset();
        super.onCreate();
    }
}
