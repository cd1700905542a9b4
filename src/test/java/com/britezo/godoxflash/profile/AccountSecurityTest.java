/*
 * Exercises the account flows: password reset, a first password, a password change, binding and
 * changing phone and email, and binding WeChat and QQ. Each test types into the real screens, then
 * signs in to StandInServer to see what it stored. Flows start at the login screen or at
 * AccountSecurityActivity, and next() picks up the screen each button opens. captcha() is given
 * the phone or email a code goes to, in the country-dash-number form the server keeps. The
 * leavingDuring tests fill a screen, tap its send button and leave, expecting an empty list of
 * reported throwables.
 */
package com.britezo.godoxflash.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.login.BindEmailActivity;
import com.britezo.godoxflash.activity.login.BindPhoneActivity;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.activity.login.RetrievePasswordActivity;
import com.britezo.godoxflash.activity.login.SettingPasswordActivity;
import com.britezo.godoxflash.activity.user.AccountSecurityActivity;
import com.britezo.godoxflash.activity.user.ChangeEmailFirstActivity;
import com.britezo.godoxflash.activity.user.ChangePasswordActivity;
import com.britezo.godoxflash.activity.user.ChangePhoneFirstActivity;
import com.britezo.godoxflash.activity.user.ChangePhoneSecondActivity;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.util.Prefs;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sahooz.library.countrypicker.PickActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Passwords, phone, email and WeChat/QQ binding, from the login and account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends Screens {

    /**
     * The country code and number joined by a dash, which is the form the server stores; the
     * screens take only the number.
     */
    private static final String PHONE = "86-13800000024";

    /**
     * Creates the account with password 'old', goes from login to the forgot-password screen, and
     * submits 'new' twice. A null code keeps what captcha() filled in, while any other code
     * overwrites it, so a wrong one can be tried.
     */
    private RetrievePasswordActivity retrieve(String code) {
        StandInServer.createAccount(PHONE, "old");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forgot_passward);
        RetrievePasswordActivity screen = next(login, RetrievePasswordActivity.class);
        type(screen, R.id.et_user, "13800000024");
        captcha(screen, PHONE);
        if (code != null) type(screen, R.id.et_ver_code, code);
        type(screen, R.id.et_password, "new");
        type(screen, R.id.et_password_confirm, "new");
        click(screen, R.id.btn_finish);
        return screen;
    }

    @Test
    public void retrieveForgottenPassword() throws Exception {
        // A good reset closes the screen, and the new password then signs in.
        assertTrue(retrieve(null).isFinishing());
        assertNotNull(signIn(PHONE, "new"));
    }

    @Test
    public void wrongCaptchaKeepsThePassword() throws Exception {
        // The wrong code keeps the screen open, and the server still holds 'old'.
        assertFalse(retrieve("12345").isFinishing());
        assertNotNull(signIn(PHONE, "old"));
    }

    @Test
    public void leavingDuringAPasswordResetIsQuiet() {
        // Built with no login and with a code that was never requested, so only leaving
        // mid-request is checked.
        ActivityController<RetrievePasswordActivity> screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup();
        type(screen.get(), R.id.et_user, "13800000024");
        type(screen.get(), R.id.et_ver_code, "123456");
        type(screen.get(), R.id.et_password, "new");
        type(screen.get(), R.id.et_password_confirm, "new");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_finish));
    }

    /** An account still on its default password sets one instead of changing it. */
    @Test
    public void setFirstPassword() throws Exception {
        login(PHONE, "unknown");
        // With isDefaultPass set, the password row opens SettingPasswordActivity, which asks for
        // no old password.
        Prefs.getInstance().saveBoolean("isDefaultPass", true);
        AccountSecurityActivity account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_password);
        SettingPasswordActivity screen = next(account, SettingPasswordActivity.class);
        type(screen, R.id.et_password, "mine");
        type(screen, R.id.et_password_confirm, "mine");
        click(screen, R.id.btn_finish);
        assertTrue(screen.isFinishing());
        // The default true would come back if the flag were never written, so false shows the
        // screen cleared it.
        assertFalse(Prefs.getInstance().getBoolean("isDefaultPass", true));
        assertNotNull(signIn(PHONE, "mine"));
    }

    @Test
    public void leavingDuringAFirstPasswordIsQuiet() throws Exception {
        login(PHONE, "unknown");
        ActivityController<SettingPasswordActivity> screen = Robolectric.buildActivity(SettingPasswordActivity.class).setup();
        type(screen.get(), R.id.et_password, "mine");
        type(screen.get(), R.id.et_password_confirm, "mine");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_finish));
    }

    /**
     * Changes 'old' to 'new' with confirm as the repeated entry; any confirm other than 'new' must
     * stop the change before it reaches the server.
     */
    private ChangePasswordActivity changePassword(String confirm) throws Exception {
        login(PHONE, "old");
        AccountSecurityActivity account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_password);
        ChangePasswordActivity screen = next(account, ChangePasswordActivity.class);
        type(screen, R.id.et_old_password, "old");
        type(screen, R.id.et_password, "new");
        type(screen, R.id.et_password_confirm, confirm);
        click(screen, R.id.btn_finish);
        return screen;
    }

    @Test
    public void changePassword() throws Exception {
        assertTrue(changePassword("new").isFinishing());
        assertNotNull(signIn(PHONE, "new"));
    }

    @Test
    public void passwordsNotTheSameAreRefused() throws Exception {
        ChangePasswordActivity screen = changePassword("other");
        assertEquals(screen.getString(R.string.tip_password_not_same), toast());
        // signIn returns null for a password the server refuses, so 'new' was never stored.
        assertNull(signIn(PHONE, "new"));
    }

    @Test
    public void leavingDuringAPasswordChangeIsQuiet() throws Exception {
        login(PHONE, "old");
        ActivityController<ChangePasswordActivity> screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        type(screen.get(), R.id.et_old_password, "old");
        type(screen.get(), R.id.et_password, "new");
        type(screen.get(), R.id.et_password_confirm, "new");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_finish));
    }

    @Test
    public void bindAndChangePhone() throws Exception {
        // Signed in by email, the phone row leads to BindPhoneActivity.
        login("phone@example.com", "pw");
        AccountSecurityActivity account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_phone);
        BindPhoneActivity bind = next(account, BindPhoneActivity.class);
        click(bind, R.id.tv_area_code);
        // The country picker is started for a result, and its RESULT_OK answer is delivered back
        // by hand with receiveResult.
        Intent pickIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, pickIntent).setup().get();
        ListView countries = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        countries.performItemClick(countries, 3, 3); // the United States, +1
        shadowOf(bind).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        type(bind, R.id.et_write_phone, "2025550125");
        // The number is sent with the picked code, as 1-2025550125.
        captcha(bind, "1-2025550125");
        click(bind, R.id.btn_finish);
        assertTrue(Prefs.getInstance().getBoolean("isbindphone", false));
        assertEquals("1-2025550125", signIn("phone@example.com", "pw").getPhone());

        account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_phone);
        ChangePhoneFirstActivity first = next(account, ChangePhoneFirstActivity.class);
        // The change screen shows the bound phone split into the +1 prefix and the bare number.
        assertEquals("+1", text(first, R.id.tv_login_account));
        assertEquals("2025550125", text(first, R.id.et_user));
        captcha(first, "1-2025550125");
        click(first, R.id.btn_next);
        ChangePhoneSecondActivity second = next(first, ChangePhoneSecondActivity.class);
        type(second, R.id.et_write_phone, "13700000025");
        captcha(second, "86-13700000025");
        click(second, R.id.btn_finish);
        // No code was picked on the second screen, so the new number carries the 86 prefix.
        assertEquals("86-13700000025", Prefs.getInstance().getString("phone"));
        assertEquals("86-13700000025", signIn("phone@example.com", "pw").getPhone());
    }

    @Test
    public void leavingDuringAPhoneChangeIsQuiet() throws Exception {
        login(PHONE, "pw");
        List<Throwable> errors = new ArrayList<>();
        // RxJava hands errors that no subscriber can take to this handler, so a reply failing
        // after the screen is gone lands in errors.
        RxJavaPlugins.setErrorHandler(errors::add);
        ActivityController<ChangePhoneSecondActivity> screen = Robolectric.buildActivity(ChangePhoneSecondActivity.class).setup();
        type(screen.get(), R.id.et_write_phone, "13700000026");
        type(screen.get(), R.id.et_ver_code, "123456");
        screen.get().findViewById(R.id.btn_finish).performClick();
        screen.pause().stop().destroy(); // the reply is still on its way to the main thread
        // Idling the main looper delivers that pending reply now, after destroy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void leavingDuringTheCurrentPhoneCheckIsQuiet() throws Exception {
        login(PHONE, "pw");
        ActivityController<ChangePhoneFirstActivity> screen = Robolectric.buildActivity(ChangePhoneFirstActivity.class).setup();
        type(screen.get(), R.id.et_ver_code, "123456");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_next));
    }

    @Test
    public void bindAndChangeEmail() throws Exception {
        login(PHONE, "pw");
        AccountSecurityActivity account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_email);
        BindEmailActivity bind = next(account, BindEmailActivity.class);
        type(bind, R.id.et_write_email, "one@example.com");
        captcha(bind, "one@example.com");
        click(bind, R.id.btn_finish);
        assertTrue(Prefs.getInstance().getBoolean("isbindemail", false));

        account = start(AccountSecurityActivity.class);
        click(account, R.id.rly_change_email);
        ChangeEmailFirstActivity change = next(account, ChangeEmailFirstActivity.class);
        captcha(change, "one@example.com");
        // One screen does both steps: the first Next checks the current email, and the second
        // submits the new one and finishes.
        click(change, R.id.btn_next);
        type(change, R.id.et_user, "two@example.com");
        captcha(change, "two@example.com");
        click(change, R.id.btn_next);
        assertTrue(change.isFinishing());
        assertEquals("two@example.com", Prefs.getInstance().getString("email"));
        assertEquals("two@example.com", signIn(PHONE, "pw").getEmail());
    }

    @Test
    public void leavingDuringAnEmailBindIsQuiet() throws Exception {
        login(PHONE, "pw");
        ActivityController<BindEmailActivity> screen = Robolectric.buildActivity(BindEmailActivity.class).setup();
        type(screen.get(), R.id.et_write_email, "one@example.com");
        type(screen.get(), R.id.et_ver_code, "123456");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_finish));
    }

    @Test
    public void leavingDuringAnEmailChangeIsQuiet() throws Exception {
        login(PHONE, "pw");
        ActivityController<ChangeEmailFirstActivity> screen = Robolectric.buildActivity(ChangeEmailFirstActivity.class).setup();
        type(screen.get(), R.id.et_user, "one@example.com");
        type(screen.get(), R.id.et_ver_code, "123456");
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.btn_next));
    }

    @Test
    public void bindAndUnbindWechatAndQq() throws Exception {
        login(PHONE, "pw");
        // ShareSDK.setUser gives the WeChat and QQ bind taps a signed-in user to bind.
        ShareSDK.setUser(Wechat.NAME, "wx-1", "Wei", "wx-token", "", "m");
        ShareSDK.setUser(QQ.NAME, "qq-1", "Qiu", "qq-token", "", "f");
        AccountSecurityActivity account = start(AccountSecurityActivity.class);
        click(account, R.id.tv_bind_wechat);
        click(account, R.id.tv_bind_qq);
        UserBean.DataBean user = signIn(PHONE, "pw");
        assertTrue(user.isBindWeChat() && user.isBindQQ());
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_unbind_qq).getVisibility());

        click(account, R.id.tv_unbind_wechat);
        // Each unbind asks first, and confirm() accepts the dialog.
        confirm();
        click(account, R.id.tv_unbind_qq);
        confirm();
        user = signIn(PHONE, "pw");
        assertFalse(user.isBindWeChat() || user.isBindQQ());
        // Read with a default of true, so false means the screen wrote the flag.
        assertFalse(Prefs.getInstance().getBoolean("isbindwechat", true));
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_bind_wechat).getVisibility());
    }

    @Test
    public void leavingDuringAWechatBindIsQuiet() throws Exception {
        login(PHONE, "pw");
        ShareSDK.setUser(Wechat.NAME, "wx-1", "Wei", "wx-token", "", "m");
        ActivityController<AccountSecurityActivity> screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        assertEquals(new ArrayList<Throwable>(), leaveDuring(screen, R.id.tv_bind_wechat));
    }
}
