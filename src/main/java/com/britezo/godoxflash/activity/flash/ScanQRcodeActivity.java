/*
 * Both picture sources end in onActivityResult, which turns the picture into a bitmap, decodes the
 * QR code, and parses its text as an int before addScene posts it. A cancelled result or a missing
 * uri stops with no message. An unreadable picture, no QR code, or non-numeric text each stop with
 * their own toast. A successful reply closes the screen with RESULT_OK, and a 401 reply goes to
 * exitLogin instead.
 */
package com.britezo.godoxflash.activity.flash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashBean;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.BitmapUtil;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.ToolUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds a shared scene from its QR code. The code is read from a picture taken from the gallery or
 * the camera; SharePageActivity puts only the scene's server id in it, which goes to
 * addFlashDataById. ImportActivity refetches its list when it resumes after this screen.
 */
public class ScanQRcodeActivity extends BaseActivity {

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    /**
     * The activity itself, set in initView and used for the toasts and for reading the bitmap.
     */
    private Context mContext;
    /**
     * Request codes tell the gallery and camera results apart in onActivityResult.
     */
    private int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private int CAMERA_REQUEST = 2;// 拍照
    /**
     * Camera output file; onActivityResult reads the picture from it.
     */
    File file;
    /**
     * Created on the first addScene and kept, so later scans show the same dialog instance again.
     */
    ProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void initView() {
        mContext = this;
        tv_head_title.setText(getString(R.string.screens_scan_qrcode));
    }

    @Override
    protected void initEventAndData() {

    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @OnClick(R.id.tv_photo)
    public void pickPicture() {
        // The pick intent is built only inside the callback handed to checkPermission, together
        // with the two storage permissions.
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    // startActivityForResult throws when no installed app handles ACTION_PICK for
                    // images; the catch turns that into a toast instead of a crash.
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                } catch (Exception e) {
                    ToolUtil.showShort(mContext, getString(R.string.tip_select_pic_error));
                }
            }
        }, R.string.permiss_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The camera writes a full-size picture into a file of the app's own, shared through the
     * FileProvider as ExportActivity does; a thumbnail is too small to read a QR code from.
     */
    @OnClick(R.id.tv_camera)
    public void takePicture() {
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A timestamped name in a "test" folder of the app's external files directory
                // gives each shot its own file, for example .../test/<millis>.jpg; mkdirs creates
                // the folder on first use.
                file = new File(getExternalFilesDir(null).getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                Uri uri = FileProvider.getUriForFile(ScanQRcodeActivity.this,
                        "com.britezo.godoxflash.fileprovider", file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With EXTRA_OUTPUT set, the picture goes to this file, and the result intent need
                // not carry it, which is why onActivityResult reads file rather than data for
                // CAMERA_REQUEST.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(openCameraIntent, CAMERA_REQUEST);
            }
        }, R.string.permiss_tip, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot ends here without any message.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        // A gallery result carries a content uri in data; a camera result is read back from the
        // file this activity chose in takePicture.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
            uri = data.getData();
        } else if (requestCode == CAMERA_REQUEST && file != null) {
            uri = Uri.fromFile(file);
        }
        if (uri == null) {
            return;
        }
        Bitmap bitmap;
        // Any failure while loading the picture is folded into null, so one toast covers all of
        // them.
        try {
            bitmap = BitmapUtil.getBitmapFormUri(mContext, uri);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            ToolUtil.showShort(mContext, getString(R.string.tip_select_pic_error));
            return;
        }
        String text = decodeQRcode(bitmap);
        if (text == null) {
            ToolUtil.showShort(mContext, getString(R.string.screens_no_qrcode));
            return;
        }
        int id;
        try {
            // trim drops surrounding whitespace, so " 42\n" gives 42; text such as a link, "12a",
            // or a number beyond int range throws and gets the not-a-scene toast.
            id = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            ToolUtil.showShort(mContext, getString(R.string.screens_not_scene_qrcode));
            return;
        }
        addScene(id);
    }

    /**
     * The text of the QR code in bitmap, or null when none can be read.
     */
    private String decodeQRcode(Bitmap bitmap) {
        // getPixels copies the ARGB pixels row by row with a stride of width, so a 1000x1000
        // picture needs 1,000,000 ints.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // CHARACTER_SET tells ZXing to read byte content as UTF-8; TRY_HARDER makes it spend more
        // time searching the image.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns luminance into black and white with local thresholds; decode
            // throws when no readable code is found, and every exception becomes null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            Log.i("devtag", "no qrcode: " + e);
            return null;
        }
    }

    /**
     * Adds the scene with this id to the user's scenes; on success the screen closes with
     * RESULT_OK and ImportActivity shows the list again with the new scene.
     */
    private void addScene(int id) {
        // The network check comes before the dialog, so nothing is shown when offline except the
        // toast.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToolUtil.showShort(this, getString(R.string.error_no_network));
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        RetrofitManager.INSTANCE.getService()
                .addFlashDataById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlashBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlashBean flashBean) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The server's message is shown for every reply, whether it succeeded or
                        // not.
                        ToolUtil.showShort(mContext, flashBean.getMsg());
                        // A 401 code hands over to exitLogin, and the return skips the status
                        // check, so the screen does not also close with RESULT_OK.
                        if (flashBean.getCode() == 401) {
                            exitLogin(mContext);
                            return;
                        }
                        // On a false status the screen stays open, so the user can try another
                        // picture.
                        if (flashBean.isStatus()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the dialog; no message is shown.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
