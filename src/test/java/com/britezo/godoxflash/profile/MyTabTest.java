/*
 * Checks the my tab's rows and the screens they open: the upgrade offer, the help and about web
 * pages, sharing, the data reset and camera authorisation. Most tests sign in a fresh number, open
 * the tab with myTab(), tap a row and follow the screen it starts with next(). Dialogs are
 * accepted with confirm(), and toast() reads the last message shown.
 */
package com.britezo.godoxflash.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.flash.AuthorizeSetting;
import com.britezo.godoxflash.activity.user.AboutActivity;
import com.britezo.godoxflash.activity.user.UpgradeActivity;
import com.britezo.godoxflash.activity.user.WebManagerActivity;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Upgrade, web pages, about and share, data reset and authorisation, from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends Screens {

    @Test
    public void newerAppVersionIsOffered() throws Exception {
        login("86-13800000030", "pw");
        // StandInServer reports version 2 with a download link, and the badges shown below mean
        // the app treats 2 as newer than itself.
        StandInServer.setLastAppVersion(2, "http://127.0.0.1/app.apk");
        FlashMainActivity main = myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_app_update).getVisibility());
        click(main, R.id.ly_update);
        UpgradeActivity upgrade = next(main, UpgradeActivity.class);
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.tv_app_update).getVisibility());
        click(upgrade, R.id.ly_app_version);
        confirm();
        // The accepted dialog opens the link with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(upgrade).getNextStartedActivity().getAction());
        // Offline, the my tab still learns of it from the cached reply.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, myTab().findViewById(R.id.tv_app_update).getVisibility());
    }

    @Test
    public void sameVersionIsUpToDate() {
        // With no newer version set on the server, the badge stays gone and a tap only shows the
        // up-to-date toast.
        UpgradeActivity upgrade = start(UpgradeActivity.class);
        assertEquals(View.GONE, upgrade.findViewById(R.id.tv_app_update).getVisibility());
        click(upgrade, R.id.ly_app_version);
        assertEquals("当前已经是最新版本", toast());
    }

    @Test
    public void webPagesOpenWithTheirTitles() throws Exception {
        login("86-13800000031", "pw");
        FlashMainActivity main = myTab();
        click(main, R.id.ly_opatera_function);
        WebManagerActivity help = next(main, WebManagerActivity.class);
        assertEquals(help.getString(R.string.flash_word1), text(help, R.id.tv_head_title));
        // Only part of the loaded URL is checked: that it holds appHelp.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl().contains("appHelp"));

        main = myTab(); // the tab ignores a second tap within a second
        click(main, R.id.ly_share);
        AboutActivity about = next(main, AboutActivity.class);
        // Each pair is a row of the about screen and the title its web page must show.
        int[][] rows = {{R.id.ly_user_protocol, R.string.title_user_agreement},
                {R.id.ly_user_privacy, R.string.title_user_privacy}, {R.id.ly_rate_us, R.string.text_rate_us}};
        for (int[] row : rows) {
            click(about, row[0]);
            WebManagerActivity page = next(about, WebManagerActivity.class);
            assertEquals(page.getString(row[1]), text(page, R.id.tv_head_title));
        }
    }

    @Test
    public void shareTheApp() {
        AboutActivity about = start(AboutActivity.class);
        click(about, R.id.ly_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // All four targets are tapped on the one sheet. Each platform's last share must carry the
        // site link in the field that platform uses: the url for both WeChat targets, the title
        // link for QQ, and the text for Facebook.
        for (int id : new int[]{R.id.ly_share_weixin, R.id.ly_share_weixinpengyou, R.id.ly_share_qq, R.id.ly_share_facebook}) {
            sheet.findViewById(id).performClick();
        }
        assertTrue(ShareSDK.lastShared(Wechat.NAME).getUrl().contains("appwebsite"));
        assertTrue(ShareSDK.lastShared(WechatMoments.NAME).getUrl().contains("appwebsite"));
        assertTrue(ShareSDK.lastShared(QQ.NAME).getTitleUrl().contains("appwebsite"));
        assertTrue(ShareSDK.lastShared(Facebook.NAME).getText().contains("appwebsite"));
    }

    @Test
    public void dataResetClearsFlashSettings() throws Exception {
        login("86-13800000033", "pw");
        // A group count other than 0, so that the reset to 0 can be seen.
        FlySharedPreferencesHelper.setInt(RuntimeEnvironment.getApplication(), "GROUPNUM", 5);
        FlashMainActivity main = myTab();
        click(main, R.id.ly_data_reset);
        confirm();
        assertEquals(0, FlySharedPreferencesHelper.getInt(main, "GROUPNUM"));
        assertEquals(main.getString(R.string.threeSectionWord39), toast());
    }

    @Test
    public void authorisationSettingsAskForWhatIsMissing() throws Exception {
        login("86-13800000034", "pw");
        FlashMainActivity main = myTab();
        click(main, R.id.ly_auth_setting);
        AuthorizeSetting auth = next(main, AuthorizeSetting.class);
        // The camera starts denied, so a tap on its row must request the permission.
        assertEquals(auth.getString(R.string.screens_permission_denied), text(auth, R.id.tv_camera_state));
        click(auth, R.id.ly_camera);
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(auth).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // Robolectric does not call back on a grant, so the result is delivered by hand, with 111
        // as the request code.
        auth.onRequestPermissionsResult(111, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(auth.getString(R.string.screens_permission_granted), text(auth, R.id.tv_camera_state));
        click(auth, R.id.ly_camera);
        // Once granted, the row opens the app's system settings page instead of asking again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(auth).getNextStartedActivity().getAction());
    }
}
