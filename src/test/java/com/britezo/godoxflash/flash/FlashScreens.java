package com.britezo.godoxflash.flash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.StroboData;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Steps shared by the flash-control tests: the home tab with a saved setup, the stand-in flash, the frames it got. */
abstract class FlashScreens {
    static final Gson GSON = new Gson();
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<FlashMainActivity> controller;
    FlashMainActivity main;

    /** The 16 groups the app makes (A-F, 0-9, manual, 3.0 of min 1/128), the named ones shown. */
    static FlashData setup(String... shown) {
        FlashData data = new FlashData();
        // Gives 16 one-letter names. A to F are indexes 0 to 5 and 0 to 9 are indexes 6 to 15, so
        // group "3" is index 9.
        for (String name : "ABCDEF0123456789".split("")) {
            // minPower 128 is the 1/128 minimum, and decimalPower counts tenths (30 is 3.0). A
            // group is hidden unless it is named in shown.
            data.getGroups().add(GSON.fromJson("{\"name\":\"" + name + "\",\"lamp\":\"PROP\",\"model\":true,\"minPower\":128,"
                    + "\"decimalPower\":30,\"hidden\":" + !Arrays.asList(shown).contains(name) + ",\"light\":[]}", FlashData.FlashGroupData.class));
        }
        return data;
    }

    /** The home tab after login, with setup saved (null: a first start) and the stand-in flash in range. */
    FlashMainActivity open(FlashData setup) {
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
        if (setup != null) {
            // Written before the activity is built, so it loads this setup when it is created.
            SharedPreferencesHelper.setString(app, "flashdata", GSON.toJson(setup));
            SharedPreferencesHelper.setBoolean(app, "isFirstOpenApp", false);
        }
        // Attached before building, as the activity may look for the flash during setup.
        StandInFlash.attach(app);
        controller = Robolectric.buildActivity(FlashMainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** The flash gets connected through the app's Bluetooth service (the device tab's connect, without
     *  its password dialog) and the user comes back to the home page. */
    void connect() {
        BluetoothLeService.getInstance().connect(StandInFlash.address());
        // Waits until MyBluetooth's TostState(app) returns true.
        assertTrue(StandInFlash.idleUntil(() -> MyBluetooth.getMyBluetooth().TostState(app)));
        // A pause and resume makes the home page run its return path with the link now up.
        controller.pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on v at x and lifted at to, moving between only when to is not x. */
    static void swipe(View v, float x, float to) {
        // All events share time 0 and y 10; only x changes between down and up.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // A tap (to equal to x) sends no MOVE.
        if (to != x) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
        idle();
    }

    /** A view of the home page's fragment of the given type (its two pages). */
    View on(Class<? extends Fragment> page, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // The first fragment of that type is used; its view must already exist.
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(page);
    }

    View row(int position) {
        RecyclerView rows = main.findViewById(R.id.rv_groups);
        // Only rows the RecyclerView has laid out have a holder; any other position gives null
        // here.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    FlashData saved() {
        return GSON.fromJson(SharedPreferencesHelper.getString(app, "flashdata"), FlashData.class);
    }

    FlashData.FlashGroupData saved(int index) {
        return saved().getGroups().get(index);
    }

    StroboData strobo() {
        return GSON.fromJson(SharedPreferencesHelper.getString(app, "STROBO"), StroboData.class);
    }

    /** How many frames the flash got so far; what a step sends is what comes after. */
    static int mark() {
        // Only frames to the FEC7 target are counted, the same list that frames and sent index
        // into.
        return StandInFlash.framesTo(StandInFlash.FEC7).size();
    }

    /** The TC (0xa0) or group (0xa1) frames the flash got after mark from. */
    static List<byte[]> frames(int from, int kind) {
        List<byte[]> all = StandInFlash.framesTo(StandInFlash.FEC7);
        // Bytes are signed, so 0xa0 is read as -96; masking with 0xff makes it 160, which can
        // match kind.
        return all.subList(from, all.size()).stream().filter(b -> (b[1] & 0xff) == kind).collect(Collectors.toList());
    }

    /** Waits for count frames of kind after mark from. */
    static List<byte[]> sent(int from, int kind, int count) {
        // At least count, since more frames can arrive while waiting.
        assertTrue(StandInFlash.idleUntil(() -> frames(from, kind).size() >= count));
        return frames(from, kind);
    }

    /** The last TC frame after mark from. */
    static byte[] tc(int from) {
        List<byte[]> l = sent(from, 0xa0, 1);
        return l.get(l.size() - 1);
    }

    /** The last frame for group name after mark from. */
    static byte[] group(int from, String name) {
        // The name is read as hex: "A" gives id 10 and "3" gives id 3, matched against byte 3.
        int id = Integer.parseInt(name, 16);
        assertTrue(StandInFlash.idleUntil(() -> frames(from, 0xa1).stream().anyMatch(b -> b[3] == id)));
        // reduce keeps the last match, so an earlier frame for the group is passed over.
        return frames(from, 0xa1).stream().filter(b -> b[3] == id).reduce((a, b) -> b).get();
    }
}
