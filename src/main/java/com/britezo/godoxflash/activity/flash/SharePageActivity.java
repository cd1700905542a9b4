/*
 * Builds a share card for one flash scene and lets the user share it to WeChat or QQ, or save it
 * to the gallery. initView fills the card with the stored nickname and avatar, a scene parsed from
 * a JSON intent extra with counts of its visible groups and lights, and a QR code of the intent's
 * integer id. onClick sends each button to finish, shareToWeixin, or (after checkPermission for
 * storage read/write) shareToQQ or saveToPhoto. All three output paths capture the same
 * ly_share_picture container as a bitmap, so they share or save the card exactly as initView laid
 * it out.
 */
package com.britezo.godoxflash.activity.flash;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.FlashSceneData;
import com.britezo.godoxflash.util.FileUtil;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.QRCodeUtil;
import com.britezo.godoxflash.util.ToolUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SharePageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_activity_back)
    ImageView iv_activity_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.iv_user_avatar)
    ImageView iv_user_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_scene_name)
    TextView tv_scene_name;
    @BindView(R.id.tv_scene_time)
    TextView tv_scene_time;
    @BindView(R.id.tv_light_num)
    TextView tv_light_num;
    @BindView(R.id.tv_group_num)
    TextView tv_group_num;
    @BindView(R.id.iv_scan_code)
    ImageView iv_scan_code;
    @BindView(R.id.ly_share_weixin)
    LinearLayout ly_share_weixin;
    @BindView(R.id.ly_share_qq)
    LinearLayout ly_share_qq;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Container captured as the shared or saved image; it gets no click listener of its own.
     */
    @BindView(R.id.ly_share_picture)
    LinearLayout ly_share_picture;
    @BindView(R.id.ly_save_to_photo)
    LinearLayout ly_save_to_photo;

    /**
     * Set in initView from the "flashscenedata" extra; null when that extra is absent, in which
     * case the scene fields are left as the layout defines them.
     */
    FlashSceneData flashSceneData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_page;
    }
    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.flash_word35));
        // Falls back to the user_nickname string resource when no "usernickname" preference is
        // stored.
        tv_user_name.setText(Prefs.getInstance().getString("usernickname",getString(R.string.user_nickname)));
        String userImg = Prefs.getInstance().getString("userimg");
        Log.i("carl", userImg);
        // The avatar is cropped to a circle; if loading fails, icon_user is shown instead.
        Glide.with(this)
                .load(userImg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.icon_user))
                .into(iv_user_avatar);

        String sceneJson = getIntent().getStringExtra("flashscenedata");
        Gson gson = new Gson();
        flashSceneData = gson.fromJson(sceneJson,FlashSceneData.class);

        // Defaults to 0 when the intent carries no "id", so the QR code then encodes "0".
        int id = getIntent().getIntExtra("id", 0);
        if (flashSceneData!=null){
            tv_scene_name.setText(flashSceneData.getSceneName());
            tv_scene_time.setText(flashSceneData.getSceneTime());
            int lightNumber = 0;
            int groupNumber = 0;
            // Expects non-null flash data and a non-null group list whenever the scene itself
            // parsed; neither is checked here.
            List<FlashData.FlashGroupData> groups = flashSceneData.getFlashdata().getGroups();
            for (FlashData.FlashGroupData groupData : groups){
                // Hidden groups count toward neither total. Example: a visible group with 3
                // lights, a hidden group with 2, and a visible group with a null light list give
                // groups 2 and lights 3.
                if (groupData.isHidden()) continue;
                groupNumber++;
                if (groupData.getLight()!=null && groupData.getLight().size()>0){
                    lightNumber = lightNumber + groupData.getLight().size();
                }
            }
            // Appending "" turns the count into text; passing the bare int to setText would make
            // TextView treat it as a string resource id.
            tv_group_num.setText(groupNumber+"");
            tv_light_num.setText(lightNumber+"");
        }
        // Drawn whether or not the scene parsed; the id is encoded as decimal text in a 400 by 400
        // pixel image.
        Bitmap qrImage = QRCodeUtil.createQRImage(id+"", 400, 400);
        iv_scan_code.setImageBitmap(qrImage);
    }
    @Override
    protected void initEventAndData() {
        iv_activity_back.setOnClickListener(this);
        ly_share_weixin.setOnClickListener(this);
        ly_share_qq.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ly_save_to_photo.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.ly_share_weixin:
                shareToWeixin();
                break;
            case R.id.ly_share_qq:
                // QQ sharing writes the captured card to a file first, so it runs only from the
                // permission callback; WeChat below passes the bitmap in memory and is not gated.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        shareToQQ();
                    }
                },R.string.permiss_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // Saving also writes to storage, so it goes through the same permission check as QQ.
            case R.id.ly_save_to_photo:
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        saveToPhoto();
                    }
                },R.string.permiss_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }

    }

    private void saveToPhoto() {
        // Enabling and building the drawing cache renders the container's current contents into a
        // bitmap owned by the view.
        ly_share_picture.setDrawingCacheEnabled(true);
        ly_share_picture.buildDrawingCache();
        Bitmap bitmap = ly_share_picture.getDrawingCache();
        // Android 11 (API level R) and later use saveImageToGallery2; earlier versions use
        // saveBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ToolUtil.saveImageToGallery2(this,bitmap);
        }else {
            ToolUtil.saveBitmap(this, bitmap);
        }
    }

    private void shareToWeixin() {
        ly_share_picture.setDrawingCacheEnabled(true);
        ly_share_picture.buildDrawingCache();
        Bitmap bitmap = ly_share_picture.getDrawingCache();

        // Share type SHARE_IMAGE with setImageData sends the bitmap itself rather than a file
        // path.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("测试分享的标题");
        sp.setText("测试分享的文本");
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Only errors are acted on, by logging; completion and cancel do nothing.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("carl",throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        }); // 设置分享事件回调


        // Hands the parameters to ShareSDK's WeChat platform; the result arrives through the
        // listener above.
        platform.share(sp);
    }

    private void shareToQQ() {
        ly_share_picture.setDrawingCacheEnabled(true);
        ly_share_picture.buildDrawingCache();
        Bitmap bitmap = ly_share_picture.getDrawingCache();
        // QQ sharing here takes an image path rather than bitmap data, so the card is first
        // written to a file.
        File file = FileUtil.createFileFromBitmap(this, bitmap);
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.i("carl","file:"+file.getAbsolutePath());
        sp.setImagePath(file.getAbsolutePath());
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Logs on completion; the page stays open afterwards.
                Log.i("carl","分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("carl",throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        }); // 设置分享事件回调


        platform.share(sp);
    }
}
