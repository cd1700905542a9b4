package com.britezo.godoxflash.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.britezo.godoxflash.util.AppLanguageUtils;
import com.britezo.godoxflash.util.Prefs;

import org.xutils.x;

/**
 * Base of the flash screens that use xUtils view injection: onCreate sets the @ContentView layout
 * and fills the @ViewInject fields and @Event handlers, so subclasses use them right after
 * super.onCreate. context is the activity itself.
 */
public class BaseFlashActivity extends AppCompatActivity {

    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        x.view().inject(this);
    }

    /**
     * Applies the language the user chose, as BaseActivity does.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped here, before onCreate, so resources resolve in the chosen
        // language. With nothing stored, "chinese" is used.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, Prefs.getInstance().getString("set_language", "chinese")));
    }
}
