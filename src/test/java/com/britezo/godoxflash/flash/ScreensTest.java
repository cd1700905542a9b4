/*
 * Drives the screens opened from the home and device tabs: the catalogue, group detail, strobo and
 * flash settings. Each test checks both what is stored and what is sent to the connected flash. A
 * test opens the main screen on a setup, connects, takes a mark with mark(), acts, and then reads
 * the group or strobo frames sent after that mark. Screens are started from the intent their
 * caller fired. Their result is handed back to the caller with receiveResult, since Robolectric
 * does not pass results between activities. Powers are stored in tenths (53 is 5.3) and sent as
 * 100 minus that value.
 */
package com.britezo.godoxflash.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.flash.FlashGroupActivity;
import com.britezo.godoxflash.activity.flash.FlashSettingActivity;
import com.britezo.godoxflash.activity.flash.GroupListActivity;
import com.britezo.godoxflash.activity.flash.SelectFlashProductActivity;
import com.britezo.godoxflash.activity.flash.StroboFlashActivity;
import com.britezo.godoxflash.activity.fragment.FlashSecondFragment;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.StroboData;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the home and device tabs open; their changes saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends FlashScreens {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the create, start and resume steps, so the returned activity is laid out
        // and its views accept clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must name a row already on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The catalogue screen opened by intent: the product of tab type, row row, applied; its answer goes back to caller. */
    static void pick(Activity caller, Intent intent, int type, int row) {
        SelectFlashProductActivity select = start(SelectFlashProductActivity.class, intent);
        tap(select.findViewById(R.id.rv_flash_type), type);
        tap(select.findViewById(R.id.rv_flash_data), row);
        select.findViewById(R.id.tv_apply_power).performClick();
        // The catalogue's result code and data go to caller's onActivityResult, as they would when
        // the catalogue finishes for real.
        shadowOf(caller).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void addAGroupFromTheCatalogue() {
        Prefs.getInstance().saveString("set_language", "english");   // the catalogue of lights_en.json
        open(setup("A"));
        connect();
        int n = mark();
        main.findViewById(R.id.add_group).performClick();
        Intent toList = started();
        // The add tap fired an intent for the group list, and the list is started directly from
        // that intent.
        GroupListActivity list = start(GroupListActivity.class, toList);
        GridView slots = list.findViewById(R.id.gridview);
        assertEquals(16, slots.getAdapter().getCount());
        slots.performItemClick(slots.getAdapter().getView(1, null, slots), 1, 1);   // slot B
        pick(list, shadowOf(list).getNextStartedActivity(), 1, 0);                  // Studio 400, min 1/32
        // The list's result reaches main the same way the catalogue's reached the list. The pause
        // and resume come before stored group B is read and the rows are counted.
        shadowOf(main).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.pause().resume();
        FlashData.FlashGroupData b = saved(1);
        assertFalse(b.isHidden());
        assertEquals(32, b.getMinPower());
        assertEquals("Studio flash, 400 Ws", b.getLight().get(0).getSubtitle());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_groups)).getAdapter().getItemCount());
        // Group B's frame carries 100 minus its power; here B holds 50, which is 5.0.
        assertEquals(100 - 50, group(n, "B")[5]);
    }

    @Test
    public void groupDetail() {
        FlashData setup = setup("A", "3");
        // A gets minimum 1/256 and power 5.0, so the detail screen must show 'min 1/256'.
        setup.getGroups().get(0).setMinPower(256);
        setup.getGroups().get(0).setDecimalPower(50);
        open(setup);
        connect();
        int n = mark();
        row(0).findViewById(R.id.ly_click_item).performClick();
        FlashGroupActivity g = start(FlashGroupActivity.class, started());
        assertEquals("min 1/256", text(((ViewGroup) g.findViewById(R.id.ly_mipower_box)).getChildAt(2)));
        g.findViewById(R.id.add).performClick();
        // One 0.3 step moves 50 to 53, which is sent as 100 - 53 = 47.
        assertEquals(53, saved(0).getDecimalPower());
        assertEquals(100 - 53, group(n, "A")[5]);
        swipe(g.findViewById(R.id.fraction), 0, 100);     // right: a whole stop up
        swipe(g.findViewById(R.id.fraction), 200, 200);   // a later tap is no swipe
        // The right swipe added a whole stop, 53 + 10 = 63, and the later tap at 200 left it
        // there.
        assertEquals(63, saved(0).getDecimalPower());
        g.findViewById(R.id.rt_free).performClick();
        SeekBar lamp = g.findViewById(R.id.seekbar);
        lamp.setProgress(40);
        // This mark is taken after setProgress, so the frame read below must come from the
        // drag-end callback and not from setting the progress.
        int dragged = mark();
        shadowOf(lamp).getOnSeekBarChangeListener().onStopTrackingTouch(lamp);   // the drag ends
        assertEquals(40, group(dragged, "A")[6]);    // lamp power
        g.findViewById(R.id.sound_switch).performClick();
        g.findViewById(R.id.rt_auto).performClick();
        // Byte 4 of a group frame is the mode: 0 after the auto tap, 3 once standby is on.
        assertEquals(0, group(n, "A")[4]);     // auto
        assertEquals(1, group(n, "A")[7]);     // sound
        g.findViewById(R.id.tv_modify_flash).performClick();
        // Picking Speedlite 60 replaces A's light and moves its minimum from 1/256 to 1/128.
        pick(g, shadowOf(g).getNextStartedActivity(), 0, 0);   // Speedlite 60, min 1/128
        g.findViewById(R.id.standby_switch).performClick();
        FlashData.FlashGroupData a = saved(0);
        assertTrue(!a.isModel() && a.isVoice() && a.isStandby());
        assertEquals("FREE", a.getLamp());
        assertEquals(40, a.getProgress());
        assertEquals(128, a.getMinPower());
        assertEquals("Speedlite 60", a.getLight().get(0).getMainTitle());
        assertEquals(3, group(n, "A")[4]);     // standby
    }

    @Test
    public void stroboSettingsAreSavedAndSent() throws InterruptedException {
        open(setup("A", "3"));
        connect();
        int n = mark();
        // The strobo screen is opened from the strobo button of the second fragment on the main
        // screen.
        on(FlashSecondFragment.class, R.id.strobo).performClick();
        StroboFlashActivity strobo = start(StroboFlashActivity.class, started());
        strobo.findViewById(R.id.add_img).performClick();                              // power 5.0 -> 6.0
        swipe(strobo.findViewById(R.id.fraction), 100, 0);     // left: 6.0 -> 5.0
        swipe(strobo.findViewById(R.id.fraction), 0, 100);     // right: 5.0 -> 6.0
        swipe(strobo.findViewById(R.id.fraction), 200, 200);   // a later tap is no swipe
        strobo.findViewById(R.id.countBox).findViewById(R.id.add_img).performClick();  // 10 -> 11 flashes
        strobo.findViewById(R.id.hzBox).findViewById(R.id.sub_img).performClick();     // 10 -> 9 Hz
        GridView groups = strobo.findViewById(R.id.gridview);
        // With only A and 3 shown, grid position 1 is group 3, which is stored at index 9 of the
        // strobo groups.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.switch_img).performClick();  // group 3 off
        StroboData saved = strobo();
        assertEquals(60, saved.getDecimalPower());
        assertEquals(11, saved.getTimes());
        assertEquals(9, saved.getHertz());
        assertTrue(saved.getGroupDataList().get(9).isStandby());
        // In the strobo frame, byte 7 holds 1 here, bytes 8 and 9 hold the flash count and rate,
        // and byte 10 holds 100 minus the power (100 - 60 = 40).
        byte[] tc = tc(n);
        assertEquals(1, tc[7]);
        assertEquals(11, tc[8]);
        assertEquals(9, tc[9]);
        assertEquals(100 - 60, tc[10]);
        assertEquals(3, group(n, "3")[4]);
        Thread.sleep(350);   // xUtils drops an @Event click within 300 ms of the last one
        strobo.findViewById(R.id.bt_sync).performClick();
        // Sync must send a frame whose text ends in ',Test'; idleUntil keeps idling until one
        // shows up or gives up.
        assertTrue(StandInFlash.idleUntil(() -> StandInFlash.frames().stream().anyMatch(f -> f.text().endsWith(",Test"))));
    }

    @Test
    public void stroboWithoutStoredFlashData() throws InterruptedException {
        // Only the login flag and a one-group STROBO record are stored, with no FlashData, so the
        // grid must be built from the strobo record alone.
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
        SharedPreferencesHelper.setString(app, "STROBO", "{\"groupDataList\":[{\"name\":\"A\",\"hidden\":false}]}");
        StroboFlashActivity strobo = start(StroboFlashActivity.class, new Intent(app, StroboFlashActivity.class));
        GridView groups = strobo.findViewById(R.id.gridview);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.switch_img).performClick();   // group A off
        Thread.sleep(350);   // xUtils drops an @Event click within 300 ms of the last one
        strobo.findViewById(R.id.add_img).performClick();                                          // power 5.0 -> 6.0
        // Both changes must land in the same stored record: A in standby, and the power 6.0 kept
        // as 60.
        assertTrue(strobo().getGroupDataList().get(0).isStandby());
        assertEquals(60, strobo().getDecimalPower());
    }

    @Test
    public void flashSettings() {
        FlashData setup = setup("A");
        setup.getGroups().get(0).setDecimalPower(53);
        open(setup);
        main.findViewById(R.id.ly_device).performClick();
        // The settings button sits on the device tab, so that tab is shown first.
        idle();
        main.findViewById(R.id.iv_flash_setting).performClick();
        FlashSettingActivity settings = start(FlashSettingActivity.class, started());
        // rt_step1 picks the 0.1 step, rt_groupnum2 a group count of 5, and rt_freestyle1 display
        // style 1, as the asserts below read back.
        for (int id : new int[]{R.id.rt_step1, R.id.rt_groupnum2, R.id.rt_freestyle1}) {
            settings.findViewById(id).performClick();
        }
        assertEquals(0.1f, FlySharedPreferencesHelper.getFloat("STEPSTYLE"), 0);
        assertEquals(5, FlySharedPreferencesHelper.getInt(app, "GROUPNUM"));
        assertEquals(1, FlySharedPreferencesHelper.getInt(app, "DISPLAYSTYLE"));
        assertTrue(settings.findViewById(R.id.rt_step1).isSelected());
        // Back to 0.3: the saved powers snap to whole stops.
        settings.findViewById(R.id.rt_step2).performClick();
        assertEquals(0.3f, FlySharedPreferencesHelper.getFloat("STEPSTYLE"), 0);
        // A's 5.3 (53) becomes 5.0 (50).
        assertEquals(50, saved(0).getDecimalPower());
    }
}
