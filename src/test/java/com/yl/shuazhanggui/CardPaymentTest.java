/*
 * Robolectric tests for the bank-card flows on several payment terminals. Host.model picks the
 * device, Host.signIn reaches the home screen, and openPayByCard walks the keypad to
 * PayByCardActivity. Where the payment runs in another app, the test checks the intent the page
 * starts and answers it with receiveResult or a result broadcast; on the model that pays inside
 * the app, the test only waits for the prompt dialog. A booked payment is read back from the
 * server's last request to unipay/OrdersDS. setUp tees System.out into printed so waitPrinted can
 * find slip lines, and tearDown must undo that before Host.finish.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.homePage.PayByCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bank-card payment, the SUNMI P1 card result and settlement, N9 sign-in and balance inquiry. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * Server handle from Host.start; each test reads its recorded requests through last(endpoint)
     * and count(endpoint).
     */
    private StandInServer server;
    /** What the device stand-ins printed to standard output during the test. */
    private final StringBuffer printed = new StringBuffer();
    /**
     * The real standard output saved in setUp; the tee writes through it so output still reaches
     * the console, and tearDown puts it back.
     */
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, ended by Host.finish in tearDown, so counts such as
        // count("unipay/OrdersDS") start from zero in every test.
        server = Host.start();
        // the cashier has set the gesture lock before (else MainActivity asks for one first)
        CacheInstance.getInstance().setStoredData(RuntimeEnvironment.getApplication(), "cashier", "1235789");
        stdout = System.out;
        // Swap System.out for a tee: every byte goes to the saved stream and into printed.
        // Autoflush is on, and the encoding is UTF-8 so that Chinese slip text arrives as UTF-8
        // bytes.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                // Appends the byte as one char. That matches ASCII text; multi-byte UTF-8
                // characters are decoded only when they arrive through the array write below.
                printed.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                // Decodes the chunk with the same UTF-8 encoding given to the PrintStream, so
                // Chinese lines appear in printed exactly as the app wrote them.
                printed.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Restored before Host.finish, so anything written during shutdown goes to the console
        // only and the next test's tee does not wrap this one.
        System.setOut(stdout);
        Host.finish();
    }

    /** On the APOS A8: the amount goes to the Fuyou card app; its answer is booked and shown; a refusal shows why. */
    @Test
    public void cardPaymentOnA8() throws Exception {
        // Manufacturer and model set before sign-in, so the home screen and PayByCardActivity
        // already pick this device's card path.
        Host.model("APOS", "APOS A8");
        MainActivity main = Host.signIn("cashier", "cashier123");
        // The amount travels as typed text: "12.5" is pressed as 1, 2, point, 5 on the keypad.
        PayByCardActivity card = openPayByCard(main, "12.5");
        click(card.findViewById(R.id.confirmation_card));
        Intent fuyou = Host.nextStarted(1000);
        // The card app is addressed by an explicit component, so the test asserts the class name
        // rather than an action.
        assertEquals("com.fuyousf.android.fuious.MainActivity", fuyou.getComponent().getClassName());
        assertEquals("消费", fuyou.getStringExtra("transName"));
        // The amount goes out in fen as twelve zero-padded digits: 12.5 yuan is 1250 fen, which
        // becomes "000000001250".
        assertEquals("000000001250", fuyou.getStringExtra("amount"));

        // receiveResult delivers the answer to the page's onActivityResult, as if the started card
        // app had finished with RESULT_OK and these extras.
        shadowOf(card).receiveResult(fuyou, Activity.RESULT_OK, new Intent().putExtra("amount", "000000001250")
                .putExtra("traceNo", "000123").putExtra("referenceNo", "R1").putExtra("cardNo", "6222****1234"));
        assertEquals("交易成功", waitDialogText());
        // params are the form fields of the most recent request to that endpoint, so this reads
        // the booking made by the payment just approved.
        Map<String, String> booked = server.last("unipay/OrdersDS").params;
        assertEquals("12.5", booked.get("total_fee"));
        assertEquals("APOS A8 fuyou", booked.get("mch_type"));
        // The masked card number from the card app's answer is booked unchanged.
        assertEquals("6222****1234", booked.get("trans_card_num"));

        // A second payment from the same home screen, this time through the page's other confirm
        // button, confirmation_card2.
        card = openPayByCard(main, "3");
        click(card.findViewById(R.id.confirmation_card2));
        fuyou = Host.nextStarted(1000);
        // A cancelled result carries its reason; the prompt dialog shows that text as it is.
        shadowOf(card).receiveResult(fuyou, Activity.RESULT_CANCELED, new Intent().putExtra("reason", "用户取消"));
        assertEquals("用户取消", waitDialogText());
        // Still one booking: the refused payment added no request to unipay/OrdersDS.
        assertEquals(1, server.count("unipay/OrdersDS"));
    }

    /** On the P2000L: DallaNex.cardPay through the pay service; the payment is booked and its slip printed. */
    @Test
    public void cardPaymentOnP2000L() throws Exception {
        Host.model("Dallanex", "P2000L");
        MainActivity main = Host.signIn("cashier", "cashier123");
        PayByCardActivity card = openPayByCard(main, "8");
        // This model has a single confirm button; the second one is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.confirmation_card2).getVisibility());
        click(card.findViewById(R.id.confirmation_card));
        // Nothing is fed back here: the payment completes through the pay service, so the test
        // only waits for the prompt dialog.
        assertEquals("交易成功", waitDialogText());
        Map<String, String> booked = server.last("unipay/OrdersDS").params;
        // The amount typed as "8" is booked as "8.0", a decimal form, unlike the "12.5" booked on
        // the other model.
        assertEquals("8.0", booked.get("total_fee"));
        assertEquals("P2000L", booked.get("mch_type"));
        // Slip lines are printed to standard output with the model as a prefix; waitPrinted
        // searches everything printed since setUp.
        waitPrinted("[P2000L] 银联POS签购单");
        waitPrinted("[P2000L]        8.0元");
    }

    /** On a P2000L without a mobile radio (Wi-Fi only): the pay service's network check lets the payment through. */
    @Test
    public void cardPaymentOnWifiOnlyP2000L() throws Exception {
        Host.model("Dallanex", "P2000L");
        // The shadow of the connectivity service lets the test reshape the network state before
        // the app checks it.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // Passing null removes the mobile network entry, so only Wi-Fi is left to report a
        // connection.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is reported as connected; the success dialog below shows that this connection
        // alone satisfies the pay service's check.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Host.signIn("cashier", "cashier123");
        click(openPayByCard(main, "8").findViewById(R.id.confirmation_card));
        assertEquals("交易成功", waitDialogText());
    }

    /** On the N900: the Newland payment app gets the amount in fen; its approval is booked. */
    @Test
    public void cardPaymentOnN900() throws Exception {
        Host.model("Newland", "N900");
        MainActivity main = Host.signIn("cashier", "cashier123");
        PayByCardActivity card = openPayByCard(main, "20");
        assertEquals(View.GONE, card.findViewById(R.id.confirmation_card2).getVisibility());
        click(card.findViewById(R.id.confirmation_card));
        Intent pay = Host.nextStarted(1000);
        assertEquals("android.intent.action.NEWLAND.PAYMENT", pay.getAction());
        assertEquals("com.newland.payment", pay.getPackage());
        // transType 2 is the value this card app receives for the sale, and the amount is a long
        // in fen: 20 yuan gives 2000.
        assertEquals(2, pay.getIntExtra("transType", 0));
        assertEquals(2000L, pay.getLongExtra("amount", 0));

        // The approval arrives as an activity result whose responseCode is "00", with the amount
        // again in fen.
        shadowOf(card).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("transType", 2)
                .putExtra("responseCode", "00").putExtra("amount", 2000L).putExtra("voucherNo", "000456")
                .putExtra("cardNo", "6217****5678"));
        assertEquals("交易成功", waitDialogText());
        Map<String, String> booked = server.last("unipay/OrdersDS").params;
        assertEquals("20.0", booked.get("total_fee"));
        // The booking is filed under "N910" even though the model was set as "N900".
        assertEquals("N910", booked.get("mch_type"));
        // The card app's voucher number is booked as out_transaction_id.
        assertEquals("000456", booked.get("out_transaction_id"));
    }

    /**
     * On the SUNMI P1: a card payment goes to the L3 app (amount in fen); its result broadcast is booked
     * ("收款成功") or its error shown; the credit-card settlement goes to L3 too and its result reads "结算完成";
     * without an L3 app the user is told so.
     */
    @Test
    public void cardPaymentAndSettlementOnSunmiP1() throws Exception {
        Host.model("SUNMI", "P1");
        MainActivity main = Host.signIn("cashier", "cashier123");
        click(main.findViewById(R.id.pay_by_card));
        // The keypad is driven directly here with one digit, 9, which leaves the L3 request
        // carrying 900 fen.
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        keypad.findViewById(R.id.button_9).performClick();
        keypad.findViewById(R.id.button_confirm).performClick();
        Intent l3 = Host.nextStarted(1000);
        assertEquals("sunmi.payment.L3", l3.getAction());
        // transType 0 asks L3 for a payment; the settlement further down sends 7.
        assertEquals(0, l3.getIntExtra("transType", -1));
        assertEquals(900L, l3.getLongExtra("amount", 0));

        // L3 answers by broadcast rather than by activity result. A resultCode of -1 with errorMsg
        // is shown as a toast and is not booked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("sunmi.payment.L3.RESULT").putExtra("resultCode", -1)
                .putExtra("errorMsg", "交易取消"));
        // Idling the main looper runs the broadcast receiver before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("sunmi.payment.L3.RESULT").putExtra("resultCode", 0)
                .putExtra("amount", 900L).putExtra("voucherNo", "000789").putExtra("cardNo", "6225****0001")
                .putExtra("terminalId", "P1000001"));
        // A successful result is booked through the server before the "收款成功" toast, so the test
        // waits for the toast and does not just idle once.
        waitToast("收款成功");
        // The 900 fen from the broadcast is booked as "9.0" yuan.
        assertEquals("9.0", server.last("unipay/OrdersDS").params.get("total_fee"));
        assertEquals("SUNMI-P1", server.last("unipay/OrdersDS").params.get("mch_type"));

        click(main.findViewById(R.id.credit_card_settlement));
        assertEquals(7, Host.nextStarted(1000).getIntExtra("transType", -1));
        // A settlement result needs only resultCode 0 to show "结算完成".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("sunmi.payment.L3.RESULT").putExtra("resultCode", 0));
        waitToast("结算完成");
        // Still one booking: a settlement is not sent to unipay/OrdersDS.
        assertEquals(1, server.count("unipay/OrdersDS"));

        // With checkActivities(true), starting an activity that nothing resolves throws
        // ActivityNotFoundException. The app turns that into the "not installed" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main.findViewById(R.id.credit_card_settlement));
        assertEquals("此机器上没有安装L3应用", ShadowToast.getTextOfLatestToast());
    }

    /** On the N900: "POS签到" and "余额查询" ask the Newland caishen app for a sign-in and a balance inquiry. */
    @Test
    public void signInAndBalanceInquiryOnN900() throws Exception {
        Host.model("Newland", "N900");
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.pos_sign_in).performClick();
        Intent signIn = Host.nextStarted(1000);
        assertEquals("com.newland.caishen.ui.activity.MainActivity", signIn.getComponent().getClassName());
        // Sign-in and the balance inquiry go to the same component; they differ in msg_tp, and the
        // balance inquiry also carries pay_tp.
        assertEquals("0200", signIn.getStringExtra("msg_tp"));
        assertEquals("100000", signIn.getStringExtra("proc_cd"));
        // appid carries the calling app's own package name.
        assertEquals(main.getPackageName(), signIn.getStringExtra("appid"));

        main.findViewById(R.id.xing_yi_pay_balance_inquiry).performClick();
        Intent balance = Host.nextStarted(1000);
        assertEquals("com.newland.caishen.ui.activity.MainActivity", balance.getComponent().getClassName());
        assertEquals("0300", balance.getStringExtra("msg_tp"));
        assertEquals("3", balance.getStringExtra("pay_tp"));
    }

    /** Home "刷卡" -> keypad (刷卡收款) -> PayByCardActivity with the amount. */
    private PayByCardActivity openPayByCard(MainActivity main, String amount) throws Exception {
        View payByCard = main.findViewById(R.id.pay_by_card);
        // The card entry is shown only on some models, so the helper first checks that it is
        // visible.
        assertEquals(View.VISIBLE, payByCard.getVisibility());
        click(payByCard);
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        // The keypad's title shows which flow opened it; "刷卡收款" is the card flow.
        assertEquals("刷卡收款", ((TextView) keypad.findViewById(R.id.title)).getText().toString());
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
                R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        // Each character picks a button: '.' picks the point and a digit c picks digits[c - '0'],
        // so "12.5" presses 1, 2, point, 5. Any other character gives an index outside the array
        // and throws.
        for (char c : amount.toCharArray()) {
            keypad.findViewById(c == '.' ? R.id.button_point : digits[c - '0']).performClick();
        }
        keypad.findViewById(R.id.button_confirm).performClick();
        // Confirming starts PayByCardActivity with the amount, and that page is opened and
        // returned.
        return Host.open(Host.nextStarted(5000));
    }

    /** A click guarded against double taps: the user's previous guarded tap is more than a second ago. */
    private static void click(View v) {
        // Advancing the main looper by 2 s also runs any task the app posted with a delay of up to
        // 2 s before the tap lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    /** The text of the prompt dialog (layout dialog_prompt) once it shows. */
    private static String waitDialogText() throws Exception {
        // The latest dialog must be showing and have a view with id text; a showing dialog of
        // another layout would not end the wait. The limit is 10 s.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    private static void waitToast(final String text) throws Exception {
        // Compares the latest toast exactly, so an equal toast left from earlier in the test
        // satisfies the wait at once.
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private void waitPrinted(final String line) throws Exception {
        // Searches everything printed since setUp, so a line printed earlier also matches; tests
        // that need a fresh print clear printed first.
        Host.idleUntil(() -> printed.indexOf(line) >= 0, 10000);
    }
}
