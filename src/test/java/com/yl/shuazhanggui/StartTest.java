/*
 * Covers start-up and sign-in under Robolectric: SplashActivity leads to LoginActivity, a silent
 * sign-in or LockActivity, and MainActivity may then require a first gesture. Tests seed what a
 * past sign-in leaves through storeAccount and store, start a screen, wait for the next started
 * intent with Host.nextStarted and open it with Host.open, since Robolectric records started
 * activities instead of running them. Results are checked against login requests the server
 * recorded and values read back with stored. draw drags over a LockPatternView laid out at
 * 300x300, so every gesture test uses the same grid.
 */
package com.yl.shuazhanggui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.LockActivity;
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.MandatorySettingsGesturesPasswordActivity;
import com.yl.shuazhanggui.activity.SplashActivity;
import com.yl.shuazhanggui.fragment.HomePage_F;
import com.yl.shuazhanggui.myView.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: SplashActivity -> LoginActivity / silent sign-in / LockActivity -> MainActivity, and the first
 * gesture MainActivity asks for. Its first test is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The pattern drawn by {@link #draw}: top row left to right, centre, bottom right. */
    private static final String PATTERN = "0001021122";

    /**
     * Replaced in setUp before each test; tests read recorded login requests through last and
     * count.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** The start: first run, no stored account -> login screen, privacy dialog, sign in -> home screen. */
    @Test
    public void splashOpensLoginAndSignInShowsHome() throws Exception {
        // With nothing stored, the splash starts LoginActivity within 6 s.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Host.nextStarted(6000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Host.open(next);

        // first run: the privacy dialog; "i know" asks the runtime permissions through the generated dispatcher
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        assertEquals("file:///android_asset/normal.html", shadowOf((WebView) privacy.findViewById(R.id.webview_html)).getLastLoadedUrl());
        privacy.findViewById(R.id.i_know_btn).performClick();
        assertFalse(privacy.isShowing());
        // The request from the login screen includes the camera and storage-write permissions;
        // Robolectric also records it as a started intent with the REQUEST_PERMISSIONS action.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted(1000).getAction());

        ((EditText) login.findViewById(R.id.text_account)).setText("cashier");
        ((EditText) login.findViewById(R.id.text_password)).setText("cashier123");
        // Signing in starts MainActivity within 10 s and records the username in the login
        // request.
        login.findViewById(R.id.login_btn).performClick();
        next = Host.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashier", server.last("service:unipay.checkstand.login").params.get("username"));
        // The password is kept Base64 encoded with NO_WRAP, the same encoding storeAccount writes.
        assertEquals(Base64.encodeToString("cashier123".getBytes(), Base64.NO_WRAP), stored("password"));

        MainActivity main = Host.open(next);
        // home fails the test if MainActivity holds no HomePage_F; the shown fragment displays the
        // shop name from the sign-in.
        HomePage_F home = home(main);
        assertTrue(home.isVisible());
        assertEquals("示例东门店", ((TextView) home.getView().findViewById(R.id.home_text)).getText().toString());
    }

    @Test
    public void loginMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an empty account the toast is read right after the click, with no wait.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("\u7528\u6237\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a!", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.text_account)).setText("cashier");
        ((EditText) login.findViewById(R.id.text_password)).setText("wrong");
        // Moves the main-looper clock two seconds forward before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.findViewById(R.id.login_btn).performClick();
        // Waits up to 10 s for the refusal toast.
        Host.idleUntil(() -> "\u8d26\u53f7/\u5bc6\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused sign-in leaves login_account empty.
        assertTrue(stored("login_account").isEmpty());
    }

    /** Remember password, then the recent-accounts popup fills account and remembered password. */
    @Test
    public void recentAccountsAndRememberedPassword() throws Exception {
        // First sign-in: manager with remember checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.text_account)).setText("manager");
        ((CheckBox) login.findViewById(R.id.remember_passwords)).setChecked(true);
        ((EditText) login.findViewById(R.id.text_password)).setText("manager123");
        login.findViewById(R.id.login_btn).performClick();
        Host.nextStarted(10000);
        // Two seconds of looper time pass, then cashier signs in through Host.signIn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.signIn("cashier", "cashier123");

        // A new login screen fills in the last account, cashier, with an empty password.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.text_account);
        EditText password = login.findViewById(R.id.text_password);
        assertEquals("cashier", account.getText().toString());
        assertEquals("", password.getText().toString());
        // The popup lists the earlier account in slot 2 and the latest in slot 3; with two
        // accounts slot 1 is hidden.
        login.findViewById(R.id.account_list).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("manager", ((TextView) pop.findViewById(R.id.account_2)).getText().toString());
        assertEquals("cashier", ((TextView) pop.findViewById(R.id.account_3)).getText().toString());
        assertEquals(View.GONE, pop.findViewById(R.id.choose_1).getVisibility());
        // Picking manager fills its remembered password and makes it the stored login_account.
        pop.findViewById(R.id.choose_2).performClick();
        assertEquals("manager", account.getText().toString());
        assertEquals("manager123", password.getText().toString());
        assertEquals("manager", stored("login_account"));
    }

    /** A stored account signs in silently; a stored password the server refuses leads to the login screen. */
    @Test
    public void autoSignIn() throws Exception {
        // A sign-in recorded just now: the splash signs in with the stored password, sent in plain
        // text in the request.
        storeAccount("cashier", "cashier123", System.currentTimeMillis());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Host.nextStarted(8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashier123", server.last("service:unipay.checkstand.login").params.get("password"));
        // The merchant number comes from the sign-in reply.
        assertEquals("100002", CacheInstance.getInstance().getMerchant_num());

        // Same account with a password the server refuses: a toast, then the login screen.
        storeAccount("cashier", "changed", System.currentTimeMillis());
        Robolectric.buildActivity(SplashActivity.class).setup();
        next = Host.nextStarted(10000);
        assertEquals("账号/密码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On the SUNMI T1: 8 h after the last sign-in the splash opens the lock screen; the stored gesture signs in. */
    @Test
    public void unlockWithGesture() throws Exception {
        // On this model the splash looks at the time since the last sign-in; 9 hours ago is past
        // the 8 hours in the test's description, so the lock screen opens.
        Host.model("SUNMI", "t1host");
        storeAccount("cashier", "cashier123", System.currentTimeMillis() - 9 * 3600000L);
        // The gesture is stored under the account name, in the form draw's default path produces.
        store("cashier", PATTERN);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Host.nextStarted(6000);
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        LockActivity lock = Host.open(next);
        assertEquals(680, lock.findViewById(R.id.lock_pattern).getLayoutParams().width);
        // Drawing the stored pattern signs in as cashier, starts MainActivity and finishes the
        // lock screen.
        draw(lock.findViewById(R.id.lock_pattern));
        next = Host.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashier", server.last("service:unipay.checkstand.login").params.get("username"));
        assertTrue(lock.isFinishing());
    }

    /** Rules: a wrong gesture counts down, the sixth sends the user back to the password login. */
    @Test
    public void sixWrongGesturesOpenLogin() throws Exception {
        storeAccount("cashier", "cashier123", System.currentTimeMillis());
        // The stored gesture 00011122 differs from PATTERN, which draw's default path gives, so
        // each try fails.
        store("cashier", "00011122");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The gesture login starts LockActivity with the stored account as the login_account
        // extra.
        login.findViewById(R.id.gestures_login).performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals("cashier", next.getStringExtra("login_account"));
        LockActivity lock = Host.open(next);
        TextView error = lock.findViewById(R.id.Input_error);
        LockPatternView view = lock.findViewById(R.id.lock_pattern);
        for (int i = 1; i <= 5; i++) {
            draw(view);
            // Tries left is 6 - i: 5 after the first wrong gesture, 1 after the fifth.
            assertEquals("密码输入错误，您还可以输入" + (6 - i) + "次", error.getText().toString());
            // A second of looper time passes between tries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Five wrong gestures start no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        draw(view);
        next = Host.nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The sixth stores the count "6", opens the login screen and sends no login request.
        assertEquals("6", stored("number"));
        assertEquals(0, server.count("service:unipay.checkstand.login"));
    }

    /** With no gesture stored, MainActivity asks for one; drawn twice, it is stored under the account. */
    @Test
    public void firstGesture() throws Exception {
        // With no gesture stored, sign-in is followed by the mandatory gesture screen within 1 s.
        MainActivity main = Host.signIn("cashier", "cashier123");
        Intent next = Host.nextStarted(1000);
        assertEquals(MandatorySettingsGesturesPasswordActivity.class.getName(), next.getComponent().getClassName());
        MandatorySettingsGesturesPasswordActivity set = Host.open(next);
        LockPatternView view = set.findViewById(R.id.lock_pattern);
        TextView top = set.findViewById(R.id.top);

        // From (50,50) to (250,50) covers fewer than four cells, so the screen asks for at least
        // 4.
        draw(view, 50, 50, 250, 50);
        assertEquals("至少连接绘制4个点", top.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The default path is accepted as the first drawing, and the screen asks for it again.
        draw(view);
        assertEquals("请再次绘制手势密码", top.getText().toString());
        // Cells 00, 11, 22, 12, 02 differ from the first drawing, so it is refused.
        draw(view, 50, 50, 150, 150, 250, 250, 250, 150, 250, 50);
        assertEquals("与首次密码绘制不一致，请再次绘制", top.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The default path again matches, the gesture is stored under cashier and the screen
        // finishes.
        draw(view);
        assertEquals("手势密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals(PATTERN, stored("cashier"));
        assertNotNull(main);
    }

    /**
     * Returns the first HomePage_F among the support fragments, or fails the test with an
     * AssertionError if none is attached.
     */
    private static HomePage_F home(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePage_F) {
                return (HomePage_F) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /** Drags across the 3x3 view laid out at 300x300: (50,50) then each (x,y) pair, lifting at the last. */
    private static void draw(View view, float... xy) {
        // With no points given, draws (50,50), (250,50), (150,150), (250,250), that is cells 00,
        // 02, 11, 22; PATTERN also holds 01, the top-middle cell the move from 00 to 02 passes
        // over with no event on it.
        if (xy.length == 0) {
            xy = new float[]{50, 50, 250, 50, 150, 150, 250, 250};
        }
        // Laid out at 300x300, each cell is 100 px, with cell centres at 50, 150 and 250 on each
        // axis.
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Every pair after the first is a move; an odd count of values would leave a trailing x
        // without its y.
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // Lifts at the last pair; with a single pair only ACTION_DOWN and ACTION_UP are sent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Runs the posted main-looper work, so messages, toasts and started screens are in place
        // when draw returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a past sign-in leaves: account, Base64 password, error count, sign-in time. */
    private static void storeAccount(String account, String password, long time) {
        Map<String, String> m = new HashMap<>();
        m.put("login_account", account);
        // Base64 with NO_WRAP, the form the first test reads back after a real sign-in.
        m.put("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        // The error count starts at 0; six wrong gestures leave "6".
        m.put("number", "0");
        // Milliseconds as a string; unlockWithGesture passes a time 9 hours back.
        m.put("current_time", String.valueOf(time));
        CacheInstance.getInstance().setStoredData(RuntimeEnvironment.getApplication(), m);
    }

    private static void store(String key, String value) {
        CacheInstance.getInstance().setStoredData(RuntimeEnvironment.getApplication(), key, value);
    }

    private static String stored(String key) {
        return CacheInstance.getInstance().getStoredData(RuntimeEnvironment.getApplication(), key);
    }
}
