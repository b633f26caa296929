/*
 * Runs the deposit (pre-authorisation) flows of the app under Robolectric against the
 * StandInServer, one flow per test. Each test changes the POS model with Host.model when it needs
 * one, signs in through the real login screen and clicks through the screens that Host.nextStarted
 * and Host.open bring up. Answers from the card apps are replayed with receiveResult on the screen
 * that started them. Each test ends by checking toasts, dialogs, printer output and the server's
 * stored orders and recorded calls. Host.start in setUp and Host.finish in tearDown keep each test
 * from seeing the server state or the running screens of the one before.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.AlipayPreAuthorizationActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.ConfirmPaymentOrThawingActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.PreAuthorizationPaymentOrThawingActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.PreauthorizationEndActivity;
import com.yl.shuazhanggui.activity.homePage.preLicensing.PreLicensingActivity;
import com.yl.shuazhanggui.activity.homePage.preLicensing.PreLicensingRecordActivity;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

import static com.yl.shuazhanggui.RefundTest.CAISHEN;
import static com.yl.shuazhanggui.RefundTest.FUIOU;
import static com.yl.shuazhanggui.RefundTest.answered;
import static com.yl.shuazhanggui.RefundTest.idle;
import static com.yl.shuazhanggui.RefundTest.later;
import static com.yl.shuazhanggui.RefundTest.row;
import static com.yl.shuazhanggui.RefundTest.signIn;
import static com.yl.shuazhanggui.RefundTest.started;
import static com.yl.shuazhanggui.RefundTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deposits (pre-authorisation). */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    /**
     * Set anew in each setUp from Host.start, which also resets the server to its seeded merchant,
     * so the orders and counts the tests read belong to the current test only.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Host.start also fixes the default time zone and binds the printer and pay services
        // before any screen opens.
        server = Host.start();
        // Default model for tests that don't set their own; the tests that need a particular
        // device call Host.model again before signIn.
        Host.model("Android", "robolectric");
        // the scanner's beep: any sound is a short clip for Robolectric's MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        // Destroys every screen opened through Host, so polls and scans started here stop before
        // the next test's server reset.
        Host.finish();
    }

    /**
     * Pumps the main looper between checks until the toast with this exact text has been shown,
     * and fails if that takes too long.
     */
    private static void waitToast(final String text) throws Exception {
        idle(() -> ShadowToast.showedToast(text));
    }

    /** The card app's answer (msg_tp 0210) to a pre-authorisation step. */
    private static Intent caishenAnswer(String amount) {
        // The amount is placed inside the txndetail JSON. The authcode AUTH01 and translocaldate
        // 0101 given here come back later as auth_code and sysolddate on the release intent in
        // cardDepositOnN9ThenReleased.
        return new Intent().putExtra("msg_tp", "0210").putExtra("time_stamp", "20240101101010").putExtra("termid", "T910")
                .putExtra("txndetail", "{\"transamount\":\"" + amount + "\",\"authcode\":\"AUTH01\",\"priaccount\":\"6222000011112222\","
                        + "\"expdate\":\"2812\",\"translocaldate\":\"0101\"}");
    }

    /**
     * Clicks the home entry on MainActivity, waits up to 5 s for the intent the app starts, and
     * opens that screen through its whole life.
     */
    private AlipayPreAuthorizationActivity openDepositScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.alipay_pre_authorization).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** On SUNMI: an Alipay code scanned for a deposit, PAYING polled until frozen, two receipts; then a failing code. */
    @Test
    public void alipayDepositByScanIsPolled() throws Exception {
        // Set before signIn so the app already sees this brand and model when its screens are
        // created.
        Host.model("SUNMI", "P1");
        MainActivity main = signIn("cashier", "cashier123");
        AlipayPreAuthorizationActivity pre = openDepositScreen(main);
        ((EditText) pre.findViewById(R.id.enter_the_amount)).setText("200");
        ((EditText) pre.findViewById(R.id.enter_the_remark)).setText("8801");
        later();
        pre.findViewById(R.id.ll_authorization_by_mobile).performClick();
        Intent scan = Host.nextStarted(5000);
        // The scanner is told by this extra which flow it is scanning for; the order search in
        // findFrozenOrderAndChargeIt expects a different value.
        assertEquals("AlipayPreAuthorization", scan.getStringExtra("state"));
        MipcaActivityCapture capture = Host.open(scan);
        // The code is handed straight to handleDecode, so no camera frame is needed to reach the
        // app's handling of a scanned code.
        capture.handleDecode("281234567890123459");
        PreauthorizationEndActivity end = Host.open(Host.nextStarted(5000));
        // Capture starts before the success dialog because the receipts are printed after it. It
        // is stopped in finally so it does not outlive a failing test.
        ReceiptTest.PrinterOutput out = ReceiptTest.PrinterOutput.start();
        try {
            // The second-copy prompt is only checked after this dialog.
            waitDialog(R.id.text, "预授权成功");
            // the second-copy prompt comes once the first receipt is out
            idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "请撕下小票，按确定键打印第二张".equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            // Confirming the prompt is what prints the second receipt.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Splitting on the receipt header with limit -1 gives one more piece than there are
            // headers, trailing empty piece included, so a length of 3 means exactly two receipts,
            // even if the text ends with a header.
            idle(() -> out.text().split("\\[SUNMI printer\\] 支付宝预授权小票", -1).length == 3);
        } finally {
            out.stop();
        }
        // The trace number shown on the result screen is the key the server stored the order
        // under.
        String trace = ((TextView) end.findViewById(R.id.order_no)).getText().toString();
        assertTrue(out.text().contains("[SUNMI printer] 房间号:8801"));
        // The scanned deposit is stored as frozen with client_type freeze_1.
        assertEquals("freeze_1", server.store.find("orders", "trace_num", trace).get("client_type"));
        // Exactly two status queries reached the server, as the poll repeats until the order is
        // frozen.
        assertEquals(2, server.count("unipay/OperationQuery"));

        // Continuing opens a fresh deposit screen for the second deposit; the server's counts are
        // not checked again after this point.
        end.findViewById(R.id.continue_pre_authorization).performClick();
        pre = Host.open(Host.nextStarted(5000));
        ((EditText) pre.findViewById(R.id.enter_the_amount)).setText("50");
        later();
        pre.findViewById(R.id.ll_authorization_by_mobile).performClick();
        capture = Host.open(Host.nextStarted(5000));
        // This code differs from the first only in its last digit, and the test expects the server
        // to refuse it.
        capture.handleDecode("281234567890123450");
        // The result screen is opened only so that its failure dialog appears.
        Host.open(Host.nextStarted(5000));
        waitDialog(R.id.text, "预授权失败\n用户余额不足");
    }

    /** A remote deposit: the order, its short link and the SMS to the customer. */
    @Test
    public void remoteDepositBySmsLink() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        AlipayPreAuthorizationActivity pre = openDepositScreen(main);
        // tab2 switches the screen to the remote form, whose send button and fields are separate
        // from the in-store ones.
        pre.findViewById(R.id.tab2).performClick();
        View send = pre.findViewById(R.id.btn_sms);
        assertEquals("短信授权", ((TextView) send).getText().toString());
        send.performClick();
        // Sending with nothing filled in is refused with the empty-amount toast first; the phone
        // number is only checked once an amount is there.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pre.findViewById(R.id.mount)).setText("300");
        ((EditText) pre.findViewById(R.id.num)).setText("9901");
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pre.findViewById(R.id.phone)).setText("13800000009");
        send.performClick();
        waitToast("发起远程预授权成功！");
        // After a successful send the deposit screen finishes itself.
        assertTrue(pre.isFinishing());
        Map<String, Object> sms = server.store.table("sms").get(0);
        assertEquals("13800000009", sms.get("phone"));
        // The long link sent for shortening carries the new order's trace_num. The SMS then
        // carries the short link and not the long one.
        assertEquals(server.last("short/init").params.get("longUrl").contains("trace_num="), true);
        assertTrue(((String) sms.get("code")).startsWith("http://shorturl.example/s/"));
    }

    /** On N9 a card deposit is frozen through the Newland app, its receipt printed, then released the same way. */
    @Test
    public void cardDepositOnN9ThenReleased() throws Exception {
        Host.model("Newland", "N910");
        MainActivity main = signIn("cashier", "cashier123");
        AlipayPreAuthorizationActivity pre = openDepositScreen(main);
        // The card entry is checked visible on this model before it is clicked.
        assertEquals(View.VISIBLE, pre.findViewById(R.id.two).getVisibility());
        ((EditText) pre.findViewById(R.id.enter_the_amount)).setText("500");
        ((EditText) pre.findViewById(R.id.enter_the_remark)).setText("6601");
        later();
        pre.findViewById(R.id.authorization_by_card).performClick();
        // Takes the intent sent to the CAISHEN card app; its extras hold the freeze request built
        // from the amount entered.
        Intent freeze = started(CAISHEN);
        Bundle b = freeze.getExtras();
        assertEquals("300000", b.getString("proc_cd"));
        assertEquals("500", b.getString("amt"));
        // The order number sent to the card app is the trace the server stores the order under.
        String trace = b.getString("order_no");
        ReceiptTest.PrinterOutput out = ReceiptTest.PrinterOutput.start();
        try {
            // Replays the card app's answer as the activity result of the freeze request.
            shadowOf(pre).receiveResult(freeze, Activity.RESULT_OK, caishenAnswer("500.00"));
            waitToast("预授权成功");
            idle(() -> out.text().contains("[N900 printer] 交易金额(元):500.00"));
        } finally {
            out.stop();
        }
        assertTrue(out.text().contains("预授权签购单"));
        // The receipt prints the trace without its first 15 characters.
        assertTrue(out.text().contains("[N900 printer] 订单号:" + trace.substring(15)));
        // The same map o is checked again at the end, after the release, without a fresh find.
        Map<String, Object> o = server.store.find("orders", "trace_num", trace);
        assertEquals("freeze_1", o.get("client_type"));

        main.findViewById(R.id.pre_authorized_thawing).performClick();
        PreAuthorizationPaymentOrThawingActivity list = Host.open(Host.nextStarted(5000));
        // row looks up the list row whose order-number view shows this trace; its thaw button
        // opens the confirm screen.
        row((ListView) list.findViewById(R.id.content_view), R.id.order_number, trace).findViewById(R.id.thaw).performClick();
        ConfirmPaymentOrThawingActivity confirm = Host.open(started(ConfirmPaymentOrThawingActivity.class.getName()));
        // The release amount starts at the full frozen amount.
        assertEquals("500.00", ((EditText) confirm.findViewById(R.id.input_amount)).getText().toString());
        confirm.findViewById(R.id.determine).performClick();
        Intent release = started(CAISHEN);
        // The release goes out with a different proc_cd than the freeze did (300000). It carries
        // the auth code and date taken from the freeze answer.
        assertEquals("400000", release.getStringExtra("proc_cd"));
        assertEquals("AUTH01", release.getStringExtra("auth_code"));
        assertEquals("0101", release.getStringExtra("sysolddate"));
        shadowOf(confirm).receiveResult(release, Activity.RESULT_OK, caishenAnswer("500.00"));
        waitToast("预授权撤销成功");
        // The release is booked with client_type 3, while the freeze in cardDepositOnN9 is booked
        // with 1.
        assertEquals("3", server.last("unipay/synchronorder2").params.get("client_type"));
        assertEquals("freeze_3", o.get("client_type"));
    }

    /** A frozen order found by its room and by scanning its number, then part of it charged. */
    @Test
    public void findFrozenOrderAndChargeIt() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.pre_authorized_payment).performClick();
        PreAuthorizationPaymentOrThawingActivity list = Host.open(Host.nextStarted(5000));
        ListView rows = (ListView) list.findViewById(R.id.content_view);
        // The seeded order 2202401010007 is in the list before any search is made.
        row(rows, R.id.order_number, "2202401010007");
        list.findViewById(R.id.enter_room_number).performClick();
        ((EditText) list.findViewById(R.id.room_number)).setText("8808");
        list.findViewById(R.id.search_or_cancel).performClick();
        // The search runs on other threads, so the test waits until the server has recorded a
        // query with room_num 8808.
        idle(() -> "8808".equals(server.last("unipay/AuthOrders").params.get("room_num")));
        row(rows, R.id.order_number, "2202401010007").findViewById(R.id.payment).performClick();
        Intent pay = started(ConfirmPaymentOrThawingActivity.class.getName());
        // The pay button passes the frozen 500.00 on as the refundable amount.
        assertEquals("500.00", pay.getStringExtra("refundable_amount"));

        list.findViewById(R.id.collection_QR).performClick();
        Intent scan = Host.nextStarted(5000);
        assertEquals("IdentifyQRCode", scan.getStringExtra("state"));
        MipcaActivityCapture capture = Host.open(scan);
        // Scanning the order number itself makes the app open that order for payment.
        capture.handleDecode("2202401010007");
        Intent found = Host.nextStarted(5000);
        assertEquals("2202401010007", found.getStringExtra("trace_num"));
        assertEquals("payment", found.getStringExtra("pre_authorization_state"));

        ConfirmPaymentOrThawingActivity confirm = Host.open(found);
        EditText amount = (EditText) confirm.findViewById(R.id.input_amount);
        // 500.01 is one cent over the frozen 500.00, so the payment is refused with an error
        // dialog.
        amount.setText("500.01");
        confirm.findViewById(R.id.determine).performClick();
        waitDialog(R.id.text, "输入支付金额错误，无法支付");
        // 200 is within the frozen amount and is charged.
        amount.setText("200");
        confirm.findViewById(R.id.determine).performClick();
        waitDialog(R.id.text, "支付成功");
        // Waits until the server has answered the print call before its parameters are read.
        answered(server, "checkstand/v3/print");
        assertEquals("3", server.last("checkstand/v3/print").params.get("type"));
        // Charging part of the deposit leaves the order stored as unfreeze_1.
        assertEquals("unfreeze_1", server.store.find("orders", "trace_num", "2202401010007").get("client_type"));
    }

    /** A deposit released in full from its bill. */
    @Test
    public void releaseDepositFromItsBill() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        OfflineChargeSheetDetailsActivity detail = RefundTest.openBill(main, "2202401010007");
        final View thaw = detail.findViewById(R.id.thaw);
        // The thaw button is only checked for visibility, and clicked, once the bill has loaded.
        idle(() -> thaw.getVisibility() == View.VISIBLE);
        later();
        thaw.performClick();
        ConfirmPaymentOrThawingActivity confirm = Host.open(Host.nextStarted(5000));
        confirm.findViewById(R.id.determine).performClick();
        waitDialog(R.id.text, "解冻成功");
        answered(server, "checkstand/v3/print");
        // With the amount left as it was, the whole 500.00 is released.
        assertEquals("500.00", server.last("service:Alipay.Fund.Auth.OrderUnfreeze").params.get("unfreeze_fee"));
        assertEquals("unfreeze_1", server.store.find("orders", "trace_num", "2202401010007").get("client_type"));
    }

    /** On the APOS: a card pre-licensing through the Fuiou app, booked, then seen in the records. */
    @Test
    public void cardPreLicensingOnAposAndItsRecords() throws Exception {
        Host.model("alps", "APOS A8");
        MainActivity main = signIn("cashier", "cashier123");
        View entry = main.findViewById(R.id.pre_licensing);
        // The pre-licensing entry is checked visible on this model.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        PreLicensingActivity pre = Host.open(Host.nextStarted(5000));
        later();
        pre.findViewById(R.id.pre_licensing1).performClick();
        Intent fuiou = started(FUIOU);
        // The FUIOU app is asked for the transaction by its name.
        assertEquals("预授权", fuiou.getStringExtra("transName"));
        // The FUIOU app reports the amount as 50000. It is booked as total_fee 500.0 and listed as
        // 500.0元, a factor of 100 either way.
        shadowOf(pre).receiveResult(fuiou, Activity.RESULT_OK, new Intent().putExtra("amount", "50000")
                .putExtra("traceNo", "FY0001").putExtra("cardNo", "6222000011113333"));
        waitToast("预授权成功");
        assertEquals("500.0", server.last("unipay/synchronorder").params.get("total_fee"));

        pre.findViewById(R.id.record_white).performClick();
        PreLicensingRecordActivity records = Host.open(Host.nextStarted(5000));
        // The record row is found by the trace number FY0001 that the FUIOU app returned.
        View r = row((ListView) records.findViewById(R.id.content_view), R.id.serial_number, "FY0001");
        assertEquals("预授权", ((TextView) r.findViewById(R.id.type_transaction)).getText().toString());
        assertEquals("500.0元", ((TextView) r.findViewById(R.id.freezing_amount)).getText().toString());
    }

    /** On N9, started by its intent: amount from the keypad, order, Newland app, receipt and booking. */
    @Test
    public void cardPreLicensingOnN9() throws Exception {
        Host.model("Newland", "N910");
        signIn("cashier", "cashier123");
        // The screen is opened by its own intent after sign-in instead of through MainActivity.
        PreLicensingActivity pre = Host.open(new Intent(RuntimeEnvironment.getApplication(), PreLicensingActivity.class));
        later();
        pre.findViewById(R.id.pre_licensing1).performClick();
        Intent keypad = started(InputAmountActivity.class.getName());
        InputAmountActivity input = Host.open(keypad);
        // Two presses of 8 enter 88 on the keypad, which becomes the amt 88 sent to the card app.
        input.findViewById(R.id.button_8).performClick();
        input.findViewById(R.id.button_8).performClick();
        input.findViewById(R.id.button_confirm).performClick();
        // The keypad finishes with result code 12, and that code and its result intent are handed
        // back to the pre-licensing screen.
        assertEquals(12, shadowOf(input).getResultCode());
        shadowOf(pre).receiveResult(keypad, 12, shadowOf(input).getResultIntent());
        Intent freeze = started(CAISHEN);
        assertEquals("300000", freeze.getStringExtra("proc_cd"));
        assertEquals("88", freeze.getStringExtra("amt"));
        ReceiptTest.PrinterOutput out = ReceiptTest.PrinterOutput.start();
        try {
            shadowOf(pre).receiveResult(freeze, Activity.RESULT_OK, caishenAnswer("88.00"));
            waitToast("预授权成功");
            idle(() -> out.text().contains("[N900 printer] 交易金额(元):88.00"));
        } finally {
            out.stop();
        }
        assertTrue(out.text().contains("预授权签购单"));
        // The booked freeze carries client_type 1.
        assertEquals("1", server.last("unipay/synchronorder2").params.get("client_type"));
    }
}
