package com.britezo.godoxflash.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.fragment.FlashFirstFragment;
import com.britezo.godoxflash.activity.fragment.FlashSecondFragment;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.standin.StandInFlash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's controls, saved in "flashdata" and sent to the flash. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FlashScreens {

    @Test
    public void homeShowsTheSavedGroupsAndSendsTheSetup() {
        FlashData setup = setup("A", "3");
        setup.getGroups().get(0).setDecimalPower(50);
        open(setup);
        // Only A and 3 of the 16 groups are shown, so the list has two rows.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_groups)).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.sevenSectionWord17), text(main.findViewById(R.id.tv_model)));
        assertEquals("min 1/128", text(((ViewGroup) main.findViewById(R.id.ly_mipower_box)).getChildAt(3)));
        connect();
        // This waits for at least one TC frame since the start.
        tc(0);
        sent(0, 0xa1, 16);               // all 16 groups
        byte[] a = group(0, "A");
        assertEquals(1, a[4]);          // manual
        // Power is kept in tenths, so 5.0 is 50 and is sent as 100 - 50 = 50.
        assertEquals(100 - 50, a[5]);   // power 5.0
        assertEquals(3, group(0, "B")[4]); // hidden
    }

    /** Opens the setup with A at 5.0 and 3 at 7.0 shown, the flash connected; returns the frame mark. */
    int twoGroups() {
        FlashData setup = setup("A", "3");
        setup.getGroups().get(0).setDecimalPower(50);
        setup.getGroups().get(9).setDecimalPower(70);
        open(setup);
        connect();
        // The mark is taken only after the initial 16 group frames, so later lookups see only
        // frames caused by the step under test.
        sent(0, 0xa1, 16);
        return mark();
    }

    @Test
    public void allGroupPowerStepsEveryShownGroup() {
        int n = twoGroups();
        main.findViewById(R.id.add).performClick();
        // The add button raises every shown group by 3 tenths: 50 becomes 53 and 70 becomes 73.
        assertEquals(53, saved(0).getDecimalPower());
        assertEquals(73, saved(9).getDecimalPower());
        assertEquals(3, tc(n)[6]);                // +0.3 step
        assertEquals(100 - 53, group(n, "A")[5]);
        assertEquals(100 - 73, group(n, "3")[5]);
        swipe(main.findViewById(R.id.fraction), 0, 100);     // right: a whole stop up
        swipe(main.findViewById(R.id.fraction), 200, 200);   // a later tap is no swipe
        // 53 + 10 = 63 and 73 + 10 = 83, so the swipe added a whole stop and the tap at 200 added
        // nothing.
        assertEquals(63, saved(0).getDecimalPower());
        assertEquals(83, saved(9).getDecimalPower());
    }

    @Test
    public void groupRowPower() {
        int n = twoGroups();
        row(0).findViewById(R.id.sub).performClick();
        // Row 0 is group A, so only A drops, from 50 to 47; group 3 stays at 70.
        assertEquals(47, saved(0).getDecimalPower());
        assertEquals(70, saved(9).getDecimalPower());
        assertEquals(100 - 47, group(n, "A")[5]);
        swipe(row(0).findViewById(R.id.manualBox), 0, 100);   // right: a whole stop up
        swipe(row(0).findViewById(R.id.manualBox), 200, 200); // a later tap is no swipe
        // 47 + 10 = 57, again with no change from the tap.
        assertEquals(57, saved(0).getDecimalPower());
    }

    @Test
    public void longPressPutsOneGroupInStandby() {
        int n = twoGroups();
        // Row 1 is group 3, which is index 9 in the saved list: A to F take indexes 0 to 5 and 3
        // comes fourth among 0 to 9.
        row(1).performLongClick();
        assertTrue(saved(9).isStandby());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ly_standby).getVisibility());
        assertEquals(3, group(n, "3")[4]);
        // Standby sends mode 3, the same as hidden, with a power byte of 0xff. The cast is needed
        // because bytes are signed and the element holds -1.
        assertEquals((byte) 0xff, group(n, "3")[5]);
    }

    @Test
    public void modellingLampAndSoundForAllGroups() {
        int n = twoGroups();
        on(FlashFirstFragment.class, R.id.lightBox).performClick();
        on(FlashFirstFragment.class, R.id.soundBox).performClick();
        // Each switch is tapped once; the value is saved both at the top level and in each group.
        assertTrue(saved().isLampOn() && saved().isVoice() && saved(0).isLampOn() && saved(9).isVoice());
        byte[] tc = tc(n);
        assertEquals(1, tc[4]);  // sound
        assertEquals(1, tc[5]);  // lamp
        assertEquals(1, group(n, "A")[7]);  // sound
        assertEquals(1, group(n, "A")[8]);  // lamp PROP
    }

    @Test
    public void channelFromTheDialog() {
        int n = twoGroups();
        on(FlashFirstFragment.class, R.id.ly_channel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.channel2).performClick();
        GridView grid = dialog.findViewById(R.id.gridview);
        // The grid's own performItemClick, given a view from its adapter, runs its item-click
        // listener the way a tap on position 2 would.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(11, saved().getChannel());
        assertEquals("11", text(on(FlashFirstFragment.class, R.id.channel_text)));
        // Byte 3 of the TC frame carries the channel.
        assertEquals(11, tc(n)[3]);
    }

    @Test
    public void standbyForAllAndLeavingItByLongPress() throws InterruptedException {
        int n = twoGroups();
        on(FlashSecondFragment.class, R.id.standby).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_standby_all).getVisibility());
        assertTrue(saved().isStandby());
        // Byte 11 of the TC frame is the standby-for-all flag.
        assertEquals(1, tc(n)[11]);
        // A fresh mark keeps the entry frame from being taken as the exit frame.
        n = mark();
        main.findViewById(R.id.ly_standby_all).performLongClick();
        assertEquals(View.GONE, main.findViewById(R.id.ly_standby_all).getVisibility());
        assertFalse(saved().isStandby());
        assertEquals(0, tc(n)[11]);
        // The page's standby button is off again, so its next tap (after its 1 s debounce) enters standby.
        Thread.sleep(1100);
        on(FlashSecondFragment.class, R.id.standby).performClick();
        assertTrue(saved().isStandby());
    }

    @Test
    public void testFlash() {
        int n = twoGroups();
        main.findViewById(R.id.button_test).performClick();
        // The test fire goes out as a text frame ending in ",Test".
        assertTrue(StandInFlash.idleUntil(() -> StandInFlash.frames().stream().anyMatch(f -> f.text().endsWith(",Test"))));
        // group() fails unless a frame for group 3 also arrives after the mark.
        group(n, "3");
    }
}
