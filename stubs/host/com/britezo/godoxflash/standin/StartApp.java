/*
 * Stand-in host launcher: starts the app under Robolectric the way a launcher does, with the stand-ins of
 * stubs/ in place (StandInServer, StandInFlash), walks the screens a user sees on the way in, and prints
 * what the screen it reaches shows. Run with the README's start command (mvn test -Dtest=StartApp).
 */
package com.britezo.godoxflash.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britezo.godoxflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stand-in server: " + StandInServer.start());
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.britezo.godoxflash");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        // Unlike a user starting the app from a launcher, this walk follows at most five started
        // screens, stops early when a screen starts none, and confirms any showing dialog by
        // clicking its R.id.tv_confirm view without waiting for a choice.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            try {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog:");
                print(dialog.getWindow().getDecorView(), "   ");
                System.out.println("   (confirmed)");
                dialog.findViewById(R.id.tv_confirm).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        print(activity.getWindow().getDecorView(), "   ");
        StandInServer.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
