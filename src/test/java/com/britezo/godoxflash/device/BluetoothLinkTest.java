package com.britezo.godoxflash.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.blue.BluetoothLinkActivity;
import com.britezo.godoxflash.standin.StandInFlash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** BluetoothLinkActivity, started directly, scans, connects and closes on the first data. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

    @Test
    public void scanConnectAndLeaveOnFirstData() {
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        BluetoothLinkActivity link = Robolectric.buildActivity(BluetoothLinkActivity.class).setup().get();
        ListView list = link.findViewById(R.id.rv_bluetooth);
        // Scan results arrive asynchronously, so the main looper runs until the adapter holds
        // exactly one row; a duplicate entry for the same flash would make the count 2 and fail.
        assertTrue(StandInFlash.idleUntil(() -> list.getAdapter().getCount() == 1));
        // A null convertView makes the adapter inflate a new row, which is read directly without
        // being attached to the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GDBH-0F01", ((TextView) row.findViewById(R.id.tv_bluetooth_name)).getText());
        // The click goes to the row's inner container rather than to the ListView item.
        row.findViewById(R.id.rl_bluetooth_dev).performClick();
        assertTrue(StandInFlash.idleUntil(link::isFinishing));
        assertEquals(link.getString(R.string.tip_blue_connect_success), ShadowToast.getTextOfLatestToast());
    }
}
