package com.britezo.godoxflash.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.bean.UserBean;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.standin.StandInFlash;
import com.britezo.godoxflash.standin.StandInServer;
import com.britezo.godoxflash.userinfo.UserInfoUtil;
import com.britezo.godoxflash.util.Prefs;

import cn.sharesdk.framework.ShareSDK;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the profile tests: the stand-in server, a real login, and driving the screens. */
abstract class Screens {

    @Before
    public void startServer() {
        StandInServer.start();
        // reset gives each test an empty server, so accounts from an earlier test are gone.
        StandInServer.reset();
        // Clears the shares recorded by an earlier test.
        ShareSDK.reset();
        // The app's requests run on the calling thread, so one main-looper turn delivers each reply.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores RxJava's schedulers and error handler so a test's settings do not carry into
        // the next one in this JVM.
        RxJavaPlugins.reset();
    }

    /** Makes the account on the server and logs in through the app's client, saving the session as the app does. */
    static void login(String account, String password) throws Exception {
        StandInServer.createAccount(account, password);
        UserInfoUtil.INSTANCE.saveUserInfo(signIn(account, password));
    }

    /** The account as the server reports it to a password login, or null for a wrong password. */
    static UserBean.DataBean signIn(String account, String password) throws Exception {
        // An account with "@" is sent as an email, any other as a phone; "86-13800000029" goes as
        // a phone.
        JSONObject body = new JSONObject().put(account.contains("@") ? "email" : "phone", account).put("password", password);
        return RetrofitManager.INSTANCE.getService()
                .normalLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .blockingFirst().getData();
    }

    /** The main screen on the my tab, with the saved login (and the flash service bound, as on a phone). */
    static FlashMainActivity myTab() {
        StandInFlash.attach(RuntimeEnvironment.getApplication());
        // With isfirstnotice false, the first-start notice dialog is not shown over the tabs.
        Prefs.getInstance().saveBoolean("isfirstnotice", false);
        FlashMainActivity main = Robolectric.buildActivity(FlashMainActivity.class).setup().get();
        click(main, R.id.ly_my);
        return main;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Builds the screen that "from" started last, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when a different screen was started; with none started, intent is null and this
        // throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The started intent is passed so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap, then the main looper runs what it posted (replies, the next tap's turn). */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps id, then destroys the screen before the reply arrives; returns the errors the reply raised. */
    static List<Throwable> leaveDuring(ActivityController<?> screen, int id) {
        List<Throwable> errors = new ArrayList<>();
        // This handler stays in place until resetRx runs after the test.
        RxJavaPlugins.setErrorHandler(errors::add);
        screen.get().findViewById(id).performClick();
        screen.pause().stop().destroy(); // the reply is still on its way to the main thread
        shadowOf(Looper.getMainLooper()).idle();
        return errors;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asks the screen for a code to the receiver and types the one the server sent there. */
    static void captcha(Activity screen, String receiver) {
        click(screen, R.id.tv_get_code);
        // lastCaptcha gives the code the server sent to that receiver.
        type(screen, R.id.et_ver_code, StandInServer.lastCaptcha(receiver));
    }

    /** Confirms the hint dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
