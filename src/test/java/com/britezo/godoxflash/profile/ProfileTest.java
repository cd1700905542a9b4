package com.britezo.godoxflash.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.user.ChangeNicknameActivity;
import com.britezo.godoxflash.activity.user.UserInfoEditActivity;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: avatar, sex and nickname from the my tab's profile editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {

    @Test
    public void editProfileShownOnMyTab() throws Exception {
        login("86-13800000029", "pw");
        FlashMainActivity main = myTab();
        click(main, R.id.tv_user_edit);
        UserInfoEditActivity edit = next(main, UserInfoEditActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.ly_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();

        click(edit, R.id.ly_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.flash_word8), text(edit, R.id.tv_user_sex));

        click(edit, R.id.ly_nickname);
        ChangeNicknameActivity nickname = next(edit, ChangeNicknameActivity.class);
        type(nickname, R.id.et_nickname, "Flash Fan");
        click(nickname, R.id.tv_save);
        assertTrue(nickname.isFinishing());

        UserBean.DataBean saved = signIn("86-13800000029", "pw");
        assertEquals(1, saved.getSex());
        assertTrue(saved.getAvatar().contains("/files/avatar-"));
        assertEquals(saved.getAvatar(), Prefs.getInstance().getString("userimg"));
        assertEquals("Flash Fan", text(myTab(), R.id.tv_user_name));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        login("86-13800000029", "pw");
        ChangeNicknameActivity nickname = start(ChangeNicknameActivity.class);
        type(nickname, R.id.et_nickname, " ");
        click(nickname, R.id.tv_save);
        assertEquals(nickname.getString(R.string.screens_nickname_empty), toast());
        assertFalse(nickname.isFinishing());
    }
}
