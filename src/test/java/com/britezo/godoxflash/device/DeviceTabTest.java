package com.britezo.godoxflash.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Scanning, connecting and the flash password on the device tab, with the stand-in flash GDBH-0F01 (password 000000) in range. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Both fields are set by scan() before each test and are read by the helpers.
     */
    private FlashMainActivity main;
    private ListView list;

    @Before
    public void scan() {
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
        main = Robolectric.buildActivity(FlashMainActivity.class).setup().get();
        // The looper runs after each click so that work the click posts, such as showing the tab,
        // is done before the next view is looked up.
        idle();
        main.findViewById(R.id.ly_device).performClick();
        idle();
        main.findViewById(R.id.rv_search_device).performClick();
        list = main.findViewById(R.id.lv_bluetooth);
        // The count must be exactly 1, so connect() can always click position 0.
        assertTrue(StandInFlash.idleUntil(() -> list.getAdapter().getCount() == 1));
    }

    private static void idle() {
        // This runs only tasks already due on the paused main looper and does not move its clock,
        // so delayed work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits for the password dialog and types digits on its keyboard. */
    private void typePassword(String digits) {
        // The dialog shows asynchronously, and an earlier dialog may still be the latest one, so
        // the wait also requires a showing dialog that contains the password field.
        assertTrue(StandInFlash.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pwdInput) != null));
        ViewGroup keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.custom_key_board);
        for (char c : digits.toCharArray()) {
            // The keys are laid out in rows of three, so digits 1 to 9 map to indexes 0 to 8 and
            // '0' maps to index 10. For example, '5' gives 4, which is row 1, column 1, and '0'
            // gives 10, which is row 3, column 1.
            int key = c == '0' ? 10 : c - '1';
            ((ViewGroup) keyboard.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
    }

    private void connect(String password) {
        // Position 0 is the only row, as the setup asserted.
        shadowOf(list).performItemClick(0);
        typePassword(password);
    }

    /** Taps the connected card; the card ignores a tap within a second (wall clock) of the last. */
    private void tapCard() throws InterruptedException {
        // The sleep comes before the click, so back-to-back calls and a tap right after connecting
        // are each a second apart. Idling the looper would not help, because it does not move the
        // wall clock.
        Thread.sleep(1000);
        main.findViewById(R.id.rl_connected_dev).performClick();
        idle();
    }

    @Test
    public void scanListsTheFlashWithTheCount() {
        // The count label is the flash_word16 format filled in with one device.
        assertEquals(main.getString(R.string.flash_word16, 1), text(R.id.device_num));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GDBH-0F01", ((TextView) row.findViewById(R.id.tv_bluetooth_name)).getText());
    }

    @Test
    public void rightPasswordConnectsAndSyncsTheTime() {
        connect("000000");
        assertTrue(StandInFlash.idleUntil(() -> text(R.id.tv_connected_name).equals("GDBH-0F01")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_connected_dev).getVisibility());
        assertEquals(main.getString(R.string.sixSectionWord4), ShadowToast.getTextOfLatestToast());
        // Frame 0 is the first frame the flash got: the password submission, ending with ",Psub,"
        // and the digits typed.
        assertTrue(StandInFlash.frames().get(0).text().endsWith(",Psub,000000"));
        // The sync frame is not due yet, so the looper clock moves on by 600 ms; idle() alone
        // would leave it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(StandInFlash.frames().get(1).text().endsWith(",Sync"));
    }

    @Test
    public void wrongPasswordDisconnects() {
        connect("123456");
        // showedToast matches any toast shown so far, not only the latest one, so later toasts
        // cannot hide the wrong-password message.
        assertTrue(StandInFlash.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.sixSectionWord5))));
        // The extra idle lets the disconnect that follows the toast complete before the link and
        // the card are checked.
        idle();
        assertFalse(StandInFlash.linked());
        assertEquals(View.GONE, main.findViewById(R.id.rl_connected_dev).getVisibility());
    }

    @Test
    public void lossWithATimeoutStatusShowsTheLinkLost() {
        connect("000000");
        assertTrue(StandInFlash.idleUntil(() -> text(R.id.tv_connected_name).equals("GDBH-0F01")));
        // The link times out (status 8): the tab shows it lost at once.
        StandInFlash.dropLink(8);
        // Only one idle() runs here, so the lost state must be shown without any delayed task; the
        // later drop with no status is waited for with idleUntil instead.
        idle();
        assertEquals(main.getString(R.string.viewfinder_text20), text(R.id.device_num));
    }

    @Test
    public void passwordReplyAfterLeavingTheTab() {
        connect("000000");
        main.findViewById(R.id.ly_my).performClick();   // before the flash answers
        // Pending transactions run now, so the device fragment has already been replaced when the
        // looper delivers the flash's reply.
        main.getSupportFragmentManager().executePendingTransactions();
        idle();   // the flash answers
        assertTrue(StandInFlash.linked());
    }

    @Test
    public void changePasswordReconnectAfterLossAndDisconnect() throws InterruptedException {
        connect("000000");
        assertTrue(StandInFlash.idleUntil(() -> text(R.id.tv_connected_name).equals("GDBH-0F01")));
        // Cancelling the change keeps the link, and the card still opens its menu.
        tapCard();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_modify_password).performClick();
        // An empty string only waits for the dialog to show. The click that follows hits row 3,
        // column 0, index 9, which no digit maps to.
        typePassword("");
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom_key_board))
                .getChildAt(3)).getChildAt(0).performClick();
        assertTrue(StandInFlash.linked());
        tapCard();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_modify_password).performClick();
        // This is a second opening of the menu on the same card, one second after the first tap.
        typePassword("654321");
        assertTrue(StandInFlash.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.sixSectionWord3))));
        assertEquals("654321", StandInFlash.password());

        // The link is lost; a tap on the card reconnects without asking the password again.
        StandInFlash.dropLink();
        // Unlike the status-8 drop, the lost label is waited for instead of expected after a
        // single idle.
        assertTrue(StandInFlash.idleUntil(() -> text(R.id.device_num).equals(main.getString(R.string.viewfinder_text20))));
        tapCard();
        assertTrue(StandInFlash.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.viewfinder_text19))));
        assertTrue(StandInFlash.linked());

        // Disconnect from the card's menu.
        tapCard();
        // Disconnecting asks for confirmation, so the looper runs before the confirm dialog
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disconnect_dev).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(StandInFlash.linked());
        assertEquals(View.GONE, main.findViewById(R.id.rl_connected_dev).getVisibility());
    }

    @Test
    public void grantingLocationAsksToTurnBluetoothOn() {
        // Location is denied and the adapter is off on a second activity, so opening the tab has
        // to ask for both.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        FlashMainActivity second = Robolectric.buildActivity(FlashMainActivity.class).setup().get();
        second.findViewById(R.id.ly_device).performClick();
        idle();
        // Robolectric records a permission request as a started activity carrying
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(second).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[2] holds two zeros, which is PERMISSION_GRANTED for each of the two permissions,
        // so the grant is reported to the activity as a user's answer would be.
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        // The next started activity after the permission request is the system prompt to turn
        // Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(second).getNextStartedActivity().getAction());
    }
}
