/*
 * Robolectric tests that walk the cashier's collection screens from the keypad to the result
 * pages. Host.signIn reaches the home screen, type presses keypad buttons, and each started intent
 * is opened with Host.open to reach the scanner, result, QR, counter, quick-payment or store-code
 * page. Outcomes are checked three ways: requests the server recorded (last, count and rows in
 * server.store); toast, dialog and voice texts; and receipt lines that device printers write to
 * System.out, which setUp tees into printed. hold delays one endpoint so a test can close a page
 * before its answer arrives. Waits poll with Host.idleUntil under a time limit, and click first
 * advances the looper 2 s.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode.CollectMoneyQrCodeActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode.CollectMoneyQrCodeEndActivity;
import com.yl.shuazhanggui.activity.homePage.PayByCardActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.AddClearingCardActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.BindNewCreditCardsActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.ClearingCardInformationActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.PaymentActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.QuickPaymentActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.ReceivablesChannelActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.AddFixedPaymentCodeActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.AddPaymentCodeActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.BiggestPaymentCodeActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.SelfHelpCollectMoneyQrCodeActivity;
import com.yl.shuazhanggui.activity.homePage.sweepCollectMoney.SUNMIt1hostActivity;
import com.yl.shuazhanggui.activity.homePage.sweepCollectMoney.SweepQrCodeEndActivity;
import com.yl.shuazhanggui.mytools.Global;
import com.yl.shuazhanggui.mytools.WorkService;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.zallarix.provider.qrscan.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collecting money: scan the customer's code, show a QR code, the SUNMI T1 counter cashier, fixed-amount
 * scanning, the keypad's rules, quick payment and its cards, the store payment codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyTest {
    /**
     * Server handle from Host.start; tests read its requests through last and count, and read or
     * seed its tables through store.
     */
    private StandInServer server;
    /** What the device stand-ins printed to standard output during the test. */
    private final StringBuffer printed = new StringBuffer();
    /**
     * The real standard output saved in setUp; the tee writes through it, and tearDown restores
     * it.
     */
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        // A new server per test, ended by Host.finish in tearDown, so request counts and store
        // tables start empty each time.
        server = Host.start();
        // the cashier has set the gesture lock before (else MainActivity asks for one first)
        CacheInstance.getInstance().setStoredData(RuntimeEnvironment.getApplication(), "cashier", "1235789");
        // the scanner's beep (raw/beep) as the device's media player would find it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        stdout = System.out;
        // Tee System.out into printed: each byte still reaches the console. Autoflush is on and
        // UTF-8 matches the decoding in the array write.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                // One byte appended as one char; that matches ASCII, while multi-byte characters
                // are decoded only through the array write below.
                printed.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                // Decoded with the same UTF-8 encoding as the PrintStream, so Chinese receipt
                // lines are searchable as the app wrote them.
                printed.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Restored before Host.finish, so shutdown output goes to the console only.
        System.setOut(stdout);
        Host.finish();
    }

    /** On a phone: home "收款" -> keypad -> camera scan of the customer's code -> paid page, voice. */
    @Test
    public void scanCustomerCodeOnPhone() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        // The title tells which flow opened the keypad; "扫码收款" is the scan flow.
        assertEquals("扫码收款", ((TextView) keypad.findViewById(R.id.title)).getText().toString());
        type(keypad, "12.5");
        keypad.findViewById(R.id.button_confirm).performClick();
        MipcaActivityCapture capture = Host.open(Host.nextStarted(5000));
        // The capture page shows the amount as typed ("12.5"); the result page later formats it
        // with two decimals.
        assertEquals("￥12.5", ((TextView) capture.findViewById(R.id.capture_price)).getText().toString());

        // No real surface is created under Robolectric, so surfaceCreated is called by hand; after
        // it, CameraManager holds the camera that the next line reads.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // The camera is read from CameraManager's private field so that its shadow can be given a
        // frame.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The shadow hands the synthetic frame to the preview callback as if the camera had
        // produced it. The decoded text is passed on as codedContent.
        shadowOf(camera).invokePreviewCallback(qrFrame("134567890123456781"));
        Intent next = Host.nextStarted(10000);
        assertEquals("134567890123456781", next.getStringExtra("codedContent"));

        SweepQrCodeEndActivity end = Host.open(next);
        // The result page asks the server for the payment; the successful view becomes visible
        // only after the answer, within 10 s.
        Host.idleUntil(visible(end, R.id.successful), 10000);
        assertEquals("￥12.50", ((TextView) end.findViewById(R.id.transaction_amount)).getText().toString());
        // The pay request carries total_fee exactly as typed.
        assertEquals("12.5", server.last("service:unipay.acquire.createandpay").params.get("total_fee"));
        // The voice formats the amount with two decimals: "12.5" is spoken as 12.50.
        assertEquals("收款12.50元成功", spoken());
        end.findViewById(R.id.view_order).performClick();
        // "view order" starts the next page with the extra bill set to 1.
        assertEquals(1, Host.nextStarted(1000).getIntExtra("bill", 0));
    }

    /** On the N900: its built-in scanner reads the code; the receipt prints, then the second copy on request. */
    @Test
    public void scanCustomerCodeOnN900PrintsTwoCopies() throws Exception {
        Host.model("Newland", "N900");
        // On this model the built-in scanner reads the code that scanAndPay sets; no camera frame
        // is needed.
        final SweepQrCodeEndActivity end = scanAndPay("8.8", "254567890123456781");
        // The first copy prints as a bitmap; its log line starts with the printer prefix and
        // "[bitmap".
        waitPrinted("[N900 printer] [bitmap");
        // The second copy waits for the cashier to confirm this dialog.
        AlertDialog second = waitDialog("请撕下小票，按确定键打印第二张");
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second copy prints as text lines; its order number must match the one shown on the
        // result page.
        waitPrinted("[N900 printer]  订单编号:" + ((TextView) end.findViewById(R.id.order_no)).getText());
        waitPrinted("[N900 printer]  订单金额(元):8.80");
    }

    /** On the APOS A8: the Landi printer prints the receipt and asks before the second copy. */
    @Test
    public void scanCustomerCodeOnA8PrintsTwoCopies() throws Exception {
        Host.model("APOS", "APOS A8");
        MainActivity main = Host.signIn("cashier", "cashier123");
        // The result page opens directly with the code and amount extras, skipping the keypad and
        // the scanner.
        final SweepQrCodeEndActivity end = Host.open(new Intent(main, SweepQrCodeEndActivity.class)
                .putExtra("codedContent", "104567890123456782").putExtra("total_fee", "3"));
        // "3" prints as 3.00.
        waitPrinted("[APOS A8 printer] 订单金额(元):3.00");
        AlertDialog second = waitDialog("请撕下小票，按确定键打印第二张");
        // Cleared so the next wait needs a new print; otherwise the first copy's identical line
        // would satisfy it at once.
        printed.setLength(0);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitPrinted("[APOS A8 printer] 订单金额(元):3.00");
        // No further dialog follows the second copy: the latest alert dialog is still the one just
        // confirmed.
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** On the Urovo i9100: the camera reads the code; both copies of the receipt print on the Urovo printer. */
    @Test
    public void scanCustomerCodeOnI9100PrintsTwoCopies() throws Exception {
        Host.model("UBX", "i9100");
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        type(keypad, "9.9");
        keypad.findViewById(R.id.button_confirm).performClick();
        MipcaActivityCapture capture = Host.open(Host.nextStarted(5000));
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // This model reads the code with the camera, the same way as the phone flow.
        shadowOf(camera).invokePreviewCallback(qrFrame("134567890123456782"));
        // The result page has to be opened for the payment and the printing to run.
        Host.open(Host.nextStarted(10000));
        // "9.9" prints as 9.90 on this printer.
        waitPrinted("[Urovo printer] 订单金额(元):9.90");
        AlertDialog second = waitDialog("请撕下小票，按确定键打印第二张");
        printed.setLength(0);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitPrinted("[Urovo printer] 订单金额(元):9.90");
    }

    /**
     * Rules of the result page: a PAYING order is polled until it is paid; a refused code shows the failure page
     * and the server's reason; an order still paying after 30 s ends with "已超时！".
     */
    @Test
    public void payingIsPolledFailureShownTimeoutEnds() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        // Opened directly with the code and amount; for this code the page needs two status
        // queries before it shows success.
        final SweepQrCodeEndActivity paying = Host.open(new Intent(main, SweepQrCodeEndActivity.class)
                .putExtra("codedContent", "134567890123456789").putExtra("total_fee", "20"));
        // 15 s leaves room for the status polls before success.
        Host.idleUntil(visible(paying, R.id.successful), 15000);
        // queries reads the counter kept on the stored order row.
        assertEquals(2, queries("134567890123456789"));
        assertEquals("收款20.00元成功", spoken());

        SweepQrCodeEndActivity refused = Host.open(new Intent(main, SweepQrCodeEndActivity.class)
                .putExtra("codedContent", "134567890123456780").putExtra("total_fee", "20"));
        // A refused code shows the failure view, and an alert dialog gives the server's reason.
        Host.idleUntil(visible(refused, R.id.failure), 5000);
        assertEquals("用户余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("收款失败", spoken());

        final SweepQrCodeEndActivity forever = Host.open(new Intent(main, SweepQrCodeEndActivity.class)
                .putExtra("codedContent", "134567890123456787").putExtra("total_fee", "20"));
        // The first status query has to be counted before the clock is moved, so that the next
        // poll is the one that sees the timeout.
        Host.idleUntil(() -> queries("134567890123456787") == 1, 5000);
        // the page has been waiting for 30 s by the next poll
        ReflectionHelpers.setField(forever, "waiting_time", System.currentTimeMillis() - 31000);
        // The page finishes itself after the timeout.
        Host.idleUntil(() -> forever.isFinishing(), 10000);
        assertEquals("已超时！", ShadowToast.getTextOfLatestToast());
        // The success view never appeared for the timed-out order.
        assertEquals(View.GONE, forever.findViewById(R.id.successful).getVisibility());
    }

    /** Home "付款码" -> keypad -> the QR code of a WeChat order, swapped to Alipay by a tap; paid -> result page. */
    @Test
    public void showQrCodeAndCollect() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.payment_code).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        assertEquals("收款码", ((TextView) keypad.findViewById(R.id.title)).getText().toString());
        type(keypad, "6.6");
        keypad.findViewById(R.id.button_confirm).performClick();
        final CollectMoneyQrCodeActivity qr = Host.open(Host.nextStarted(5000));
        // The QR code is drawn into the image view as a BitmapDrawable once the precreate request
        // has been answered.
        Host.idleUntil(() -> ((ImageView) qr.findViewById(R.id.not_open)).getDrawable() instanceof BitmapDrawable, 5000);
        // The first order is created with dynamic_type "1".
        assertEquals("1", server.last("service:unipay.acquire.precreate").params.get("dynamic_type"));
        // A touch-down, not a click, swaps the payment type; the event is at (10, 10) with time 0.
        qr.findViewById(R.id.not_open).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The swap creates a second order through precreate.
        Host.idleUntil(() -> server.count("service:unipay.acquire.precreate") == 2, 5000);
        // The second order carries dynamic_type "2".
        assertEquals("2", server.last("service:unipay.acquire.precreate").params.get("dynamic_type"));

        // Payment is detected by the QR page itself, which then starts the result page; 15 s
        // covers its polling.
        CollectMoneyQrCodeEndActivity end = Host.open(Host.nextStarted(15000));
        assertEquals("￥6.60", ((TextView) end.findViewById(R.id.transaction_amount)).getText().toString());
        assertEquals("收款6.60元成功", spoken());
        // The stored order is found by the trace number the result page shows.
        Map<String, Object> order = server.store.find("orders", "trace_num",
                ((TextView) end.findViewById(R.id.order_no)).getText().toString());
        // The paid order is the swapped one, with type "2".
        assertEquals("2", Store.text(order.get("dynamic_type")));
        end.findViewById(R.id.continue_payment).performClick();
        // "continue payment" goes back to the keypad with payment_method 1, the QR flow.
        assertEquals(1, Host.nextStarted(1000).getIntExtra("payment_method", -1));
    }

    /**
     * On the SUNMI T1: any keypad confirm opens the counter cashier; its Alipay QR goes to the customer display;
     * paid -> woyou receipt and result page. A code typed (or read by a scanner gun) is collected like a scanned customer code.
     */
    @Test
    public void counterCashierOnT1() throws Exception {
        Host.model("SUNMI", "t1host");
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        type(keypad, "15");
        keypad.findViewById(R.id.button_confirm).performClick();
        // On this model a plain keypad confirm opens the counter cashier, not the camera scanner.
        SUNMIt1hostActivity t1 = Host.open(Host.nextStarted(5000));
        // The customer display's commands are printed as JSON: first the title and amount, then a
        // QR code data model.
        waitPrinted("[SUNMI T1 display] sunmi.dsd {\"title\":\"支付宝付款\",\"content\":\"￥15.00\"}");
        waitPrinted("[SUNMI T1 display] sunmi.dsd cmd {\"dataModel\":\"QRCODE\"");

        // The counter page detects the payment and opens the QR result page by itself.
        CollectMoneyQrCodeEndActivity end = Host.open(Host.nextStarted(15000));
        assertEquals("￥15.00", ((TextView) end.findViewById(R.id.transaction_amount)).getText().toString());
        // The receipt prints on the device printer with the merchant stub heading and the amount
        // 15.00.
        waitPrinted("[SUNMI printer] 支付宝支付签购单(商户存根)");
        waitPrinted("[SUNMI printer] 实收金额(元)15.00");

        end.findViewById(R.id.continue_payment).performClick();
        // A second round from "continue payment": a new amount of 2 and a new counter page.
        keypad = Host.open(Host.nextStarted(5000));
        type(keypad, "2");
        keypad.findViewById(R.id.button_confirm).performClick();
        t1 = Host.open(Host.nextStarted(5000));
        ((EditText) t1.findViewById(R.id.get_qr_code)).setText("284567890123456781");
        t1.findViewById(R.id.confirm).performClick();
        final SweepQrCodeEndActivity paid = Host.open(Host.nextStarted(5000));
        Host.idleUntil(visible(paid, R.id.successful), 5000);
        // The typed code is sent to the server as dynamic_id.
        assertEquals("284567890123456781", server.last("service:unipay.acquire.createandpay").params.get("dynamic_id"));
    }

    /** On the SUNMI T1: a scanner gun ends its code with Enter (key down, then key up); the code is collected once. */
    @Test
    public void scannerEnterOnT1CollectsOnce() throws Exception {
        Host.model("SUNMI", "t1host");
        MainActivity main = Host.signIn("cashier", "cashier123");
        // The counter page is opened directly with an amount of 2.
        SUNMIt1hostActivity t1 = Host.open(new Intent(main, SUNMIt1hostActivity.class).putExtra("total_fee", "2"));
        EditText code = t1.findViewById(R.id.get_qr_code);
        code.setText("284567890123456782");
        // Enter arrives as key down and then key up, as a scanner gun sends it; the assertions
        // after it allow exactly one start.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("284567890123456782", Host.nextStarted(1000).getStringExtra("codedContent"));
        // No second start was recorded, so the two key events paid the code once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** On the N900: a tap on the keypad's title scans fixed-amount codes one after another, each paid and printed. */
    @Test
    public void fixedAmountContinuousScanningOnN900() throws Exception {
        Host.model("Newland", "N900");
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        type(keypad, "5");
        // A tap on the title, instead of confirm, starts scanning at a fixed amount; the intent
        // marks this with fixedOronce "FIXED".
        keypad.findViewById(R.id.title).performClick();
        Intent fixed = Host.nextStarted(5000);
        assertEquals("FIXED", fixed.getStringExtra("fixedOronce"));
        MipcaActivityCapture capture = Host.open(fixed);

        // BarcodeScanner.setCode feeds the built-in scanner; the capture page stays open and takes
        // one code after another.
        BarcodeScanner.setCode("114567890123456781");
        waitPrinted("[N900 printer] 实收金额(元):5.00");
        assertEquals("收款5.00元成功", spoken());
        // Cleared so the second receipt is matched by its own lines.
        printed.setLength(0);
        BarcodeScanner.setCode("264567890123456782");
        waitPrinted("[N900 printer] 支付方式:支付宝");
        // Each scanned code made its own pay request: two so far.
        assertEquals(2, server.count("service:unipay.acquire.createandpay"));
        assertEquals("264567890123456782", server.last("service:unipay.acquire.createandpay").params.get("dynamic_id"));
        // The scanner page is still open for the next code.
        assertFalse(capture.isFinishing());

        // a customer who cancels: the status poll ends with the failure instead of asking on every 5 s
        BarcodeScanner.setCode("114567890123456788");
        // The cancelling customer's order is queried until it fails, which brings the query count
        // to 2 and the voice to "收款失败".
        Host.idleUntil(() -> server.count("service:unipay.acquire.query") == 2 && "收款失败".equals(spoken()), 10000);
        // Lets 6 s of real time pass, longer than the 5 s poll interval; the 7 s limit leaves a 1
        // s margin.
        long later = System.currentTimeMillis() + 6000;
        Host.idleUntil(() -> System.currentTimeMillis() > later, 7000);
        // Still two queries after that: polling stopped at the failure.
        assertEquals(2, server.count("service:unipay.acquire.query"));
    }

    /**
     * Keypad rules: no amount or "0" is refused, more than 7 digits (10 characters with a point) is over the limit,
     * at most two decimals and one point, delete and clear fall back to "0"; on eagle-pos every confirm goes to the
     * counter cashier.
     */
    @Test
    public void keypadRules() throws Exception {
        // payment_method 0 opens the keypad for the scan flow.
        InputAmountActivity keypad = keypad(0);
        // "00" on an empty amount leaves "0".
        keypad.findViewById(R.id.button_00).performClick();
        assertEquals("0", amount(keypad));
        keypad.findViewById(R.id.button_confirm).performClick();
        // Confirming "0" counts as no amount.
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        // Refused amounts start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        keypad = keypad(0);
        // Eight integer digits exceed the seven-digit limit.
        type(keypad, "12345678");
        keypad.findViewById(R.id.button_confirm).performClick();
        assertEquals("金额超限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        keypad = keypad(0);
        type(keypad, "7");
        // Delete on the single digit "7" falls back to "0".
        keypad.findViewById(R.id.button_x).performClick();
        assertEquals("0", amount(keypad));
        // The keypad drops the second point and any digit after two decimals: "1234567.8.95"
        // becomes "1234567.89", 10 characters, which is within the limit.
        type(keypad, "1234567.8.95");
        assertEquals("1234567.89", amount(keypad));
        keypad.findViewById(R.id.button_confirm).performClick();
        // The accepted amount is passed on as total_fee in the same text form.
        assertEquals("1234567.89", Host.nextStarted(1000).getStringExtra("total_fee"));

        keypad = keypad(0);
        type(keypad, "5");
        keypad.findViewById(R.id.button_00).performClick();
        // "00" appends two zeros: "5" becomes "500".
        assertEquals("500", amount(keypad));
        keypad.findViewById(R.id.button_c).performClick();
        assertEquals("0", amount(keypad));

        Host.model("SUNMI", "eagle-pos");
        // payment_method 4 opens card payment on other models (see enterKeyConfirmsOnce), but on
        // this model the confirm still goes to the counter cashier.
        keypad = keypad(4);
        type(keypad, "3");
        keypad.findViewById(R.id.button_confirm).performClick();
        assertEquals(SUNMIt1hostActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
    }

    /** A hardware Enter key in the keypad's amount field confirms once: the card payment opens once, not twice. */
    @Test
    public void enterKeyConfirmsOnce() throws Exception {
        // payment_method 4 makes confirm open PayByCardActivity.
        InputAmountActivity keypad = keypad(4);
        type(keypad, "8");
        View field = keypad.findViewById(R.id.enter_the_amount);
        // Enter is sent as key down and key up on the amount field; exactly one start may follow.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(PayByCardActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
        // No second start: the key pair confirmed once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private InputAmountActivity keypad(int paymentMethod) throws Exception {
        // Opens the keypad directly; the payment_method extra picks the flow that confirm leads
        // to.
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), InputAmountActivity.class)
                .putExtra("payment_method", paymentMethod));
    }

    private static String amount(Activity keypad) {
        // The amount text is read from the enter_the_amount view, which shows "0" when nothing is
        // typed.
        return ((TextView) keypad.findViewById(R.id.enter_the_amount)).getText().toString();
    }

    /** Home "快捷支付" -> keypad -> channel with its fee -> the bound credit card -> the UnionPay payment page. */
    @Test
    public void quickPaymentWithBoundCard() throws Exception {
        // Seeds merchant 100002's settlement card, so quick payment skips the request to add one.
        server.store.insert("settle_cards", Store.row("merchant_num", "100002", "settleName", "张三",
                "settleIdCard", "110101199001011234", "settleCardNo", "6222021234567890123", "settleMobile", "13800000001",
                "settleBankName", "工商银行"));
        // Seeds a bound credit card; its union_id is expected to reappear in the order request.
        server.store.insert("pay_cards", Store.row("id", "900", "merchant_num", "100002", "user_source", "100002002",
                "payCardNo", "6225880000001234", "cnv", "123", "mobile", "13800000009", "bankName", "招商银行", "union_id", "U900"));
        MainActivity main = Host.signIn("cashier", "cashier123");
        final QuickPaymentActivity quick = openQuickPayment(main);
        // The fee text for an amount of 100 on this channel is 1.60 yuan, the same figure the
        // channel list shows.
        assertEquals("银联快捷(T+1)(所需手续费1.60元)", ((TextView) quick.findViewById(R.id.fee_rate)).getText().toString());
        final ListView cards = quick.findViewById(R.id.listView_cards);
        // The card list loads after a server answer, so the test waits for its single row.
        Host.idleUntil(() -> cards.getAdapter().getCount() == 1, 5000);
        // The row is built straight from the adapter, without a layout pass, to read and click its
        // views.
        View card = cards.getAdapter().getView(0, null, cards);
        // Only the first and last four digits of the card are shown: "6225880000001234" appears as
        // "6225 **** **** 1234".
        assertEquals("6225 **** **** 1234", ((TextView) card.findViewById(R.id.bank_card_number)).getText().toString());
        click(card.findViewById(R.id.main));
        Intent pay = Host.nextStarted(5000);
        // Tapping the card creates the order: total_fee "100", the partner id and the card's
        // union_id.
        Map<String, String> order = server.last("service:union.Order.unionpay").params;
        assertEquals("100", order.get("total_fee"));
        assertEquals("P001", order.get("partner_id"));
        assertEquals("U900", order.get("union_id"));
        PaymentActivity page = Host.open(pay);
        // The payment page loads the payment_address from its intent into the WebView.
        assertEquals(pay.getStringExtra("payment_address"),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * With no settlement card, binding a credit card first asks for one (add, then change it); a credit card is
     * bound (a bad expiry refused first), listed and deleted.
     */
    @Test
    public void manageQuickPayCards() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        final QuickPaymentActivity quick = openQuickPayment(main);
        // With no settlement card, binding first opens a dialog whose add button leads to the
        // settlement form.
        quick.findViewById(R.id.bind_new_credit_cards).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        Intent addSettle = Host.nextStarted(1000);
        AddClearingCardActivity settle = Host.open(addSettle);
        fill(settle, R.id.edit_accountName, "张三", R.id.edit_IdCard, "110101199001011234",
                R.id.edit_payCardNo, "6222021234567890123", R.id.edit_mobile, "13800000001");
        // Saving sends an ADD to UnionMchConfig; the form then closes by itself.
        click(settle.findViewById(R.id.preservation));
        waitFinishing(settle);
        assertEquals("ADD", server.last("unipay/UnionMchConfig").params.get("type"));
        // Returning to quick payment reloads the settlement card, which is now found, so the
        // credit-card list is queried once.
        shadowOf(quick).receiveResult(addSettle, Activity.RESULT_CANCELED, null);
        Host.idleUntil(() -> server.count("unipay/PayCardInfoServlet") == 1, 5000);

        click(quick.findViewById(R.id.bind_new_credit_cards));
        // With a settlement card on file, bind opens the credit-card form directly.
        Intent bind = Host.nextStarted(1000);
        BindNewCreditCardsActivity newCard = Host.open(bind);
        // The expiry's first two digits are the month: "0027" is refused, while "0527" below is
        // sent as effectiveMonth "05".
        fill(newCard, R.id.edit_accountName, "张三", R.id.edit_IdCard, "110101199001011234",
                R.id.edit_payCardNo, "4367420012345678", R.id.edit_effectiveTime, "0027", R.id.edit_cnv, "321",
                R.id.edit_mobile, "13800000001");
        click(newCard.findViewById(R.id.preservation));
        assertEquals("卡有效期格式不正确!", ShadowToast.getTextOfLatestToast());
        fill(newCard, R.id.edit_effectiveTime, "0527");
        click(newCard.findViewById(R.id.preservation));
        waitFinishing(newCard);
        assertEquals("05", server.last("unipay/PayCardInfoServlet").params.get("effectiveMonth"));
        // Returning to quick payment reloads the list, which now holds the new card.
        shadowOf(quick).receiveResult(bind, Activity.RESULT_CANCELED, null);
        final ListView cards = quick.findViewById(R.id.listView_cards);
        Host.idleUntil(() -> cards.getAdapter().getCount() == 1, 5000);
        View card = cards.getAdapter().getView(0, null, cards);
        // The listed card shows the bank name stored for it, not one typed on the form.
        assertEquals("建设银行", ((TextView) card.findViewById(R.id.bank_name)).getText().toString());
        // Delete opens a confirmation dialog, whose own delete button removes the card.
        click(card.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Host.idleUntil(() -> cards.getAdapter().getCount() == 0, 5000);
        // The deletion reached the server: the pay_cards table is empty.
        assertTrue(server.store.table("pay_cards").isEmpty());

        quick.findViewById(R.id.bank_card).performClick();
        final ClearingCardInformationActivity info = Host.open(Host.nextStarted(1000));
        Host.idleUntil(() -> ((TextView) info.findViewById(R.id.bank_card_number)).length() > 0, 5000);
        // The settlement number is grouped in fours: 19 digits become "6222 0212 3456 7890 123".
        assertEquals("6222 0212 3456 7890 123", ((TextView) info.findViewById(R.id.bank_card_number)).getText().toString());
        info.findViewById(R.id.clearing_card).performClick();
        settle = Host.open(Host.nextStarted(1000));
        fill(settle, R.id.edit_accountName, "张三", R.id.edit_IdCard, "110101199001011234",
                R.id.edit_payCardNo, "6225881234567890", R.id.edit_mobile, "13800000001");
        click(settle.findViewById(R.id.preservation));
        waitFinishing(settle);
        // A settlement card already exists, so this save is sent as UPDATE.
        assertEquals("UPDATE", server.last("unipay/UnionMchConfig").params.get("type"));
        // The stored bank name now matches the new card number.
        assertEquals("招商银行", server.store.find("settle_cards", "merchant_num", "100002").get("settleBankName"));
    }

    /** The cashier leaves quick payment before the settlement card query answers; the late answer is dropped. */
    @Test
    public void leaveQuickPaymentBeforeSettlementAnswer() throws Exception {
        // A settlement card already exists, so the page's only request is the settlement query.
        server.store.insert("settle_cards", Store.row("merchant_num", "100002", "settleName", "张三",
                "settleIdCard", "110101199001011234", "settleCardNo", "6222021234567890123", "settleMobile", "13800000001"));
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.quick_payment).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        type(keypad, "100");
        keypad.findViewById(R.id.button_confirm).performClick();
        ReceivablesChannelActivity channels = Host.open(Host.nextStarted(5000));
        final ListView list = channels.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linearLayout).performClick();
        // Answers from UnionMchConfig wait until answer runs.
        Runnable answer = hold("unipay/UnionMchConfig");
        // Built with a controller instead of Host.open so the test can take the page through to
        // destroy before the answer arrives.
        ActivityController<QuickPaymentActivity> quick = Robolectric.buildActivity(QuickPaymentActivity.class, Host.nextStarted(1000)).create().start().resume();
        quick.get().findViewById(R.id.button_back).performClick();
        // Destroyed while the settlement query is still held.
        quick.pause().stop().destroy();
        // Releases the held request, which now answers a page that no longer exists.
        answer.run();
        // The wait lasts at least 1 s and until the SELECT request has been seen, giving the late
        // answer time to be handled.
        final long end = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > end && "SELECT".equals(server.last("unipay/UnionMchConfig").params.get("type")), 5000);
        // The dropped answer led to no credit-card query.
        assertEquals(0, server.count("unipay/PayCardInfoServlet"));
    }

    /** An expiry typed as a month alone ("12") is refused like any other bad expiry. */
    @Test
    public void bindCardWithMonthOnlyExpiry() throws Exception {
        server.store.insert("settle_cards", Store.row("merchant_num", "100002", "settleName", "张三",
                "settleIdCard", "110101199001011234", "settleCardNo", "6222021234567890123", "settleMobile", "13800000001"));
        final QuickPaymentActivity quick = openQuickPayment(Host.signIn("cashier", "cashier123"));
        // The first list query is waited for, so the count checked at the end starts from 1.
        Host.idleUntil(() -> server.count("unipay/PayCardInfoServlet") == 1, 5000);
        click(quick.findViewById(R.id.bind_new_credit_cards));
        BindNewCreditCardsActivity newCard = Host.open(Host.nextStarted(1000));
        fill(newCard, R.id.edit_accountName, "张三", R.id.edit_IdCard, "110101199001011234",
                R.id.edit_payCardNo, "4367420012345678", R.id.edit_effectiveTime, "12", R.id.edit_cnv, "321",
                R.id.edit_mobile, "13800000001");
        click(newCard.findViewById(R.id.preservation));
        assertEquals("卡有效期格式不正确!", ShadowToast.getTextOfLatestToast());
        // The bad expiry sent nothing: the count is still 1.
        assertEquals(1, server.count("unipay/PayCardInfoServlet"));
    }

    /**
     * Home "自助收款码" shows the store's general code, saved as a picture; a chosen fixed code shows its amount,
     * opens enlarged, is saved and printed on the phone's Bluetooth printer (no print button on built-in printers).
     */
    @Test
    public void storePaymentCode() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.self_payment_qr_code).performClick();
        final SelfHelpCollectMoneyQrCodeActivity code = Host.open(Host.nextStarted(5000));
        // The store's general code loads with the store name.
        Host.idleUntil(text(code, R.id.payment_code_store, "示例东门店"), 5000);
        assertEquals("上拉设置固定收款码", ((TextView) code.findViewById(R.id.prompt_text)).getText().toString());
        click(code.findViewById(R.id.save_photo_album));
        // Saving shows a dialog whose state text confirms the picture was saved.
        assertEquals("图片已保存，可用于打印张贴！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.state)).getText().toString());
        // The picture lands in the public pictures directory under a name starting with "qrCode".
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertTrue(saved[0].startsWith("qrCode"));

        // Stores id 1 as the chosen fixed code, so the page shows that code in place of the
        // general one.
        CacheInstance.getInstance().setStoredData(main, "payment_code_id", "1");
        main.findViewById(R.id.self_service_payment).performClick();
        final SelfHelpCollectMoneyQrCodeActivity fixed = Host.open(Host.nextStarted(5000));
        // The fixed code's amount is shown with two decimals.
        Host.idleUntil(text(fixed, R.id.price, "￥10.00"), 5000);
        assertEquals("停车费", ((TextView) fixed.findViewById(R.id.payment_code_store)).getText().toString());
        fixed.findViewById(R.id.qrcode).performClick();
        // A tap on the code opens the enlarged page.
        BiggestPaymentCodeActivity big = Host.open(Host.nextStarted(1000));
        click(big.findViewById(R.id.save));
        assertEquals("图片已保存，可用于打印张贴！", ShadowToast.getTextOfLatestToast());

        // the Bluetooth print service MainActivity starts (Robolectric only records the start)
        Robolectric.buildService(WorkService.class).create();
        click(big.findViewById(R.id.print));
        // Printing before any Bluetooth connection shows the not-connected toast.
        assertEquals(Global.toast_notconnect, ShadowToast.getTextOfLatestToast());
        WorkService.workThread.connectBt("00:11:22:33:AA:BB");
        // The connection is made on the work thread; the wait lasts until it reports connected.
        Host.idleUntil(() -> WorkService.workThread.isConnected(), 5000);
        // The socket's output sink is an InputStream that yields the bytes the app writes to the
        // printer.
        final InputStream printer = shadowOf(ReflectionHelpers.<BluetoothSocket>getField(WorkService.workThread, "socket"))
                .getOutputStreamSink();
        // Written by the reader thread and read by the test thread, so both sides lock on it.
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        // the printer reads all the while (a reader blocked on the empty pipe wakes the writer at once)
        Thread reader = new Thread(() -> {
            try {
                // Reads until the stream ends with -1; disconnecting ends the loop or raises the
                // IOException caught below.
                for (int b = printer.read(); b >= 0; b = printer.read()) {
                    synchronized (got) {
                        got.write(b);
                    }
                }
            } catch (IOException e) {
                // the printer was disconnected
            }
        });
        // A daemon thread cannot keep the test JVM alive if the stream never ends.
        reader.setDaemon(true);
        reader.start();
        click(big.findViewById(R.id.print));
        // the QR code as a raster image: GS v 0, 48 bytes a row
        Host.idleUntil(() -> {
            synchronized (got) {
                // More than 48 × 300 = 14,400 bytes, that is, over 300 raster rows of 48 bytes.
                return got.size() > 48 * 300;
            }
        }, 10000);
        // Disconnecting stops the reader before the bytes are checked.
        WorkService.workThread.disconnectBt();
        // The bytes hold the ESC/POS raster-image command GS v 0 somewhere in the stream.
        assertTrue(indexOf(got.toByteArray(), new byte[]{0x1D, 0x76, 0x30}) >= 0);

        Host.model("Newland", "N900");
        // The enlarged page is opened directly with any href_url; only the print button's
        // visibility matters here.
        big = Host.open(new Intent(main, BiggestPaymentCodeActivity.class).putExtra("href_url", "x"));
        // Models with a built-in printer hide the Bluetooth print button.
        assertEquals(View.GONE, big.findViewById(R.id.print).getVisibility());
    }

    /** The chosen fixed code is gone; the cashier leaves before its answer, and the late fallback is dropped. */
    @Test
    public void leavePaymentCodeBeforeFixedCodeAnswer() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        // Stores id 999 as the chosen fixed code; per the test's description, that code is gone.
        CacheInstance.getInstance().setStoredData(main, "payment_code_id", "999");
        main.findViewById(R.id.self_service_payment).performClick();
        // Answers to the fixed-code lookup wait until answer runs.
        Runnable answer = hold("m:FixedEwm/getInfoById");
        // setup() takes the page through create, start and resume to a visible state, with the
        // lookup still held.
        ActivityController<SelfHelpCollectMoneyQrCodeActivity> code = Robolectric.buildActivity(SelfHelpCollectMoneyQrCodeActivity.class, Host.nextStarted(5000)).setup();
        code.get().findViewById(R.id.button_back).performClick();
        code.pause().stop().destroy();
        answer.run();
        final long end = System.currentTimeMillis() + 1000;
        // The wait lasts at least 1 s and until the lookup has been seen, so the late fallback has
        // time to run.
        Host.idleUntil(() -> System.currentTimeMillis() > end && server.count("m:FixedEwm/getInfoById") > 0, 5000);
        // No general-code request followed the dropped answer.
        assertEquals(0, server.count("m:CashierPayfreeApi/codePay"));
    }

    /**
     * A fling up on the store code opens the fixed-amount codes; a new one is added, chosen and shown with its
     * amount; choosing the general code again brings the general code back.
     */
    @Test
    public void chooseAndAddFixedAmountCodes() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.self_payment_qr_code).performClick();
        final SelfHelpCollectMoneyQrCodeActivity code = Host.open(Host.nextStarted(5000));
        View panel = code.findViewById(R.id.add_payment_code);
        // A fling up: the pointer moves from y 500 to y 300 within 40 ms, which opens the list of
        // fixed codes.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 120, 400, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 140, 300, 0));
        Intent choose = Host.nextStarted(1000);
        AddPaymentCodeActivity codes = Host.open(choose);
        final ListView list = codes.findViewById(R.id.fixed_listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
        // The choose control is visible in this chooser.
        assertEquals(View.VISIBLE, codes.findViewById(R.id.choose).getVisibility());

        codes.findViewById(R.id.add_fixed_payment_code).performClick();
        Intent add = Host.nextStarted(1000);
        AddFixedPaymentCodeActivity form = Host.open(add);
        // "25.555" is typed into the amount field; the request below shows it sent with two
        // decimals as 25.55.
        fill(form, R.id.add_amount, "25.555", R.id.add_name, "门票");
        click(form.findViewById(R.id.save));
        waitFinishing(form);
        assertEquals("25.55", server.last("m:FixedEwm/Add").params.get("money"));
        // Returning from the form reloads the list, which grows from one row to two.
        shadowOf(codes).receiveResult(add, Activity.RESULT_CANCELED, null);
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("门票", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Tapping a row chooses it and closes the chooser.
        row.findViewById(R.id.main).performClick();
        assertTrue(codes.isFinishing());
        // Returning to the store code page reloads it with the chosen fixed code.
        shadowOf(code).receiveResult(choose, Activity.RESULT_CANCELED, null);
        Host.idleUntil(text(code, R.id.price, "￥25.55"), 5000);
        // With a fixed code shown, the prompt offers the general code instead.
        assertEquals("上拉设置通用收款码", ((TextView) code.findViewById(R.id.prompt_text)).getText().toString());

        // The chooser is reopened with the same intent to pick the general code.
        codes = Host.open(choose);
        codes.findViewById(R.id.general_payment_code).performClick();
        // Choosing the general code clears the stored id to an empty string.
        assertEquals("", CacheInstance.getInstance().getStoredData(main, "payment_code_id"));
    }

    /** Holds the server's answers under a key until the returned step runs; the key's own endpoint answers then. */
    private Runnable hold(final String key) {
        // Released only by the step returned below.
        final CountDownLatch open = new CountDownLatch(1);
        // server.route returns the handler it replaces; a one-element array lets the lambda reach
        // that handler after it has been stored.
        final StandInServer.Handler[] own = new StandInServer.Handler[1];
        own[0] = server.route(key, c -> {
            // Waits at most 5 s; after that the request is answered anyway.
            open.await(5, TimeUnit.SECONDS);
            return own[0].handle(c);
        });
        return () -> {
            // The original handler goes back first, so later requests pass straight through; then
            // the held ones are released.
            server.route(key, own[0]);
            open.countDown();
        };
    }

    /**
     * Finds the first offset where part occurs in data by comparing a slice at each position;
     * returns -1 when there is none, and 0 for an empty part.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    /** Home "快捷支付" -> keypad (100) -> the first payment channel. */
    private QuickPaymentActivity openQuickPayment(MainActivity main) throws Exception {
        // The quick-payment flow always starts with an amount of 100, so the channel fee is 1.60.
        main.findViewById(R.id.quick_payment).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        assertEquals("快捷支付", ((TextView) keypad.findViewById(R.id.title)).getText().toString());
        type(keypad, "100");
        keypad.findViewById(R.id.button_confirm).performClick();
        ReceivablesChannelActivity channels = Host.open(Host.nextStarted(5000));
        final ListView list = channels.findViewById(R.id.listView);
        // The channel list loads from the server, with two channels.
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.60元", ((TextView) row.findViewById(R.id.service_charge)).getText().toString());
        // The first channel opens QuickPaymentActivity, which is returned.
        row.findViewById(R.id.linearLayout).performClick();
        return Host.open(Host.nextStarted(1000));
    }

    /**
     * Arguments come in pairs, a view id and then its text; an odd count runs past the end of the
     * array.
     */
    private static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** A click guarded against double taps: the user's previous guarded tap is more than a second ago. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    /** The form shows "添加成功" for a second, then closes. */
    private static void waitFinishing(final Activity a) throws Exception {
        // Forms close by themselves after their success notice; 5 s covers that.
        Host.idleUntil(() -> a.isFinishing(), 5000);
    }

    /** How often the order paid with this customer code has been queried. */
    private int queries(String code) {
        Map<String, Object> order = server.store.find("orders", "dynamic_id", code);
        // The counter is 0 when no order has this code yet.
        return order == null ? 0 : (int) Store.num(order.get("queries"));
    }

    /** Home "收款" -> keypad (amount) -> scanner -> the result page once paid. */
    private SweepQrCodeEndActivity scanAndPay(String amount, String code) throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        type(keypad, amount);
        keypad.findViewById(R.id.button_confirm).performClick();
        // Set before the scanner page opens, so the built-in scanner has the code to read when it
        // starts.
        BarcodeScanner.setCode(code);
        // Opening the scanner page reads the code and starts the result page, which is opened
        // next.
        Host.open(Host.nextStarted(5000));
        SweepQrCodeEndActivity end = Host.open(Host.nextStarted(5000));
        Host.idleUntil(visible(end, R.id.successful), 10000);
        return end;
    }

    private static Callable<Boolean> visible(final Activity a, final int id) {
        // Callable conditions like this one are polled by Host.idleUntil.
        return () -> a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Callable<Boolean> text(final Activity a, final int id, final String text) {
        return () -> text.equals(((TextView) a.findViewById(id)).getText().toString());
    }

    private void waitPrinted(final String line) throws Exception {
        Host.idleUntil(() -> printed.indexOf(line) >= 0, 10000);
    }

    /** The dialog showing the message, once it shows. */
    private static AlertDialog waitDialog(final String message) throws Exception {
        Host.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into "null", so a dialog without a message never
            // matches.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses '.' as the point button and a digit c as digits[c - '0']; for example "9.9" presses
     * 9, point, 9.
     */
    private static void type(Activity keypad, String amount) {
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
                R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : amount.toCharArray()) {
            keypad.findViewById(c == '.' ? R.id.button_point : digits[c - '0']).performClick();
        }
    }

    /** What the payment voice said, once the TTS engine reports ready. */
    private static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never calls onInit on its own, so it is called here with SUCCESS; only
        // then does the app's queued text reach getLastSpokenText.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }

    /** A 320x240 NV21 camera frame with the code as a QR in the middle of its luminance bytes. */
    private static byte[] qrFrame(String code) throws Exception {
        // A 150×150 QR code centred in a 320×240 frame.
        int w = 320, h = 240, size = 150;
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
        // NV21 needs w·h·3/2 = 115,200 bytes: 76,800 luminance bytes followed by the chroma bytes,
        // which stay zero.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The QR code starts at (320−150)/2 = 85 across and (240−150)/2 = 45 down; pixels
                // outside it are left light.
                int qx = x - (w - size) / 2, qy = y - (h - size) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < size && qy < size && m.get(qx, qy);
                // Dark modules become luminance 0 and everything else 255, the strongest contrast
                // for the decoder.
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
