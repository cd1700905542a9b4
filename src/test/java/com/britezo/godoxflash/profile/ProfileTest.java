/*
 * Robolectric tests of the profile editor reached from the my tab: an avatar from the camera or
 * gallery, the sex chooser and the nickname screen. The main path drives each screen through the
 * Screens helpers, which idle the main looper after every tap so server replies land. It then
 * signs in again and compares the server's copy of the account with the screen and the saved
 * preferences. Failure tests expect tip_select_pic_error and no "ProDialog" progress fragment, and
 * leaving tests collect RxJava errors while a screen is destroyed before its reply arrives,
 * expecting none.
 */
package com.britezo.godoxflash.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.user.ChangeNicknameActivity;
import com.britezo.godoxflash.activity.user.UserInfoEditActivity;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.util.Prefs;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Avatar, sex and nickname from the my tab's profile editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {

    @Test
    public void editProfileShownOnMyTab() throws Exception {
        login("86-13800000029", "pw");
        FlashMainActivity main = myTab();
        click(main, R.id.tv_user_edit);
        UserInfoEditActivity edit = next(main, UserInfoEditActivity.class);

        // Camera and storage permissions are granted before the avatar row is tapped, so no
        // permission request stands between the tap and the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.ly_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The intent is taken with its request code so receiveResult answers that very request; a
        // 16x16 bitmap under "data" serves as the camera's thumbnail.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        // Runs the avatar upload's reply on the main looper before the sex row is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        click(edit, R.id.ly_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing woman shows flash_word8 in the sex row; the server copy checked below holds it
        // as sex 1.
        assertEquals(edit.getString(R.string.flash_word8), text(edit, R.id.tv_user_sex));

        click(edit, R.id.ly_nickname);
        ChangeNicknameActivity nickname = next(edit, ChangeNicknameActivity.class);
        type(nickname, R.id.et_nickname, "Flash Fan");
        click(nickname, R.id.tv_save);
        // The save tap idles the looper, so isFinishing here shows the reply came back and closed
        // the nickname screen.
        assertTrue(nickname.isFinishing());

        // A new password login returns the account as the server now stores it.
        UserBean.DataBean saved = signIn("86-13800000029", "pw");
        assertEquals(1, saved.getSex());
        assertTrue(saved.getAvatar().contains("/files/avatar-"));
        // The app kept the same avatar URL in Prefs under "userimg" as the server reports.
        assertEquals(saved.getAvatar(), Prefs.getInstance().getString("userimg"));
        // A newly built main screen on the my tab shows the changed nickname.
        assertEquals("Flash Fan", text(myTab(), R.id.tv_user_name));
    }

    /** Opens the camera (or, with photo, the gallery) from the avatar row and returns its result. */
    private static void pickAvatar(UserInfoEditActivity edit, boolean photo, Intent result) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.ly_avatar);
        // With photo the gallery entry tv_photo is tapped, otherwise the camera entry tv_camera.
        ShadowDialog.getLatestDialog().findViewById(photo ? R.id.tv_photo : R.id.tv_camera).performClick();
        // Takes the picker intent the tap started, with its request code, and answers it with
        // RESULT_OK and the given result.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void aCameraWithoutThumbnailClosesTheProgress() throws Exception {
        login("86-13800000029", "pw");
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        // An empty Intent carries no "data" extra, so the camera result has no thumbnail to
        // upload.
        pickAvatar(edit, false, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.tip_select_pic_error), toast());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("ProDialog"));
    }

    @Test
    public void aGalleryPictureThatCannotBeReadClosesTheProgress() throws Exception {
        login("86-13800000029", "pw");
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        // The content URI names an image the resolver cannot open, so the gallery pick yields no
        // picture.
        pickAvatar(edit, true, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.tip_select_pic_error), toast());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("ProDialog"));
    }

    @Test
    public void leavingDuringAnAvatarUploadIsQuiet() throws Exception {
        login("86-13800000029", "pw");
        ActivityController<UserInfoEditActivity> screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
        List<Throwable> errors = new ArrayList<>();
        // Installed before the pick, so an error the late reply raises on the destroyed screen
        // lands in the list instead of being thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        pickAvatar(screen.get(), false,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        screen.pause().stop().destroy(); // the reply is still on its way to the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void leavingDuringANicknameChangeIsQuiet() throws Exception {
        login("86-13800000029", "pw");
        // The nickname screen is built directly; leaveDuring taps save, destroys the screen and
        // returns what the reply raised.
        ActivityController<ChangeNicknameActivity> screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup();
        type(screen.get(), R.id.et_nickname, "Flash Fan");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.tv_save));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        login("86-13800000029", "pw");
        ChangeNicknameActivity nickname = start(ChangeNicknameActivity.class);
        // A single space is refused like an empty name: screens_nickname_empty shows and the
        // screen stays open.
        type(nickname, R.id.et_nickname, " ");
        click(nickname, R.id.tv_save);
        assertEquals(nickname.getString(R.string.screens_nickname_empty), toast());
        assertFalse(nickname.isFinishing());
    }
}
