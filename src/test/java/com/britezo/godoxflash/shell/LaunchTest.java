/*
 * Robolectric tests of a first start: StartActivity shows the user notice dialog. Confirming it
 * saves "isfirststart" as false, grants the MobSDK privacy policy and starts FlashMainActivity on
 * the home tab, where a firmware notice appears once. Cancelling the notice finishes StartActivity
 * without starting anything or saving the flag.
 */
package com.britezo.godoxflash.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.StartActivity;
import com.britezo.godoxflash.activity.fragment.HomePageFragment;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.util.Prefs;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** StartActivity, the user notice on a first start in Chinese, then the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartConfirmsNoticeAndOpensHomeTab() {
        // FlashMainActivity binds the Bluetooth service, so the flash is attached before it
        // starts.
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_confirm).performClick();
        assertFalse(Prefs.getInstance().getBoolean("isfirststart", true));
        assertTrue(MobSDK.isPolicyGranted());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FlashMainActivity.class.getName(), next.getComponent().getClassName());

        FlashMainActivity main = Robolectric.buildActivity(FlashMainActivity.class, next).setup().get();
        // Lets the pending fragment transaction commit, so fl_main holds the home fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomePageFragment);
        // The dialog on the main screen is the firmware notice; confirming it saves
        // "isfirstnotice" as false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(Prefs.getInstance().getBoolean("isfirstnotice", true));

        // The firmware notice shows once: a second start shows none.
        ShadowDialog.reset();
        Robolectric.buildActivity(FlashMainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheNoticeFinishesWithoutSaving() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // The flag still reads as the default true, so the next start asks again.
        assertTrue(Prefs.getInstance().getBoolean("isfirststart", true));
    }
}
