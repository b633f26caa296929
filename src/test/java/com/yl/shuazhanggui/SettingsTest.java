/*
 * Drives the settings tab and the screens it opens under Robolectric against the server that
 * Host.start() returns in setUp, with Host.finish() run after each test. Each test signs in
 * through settingsTab, clicks views by id and checks what follows through toasts and view text,
 * values kept by CacheInstance, and requests the server recorded (last, count, calls, store).
 * Helpers from ScreenSteps (signIn, open, type, text, toastIs, later, nextStarted) are imported
 * statically and shared by the tests. Tests that depend on the device call Host.model before
 * settingsTab builds the tab.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.SplashActivity;
import com.yl.shuazhanggui.activity.setting.ConnectBTPairedActivity;
import com.yl.shuazhanggui.activity.setting.NetWorkTestingActivity;
import com.yl.shuazhanggui.activity.setting.SelectShopActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.ModifyGesturesPasswordActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.PrintConnectionsActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.SetUpGesturesPasswordActivity;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.mytools.WorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yl.shuazhanggui.ScreenSteps.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the SetUp_F tab and the screens it and SetUpActivity open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced in setUp before each test; tests read the requests it recorded, as in
     * server.last(key).get(field), and its tables through server.store.
     */
    private StandInServer server;
    /**
     * The Robolectric application, used to build intents for screens opened directly, to read
     * started or stopped services and SharedPreferences, and to reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so server always refers to the one started for the current test.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Signs in and opens the settings tab. */
    private static MainActivity settingsTab(String account, String password) throws Exception {
        // signIn returns the MainActivity after the account is accepted; the settings views used
        // by every test are found on this activity after the click below.
        MainActivity main = signIn(account, password);
        main.findViewById(R.id.iv_LinearLayout_4).performClick();
        // Runs the main-looper work the click posted, so the tab's views exist before the caller
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Draws a pattern through the cells given as 0..8 (row * 3 + column). */
    private static void draw(View v, int... cells) {
        // Width of one of three columns inside the padding; for a 300 px wide view with no
        // padding, w is 100. Unlike StartTest's draw, the size comes from the view's current
        // layout.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell, with column cells[i] % 3 and row cells[i] / 3; cell 5 gives
            // column 2, row 1, so with w = h = 100 and no padding the point is (250, 150).
            x = v.getPaddingLeft() + (cells[i] % 3) * w + w / 2;
            y = v.getPaddingTop() + (cells[i] / 3) * h + h / 2;
            // The first cell starts the gesture with ACTION_DOWN and each later one is an
            // ACTION_MOVE; all events share the time t.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last cell's centre to end the gesture; with no cells, x and y stay 0 and
        // only an ACTION_UP at (0, 0) is sent.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    // The lock switch, then a new gesture after the login password is checked.
    @Test
    public void gestureLockSwitchAndNewGesture() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        ModifyGesturesPasswordActivity modify = open(main, R.id.gestures_password);
        // the lock is on until switched off (SplashActivity locks unless "close")
        assertEquals(R.drawable.management_gestures_password_open,
                shadowOf(((android.widget.ImageButton) modify.findViewById(R.id.gestures_choose)).getDrawable()).getCreatedFromResId());
        // Clicking the switch while it shows the open drawable turns the lock off and stores
        // "close" under gestures_choose.
        modify.findViewById(R.id.gestures_choose).performClick();
        assertEquals("关闭安全认证", ShadowToast.getTextOfLatestToast());
        assertEquals("close", CacheInstance.getInstance().getStoredData(modify, "gestures_choose"));

        // Changing the gesture first asks for the login password in a dialog; a wrong one keeps
        // the dialog open and writes an error into its prompt view.
        modify.findViewById(R.id.modify_gestures_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.password, "wrong");
        dialog.getWindow().getDecorView().findViewById(R.id.determine).performClick();
        toastIs("账号/密码不正确，请重新输入");
        assertEquals("密码错误，请重新输入", ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.prompt)).getText().toString());
        // With the right password the dialog closes once the server has answered; idleUntil waits
        // up to 5000 ms for that.
        type(dialog.getWindow().getDecorView(), R.id.password, "cashier123");
        dialog.getWindow().getDecorView().findViewById(R.id.determine).performClick();
        Host.idleUntil(() -> !dialog.isShowing(), 5000);
        // The new-gesture screen is started for a result with request code 55, so its outcome
        // reaches the modify screen only through receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(55, started.requestCode);
        assertEquals(SetUpGesturesPasswordActivity.class.getName(), started.intent.getComponent().getClassName());
        // The password check is sent as a sign-in request, as the recorded username shows.
        assertEquals("cashier", server.last("service:unipay.checkstand.login").get("username"));

        // backing out of the new gesture keeps the old one, and no success is shown
        SetUpGesturesPasswordActivity back = Host.open(started.intent);
        back.onBackPressed();
        // Robolectric does not deliver the result either, so the back-out result is handed to the
        // modify screen by hand.
        shadowOf(modify).receiveResult(started.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        // The latest dialog is still the password dialog, so handling this result opened no new
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        SetUpGesturesPasswordActivity setUp = Host.open(started.intent);
        View lock = setUp.findViewById(R.id.lock_pattern);
        // The same pattern is drawn twice, once to enter it and once to confirm it; only after the
        // second does the screen finish.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(setUp.isFinishing());
        // The gesture is kept under the account name, two digits per cell, row then column: cells
        // 0, 1, 2, 5 give 00, 01, 02, 12.
        assertEquals("00010212", CacheInstance.getInstance().getStoredData(setUp, "cashier"));
        shadowOf(modify).receiveResult(started.intent, shadowOf(setUp).getResultCode(), shadowOf(setUp).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        // A RESULT_OK result makes the modify screen open a dialog whose state text reports
        // success.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("修改成功", ((TextView) done.findViewById(R.id.state)).getText().toString());
        Host.idleUntil(() -> !done.isShowing(), 3000); // it closes itself after a second
    }

    // The platform checks the old password and stores the new one, which the silent sign-in then uses.
    @Test
    public void changeLoginPassword() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        Activity setUp = open(main, R.id.other_settings);
        Activity modify = open(setUp, R.id.modify_password);
        assertEquals("账号：cashier", text(modify, R.id.account));
        type(modify.getWindow().getDecorView(), R.id.old_password, "cashier123");
        type(modify.getWindow().getDecorView(), R.id.new_password, "new123");
        // New and confirm differ, and the toast is read right after the click with no toastIs
        // wait, so this check happens on the screen itself.
        type(modify.getWindow().getDecorView(), R.id.confirm_password, "new124");
        modify.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        type(modify.getWindow().getDecorView(), R.id.confirm_password, "new123");
        // New and confirm now match but the old password is wrong, and the refusal toast is
        // awaited through toastIs.
        type(modify.getWindow().getDecorView(), R.id.old_password, "bad");
        modify.findViewById(R.id.confirm).performClick();
        toastIs("原密码不正确");
        type(modify.getWindow().getDecorView(), R.id.old_password, "cashier123");
        // With the right old password the change succeeds and the screen finishes.
        modify.findViewById(R.id.confirm).performClick();
        toastIs("密码修改成功");
        assertTrue(modify.isFinishing());

        // the next start signs in silently with the new password; the old one is refused at the login screen
        Host.open(new Intent(app, SplashActivity.class));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("new123", server.last("service:unipay.checkstand.login").get("password"));
        // The old password typed on the login screen gets the wrong-password toast.
        Activity login = Host.open(new Intent(app, LoginActivity.class));
        type(login, R.id.text_account, "cashier");
        type(login, R.id.text_password, "cashier123");
        later();
        login.findViewById(R.id.login_btn).performClick();
        toastIs("账号/密码不正确，请重新输入");
    }

    // Only an admin may edit; a domain that does not answer is refused, one that does is stored and used.
    @Test
    public void serverDomainNeedsAdminAndAnAnsweringHost() throws Exception {
        MainActivity main = settingsTab("manager", "manager123");
        Activity setUp = open(main, R.id.other_settings);
        Activity domain = open(setUp, R.id.domain_name_configuration);
        // The current domain is shown as a full https URL with a trailing slash; HttpPath returns
        // the same form at the end.
        assertEquals("当前域名：https://mapi.shop-service.example/", text(domain, R.id.current_domain_name));
        later();
        // The first click on configuration asks for an admin login in a dialog; the manager
        // account is refused there.
        domain.findViewById(R.id.configuration).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        type(login.getWindow().getDecorView(), R.id.text_account, "manager");
        type(login.getWindow().getDecorView(), R.id.text_password, "manager123");
        login.getWindow().getDecorView().findViewById(R.id.login).performClick();
        toastIs("请输入管理员账号！");
        later();
        // Clicking again opens a new dialog, read afresh through getLatestDialog; the admin
        // account is accepted.
        domain.findViewById(R.id.configuration).performClick();
        login = ShadowDialog.getLatestDialog();
        type(login.getWindow().getDecorView(), R.id.text_account, "admin");
        type(login.getWindow().getDecorView(), R.id.text_password, "admin123");
        login.getWindow().getDecorView().findViewById(R.id.login).performClick();
        toastIs("管理员账号正确！");

        // A name under the reserved .invalid top-level domain does not resolve, so the check
        // fails, the button text stays "配置" and sp_domain_name stays empty.
        type(domain.getWindow().getDecorView(), R.id.enter_domain_name, "nowhere.invalid");
        later();
        domain.findViewById(R.id.configuration).performClick();
        toastIs("域名配置错误！");
        assertEquals("配置", text(domain, R.id.configuration_text));
        assertEquals("", CacheInstance.getInstance().getStoredData(domain, "sp_domain_name"));

        type(domain.getWindow().getDecorView(), R.id.enter_domain_name, "staging.example");
        later();
        domain.findViewById(R.id.configuration).performClick();
        // Waits up to 5000 ms for the title to report success before the stored values are read.
        Host.idleUntil(() -> "配置成功".equals(text(domain, R.id.title_text)), 5000);
        assertEquals("staging.example", server.last("service:unipay.checkstand.login").host);
        assertEquals("staging.example", CacheInstance.getInstance().getStoredData(domain, "sp_domain_name"));
        assertEquals(View.VISIBLE, domain.findViewById(R.id.successful).getVisibility());
        assertEquals("https://staging.example/", HttpPath.httpPath());
    }

    // An HQ admin picks another shop; the tab shows it, the push alias is bound for its token and the print service starts.
    @Test
    public void switchShop() throws Exception {
        MainActivity cashier = settingsTab("cashier", "cashier123");
        // A cashier gets a permission toast and no shop screen is started.
        cashier.findViewById(R.id.merchant_name_selection).performClick();
        assertEquals("你不是管理员，没有权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Signs in again as admin in the same test; clicking the shop row starts the shop picker
        // for a result.
        MainActivity main = settingsTab("admin", "admin123");
        main.findViewById(R.id.merchant_name_selection).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SelectShopActivity select = Host.open(started.intent);
        ListView list = select.findViewById(R.id.content_view);
        // The list fills once the server answers, with three shops for this account.
        Host.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
        select.findViewById(R.id.search).performClick();
        type(select.getWindow().getDecorView(), R.id.name_store, "西");
        // Searching for 西 leaves one shop; its name is read from the row view, so the later checks
        // compare against whatever name the server sent.
        select.findViewById(R.id.search_or_cancel).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.textView)).getText().toString();
        // Picking the row gives a toast, finishes the picker and puts the shop's name in
        // CacheInstance.
        row.findViewById(R.id.relativeLayout).performClick();
        assertEquals("选择店铺成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        assertEquals(name, CacheInstance.getInstance().getMerchant_name());

        // Read after the pick, as the switch gives the shop a new token that the checks below look
        // for.
        String token = CacheInstance.getInstance().getToken();
        // The result passed is RESULT_CANCELED with null data, yet the tab shows the new name, so
        // the name does not come from the result intent.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(name, text(main, R.id.merchant_name));
        // the shop's token is new, so only the switch sends it; sign-in's own calls may land after it
        Host.idleUntil(() -> server.calls.stream().anyMatch(c -> c.key.equals("unipay/aliDevice") && token.equals(c.get("token"))), 10000);
        // The server's user record for the new token now holds the picked shop's merchant_num,
        // 100003.
        assertEquals("100003", server.store.user(token).get("merchant_num"));
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains(token));
        assertEquals(VoiceRemindService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // The options are stored; self-service printing starts and stops the print service.
    @Test
    public void soundAndPrintOptions() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        Activity sound = open(main, R.id.sound_options);
        // Each click toggles an option; turned on, the option is stored as "1".
        sound.findViewById(R.id.sound_options).performClick();
        sound.findViewById(R.id.print_qrcode_options).performClick();
        assertEquals("1", CacheInstance.getInstance().getStoredData(sound, "sound_options"));
        assertEquals("1", CacheInstance.getInstance().getStoredData(sound, "print_qrcode_options"));
        // Turning self-service printing on stores "1" and starts VoiceRemindService; the second
        // click stores "" and stops it.
        sound.findViewById(R.id.whether_print).performClick();
        assertEquals("1", CacheInstance.getInstance().getStoredData(sound, "self_help_pay_print"));
        assertEquals(VoiceRemindService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        sound.findViewById(R.id.whether_print).performClick();
        assertEquals("", CacheInstance.getInstance().getStoredData(sound, "self_help_pay_print"));
        assertEquals(VoiceRemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // The push channel is switched off and on with the stored choice; the voice option is stored.
    @Test
    public void pushSettings() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        Activity push = open(main, R.id.push_notifications);
        // Turning the switch on stores "1" and turns the push channel off; the second click stores
        // "" and turns it back on.
        push.findViewById(R.id.push_channel).performClick();
        assertEquals("1", CacheInstance.getInstance().getStoredData(push, "push_channel"));
        assertTrue(!PushServiceFactory.getCloudPushService().isPushChannelOn());
        push.findViewById(R.id.push_channel).performClick();
        assertEquals("", CacheInstance.getInstance().getStoredData(push, "push_channel"));
        assertTrue(PushServiceFactory.getCloudPushService().isPushChannelOn());
        push.findViewById(R.id.self_help_pay_voice).performClick();
        assertEquals("1", CacheInstance.getInstance().getStoredData(push, "self_help_pay_voice"));
    }

    // On the POS models with their own printer: a message, no screen.
    @Test
    public void bluetoothPrinterOnPosModels() throws Exception {
        // Set before settingsTab, so the first model is already in place when the tab is built.
        Host.model("SUNMI", "P1");
        MainActivity main = settingsTab("cashier", "cashier123");
        // Each pair is a manufacturer and a model, in the order Host.model takes them.
        String[][] models = {{"SUNMI", "P1"}, {"SUNMI", "V1"}, {"Newland", "N910"}, {"Newland", "N900"}, {"LANDI", "APOS A8"}, {"UMS", "P2000L"}};
        for (String[] model : models) {
            Host.model(model[0], model[1]);
            // Clears earlier toasts so the assertion sees only this click's toast; model[1] names
            // the failing model in the assertion message.
            ShadowToast.reset();
            main.findViewById(R.id.booth_btn).performClick();
            assertEquals(model[1], "本机自带打印功能，直接打印即可！", ShadowToast.getTextOfLatestToast());
        }
        // None of the six clicks started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // On a phone: pick the paired printer and connect to it through WorkService.
    @Test
    public void bluetoothPrinterPairAndConnect() throws Exception {
        // WorkService is created before anything else and destroyed in finally even when an
        // assertion fails; the connect check reads its static workThread.
        ServiceController<WorkService> work = Robolectric.buildService(WorkService.class).create();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(printer).setName("BT Printer");
            // The adapter reports this one printer as paired, so the device list has a single row,
            // name and address joined by a newline.
            shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
            MainActivity main = settingsTab("cashier", "cashier123");
            assertEquals(View.GONE, main.findViewById(R.id.pos_setting_btn).getVisibility()); // the POS board row is on N9 only
            ConnectBTPairedActivity connect = open(main, R.id.booth_btn);
            assertEquals("未连接蓝牙打印机", text(connect, R.id.connect_state));
            // With Bluetooth off, choosing a device gives only a toast; it is switched on again
            // before the next click.
            adapter.disable();
            connect.findViewById(R.id.choose_device).performClick();
            assertEquals("请先打开蓝牙！", ShadowToast.getTextOfLatestToast());
            adapter.enable();
            connect.findViewById(R.id.choose_device).performClick();
            ShadowActivity.IntentForResult started = shadowOf(connect).getNextStartedActivityForResult();
            Activity devices = Host.open(started.intent);
            ListView paired = devices.findViewById(R.id.paired_devices);
            assertEquals("BT Printer\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
            // Clicking the row sets the device list's result with the address under
            // device_address, which is then handed to the connect screen.
            paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
            assertEquals("00:11:22:33:44:55", shadowOf(devices).getResultIntent().getStringExtra("device_address"));
            shadowOf(connect).receiveResult(started.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
            // Waits up to 5000 ms for the connect screen to report the printer connected before
            // checking the work thread.
            Host.idleUntil(() -> "已连接蓝牙打印机".equals(text(connect, R.id.connect_state)), 5000);
            assertTrue(WorkService.workThread.isConnected());
        } finally {
            work.destroy();
        }
    }

    // The POS board settings row is on N910/N900 only and hands msg_tp 0600 to the Newland app.
    @Test
    public void posBoardSettingsOnN9() throws Exception {
        // Set before settingsTab, as the row's visibility is checked right after sign-in; the
        // click starts an activity of another package with msg_tp "0600".
        Host.model("Newland", "N910");
        MainActivity main = settingsTab("cashier", "cashier123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.pos_setting_btn).getVisibility());
        main.findViewById(R.id.pos_setting_btn).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.newland.caishen.ui.activity.MainActivity", sent.getComponent().getClassName());
        assertEquals("0600", sent.getStringExtra("msg_tp"));
    }

    // The server has a newer version: on a phone the badge shows, and 检查更新 (not on Wi-Fi: after asking)
    // downloads the file and asks to install it; the models with a built-in printer show no badge.
    @Test
    public void updateCheckDownloadsAndAsksToInstall() throws Exception {
        // External storage is reported mounted before sign-in, as the test expects the download to
        // leave a file that the install intent points to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = settingsTab("cashier", "cashier123");
        // The badge appears once the update check is answered; idleUntil gives it up to 5000 ms.
        Host.idleUntil(() -> main.findViewById(R.id.updated_version_image).getVisibility() == View.VISIBLE, 5000);
        main.findViewById(R.id.updated_version).performClick();
        // The test's network is not reported as Wi-Fi, so a confirmation dialog comes first; its
        // positive button starts the download.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前非wifi环境，是否更新", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 15 s for the install request: a VIEW intent with the APK MIME type and a Uri
        // whose path is the downloaded file.
        Intent install = Host.nextStarted(15000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(22, new File(install.getData().getPath()).length()); // the stand-in's apk file

        // A second sign-in, now on a POS model; the badge is checked only after
        // MemberScreens.answered returns for the update call.
        Host.model("SUNMI", "P1");
        MainActivity pos = settingsTab("cashier", "cashier123");
        MemberScreens.answered(server, "m:Login/updataApp", 2);
        assertEquals(View.GONE, pos.findViewById(R.id.updated_version_image).getVisibility());
    }

    // Each server is reached; with no network the screen says so.
    @Test
    public void networkTest() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        NetWorkTestingActivity test = open(main, R.id.network_testing);
        // Waits up to 20 s for the result text to start with 收款服务, then expects four lines, each a
        // name, 正常 and a time in ms inside full-width brackets.
        Host.idleUntil(() -> text(test, R.id.testing_result).startsWith("收款服务"), 20000);
        String[] lines = text(test, R.id.testing_result).split("\n");
        assertEquals(4, lines.length);
        for (String line : lines) {
            assertTrue(line, line.matches(".+：正常（\\d+ms）"));
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, a new run shows an unconnected network type and a single line
        // asking to check the settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        test.findViewById(R.id.start_testing).performClick();
        assertEquals("当前网络：未连接", text(test, R.id.network_type));
        assertEquals("请检查网络设置", text(test, R.id.testing_result));
    }

    // Clear the cache and send feedback.
    @Test
    public void clearCacheAndFeedback() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        // Writes a file of 3 × 1024 = 3072 bytes into the cache dir; the screen shows 3072 / 1024
        // as "3.00KB".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.tmp"))) {
            out.write(new byte[3 * 1024]);
        }
        Activity setUp = open(main, R.id.other_settings);
        assertEquals("3.00KB", text(setUp, R.id.cache_size));
        setUp.findViewById(R.id.clear_cache).performClick();
        // Clearing asks first; the positive button clears, and idle runs the posted work before
        // the toast and the size are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缓存已清空!", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(setUp, R.id.cache_size));

        Activity feedback = open(setUp, R.id.feedback);
        later();
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // The text is sent without its leading and trailing spaces, as the stored feedback_info
        // shows, and the field is emptied after success.
        type(feedback.getWindow().getDecorView(), R.id.feedback, " 打印太慢 ");
        later();
        feedback.findViewById(R.id.submit).performClick();
        toastIs("提交成功，感谢您的反馈！");
        assertEquals("打印太慢", server.store.table("feedback").get(0).get("feedback_info"));
        assertEquals("", text(feedback, R.id.feedback));
    }

    // Print span, user agreement and privacy pages, and the print connections switch (a screen nothing shows).
    @Test
    public void printSpanAgreementPagesAndPrintConnections() throws Exception {
        MainActivity main = settingsTab("cashier", "cashier123");
        Activity setUp = open(main, R.id.other_settings);
        Activity span = open(setUp, R.id.print_time);
        // The field starts at 1, the same value getInt falls back to below.
        assertEquals("1", text(span, R.id.print_span));
        type(span.getWindow().getDecorView(), R.id.print_span, "0");
        span.findViewById(R.id.save).performClick();
        // A span of 0 days is refused with a toast and nothing is saved.
        assertEquals("请输入大于0的天数！", ShadowToast.getTextOfLatestToast());
        type(span.getWindow().getDecorView(), R.id.print_span, "7");
        span.findViewById(R.id.save).performClick();
        // 7 is kept under key old in SetSpan_SharedPreference; reading the fallback 1 would mean
        // nothing was saved.
        assertEquals(7, app.getSharedPreferences("SetSpan_SharedPreference", Context.MODE_PRIVATE).getInt("old", 1));
        assertTrue(span.isFinishing());

        Activity user = open(setUp, R.id.user_btn);
        assertEquals("用户协议", text(user, R.id.title_text));
        // Both pages load local asset files into the screen's WebView.
        assertEquals("file:///android_asset/user.html", shadowOf((WebView) user.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity privacy = open(setUp, R.id.privacy_btn);
        assertEquals("隐私政策", text(privacy, R.id.title_text));
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        // The print connections row is hidden on the settings screen, so its screen is started
        // directly by intent.
        assertEquals(View.GONE, setUp.findViewById(R.id.print_connections).getVisibility());
        Activity connections = Host.open(new Intent(app, PrintConnectionsActivity.class));
        connections.findViewById(R.id.print_connections_options).performClick();
        assertEquals("1", CacheInstance.getInstance().getStoredData(connections, "print_connections__options"));
    }
}
