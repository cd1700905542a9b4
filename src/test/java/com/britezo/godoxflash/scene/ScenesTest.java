package com.britezo.godoxflash.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.flash.ExportActivity;
import com.britezo.godoxflash.activity.flash.ImportActivity;
import com.britezo.godoxflash.activity.flash.ScanQRcodeActivity;
import com.britezo.godoxflash.activity.flash.SharePageActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.FlashJsonData;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.QRCodeUtil;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J35-J38: cloud scenes exported from the home page, listed, imported, deleted, shared and added by QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {
    private static final String SETUP_A = "{\"model\":true,\"groups\":[{\"name\":\"A\",\"hidden\":false,\"model\":true,"
            + "\"minPower\":128,\"lamp\":\"PROP\",\"light\":[{\"mainTitle\":\"V1\"},{\"mainTitle\":\"AD200\"}]}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FlashMainActivity> home;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        StandInFlash.attach(app); // the home page binds the app's Bluetooth service
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        SharedPreferencesHelper.setBoolean(app, "isFirstOpenApp", false);
        SharedPreferencesHelper.setString(app, "flashdata", SETUP_A);
    }

    private void login(String phone) {
        StandInServer.createAccount(phone, "secret1");
        Prefs.getInstance().saveString("token", StandInServer.login(phone, "secret1"));
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(BooleanSupplier done) {
        assertTrue(StandInFlash.idleUntil(done));
    }

    /** Opens the screen behind a box of the home page's second control page. */
    private <T extends Activity> ActivityController<T> fromHome(Class<T> screen, int box) {
        if (home == null) {
            home = Robolectric.buildActivity(FlashMainActivity.class).setup();
            idle();
            home.get().findViewById(R.id.viewpager).post(() ->
                    ((androidx.viewpager.widget.ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page drops taps within 1 s
        home.get().findViewById(box).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** A gallery answer: a PNG of bitmap in the app's files. */
    private Intent picture(Bitmap bitmap) throws Exception {
        File file = new File(app.getFilesDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private void answerPick(Activity activity, Intent picture) {
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picture);
    }

    private void pickPhoto(ExportActivity export) throws Exception {
        export.findViewById(R.id.fl_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        answerPick(export, picture(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }

    private void export(String name) throws Exception {
        ExportActivity export = fromHome(ExportActivity.class, R.id.export_box).get();
        ((EditText) export.findViewById(R.id.et_export_name)).setText(name);
        pickPhoto(export);
        export.findViewById(R.id.tv_export).performClick();
        await(export::isFinishing);
    }

    private List<FlashJsonData> cloudScenes() {
        return RetrofitManager.INSTANCE.getService().getFlashDataList().blockingFirst().getData();
    }

    private List<FlashJsonData> listed(ImportActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_scene);
        await(() -> rv.getAdapter().getItemCount() > 0);
        idle();
        return ((BaseQuickAdapter<FlashJsonData, ?>) rv.getAdapter()).getData();
    }

    private void tapScene(ImportActivity list, int dialogButton) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list drops taps within 1 s
        ((RecyclerView) list.findViewById(R.id.rv_scene)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
    }

    @Test
    public void j35ExportTheCurrentSetupWithAPhoto() throws Exception {
        login("86-13800000001");
        export("Studio");
        List<FlashJsonData> scenes = cloudScenes();
        assertEquals(1, scenes.size());
        assertEquals("Studio", scenes.get(0).getSceneName());
        Gson gson = new Gson();
        assertEquals(gson.toJson(gson.fromJson(SharedPreferencesHelper.getString(app, "flashdata"), FlashData.class)),
                gson.toJson(scenes.get(0).getJsonData().getFlashdata()));
        assertTrue(scenes.get(0).getImagePath().startsWith("http"));
    }

    @Test
    public void j36ListImportAndDeleteScenes() throws Exception {
        login("86-13800000001");
        export("Studio");
        SharedPreferencesHelper.setString(app, "flashdata", SETUP_A.replace("\"A\"", "\"B\""));
        ImportActivity list = fromHome(ImportActivity.class, R.id.import_box).get();
        assertEquals("Studio", listed(list).get(0).getSceneName());
        tapScene(list, R.id.tv_import);
        assertTrue(list.isFinishing());
        home.pause().resume();
        idle();
        RecyclerView groups = home.get().findViewById(R.id.rv_groups);
        assertEquals("A", ((FlashData.FlashGroupData) ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().get(0)).getName());

        list = fromHome(ImportActivity.class, R.id.import_box).get();
        listed(list);
        tapScene(list, R.id.tv_delete_scene);
        RecyclerView rv = list.findViewById(R.id.rv_scene);
        await(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(cloudScenes().isEmpty());
    }

    @Test
    public void j37ShareASceneWithItsQrCode() throws Exception {
        login("86-13800000001");
        export("Studio");
        ImportActivity list = fromHome(ImportActivity.class, R.id.import_box).get();
        int id = listed(list).get(0).getId();
        tapScene(list, R.id.tv_share);
        SharePageActivity share = Robolectric.buildActivity(SharePageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("1", ((TextView) share.findViewById(R.id.tv_group_num)).getText().toString());
        assertEquals("2", ((TextView) share.findViewById(R.id.tv_light_num)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_scan_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(id + "", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        share.findViewById(R.id.ly_share_weixin).performClick();
        assertTrue(ShareSDK.lastShared(Wechat.NAME).getImageData() != null);
        share.findViewById(R.id.ly_share_qq).performClick();
        assertTrue(new File(ShareSDK.lastShared(QQ.NAME).getImagePath()).length() > 0);
        share.findViewById(R.id.ly_save_to_photo).performClick();
        assertEquals(share.getString(R.string.util_save_photo_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void j38AddASharedSceneByItsQrCode() throws Exception {
        login("86-13800000001");
        export("Studio");
        int id = cloudScenes().get(0).getId();
        login("86-13800000002");
        ActivityController<ImportActivity> controller = fromHome(ImportActivity.class, R.id.import_box);
        ImportActivity list = controller.get();
        list.findViewById(R.id.iv_scan).performClick();
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        scan.findViewById(R.id.tv_photo).performClick();
        answerPick(scan, picture(QRCodeUtil.createQRImage(id + "", 400, 400)));
        await(scan::isFinishing);
        controller.pause().resume();
        assertEquals("Studio", listed(list).get(0).getSceneName());
    }

    @Test
    public void exportNeedsAPhotoAndTheNetwork() throws Exception {
        ExportActivity export = fromHome(ExportActivity.class, R.id.export_box).get();
        ((EditText) export.findViewById(R.id.et_export_name)).setText("Studio");
        export.findViewById(R.id.fl_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        idle();
        Intent camera = shadowOf(export).getNextStartedActivity();
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://"));
        shadowOf(export).receiveResult(camera, Activity.RESULT_CANCELED, null); // no photo taken
        export.findViewById(R.id.tv_export).performClick();
        assertEquals(export.getString(R.string.viewfinder_text5), ShadowToast.getTextOfLatestToast());
        pickPhoto(export);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        export.findViewById(R.id.tv_export).performClick();
        assertEquals(export.getString(R.string.viewfinder_text6), ShadowToast.getTextOfLatestToast());
        assertFalse(export.isFinishing());
    }

    @Test
    public void aPictureWithoutAQrCodeAddsNothing() throws Exception {
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        scan.findViewById(R.id.tv_photo).performClick();
        answerPick(scan, picture(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(scan.getString(R.string.screens_no_qrcode), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }
}
