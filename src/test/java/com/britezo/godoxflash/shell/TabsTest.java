/*
 * Robolectric tests of the main screen's tabs, each swapping a fragment into fl_main. Logged in,
 * device, my and home show their fragments; logged out, the my tab keeps the home fragment and
 * shows a hint whose confirm starts LoginActivity and finishes the main screen.
 */
package com.britezo.godoxflash.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.fragment.DeviceFragment;
import com.britezo.godoxflash.activity.fragment.HomePageFragment;
import com.britezo.godoxflash.activity.fragment.MyFragment;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tabs swap fragments in fl_main; device and my need the saved login. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private FlashMainActivity start(boolean loggedIn) {
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        // "isfirstnotice" false keeps the firmware notice from covering the tabs, and
        // "isloginsuccess" is the saved login the tabs check.
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        Prefs.getInstance().saveBoolean("isloginsuccess", loggedIn);
        FlashMainActivity main = Robolectric.buildActivity(FlashMainActivity.class).setup().get();
        // Lets the first fragment transaction commit before any tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Object shown(FlashMainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fragment fl_main holds after the tap has been processed.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    @Test
    public void loggedInTabsSwapFragments() {
        FlashMainActivity main = start(true);
        assertTrue(shown(main, R.id.ly_device) instanceof DeviceFragment);
        assertTrue(shown(main, R.id.ly_my) instanceof MyFragment);
        assertTrue(shown(main, R.id.ly_homepage) instanceof HomePageFragment);
    }

    @Test
    public void withoutLoginTheHintLeadsToLogin() {
        FlashMainActivity main = start(false);
        // Without a login the my tab does not switch fragments and shows a hint instead.
        assertTrue(shown(main, R.id.ly_my) instanceof HomePageFragment);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Confirming the hint both opens the login screen and closes the main screen.
        assertTrue(main.isFinishing());
    }
}
