package com.britezo.godoxflash.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.britezo.godoxflash.constant.ConstantLanguages;
import com.britezo.godoxflash.constant.Constants;

import java.util.Locale;

/**
 * Applies the language chosen in the app ("english", "chinese", "fanti") instead of the system's.
 */
public class AppLanguageUtils {

    /**
     * Returns a context whose resources use the locale of language; activities pass it to
     * super.attachBaseContext.
     */
    public static Context attachBaseContext(Context context, String language) {
        // Copied so the configuration of context is left unchanged; only the returned context uses
        // the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = getLocale(language);
        configuration.setLocale(locale);
        // A one-entry list drops the system's other languages, so resource lookup falls back only
        // to the default resources.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Switches the resources of context to language right away.
     */
    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        // This is the live configuration, changed in place, so every user of these resources sees
        // the new locale once updateConfiguration runs.
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(language);
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Unknown values fall back to simplified Chinese, the app's default language.
     */
    private static Locale getLocale(String language) {
        // Calling equals on the constant also handles a null language, which falls through to the
        // default.
        if (Constants.ENGLISH.equals(language)) {
            return Locale.forLanguageTag(ConstantLanguages.ENGLISH);
        } else if (Constants.TRADITIONAL_CHINESE.equals(language)) {
            return Locale.forLanguageTag(ConstantLanguages.TRADITIONAL_CHINESE);
        }
        return Locale.forLanguageTag(ConstantLanguages.SIMPLIFIED_CHINESE);
    }
}
