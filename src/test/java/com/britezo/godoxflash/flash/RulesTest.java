/*
 * Checks the rules behind the power controls on the main screen: what a first start with no stored
 * data creates, the 0.3 and 0.1 step ladders, and the full and minimum limits. Each test opens the
 * screen on a setup, taps add or sub, and reads back the stored group powers. Powers are kept in
 * tenths, so 30 is 3.0.
 */
package com.britezo.godoxflash.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the power controls rest on: the step ladders and the limits. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends FlashScreens {

    @Test
    public void firstStartMakesTheSixteenHiddenGroups() {
        // With no setup, the sixteen groups are created and stored. Their names fix the index
        // order used elsewhere, so group '3' sits at index 9.
        open(null);
        FlashData made = saved();
        assertEquals("ABCDEF0123456789", made.getGroups().stream().map(FlashData.FlashGroupData::getName).collect(Collectors.joining()));
        assertTrue(made.getGroups().stream().allMatch(FlashData.FlashGroupData::isHidden));
    }

    @Test
    public void stepsOfPointThreeAndPointOne() {
        open(setup("A"));
        View add = main.findViewById(R.id.add);
        for (int expected : new int[]{33, 37, 40}) {   // 0.3, 0.7, 1.0: three steps make a stop
            add.performClick();
            assertEquals(expected, saved(0).getDecimalPower());
        }
        FlySharedPreferencesHelper.setFloat("STEPSTYLE", 0.1f);
        // Pausing and resuming makes the screen pick up the new 0.1 step, and the next click moves
        // 40 to 41.
        controller.pause().resume();
        add.performClick();
        assertEquals(41, saved(0).getDecimalPower());
    }

    @Test
    public void limitsRefuseAndShake() {
        FlashData setup = setup("A", "3");
        setup.getGroups().get(0).setDecimalPower(100);   // A at full power; 3 at its minimum (3.0 of 1/128)
        open(setup);
        main.findViewById(R.id.add).performClick();
        main.findViewById(R.id.sub).performClick();
        row(0).findViewById(R.id.add).performClick();
        assertEquals(100, saved(0).getDecimalPower());
        // Group 3 is index 9 in the ABCDEF0123456789 order. Neither it nor A moved, and the three
        // refused taps ran the vibrator for 500 ms.
        assertEquals(30, saved(9).getDecimalPower());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
