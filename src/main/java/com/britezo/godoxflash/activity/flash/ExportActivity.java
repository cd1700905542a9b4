/*
 * Lets the user name the current flash setup, attach a square picture and upload both to the
 * server in two chained requests. On start it parses the FlashData JSON stored under "flashdata"
 * in shared preferences into flashSceneData. The picture comes from the gallery or the camera
 * through onActivityResult, which crops it, shows it and writes it to uploadFile. The export
 * button checks the name and photo, then calls uploadFlashDataImages, whose success passes the
 * returned scene id to updateFlashData. Both requests share one progress dialog and add their
 * subscriptions to disposables, which onDestroy clears.
 */
package com.britezo.godoxflash.activity.flash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.FlashJsonData;
import com.britezo.godoxflash.bean.FlashSceneData;
import com.britezo.godoxflash.bean.ImportFlashBean;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.bean.UploadFlashBean;
import com.britezo.godoxflash.bean.uploadImagesBean;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.BitmapUtil;
import com.britezo.godoxflash.util.DensityUtil;
import com.britezo.godoxflash.util.FileUtil;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ExportActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_activity_back)
    ImageView iv_activity_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.et_export_name)
    EditText et_export_name;
    @BindView(R.id.iv_take_picture)
    ImageView iv_take_picture;
    @BindView(R.id.fl_take_picture)
    FrameLayout fl_take_picture;
    @BindView(R.id.tv_export)
    TextView tv_export;
    @BindView(R.id.iv_picture)
    ImageView iv_picture;
    @BindView(R.id.ly_tip)
    LinearLayout ly_tip;
    @BindView(R.id.tv_photo_tip)
    TextView tv_photo_tip;

    /**
     * Set in initEventAndData and used as the context for decoding a gallery image.
     */
    private Context mContext;
    private String mFilePath;
    /**
     * onActivityResult checks the two request codes in separate ifs, so they must stay distinct or
     * one result would run both branches.
     */
    private int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private int CAMERA_REQUEST = 2;// 拍照
    /**
     * Output target for the camera. useCamera sets it before launching the capture intent, and
     * onActivityResult decodes it. The saved-state bundle keeps it under the key "file" across
     * recreation.
     */
    File file;
    /**
     * The cropped square bitmap. A non-null value is the export button's test that a picture has
     * been chosen.
     */
    Bitmap photo;
    String photoUrl;
    ImportFlashBean importFlashBean;
    ProgressDialog dialog;
    /**
     * Written from photo after each successful pick or capture; this file is what
     * uploadFlashDataImages sends.
     */
    File uploadFile;
    /**
     * Payload of the second request: it holds the stored FlashData from start-up, and export adds
     * the name, url and time.
     */
    FlashSceneData flashSceneData = new FlashSceneData();
    private Gson gson = new Gson();
    /**
     * Collects every network subscription so onDestroy can cancel any that are still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export;
    }

    @Override
    protected void initEventAndData() {
        mContext = this;
        // The stored setup is read only once here, so anything saved under "flashdata" after the
        // screen opens is not exported.
        String flashDataStr = SharedPreferencesHelper.getString(ExportActivity.this,"flashdata");
        FlashData flashData = gson.fromJson(flashDataStr, FlashData.class);
        flashSceneData.setData(flashData);

        iv_activity_back.setOnClickListener(this);
        iv_take_picture.setOnClickListener(this);
        fl_take_picture.setOnClickListener(this);
        tv_export.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.flash_word18));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path must survive recreation while the camera app is in front; without it
        // onActivityResult would have no file to decode.
        if (file != null) outState.putString("file", file.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key leaves file unchanged.
        if (savedInstanceState.getString("file") != null) file = new File(savedInstanceState.getString("file"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests keeps their callbacks from touching the dialog or calling
        // finish after the activity is gone.
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        // One listener handles all four clickable views by id. The frame and the icon inside it
        // both open the same picture chooser.
        switch (v.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.fl_take_picture:
            case R.id.iv_take_picture:
                // A full-width bottom sheet offers the gallery, the camera or cancel. Each choice
                // dismisses the sheet before doing anything else.
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setContentView(R.layout.dialog_select_picture)
                        .fromBottom(true)
                        .fullWidth()
                        .show();
                TextView tv_photo = alertDialog.findViewById(R.id.tv_photo);
                TextView tv_camera = alertDialog.findViewById(R.id.tv_camera);
                TextView rt_cancel = alertDialog.findViewById(R.id.rt_cancel);
                tv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        startImageCaptrue();
                    }
                });
                tv_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        openCamera();
                    }
                });
                rt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_export:
                // A name that is blank after trimming is rejected before any network work. The
                // trimmed text is what gets stored and sent.
                if (TextUtils.isEmpty(et_export_name.getText().toString().trim())) {
                    ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text4));
                    return;
                }
                if (photo == null) {
                    ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text5));
                    return;
                }
                flashSceneData.setSceneName(et_export_name.getText().toString().trim());
                flashSceneData.setSceneUrl(photoUrl);
                // This time is set again on the request bean in updateFlashData, so the sent scene
                // time is the one taken at that moment.
                flashSceneData.setSceneTime(ToolUtil.getFormatTime());
                FlashJsonData flashJsonData = new FlashJsonData();
                flashJsonData.setJsonData(flashSceneData);
                // Starts the two-step upload. The scene data filled in above is sent only in the
                // second step, after the image upload returns a scene id.
                uploadFlashDataImages();

                break;
            default:
                break;
        }

    }
    //region =================上传场景图片===================
    private void uploadFlashDataImages() {
        // Without a connection only a toast appears. The dialog is created once and reused on
        // later exports.
        if (NetworkUtil.isNetworkAvailable(ExportActivity.this)) {
            if (dialog == null) {
                dialog = new ProgressDialog();
            }
            dialog.show(getSupportFragmentManager(), "ProDialog");
            try {
                // uploadFile is sent as a single multipart form part named "file" that carries the
                // file's own name. The service call takes the resulting list of parts.
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", uploadFile.getName(), body)
                        .build();
                List<MultipartBody.Part> parts = multipartBody.parts();
                // Work runs on the IO scheduler and results arrive on the main thread, so the
                // callbacks can touch the dialog and toasts directly.
                RetrofitManager.INSTANCE.getService().uploadFlashDataImages(parts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<uploadImagesBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(uploadImagesBean uploadImagesBean) {
                                // A false status closes the progress dialog and shows the
                                // server's message.
                                if (uploadImagesBean.isStatus()) {
                                    // On success the dialog stays open, because updateFlashData
                                    // reuses it and closes it when the second request ends.
                                    updateFlashData(uploadImagesBean.getData().getSceneId());
                                } else {
                                    if (dialog != null) dialog.dismiss();
                                    ToolUtil.showShort(ExportActivity.this, uploadImagesBean.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A transport or parsing failure closes the dialog and shows the
                                // generic failure text.
                                if (dialog != null) dialog.dismiss();
                                ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text6));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } catch (Exception e) {
                // If building or starting the request throws, the dialog is closed and nothing
                // else is shown.
                if (dialog != null) dialog.dismiss();
            }
        } else {
            ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text6));
        }
    }
    //endregion

    //region =================更新json文件信息===================
    private void updateFlashData(int sceneId) {
        // Builds the second request from the scene id returned by the image upload,
        // flashSceneData, a fresh timestamp and the trimmed name.
        if (NetworkUtil.isNetworkAvailable(ExportActivity.this)) {
            UploadFlashBean bean = new UploadFlashBean();
            bean.setSceneId(sceneId);
            bean.setSceneData(flashSceneData);
            bean.setSceneTime(ToolUtil.getFormatTime());
            bean.setSceneName(et_export_name.getText().toString().trim());
            try {
                // The bean is serialized with the shared Gson instance and sent as a UTF-8 JSON
                // body.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(bean));
                RetrofitManager.INSTANCE.getService().updateFlashData(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NodataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(NodataBean nodataBean) {
                                // Any reply, whatever its content, closes the dialog, shows the
                                // server's message and leaves the screen.
                                if (dialog != null) dialog.dismiss();
                                ToolUtil.showShort(ExportActivity.this, nodataBean.getMsg());
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the screen stays open, so the user can press export
                                // again, which repeats both requests.
                                if (dialog != null) dialog.dismiss();
                                ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text6));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } catch (Exception e) {
                if (dialog != null) dialog.dismiss();
            }
        } else {
            ToolUtil.showShort(ExportActivity.this, getString(R.string.viewfinder_text6));
        }
    }
    //endregion
    private void openCamera() {
        // useCamera runs from the callback that checkPermission invokes. The request covers the
        // camera and both external-storage permissions, with permiss_tip as the prompt text.
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                useCamera();
            }
        }, R.string.permiss_tip, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, so any earlier picture and uploadFile stay in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                iv_picture.setVisibility(View.VISIBLE);
                ly_tip.setVisibility(View.GONE);
                tv_photo_tip.setText(getString(R.string.flash_word22));
                // The camera wrote the full image to file. It is decoded, cut to a centered square
                // scaled to 200 dp converted to pixels, shown, and saved again as uploadFile.
                photo = BitmapFactory.decodeFile(file.getAbsolutePath());
                photo = BitmapUtil.getInstance().centerSquareScaleBitmap(photo, DensityUtil.dip2px(this, 200));
                iv_picture.setImageBitmap(photo);
                uploadFile = FileUtil.getFileFromBitmap(ExportActivity.this, photo);
            }
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // A gallery result without data is ignored. Otherwise the tip is swapped for the
                // preview before the image is decoded.
                if (data != null) {
                    iv_picture.setVisibility(View.VISIBLE);
                    ly_tip.setVisibility(View.GONE);
                    tv_photo_tip.setText(getString(R.string.flash_word22));
                    Uri uri = data.getData();
                    // A failed decode or save is told to the user; photo and uploadFile then keep
                    // their earlier values.
                    try {
                        Bitmap bitmap = BitmapUtil.getBitmapFormUri1(mContext, uri);
                        photo = BitmapUtil.getInstance().centerSquareScaleBitmap(bitmap, DensityUtil.dip2px(this, 200));
                        iv_picture.setImageBitmap(photo);
                        uploadFile = FileUtil.getFileFromBitmap(ExportActivity.this, photo);

                    } catch (Exception e) {
                        ToolUtil.showShort(ExportActivity.this, getString(R.string.tip_select_pic_error));
                    }
                }
            }
        }

    }

    /**
     * Both branches target a timestamped .jpg in a "test" folder under the app's external files
     * directory. They differ only in the kind of Uri handed to the camera app.
     */
    private void useCamera() {
        // Android 7.0 以下直接使用文件 Uri
        if (Build.VERSION.SDK_INT < 24) {
            // The millisecond timestamp gives each capture a new file name, so an earlier shot is
            // never overwritten.
            file = new File(getExternalFilesDir(null).getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
            // 需要保证这个目录已经存在
            file.getParentFile().mkdirs();
            Uri imageuri = Uri.fromFile(file);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
            startActivityForResult(openCameraIntent, CAMERA_REQUEST);
        } else {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = new File(getExternalFilesDir(null).getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
            // 需要保证这个目录已经存在
            file.getParentFile().mkdirs();
            Uri uri = FileProvider.getUriForFile(
                    ExportActivity.this,
                    "com.britezo.godoxflash.fileprovider", //这里设置一个provider符
                    file);//通过FileProvider创建一个content类型的Uri
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Opens the system picker for images in external media storage once the storage permissions
     * are handled.
     */
    private void startImageCaptrue() {
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                Intent mIntent = new Intent(Intent.ACTION_PICK);
                mIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                try {
                    // If no app handles ACTION_PICK, this throws, and a toast is shown instead of
                    // the picker.
                    startActivityForResult(mIntent, PHOTO_REQUEST_GALLERY);
                } catch (Exception e) {
                    ToolUtil.showShort(ExportActivity.this, getString(R.string.tip_select_pic_error));
                }
            }
        }, R.string.permiss_tip,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
