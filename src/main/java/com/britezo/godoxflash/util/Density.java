/*
 * Rescales an Activity's display metrics so that the screen width always spans 432
 * density-independent units, while keeping the user's font scale. The system density and scaled
 * density are captured only on the first call. A callback registered on the Application then
 * refreshes the scaled density whenever the configuration changes, and every call rewrites the
 * given Activity's metrics.
 */
package com.britezo.godoxflash.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

public class Density {

    private static float appDensity;
    private static float appScaleDensity;
    private static final float width = 432;         // 适配的基准宽度

    public static void setDensity(final Application application, Activity activity) {
        // 获取当前app的屏幕显示信息
        DisplayMetrics appDM = application.getResources().getDisplayMetrics();
        // appDensity stays 0 until the first call, so the system values and the callback are set
        // up only once.
        if (appDensity == 0) {
            // 初始化的时候赋值
            appDensity = appDM.density;
            appScaleDensity = appDM.scaledDensity;
            // 添加字体变化的监听
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // 字体改变后，将appScaleDensity重新赋值
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // E.g. a screen 1080 pixels wide gives 1080 / 432 = 2.5 and a densityDpi of 400. With a
        // system scaled density of 3.3 over a density of 3.0, text scales by 1.1, giving a scaled
        // density of 2.75.
        float targetDensity = appDM.widthPixels / width;
        // 根据屏幕大小和默认字体大小，计算出字体缩放比例
        float targetscaleDensity = appScaleDensity / appDensity * targetDensity;
        int targetDensityDpi = (int) (160 * targetDensity);

        Log.i("display111","targetDensity:"+targetDensity+" targetScaleDensity:"+targetscaleDensity+" appScaleDensity:"+appScaleDensity+ " appDensity:"+appDensity+" targetDensityDpi:"+targetDensityDpi);
        // 替换Activity的系统属性
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dm.density = targetDensity;
        dm.scaledDensity = targetscaleDensity;
        dm.densityDpi = targetDensityDpi;
    }

}
