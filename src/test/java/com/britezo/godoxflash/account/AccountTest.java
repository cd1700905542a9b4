/*
 * Drives the account screens through Robolectric against StandInServer. Each test opens activities
 * and types and taps as a user would, draining the main looper after each tap so server answers
 * are delivered. It then checks what was saved in Prefs, which screen was started next, what toast
 * appeared and what the server now holds. Requests run on the trampoline scheduler, which setUp
 * installs and tearDown resets. The helpers chain screens by taking each started intent and
 * building that activity from it.
 */
package com.britezo.godoxflash.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.tencent.qq.QQ;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.login.BindPhoneActivity;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.activity.login.OneClickLoginActivity;
import com.britezo.godoxflash.activity.login.RegisterActivity;
import com.britezo.godoxflash.activity.user.AccountSecurityActivity;
import com.britezo.godoxflash.activity.user.LanguageActivity;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.util.Prefs;
import com.sahooz.library.countrypicker.PickActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Language, registration, login, one-click login, QQ sign-in, logout and log-off against the stand-in server (TestMyApp starts it fresh for each test). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The app's requests run in turn on the test thread; their answers come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Phone accounts are keyed as country code, dash, number, so a login with the bare number
        // under the default country code matches this one.
        StandInServer.createAccount("86-13800138000", "secret1");
        StandInServer.createAccount("ann@example.com", "secret2");
    }

    @After
    public void tearDown() {
        // This also drops the error handler set in leavingDuringALoginIsQuiet, so neither setting
        // carries into the next test.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where replies and posted UI work
        // land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One tap; the looper turn after it lets ButterKnife take the next tap. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without draining the looper; the value is only used when a later tap submits
     * the form.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before the looper is drained.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** The screen the given one opened last, started as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from Robolectric's record, so a later check does not see it
        // again. If no screen was started, the intent is null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means the screen has started nothing since the last check.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean loggedIn() {
        return Prefs.getInstance().getBoolean("isloginsuccess", false);
    }

    private static FlashMainActivity myTab() {
        StandInFlash.attach(RuntimeEnvironment.getApplication()); // the app binds its Bluetooth service
        // Clears isfirstnotice before the main screen opens; the tap afterwards switches to the My
        // tab.
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        FlashMainActivity main = open(FlashMainActivity.class, null);
        tap(main, R.id.ly_my);
        return main;
    }

    private static RegisterActivity register() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.tv_register);
        return next(login, RegisterActivity.class);
    }

    private static void finishRegister(RegisterActivity register, String code) {
        type(register, R.id.et_ver_code, code);
        type(register, R.id.et_password, "secret3");
        type(register, R.id.et_password_confirm, "secret3");
        // Ticks the agreement row before submitting.
        tap(register, R.id.ly_protocol);
        tap(register, R.id.btn_register);
    }

    @Test
    public void registersPhoneWithPickedCountryCode() {
        RegisterActivity register = register();
        tap(register, R.id.tv_login_account);
        // The country picker is started for a result, so the test plays its part. It opens
        // PickActivity from that intent, clicks a row and feeds the picker's result intent back to
        // the register screen.
        Intent pickIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        PickActivity pick = open(PickActivity.class, pickIntent);
        ListView countries = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        countries.performItemClick(countries, 3, 3); // the United States, +1
        shadowOf(register).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        type(register, R.id.et_user, "2025550123");
        tap(register, R.id.tv_get_code);
        // The captcha is looked up under the code and number joined by a dash, the same form the
        // saved phone takes below.
        finishRegister(register, StandInServer.lastCaptcha("1-2025550123"));

        assertTrue(loggedIn());
        assertEquals("1-2025550123", Prefs.getInstance().getString("phone"));
        // The saved token must name a session the server still holds.
        assertTrue(StandInServer.hasSession(Prefs.getInstance().getString("token")));
        assertEquals(FlashMainActivity.class.getName(), opened(register));
    }

    @Test
    public void wrongCaptchaRegistersNothing() {
        RegisterActivity register = register();
        // Switches the form from phone to email.
        tap(register, R.id.tv_change_login);
        type(register, R.id.et_user, "bob@example.com");
        tap(register, R.id.tv_get_code);
        // Picks a code that is sure to differ from the one sent: if the server sent 000000 the
        // test types 1, otherwise it types 000000.
        finishRegister(register, "000000".equals(StandInServer.lastCaptcha("bob@example.com")) ? "1" : "000000");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertFalse(StandInServer.hasAccount("bob@example.com"));
    }

    private static LoginActivity logIn(boolean byEmail, String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.cb_protocol);
        if (byEmail) tap(login, R.id.tv_change_login);
        type(login, R.id.et_user, user);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    @Test
    public void logsInByPhoneOrEmailOrEntersWithout() {
        StringBuilder logged = new StringBuilder(); // what the app's HTTP client writes to the log
        Logger client = Logger.getLogger(OkHttpClient.class.getName());
        // Catches the messages the HTTP client writes through java.util.logging while the phone
        // login runs; the handler is removed before the email login.
        Handler handler = new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getMessage()).append('\n');
            }
        };
        client.addHandler(handler);
        assertEquals(FlashMainActivity.class.getName(), opened(logIn(false, "13800138000", "secret1")));
        client.removeHandler(handler);
        // The path of the login call must show up in the log, but neither the password nor the
        // token the login saved may appear.
        assertTrue(logged.indexOf("/godox/api/user/normalLogin") >= 0);
        assertFalse(logged.indexOf("secret1") >= 0 || logged.indexOf(Prefs.getInstance().getString("token")) >= 0);
        assertEquals("86-13800138000", Prefs.getInstance().getString("phone"));
        assertEquals(FlashMainActivity.class.getName(), opened(logIn(true, "ann@example.com", "secret2")));
        assertEquals("ann@example.com", Prefs.getInstance().getString("email"));

        // Clears the flag so the next check shows that entering through tv_save leaves the user
        // logged out.
        Prefs.getInstance().saveBoolean("isloginsuccess", false);
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.tv_save);
        assertEquals(FlashMainActivity.class.getName(), opened(login));
        assertFalse(loggedIn());
    }

    @Test
    public void wrongPasswordOrUnacceptedAgreementKeepsTheUserOut() {
        assertNull(opened(logIn(false, "13800138000", "wrong")));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // On a fresh screen with the agreement box left unticked, the login is refused with a
        // toast.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_user, "13800138000");
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.tip_protocol_check), ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
    }

    @Test
    public void leavingDuringALoginIsQuiet() {
        List<Throwable> errors = new ArrayList<>();
        // Collects errors that RxJava could not deliver; tearDown resets this handler.
        RxJavaPlugins.setErrorHandler(errors::add);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        tap(login, R.id.cb_protocol);
        type(login, R.id.et_user, "13800138000");
        type(login, R.id.et_password, "secret1");
        // There is no idle after the click, so the reply stays queued until the screen is
        // destroyed; draining it then must raise nothing.
        login.findViewById(R.id.btn_login).performClick();
        screen.pause().stop().destroy(); // the reply is still on its way to the main thread
        idle();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void oneClickScreenEntersOrOffersOtherLogin() {
        OneClickLoginActivity oneClick = open(OneClickLoginActivity.class, null);
        tap(oneClick, R.id.tv_other_login);
        assertEquals(LoginActivity.class.getName(), opened(oneClick));
        tap(oneClick, R.id.btn_one_click);
        assertNull(opened(oneClick)); // the agreement is not yet accepted
        assertEquals(oneClick.getString(R.string.tip_protocol_check), ShadowToast.getTextOfLatestToast());
        tap(oneClick, R.id.cb_protocol);
        tap(oneClick, R.id.btn_one_click);
        assertEquals(FlashMainActivity.class.getName(), opened(oneClick));
        // The one-click screen closes itself once it opens the main screen.
        assertTrue(oneClick.isFinishing());
    }

    private static LoginActivity signIn(int platformIcon) {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.cb_protocol);
        tap(login, platformIcon);
        return login;
    }

    private static void bindPhone(LoginActivity login, String phone) {
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        type(bind, R.id.et_write_phone, phone);
        tap(bind, R.id.tv_get_code);
        // The captcha key adds the 86 country code that the bind screen uses for a typed number.
        type(bind, R.id.et_ver_code, StandInServer.lastCaptcha("86-" + phone));
        tap(bind, R.id.btn_finish);
        assertTrue(loggedIn());
        assertEquals(FlashMainActivity.class.getName(), opened(bind));
    }

    @Test
    public void newQqUserBindsPhoneThenSignsInDirectly() {
        // A first QQ sign-in leads to the bind screen, after which the QQ nickname and the
        // isbindqq flag are saved; a second sign-in goes straight to the main screen.
        ShareSDK.setUser(QQ.NAME, "qq-42", "Qiu", "qq-token", "http://qq.example/a.png", "m");
        bindPhone(signIn(R.id.iv_qq), "13900139000");
        assertEquals("Qiu", Prefs.getInstance().getString("usernickname"));
        assertTrue(Prefs.getInstance().getBoolean("isbindqq", false));

        Prefs.getInstance().saveBoolean("isloginsuccess", false);
        assertEquals(FlashMainActivity.class.getName(), opened(signIn(R.id.iv_qq)));
        assertTrue(loggedIn());
    }

    @Test
    public void newGoogleUserFinishesSignUpWithItsProvisionalToken() {
        ShareSDK.setUser(GooglePlus.NAME, "g-7", "Gail", "google-id-token", "", "f");
        bindPhone(signIn(R.id.iv_google), "13700137000");
        // Binding the phone creates an account under that phone on the server.
        assertTrue(StandInServer.hasAccount("86-13700137000"));
    }

    private static void confirm(AccountSecurityActivity screen, int row) {
        tap(screen, row);
        // Presses the dialog's confirm button; the looper turn after it lets the logout or log-off
        // request answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
        // Both actions must clear the login flag and the token and send the user back to the login
        // screen.
        assertFalse(loggedIn());
        assertEquals("", Prefs.getInstance().getString("token"));
        assertEquals(LoginActivity.class.getName(), opened(screen));
    }

    @Test
    public void logsOutThenLogsOff() {
        logIn(false, "13800138000", "secret1");
        String token = Prefs.getInstance().getString("token");
        FlashMainActivity main = myTab();
        tap(main, R.id.ly_user);
        confirm(next(main, AccountSecurityActivity.class), R.id.tv_exit_login);
        // Logging out ends the old token's session on the server; logging off after a new login
        // deletes the account.
        assertFalse(StandInServer.hasSession(token));

        logIn(false, "13800138000", "secret1");
        // The second round opens the security screen directly instead of going through the My tab.
        confirm(open(AccountSecurityActivity.class, null), R.id.ly_logoff);
        assertFalse(StandInServer.hasAccount("86-13800138000"));
    }

    @Test
    public void switchesToEnglishAndRestarts() {
        Prefs.getInstance().saveBoolean("isloginsuccess", true);
        FlashMainActivity main = myTab();
        // The home tab label shows the default Chinese text before the switch.
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_homepage)).getText().toString());
        tap(main, R.id.ly_select_language);
        RecyclerView rows = next(main, LanguageActivity.class).findViewById(R.id.rl_language);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // English
        assertEquals("english", Prefs.getInstance().getString("set_language"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The restart intent goes out from the application with FLAG_ACTIVITY_CLEAR_TASK set.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        FlashMainActivity restarted = open(FlashMainActivity.class, restart);
        // The rebuilt main screen shows the English label, so the saved language is applied when
        // the app starts again.
        assertEquals("Home", ((TextView) restarted.findViewById(R.id.tv_homepage)).getText().toString());
    }
}
