/*
 * Robolectric tests of cloud scenes: ExportActivity uploads the current flash setup, kept in the
 * "flashdata" preference, together with a photo. ImportActivity lists, imports, deletes and shares
 * the scenes, and ScanQRcodeActivity adds a shared scene from a QR code picture. Each test starts
 * with a reset StandInServer and an attached StandInFlash, because the home page binds the
 * Bluetooth service. Screens are opened from a box on the home page's second ViewPager page,
 * through one home controller kept for the test. Asynchronous results are awaited with
 * StandInFlash.idleUntil, which idles the main looper for up to 10 s, and later() moves the looper
 * clock past the screens' 1 s tap filter.
 */
package com.britezo.godoxflash.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.flash.*;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.FlashJsonData;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.util.*;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Cloud scenes exported from the home page, listed, imported, deleted, shared, added by QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, for the QR codes
public class ScenesTest {
    /**
     * One visible group named "A" with two empty light entries; listImportAndDeleteScenes swaps
     * the name for "B" to show that an import restores "A".
     */
    private static final String SETUP = "{\"groups\":[{\"name\":\"A\",\"hidden\":false,\"light\":[{},{}]}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by the first fromHome call and reused after that, so every screen of a test is opened
     * from the same home page.
     */
    private ActivityController<FlashMainActivity> home;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        StandInFlash.attach(app); // the home page binds the app's Bluetooth service
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Skips the notice FlashMainActivity shows on its first start (see LaunchTest), so no
        // dialog sits over the home page.
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        SharedPreferencesHelper.setBoolean(app, "isFirstOpenApp", false);
        SharedPreferencesHelper.setString(app, "flashdata", SETUP);
    }

    /**
     * Logs in on the server side and writes the token and the success flag straight into Prefs; a
     * second call with another phone replaces the token and so switches the user.
     */
    private void login(String phone) {
        StandInServer.createAccount(phone, "secret1");
        Prefs.getInstance().saveString("token", StandInServer.login(phone, "secret1"));
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
    }

    /** Lets the taps through that the screens drop within 1 s of the last one. */
    private void later() {
        // Two seconds of looper time is more than the 1 s window in which repeated taps are
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the screen behind a box of the home page's second control page. */
    private <T extends Activity> ActivityController<T> fromHome(Class<T> screen, int box) {
        if (home == null) {
            // Page 1 of the ViewPager is the control page whose export and import boxes the tests
            // tap.
            home = Robolectric.buildActivity(FlashMainActivity.class).setup();
            ((ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        }
        // Called before every box tap, so a second screen opened in the same test is not swallowed
        // by the tap filter.
        later();
        home.get().findViewById(box).performClick();
        // Builds the target screen from the intent the home page started; the box tap has to have
        // started one.
        return Robolectric.buildActivity(screen, shadowOf(home.get()).getNextStartedActivity()).setup();
    }

    /** Answers the gallery intent with a PNG of bitmap. */
    private void pick(Activity screen, Bitmap bitmap) throws Exception {
        // A nanoTime name gives each pick its own file, so two picks in one test never overwrite
        // each other.
        File file = new File(app.getFilesDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs what the chooser tap posted, such as starting the picker, before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file URI for the PNG just written.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void pickPhoto(ExportActivity export) throws Exception {
        export.findViewById(R.id.fl_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        pick(export, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    }

    private void export(String name) throws Exception {
        ExportActivity export = fromHome(ExportActivity.class, R.id.export_box).get();
        ((EditText) export.findViewById(R.id.et_export_name)).setText(name);
        pickPhoto(export);
        export.findViewById(R.id.tv_export).performClick();
        // The export screen finishes once the upload has been answered; if that does not happen
        // within 10 s, the assertion fails.
        assertTrue(StandInFlash.idleUntil(export::isFinishing));
    }

    private List<FlashJsonData> cloudScenes() {
        // Reads the logged-in account's scene list from the server through the app's own Retrofit
        // service, blocking until it arrives.
        return RetrofitManager.INSTANCE.getService().getFlashDataList().blockingFirst().getData();
    }

    /** The scenes the list shows, once it has loaded some. */
    private List<FlashJsonData> shown(RecyclerView list) {
        // The list loads asynchronously, so the test waits for its first item before reading the
        // adapter's data.
        assertTrue(StandInFlash.idleUntil(() -> list.getAdapter().getItemCount() > 0));
        return ((BaseQuickAdapter<FlashJsonData, ?>) list.getAdapter()).getData();
    }

    /** Taps the first scene of the import list and a button of its dialog; returns that scene. */
    private FlashJsonData tapScene(ImportActivity screen, int button) {
        FlashJsonData scene = shown(screen.findViewById(R.id.rv_scene)).get(0);
        // The row tap follows the box tap within a second, so the looper clock is moved on first.
        later();
        ((RecyclerView) screen.findViewById(R.id.rv_scene)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return scene;
    }

    @Test
    public void exportTheCurrentSetupWithAPhoto() throws Exception {
        login("86-13800000001");
        export("Studio");
        FlashJsonData scene = cloudScenes().get(0);
        assertEquals("Studio", scene.getSceneName());
        assertEquals("A", scene.getJsonData().getFlashdata().getGroups().get(0).getName());
        // The uploaded photo is stored on the server and reported back as an http URL.
        assertTrue(scene.getImagePath().startsWith("http"));
    }

    @Test
    public void listImportAndDeleteScenes() throws Exception {
        login("86-13800000001");
        export("Studio");
        // The local setup is changed to group "B" before the import, so group "A" can only come
        // from the cloud scene.
        SharedPreferencesHelper.setString(app, "flashdata", SETUP.replace("\"A\"", "\"B\""));
        ImportActivity screen = fromHome(ImportActivity.class, R.id.import_box).get();
        assertEquals("Studio", tapScene(screen, R.id.tv_import).getSceneName());
        assertTrue(screen.isFinishing());
        // Pausing and resuming the home page makes it reread the setup, so rv_groups shows the
        // imported groups.
        home.pause().resume();
        List<?> groups = shown(home.get().findViewById(R.id.rv_groups));
        assertEquals("A", ((FlashData.FlashGroupData) groups.get(0)).getName());

        screen = fromHome(ImportActivity.class, R.id.import_box).get();
        tapScene(screen, R.id.tv_delete_scene);
        RecyclerView list = screen.findViewById(R.id.rv_scene);
        // Deleting removes the row from the list and the scene from the server.
        assertTrue(StandInFlash.idleUntil(() -> list.getAdapter().getItemCount() == 0));
        assertTrue(cloudScenes().isEmpty());
    }

    @Test
    public void shareASceneWithItsQrCode() throws Exception {
        login("86-13800000001");
        export("Studio");
        ImportActivity screen = fromHome(ImportActivity.class, R.id.import_box).get();
        // The share dialog button starts SharePageActivity, built below from that started intent.
        int id = tapScene(screen, R.id.tv_share).getId();
        SharePageActivity share = Robolectric.buildActivity(SharePageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.ly_share_weixin).performClick();
        // Reads the bitmap handed to the Wechat share back into pixels and decodes its QR code,
        // which holds the scene id as a decimal string.
        Bitmap shared = ShareSDK.lastShared(Wechat.NAME).getImageData();
        int w = shared.getWidth(), h = shared.getHeight();
        int[] pixels = new int[w * h];
        shared.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals(id + "", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText());
        share.findViewById(R.id.ly_share_qq).performClick();
        // The QQ share is given a file path; the file must exist and be non-empty.
        assertTrue(new File(ShareSDK.lastShared(QQ.NAME).getImagePath()).length() > 0);
        share.findViewById(R.id.ly_save_to_photo).performClick();
        assertEquals(share.getString(R.string.util_save_photo_success), ShadowToast.getTextOfLatestToast());
        // Saving to the photos inserts into the MediaStore external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void addASharedSceneByItsQrCode() throws Exception {
        login("86-13800000001");
        export("Studio");
        // The scene belongs to the first account; the second login then switches to an account
        // that has no scenes.
        int id = cloudScenes().get(0).getId();
        login("86-13800000002");
        ActivityController<ImportActivity> screen = fromHome(ImportActivity.class, R.id.import_box);
        screen.get().findViewById(R.id.iv_scan).performClick();
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        scan.findViewById(R.id.tv_photo).performClick();
        // The picture is a 400x400 QR code of the scene id, the same text the share page encodes.
        pick(scan, QRCodeUtil.createQRImage(id + "", 400, 400));
        assertTrue(StandInFlash.idleUntil(scan::isFinishing));
        // Pausing and resuming the import screen reloads its list, which now holds the scene added
        // by QR code.
        screen.pause().resume();
        assertEquals("Studio", shown(screen.get().findViewById(R.id.rv_scene)).get(0).getSceneName());
    }

    @Test
    public void exportNeedsAPhotoAndTheNetwork() throws Exception {
        // No login here: the checks below stop before any request is sent.
        ActivityController<ExportActivity> screen = fromHome(ExportActivity.class, R.id.export_box);
        ExportActivity export = screen.get();
        ((EditText) export.findViewById(R.id.et_export_name)).setText("Studio");
        export.findViewById(R.id.fl_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(export).getNextStartedActivity();
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://"));
        // A cancelled camera leaves no photo, so export is refused with viewfinder_text5.
        shadowOf(export).receiveResult(camera, Activity.RESULT_CANCELED, null); // no photo taken
        export.findViewById(R.id.tv_export).performClick();
        assertEquals(export.getString(R.string.viewfinder_text5), ShadowToast.getTextOfLatestToast());
        pickPhoto(export);
        // With no active network, export is refused with viewfinder_text6 and the screen stays
        // open.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        export.findViewById(R.id.tv_export).performClick();
        assertEquals(export.getString(R.string.viewfinder_text6), ShadowToast.getTextOfLatestToast());
        assertFalse(export.isFinishing());
        // A photo taken while the screen is recreated (e.g. turned while the camera app is open).
        export.findViewById(R.id.fl_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult taken = shadowOf(export).getNextStartedActivityForResult();
        Uri out = taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a JPEG named by the output URI's last segment into the test folder of the
        // external files dir, where the camera would have put it.
        try (FileOutputStream file = new FileOutputStream(new File(app.getExternalFilesDir(null), "test/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result goes to the recreated activity, which has lost the earlier instance's fields,
        // yet it still has to find and show the photo.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(taken.requestCode, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) screen.get().findViewById(R.id.iv_picture)).getDrawable());
    }

    @Test
    public void anExportTheServerRefusesSaysWhy() throws Exception {
        // Without a login the server refuses the upload; the test waits for its message as a toast
        // and for the progress dialog to close.
        ExportActivity export = fromHome(ExportActivity.class, R.id.export_box).get();   // not logged in
        ((EditText) export.findViewById(R.id.et_export_name)).setText("Studio");
        pickPhoto(export);
        export.findViewById(R.id.tv_export).performClick();
        assertTrue(StandInFlash.idleUntil(() -> ShadowToast.showedToast("登录已过期，请重新登录")));
        assertTrue(StandInFlash.idleUntil(() -> export.getSupportFragmentManager().findFragmentByTag("ProDialog") == null));
    }

    @Test
    public void aPictureWithoutAQrCodeAddsNothing() throws Exception {
        // Built directly, without the import screen; a blank 100x100 picture has no code to
        // decode.
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        scan.findViewById(R.id.tv_photo).performClick();
        pick(scan, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(scan.getString(R.string.screens_no_qrcode), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }
}
