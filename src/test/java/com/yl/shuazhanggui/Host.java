package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payservice.StandInPayService;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.StandInServer;
import woyou.aidlservice.jiuiv5.StandInWoyouPrinter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the stand-in server, the AIDL stand-ins handed to bindService, the
 * POS model, and the main looper.
 */
public final class Host {
    /** The screens opened through open and signIn in this test. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * The seed dates today's orders from 08:00 to 12:20 and the screens ask for orders up to now, so the tests run in
     * the zone where it was 13:00-13:59 when the first one started, whatever the machine's hour.
     */
    private static final String ZONE;

    static {
        if (System.getProperty("standin.zone") == null) {
            int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
            System.setProperty("standin.zone", String.format("GMT%+03d:00", 13 - hour));
        }
        ZONE = System.getProperty("standin.zone");
    }

    private Host() {
    }

    /** The stand-in server, back at its seeded merchant, and the device services registered for bindService. */
    public static StandInServer start() throws Exception {
        // set again in each test: Robolectric puts its own default zone back after every test
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
        StandInServer server = StandInServer.get();
        // the previous test's calls land before the reset, not after it
        Field client = OkHttpHelper.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkHttpHelper.getInstance())).getDispatcher();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && calls.getRunningCallCount() + calls.getQueuedCallCount() > 0; ) {
            Thread.sleep(10);
        }
        server.reset();
        // the process starts at SplashActivity (signIn opens the login screen directly), and the click guard's clock
        // starts again in each test while its last click, a static, stays
        CacheInstance.getInstance().setBackstage_killing(1);
        resetClickGuard();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"),
                new StandInWoyouPrinter());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DallaNex.SERVICE_ACTION).setPackage(DallaNex.SERVICE_PACKAGE),
                new ComponentName(DallaNex.SERVICE_PACKAGE, "StandInPayService"),
                new StandInPayService());
        return server;
    }

    private static void resetClickGuard() throws Exception {
        Field last = ClickIntervalUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    /** The POS model the app sees (Build.BRAND and Build.MODEL). */
    public static void model(String brand, String model) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
    }

    /** Runs the main looper until the condition holds, letting okhttp's and the app's threads work in between. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted(long timeoutMs) throws Exception {
        final Intent[] out = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                out[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return out[0] != null;
            }
        }, timeoutMs);
        return out[0];
    }

    /**
     * Signs in as the user a test names, through the real login screen (account, password, login button), and
     * returns the MainActivity that the login opens, on its home tab.
     */
    public static MainActivity signIn(String account, String password) throws Exception {
        resetClickGuard(); // a test may sign in twice within the guard's second
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        OPENED.add(controller);
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.text_account)).setText(account);
        ((EditText) login.findViewById(R.id.text_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Intent next = nextStarted(10000);
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login opened " + next.getComponent());
        }
        return open(next);
    }

    /** Starts the activity the app asked for, through its whole life up to resumed. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Turns the screen: the activity is destroyed and made again from its saved state, as on a rotation. */
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> c : OPENED) {
            if (c.get() == activity) {
                c.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked")
                T again = (T) c.get();
                return again;
            }
        }
        throw new AssertionError("not opened through Host.open");
    }

    /**
     * Destroys the screens the test opened through open and signIn, newest first, as the system does when the
     * process goes: their polls, timers and scans stop instead of running on into the next test. Call it after each
     * test.
     */
    public static void finish() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            try {
                c.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // finished by the app itself
            }
            try {
                c.destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // destroyed by the app itself
            }
        }
        OPENED.clear();
    }
}
