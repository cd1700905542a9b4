/*
 * Runs the About screen. It sets the header title, and it opens the user agreement, privacy and
 * rate-us pages in WebManagerActivity by passing a "url" extra plus one boolean flag. It also
 * offers a bottom share dialog whose entries post a fixed message through ShareSDK. Clicks arrive
 * through the ButterKnife bindings in the companion binding class. Each share method builds its
 * own Platform.ShareParams, attaches a listener that at most logs, and then calls share; shareApp
 * drops repeat taps using lastClickTime before it shows the dialog.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.dialog.AlertDialog;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.ly_user_protocol)
    LinearLayout ly_user_protocol;
    @BindView(R.id.ly_user_privacy)
    LinearLayout ly_user_privacy;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void initView() {
        // The title comes from a string resource, so it follows the device locale.
        tv_head_title.setText(getString(R.string.user_about));
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        this.finish();
    }

    /**
     * Picks the Chinese or English agreement page from the app-wide language check and adds the
     * boolean extra isuser, which is set only here.
     */
    @OnClick(R.id.ly_user_protocol)
    public void gotoProtocol() {
        Intent intent = new Intent(this, WebManagerActivity.class);
        if (MyApp.getInstance().isChineseLanguage()) {
            intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-app.html");
        }else{
            intent.putExtra("url", "http://backend.vendor.example:1080/agreement/user-agreement-app-en.html");
        }

        intent.putExtra("isuser", true);
        startActivity(intent);
    }

    @OnClick(R.id.ly_user_privacy)
    public void gotoPrivacy() {
        Intent intent = new Intent(this, WebManagerActivity.class);
        if (MyApp.getInstance().isChineseLanguage()) {
            intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-app.html");
        }else{
            intent.putExtra("url", "http://backend.vendor.example:1080/agreement/privacy-agreement-app-en.html");
        }
        // Same launch as gotoProtocol, except the boolean extra is isprivacy instead of isuser.
        intent.putExtra("isprivacy", true);
        startActivity(intent);
    }

    /**
     * Unlike the agreement pages, this URL does not depend on the language, and the flag extra is
     * isother.
     */
    @OnClick(R.id.ly_rate_us)
    public void gotoRateus() {
        Intent intent = new Intent(this, WebManagerActivity.class);
        intent.putExtra("url", "https://support.qq.com/product/376247");
        intent.putExtra("isother", true);
        startActivity(intent);
    }

    /**
     * Starts at 0, so the first tap always passes the one-second check, since the current epoch
     * millis are far larger than 1000.
     */
    long lastClickTime;

    @OnClick(R.id.ly_share)
    public void shareApp() {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignored taps do not move the window. For example, a tap at 5000 stores 5000, a tap at
        // 5800 (diff 800) returns early, and a tap at 6001 (diff 1001) opens the dialog and stores
        // 6001.
        if (currentTimeMillis - lastClickTime <= 1000) {
            return;
        }
        lastClickTime = currentTimeMillis;

        // The child views are looked up on the returned dialog only after its content view is set
        // and shown; before that they would not exist.
        AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this).setContentView(R.layout.dialog_share)
                .fromBottom(true)
                .fullWidth()
                .show();

        LinearLayout ly_share_weixin = dialog.findViewById(R.id.ly_share_weixin);
        LinearLayout ly_share_qq = dialog.findViewById(R.id.ly_share_qq);
        LinearLayout ly_share_wxpengyou = dialog.findViewById(R.id.ly_share_weixinpengyou);
        LinearLayout ly_share_facebook = dialog.findViewById(R.id.ly_share_facebook);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

        // Choosing a platform starts the share but leaves the dialog open; only the cancel text
        // dismisses it.
        ly_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin();
            }
        });

        ly_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
            }
        });

        ly_share_wxpengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWechatMoments();
            }
        });

        ly_share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lambda-free anonymous class can capture dialog because the local is never
                // reassigned, so it is effectively final.
                dialog.dismiss();
            }
        });
    }

    /**
     * Facebook gets no share type, image or separate URL; the download link is appended inside the
     * text itself.
     */
    private void shareToFacebook() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("你的好友向你分享了Strobe Remote App");
        sp.setText(
                "这是一个超级好用的闪光灯控制工具，推荐给你哦" +
                        " http://backend.vendor.example:1080/appwebsite/?appName=StrobeRemote");

        // The platform instance is fetched by its NAME constant, and its listener is set before
        // share so the callbacks are in place when results arrive.
        Platform plat = ShareSDK.getPlatform(Facebook.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("sharelog", "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are only logged under the sharelog tag; cancel is ignored, and nothing is
                // shown to the user in any outcome.
                Log.i("sharelog", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);

    }

    /**
     * Shares as a web page card: the app logo bitmap is the thumbnail, and setUrl carries the
     * link, separate from the text.
     */
    private void shareToWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("你的好友向你分享了Strobe Remote App");
        sp.setText(
                "这是一个超级好用的闪光灯控制工具，推荐给你哦");
        // Reads the logo from the mipmap resource and casts it to BitmapDrawable to get raw bitmap
        // data for the card.
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.mipmap.icon_logo)).getBitmap();
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl("http://backend.vendor.example:1080/appwebsite/?appName=StrobeRemote");
        Platform plat = ShareSDK.getPlatform (WechatMoments.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("sharelog", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);

    }

    /**
     * Builds the same parameters as shareToWechatMoments; only the target platform (a chat rather
     * than the moments feed) differs.
     */
    private void shareToWeixin() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("你的好友向你分享了Strobe Remote App");
        sp.setText(
                "这是一个超级好用的闪光灯控制工具，推荐给你哦");
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.mipmap.icon_logo)).getBitmap();
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl("http://backend.vendor.example:1080/appwebsite/?appName=StrobeRemote");
        Platform plat = ShareSDK.getPlatform (Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("sharelog", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);

    }

    /**
     * QQ receives no image or share type; the link goes into setTitleUrl, which makes the title
     * the clickable part.
     */
    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("你的好友向你分享了Strobe Remote App");
        sp.setText(
                "这是一个超级好用的闪光灯控制工具，推荐给你哦");
        sp.setTitleUrl("http://backend.vendor.example:1080/appwebsite/?appName=StrobeRemote"); // 标题的超链接

        Platform plat = ShareSDK.getPlatform (QQ.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("sharelog", "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("sharelog", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);

    }
}
