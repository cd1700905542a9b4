/*
 * Shows and edits the signed-in user's profile: avatar, nickname and sex. initView fills the sex
 * label and the round avatar from Prefs, and onResume fills the nickname each time the screen
 * returns to the front. A sex change goes from a bottom dialog to updateUserInfo. An avatar change
 * goes from a bottom dialog, through a permission check, to the gallery or the camera;
 * onActivityResult then turns the image into a file and uploads it as multipart form data. Each
 * request shows the shared progress dialog and adds its Disposable to disposables. A successful
 * reply writes the new value to Prefs and to the view, and a reply with code 401 calls exitLogin.
 */
package com.britezo.godoxflash.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.dialog.ProgressDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.BitmapUtil;
import com.britezo.godoxflash.util.DensityUtil;
import com.britezo.godoxflash.util.FileSizeUtil;
import com.britezo.godoxflash.util.FileUtil;
import com.britezo.godoxflash.util.Prefs;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity {
    @BindView(R.id.iv_user_avatar)
    ImageView iv_user_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_sex)
    TextView tv_user_sex;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    /**
     * One progress dialog shared by the sex update and both upload paths. It is created on first
     * use, shown with the same tag each time, and dismissed when a reply, an error or a caught
     * upload failure arrives.
     */
    ProgressDialog dialog;

    /**
     * Request codes that onActivityResult matches to tell a gallery pick from a camera capture;
     * the two values must stay different.
     */
    private int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private int CAMERA_REQUEST = 2;// 照相

    /**
     * Time in milliseconds of the last nickname tap that was let through. changeNickname compares
     * each new tap against it.
     */
    private long lastClickTime;
    private Context mContext;
    /**
     * The profile requests in flight; disposed in onDestroy so no reply reaches a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void initView() {
        mContext = this;
        tv_head_title.setText(getString(R.string.fiveSectionWord22));
        String sex = getString(R.string.viewfinder_text23);
        // Codes 0 and 1 choose the two labels, the same codes updateUserInfo sends and saves; any
        // other stored code keeps the fallback label set just above.
        int usersex = Prefs.getInstance().getInt("usersex",0);
        if (usersex==0){
            sex = getString(R.string.flash_word7);
        }else if (usersex==1){
            sex = getString(R.string.flash_word8);
        }

        tv_user_sex.setText(sex);

        String userimg = Prefs.getInstance().getString("userimg");
        Log.i("carl",userimg);
        // Memory and disk caching are both turned off, so each load fetches the image again and an
        // avatar replaced at an unchanged URL is not served from cache. A failed load shows the
        // icon_user placeholder.
        Glide.with(mContext).load(userimg).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.icon_user)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE ).
                into(iv_user_avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once in initView, so the label picks up any nickname
        // saved to Prefs while another screen was on top.
        String nickname = Prefs.getInstance().getString("usernickname");
        tv_user_name.setText(nickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    /**
     * 选择更换头像
     */
    @OnClick(R.id.ly_avatar)
    public void changeAvatar() {
        // Bottom sheet with three choices: tv_photo starts the gallery picker, tv_camera starts
        // the camera, and rt_cancel only closes the sheet. Each choice dismisses the sheet before
        // it acts.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_select_picture)
                .fromBottom(true)
                .fullWidth()
                .show();

        TextView tv_photo = dialog.findViewById(R.id.tv_photo);
        TextView tv_camera = dialog.findViewById(R.id.tv_camera);
        TextView rt_cancel = dialog.findViewById(R.id.rt_cancel);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startImageCaptrue();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });
        rt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.ly_nickname)
    public void changeNickname() {
        long currentTimeMillis = System.currentTimeMillis();
        // A tap within 1000 ms of the last tap that was let through is dropped, and a dropped tap
        // does not move lastClickTime. For example, taps at 5000, 5800 and 6100 ms open the screen
        // on the first and third taps: 5800 is 800 ms after 5000, but 6100 is 1100 ms after it.
        if (currentTimeMillis-lastClickTime<=1000) {
            return;
        }
        lastClickTime = currentTimeMillis;
        Intent intent = new Intent(this, ChangeNicknameActivity.class);
        startActivity(intent);
    }

    /**
     * 更改性别
     */
    @OnClick(R.id.ly_sex)
    public void changeUserSex() {
        // tv_sex_man sends code 0 and tv_sex_woman sends code 1, which are the codes initView and
        // the reply handler map to labels. Cancel sends nothing.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_select_sex)
                .fromBottom(true)
                .fullWidth()
                .show();

        TextView tv_sex_man = dialog.findViewById(R.id.tv_sex_man);
        TextView tv_sex_woman = dialog.findViewById(R.id.tv_sex_woman);
        TextView rt_cancel = dialog.findViewById(R.id.rt_cancel);

        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateUserInfo(0);
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateUserInfo(1);
            }
        });
        rt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts {"sex": usersex} as a UTF-8 JSON body. The request runs on an io thread, and its reply
     * is handled on the main thread. Prefs and the label change only after the server reports
     * success, so a rejected or failed call leaves both as they were.
     */
    private void updateUserInfo(int usersex){
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        dialog.show(getSupportFragmentManager(), "ProDialog");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sex",usersex);
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            RetrofitManager.INSTANCE.getService()
                    .updateUserInfo(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NodataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(NodataBean data) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (data != null) {
                                Log.i("carl","data:"+data.isStatus());
                                ToolUtil.showShort(UserInfoEditActivity.this, data.getMsg());
                                // A 401 code calls exitLogin after the message toast has been
                                // shown. The status check below still runs after it.
                                if (data.getCode() == 401) {
                                    exitLogin(UserInfoEditActivity.this);
                                }
                                if (data.isStatus()){
                                    Prefs.getInstance().saveInt("usersex",usersex);
                                    // Starts empty, so a code other than 0 or 1 would blank the
                                    // label; initView instead keeps a fallback text for such a
                                    // code.
                                    String sex = "";
                                    if (usersex==0){
                                        sex=getString(R.string.flash_word7);
                                    }else if (usersex==1){
                                        sex=getString(R.string.flash_word8);
                                    }
                                    tv_user_sex.setText(sex);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parsing failure only closes the dialog. No message is
                            // shown and nothing is saved.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动图片选择界面
     */
    private void startImageCaptrue() {
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                } catch (Exception e) {
                    ToolUtil.showShort(mContext, getString(R.string.tip_select_pic_error));
                }
            }
        }, R.string.permiss_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * ACTION_IMAGE_CAPTURE is sent without an output Uri, so the camera app returns only a small
     * bitmap in the "data" extra, which the CAMERA_REQUEST branch of onActivityResult reads. The
     * launch waits on checkPermission for camera and storage access.
     */
    private void openCamera() {
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }, R.string.permiss_tip, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Only RESULT_OK with a non-null Intent is handled, so cancelling the gallery or the camera
     * does nothing. Gallery results pass through the storage permission check again before the
     * picked Uri is read. Camera results use the returned thumbnail directly. Both branches then
     * upload the image and handle the UserBean reply the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    checkPermission(new CheckPermListener() {
                        @Override
                        public void superPermission() {
                            if (dialog == null) {
                                dialog = new ProgressDialog();
                            }
                            dialog.show(getSupportFragmentManager(), "ProDialog");
                            File file = null;
                            // The picked Uri is decoded into a Bitmap. centerSquareScaleBitmap
                            // then turns it into a square whose side is 200 dp converted by
                            // DensityUtil.dip2px, and that bitmap is written to a new file. The
                            // upload sends this file, not the original picture.
                            Uri fileUri = data.getData();
                            try {
                                Bitmap pickedBitmap = BitmapUtil.getBitmapFormUri(mContext, fileUri);
                                String path = FileUtil.getFileAbsolutePath(mContext, fileUri);
                                Log.i("carl", "path:" + path);
                                File f1 = new File(path);
                                Bitmap bitmap = BitmapUtil.getInstance().centerSquareScaleBitmap(pickedBitmap, DensityUtil.dip2px(mContext,200));
                                file = FileUtil.getFileFromBitmap(mContext, bitmap);
                                boolean isUpload = FileSizeUtil.isSatisfyUpload(file);
                                if (!isUpload) {
                                    file = FileUtil.getFileFromBitmap(mContext, bitmap);
                                    isUpload = FileSizeUtil.isSatisfyUpload(file);
                                }
                                // The file goes out as a single form part named "file", and only
                                // the built list of parts is passed on to uploadAvatar.
                                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                MultipartBody multipartBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("file", file.getName(), fileBody).build();
                                List<MultipartBody.Part> parts = multipartBody.parts();
                                RetrofitManager.INSTANCE.getService()
                                        .uploadAvatar(parts)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<UserBean>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                disposables.add(d);
                                            }

                                            @Override
                                            public void onNext(UserBean data) {
                                                Log.i("carl","data:"+data.isStatus());
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                ToolUtil.showShort(mContext, data.getMsg());
                                                if (data.getCode() == 401) {
                                                    exitLogin(mContext);
                                                }
                                                // A reply without a data object changes nothing
                                                // beyond the toast. A successful reply with data
                                                // saves the returned avatar URL under "userimg", the
                                                // key initView reads. It then reloads the view with
                                                // caching off, so the new image shows at once.
                                                if (data.getData() != null) {
                                                    if (data.isStatus()){
                                                        Prefs.getInstance().saveString("userimg", data.getData().getAvatar());
                                                        String userimg = Prefs.getInstance().getString("userimg");
                                                        Log.i("carl",userimg);
                                                        Glide.with(mContext).load(userimg).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.icon_user)).skipMemoryCache(true)
                                                                .diskCacheStrategy(DiskCacheStrategy.NONE ).
                                                                into(iv_user_avatar);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // An upload failure only closes the dialog. No toast
                                                // is shown, and the stored avatar is untouched.
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            } catch (Exception e1) {
                                // Any failure while decoding the picture, resolving its path,
                                // scaling it or writing the file lands here. The dialog is closed,
                                // the picture-error toast is shown, and no request is sent.
                                Log.e("carl", "error " + e1.toString());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToolUtil.showShort(mContext, getString(R.string.tip_select_pic_error));
                            }
                        }
                    }, R.string.permiss_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                }
            }
            // Unlike the gallery branch, this one has no permission check and no
            // centerSquareScaleBitmap step. The thumbnail from the "data" extra is written to a
            // file as it is.
            if (requestCode == CAMERA_REQUEST) {
                if (data != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (dialog == null) {
                        dialog = new ProgressDialog();
                    }
                    dialog.show(getSupportFragmentManager(), "ProDialog");
                    File file = null;
                    // If the thumbnail is missing, the failure is caught below, where the progress
                    // dialog is closed.
                    try {
                        file = FileUtil.getFileFromBitmap(mContext, bitmap);
                        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody multipartBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", file.getName(), fileBody).build();
                        List<MultipartBody.Part> parts = multipartBody.parts();
                        RetrofitManager.INSTANCE.getService()
                                .uploadAvatar(parts)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<UserBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(UserBean data) {
                                        // Same reply handling as the gallery upload. The dialog is
                                        // closed and the message is toasted; a 401 code calls
                                        // exitLogin. A successful reply that carries data stores
                                        // the new avatar URL and shows it.
                                        Log.i("carl","data:"+data.isStatus());
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        ToolUtil.showShort(mContext, data.getMsg());
                                        if (data.getCode() == 401) {
                                            exitLogin(mContext);
                                        }
                                        if (data.getData() != null) {
                                            if (data.isStatus()){
                                                Prefs.getInstance().saveString("userimg", data.getData().getAvatar());
                                                String userimg = Prefs.getInstance().getString("userimg");
                                                Log.i("carl",userimg);
                                                Glide.with(mContext).load(userimg).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.icon_user)).skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE ).
                                                        into(iv_user_avatar);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failure closes the dialog and leaves the saved avatar
                                        // and the view unchanged.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    } catch (Exception e1) {
                        Log.e("carl", "error " + e1.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToolUtil.showShort(mContext, getString(R.string.tip_select_pic_error));
                    }
                }
            }
        }
    }
}
