package com.yl.shuazhanggui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.umeng.analytics.MobclickAgent;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;
import com.yl.shuazhanggui.fragment.Bill_F;
import com.yl.shuazhanggui.fragment.HomePage_F;
import com.yl.shuazhanggui.fragment.Member_F;
import com.yl.shuazhanggui.fragment.SetUp_F;
import com.yl.shuazhanggui.maintainActivity.DaemonService;
import com.yl.shuazhanggui.maintainActivity.PlayerMusicService;
import com.yl.shuazhanggui.maintainActivity.ScreenManager;
import com.yl.shuazhanggui.maintainActivity.SinglePixelActivity;
import com.yl.shuazhanggui.mytools.WorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Call;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity after sign-in: the bottom bar's tabs, log out and the version label on the settings tab, and what it
 * starts in the background (push aliases, keep-alive, Bluetooth print worker, P2000L payment service, analytics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.ServiceIntentCopy.class)
public class MainScreenTest {
    /** startService hands the system a copy of the intent (MainActivity reuses one Intent for all it starts). */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceIntentCopy extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // The superclass gets an Intent built from the caller's one, so later changes the
            // caller makes to its own Intent object cannot reach the one recorded for this call.
            return super.startService(new Intent(service));
        }
    }


    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Robolectric's application, whose shadow records started, stopped and bound services and
        // started activities across all of a test's screens.
        app = RuntimeEnvironment.getApplication();
        // the app's singletons start again
        set(ScreenManager.class, "mScreenManager", null);
        // Clearing the scenario type means backgroundOnPhone's E_UM_NORMAL check can only pass if
        // that test's own sign-in set it.
        MobclickAgent.setScenarioType(app, null);
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void tabsSwitch() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        assertEquals(HomePage_F.class, shown(main));
        click(main, R.id.iv_LinearLayout_1);
        assertEquals(Bill_F.class, shown(main));
        click(main, R.id.iv_LinearLayout_2);
        assertEquals(Member_F.class, shown(main));
        click(main, R.id.iv_LinearLayout_4);
        assertEquals(SetUp_F.class, shown(main));
        click(main, R.id.iv_LinearLayout_0);
        assertEquals(HomePage_F.class, shown(main));
        // After coming back to tab 0, its label is blue and the label of tab 4, the tab just left,
        // has the national_address colour, so the highlight moved rather than being added.
        assertEquals(main.getResources().getColor(R.color.color_blue), ((TextView) main.findViewById(R.id.btn_menu_0)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.national_address), ((TextView) main.findViewById(R.id.btn_menu_4)).getCurrentTextColor());
    }

    /** The settings tab shows the version; log out clears the session and opens the login screen. */
    @Test
    public void versionAndLogOut() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        // A known non-empty value, so that reading "" afterwards shows log out cleared it.
        CacheInstance.getInstance().setStoredData(main, "payment_code_id", "12");
        click(main, R.id.iv_LinearLayout_4);
        assertEquals("5.8.7", ((TextView) main.findViewById(R.id.version_number)).getText().toString());
        // Drops what sign-in and the tab switch recorded, so the started activity and services
        // read below come from the log out.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();

        main.findViewById(R.id.log_out).performClick();
        // Log out asks first; only the positive button goes on to the login screen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Checks the FLAG_ACTIVITY_CLEAR_TASK bit, so the login screen replaces the task instead
        // of stacking on top of MainActivity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", CacheInstance.getInstance().getStoredData(main, "payment_code_id"));
        // direct_entry becomes "1" on log out and goes back to "" after the next sign-in, as
        // checked at the end of this test.
        assertEquals("1", CacheInstance.getInstance().getStoredData(main, "direct_entry"));
        assertFalse(PushServiceFactory.getCloudPushService().isPushChannelOn());
        assertEquals(VoiceRemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the next sign-in turns the push channel on again, once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.signIn("cashier", "cashier123");
        assertTrue(PushServiceFactory.getCloudPushService().isPushChannelOn());
        assertEquals("", CacheInstance.getInstance().getStoredData(main, "direct_entry"));
    }

    /** Push aliases, keep-alive, the Bluetooth print worker and analytics on a phone. */
    @Test
    public void backgroundOnPhone() throws Exception {
        // Resets the static worker thread, so that this sign-in starts WorkService, which the
        // started-services list below expects; backgroundOnHuawei creates one first and expects no
        // such start.
        WorkService.workThread = null;
        MainActivity main = Host.signIn("cashier", "cashier123");
        String token = CacheInstance.getInstance().getToken();
        CloudPushService push = PushServiceFactory.getCloudPushService();
        // Two aliases in this order: the token, then the token followed by the cashier number
        // 100002002 (the devices row checked below has that cashier_num).
        assertEquals(Arrays.asList(token, token + "100002002"), new ArrayList<>(push.getAliases()));
        // a previous test's calls may still land after the reset: only this session's count
        List<String> sent = new ArrayList<>();
        Host.idleUntil(() -> {
            // The list is rebuilt on each poll, so a pass that finds only one call does not add
            // duplicates on the next one.
            sent.clear();
            for (Call c : server.calls) {
                // Only calls whose token starts with this session's token count, so both aliases
                // match and calls from an earlier session do not.
                if (c.key.equals("unipay/aliDevice") && c.params.get("token").startsWith(token)) {
                    sent.add(c.params.get("token") + " " + c.params.get("type") + " " + c.params.get("dev"));
                }
            }
            return sent.size() == 2;
        }, 10000);
        // The two calls can arrive in either order; after sorting, "token add 2" comes before
        // "token100002002 add 2" because a space sorts before the digit '1'.
        Collections.sort(sent);
        assertEquals(Arrays.asList(token + " add 2", token + "100002002 add 2"), sent);
        assertEquals("100002002", server.store.find("devices", "alias", token + "100002002").get("cashier_num"));
        assertEquals(MobclickAgent.EScenarioType.E_UM_NORMAL, MobclickAgent.getScenarioType());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sign-in leaves the music stream at its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // On a phone, exactly the daemon and then the print worker, in that order.
        assertEquals(Arrays.asList(DaemonService.class.getName(), WorkService.class.getName()), startedServices());

        // keep-alive: the one-pixel page on screen off, finished on screen on
        shadowOf(app).clearNextStartedActivities();
        // Screen off should start the one-pixel page; the broadcast is sent to the whole app, so
        // whatever receiver MainActivity registered gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent pixel = Host.nextStarted(1000);
        assertEquals(SinglePixelActivity.class.getName(), pixel.getComponent().getClassName());
        SinglePixelActivity page = Host.open(pixel);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the queued broadcast on the main looper before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(main != null);
    }

    /** Keep-alive on Huawei (silent music, no screen listener), and a print worker already running. */
    @Test
    public void backgroundOnHuawei() throws Exception {
        Host.model("Huawei", "ALP-AL00");
        // A WorkService created before sign-in; the finally block destroys it so it does not
        // outlive this test.
        ServiceController<WorkService> worker = Robolectric.buildService(WorkService.class).create();
        try {
            Host.signIn("cashier", "cashier123");
            // Here the silent-music service replaces the print worker, and there is no WorkService
            // start.
            assertEquals(Arrays.asList(DaemonService.class.getName(), PlayerMusicService.class.getName()), startedServices());
            shadowOf(app).clearNextStartedActivities();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            // With no screen listener on this model, screen off starts no activity at all.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            worker.destroy();
        }
    }

    /** On the P2000L MainActivity binds the card-payment service and unbinds it when destroyed. */
    @Test
    public void p2000lPaymentServiceBinding() throws Exception {
        Host.model("Dallanex", "P2000L");
        // Signs in through LoginActivity by hand so the test owns MainActivity's controller and
        // can take it through destroy.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.text_account)).setText("cashier");
        ((EditText) login.findViewById(R.id.text_password)).setText("cashier123");
        login.findViewById(R.id.login_btn).performClick();
        // Waits up to 10000 for the login screen to start MainActivity, then builds it from that
        // very intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(10000)).setup();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        // Destroying MainActivity must move its one connection from bound to unbound, as the next
        // two checks show.
        main.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private List<String> startedServices() {
        // Class names of all services started since the last clear, in start order; each entry is
        // a separate copy because of ServiceIntentCopy.
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            out.add(i.getComponent().getClassName());
        }
        return out;
    }

    private static Class<?> shown(MainActivity main) {
        // Stays null if no fragment is visible; assertNull fails on a second visible one, so a
        // non-null result is the only visible tab.
        Class<?> out = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one tab at a time", out);
                out = f.getClass();
            }
        }
        return out;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the fragment transaction the click posted, so shown() sees the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        // Only for static fields: f.set(null, value) has no instance to write to.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
