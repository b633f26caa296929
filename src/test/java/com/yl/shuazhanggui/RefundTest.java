/*
 * Robolectric tests that drive the refund screens end to end against the StandInServer from
 * Host.start. Each test signs in, seeds or picks an order, taps through the refund list, the bill
 * detail or the confirm screen, and then checks three things: the intent handed to the device's
 * card app, the dialog or toast shown, and the calls and rows the server recorded. setUp runs
 * before every test, starting the server and setting the default model pair, and tearDown calls
 * Host.finish. The static helpers (signIn, idle, later, row, started, answered, openBill, shown,
 * waitDialog) wait on the looper through Host.idleUntil instead of sleeping a fixed time.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.ConfirmRefundActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.RefundActivity;
import com.yl.shuazhanggui.activity.homePage.RefundListingActivity;
import com.yl.shuazhanggui.fragment.Bill_F;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refunds: the refund list, refunding one order, the refund query list, voiding a card payment (N9). */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Set anew by setUp for each test; its store holds the orders and refunds the app reads and
     * changes, and last/count give the calls the app made, keyed by path such as
     * unipay/PlaceOrder.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // This pair holds until a test passes another one to Host.model; the tests below show the
        // card refund being sent to a different app for each pair.
        Host.model("Android", "robolectric");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Host.signIn, without the gesture set-up screen that a first sign-in of an account also opens. */
    static MainActivity signIn(String account, String password) throws Exception {
        MainActivity main = Host.signIn(account, password);
        // the first sign-in of an account also opens the gesture set-up screen: leave it aside
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** A card payment (dynamic_type 7) of shop 100002 made today, as the card app books it. */
    private Map<String, Object> cardOrder(String trace, String bankRef) {
        // The map keeps insertion order; the string fields come from the key/value array, the
        // numbers are put after it, and trans_time is formatted from now so the order counts as
        // made today.
        Map<String, Object> o = new LinkedHashMap<>();
        String[] kv = {"trace_num", trace, "order_num", trace, "out_trans_no", bankRef, "merchant_num", "100002",
                "cashier_num", "100002002", "trans_type", "S1", "client_type", "pos", "trans_subject", "刷卡消费",
                "remark", "", "room_num", "", "trans_card_num", "6222****1234", "pay_state", "SUCCESS",
                "trans_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())};
        // Walks the array two at a time: kv[i] is the key and kv[i + 1] its value, so the array
        // has to keep an even length.
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        o.put("total_fee", 300.0);
        o.put("refund_fee", 0.0);
        o.put("dynamic_type", 7);
        o.put("trans_status", 1);
        // The tests read this returned map after the refund (trans_status, refund_fee) to see what
        // the server changed on the order.
        return server.store.insert("orders", o);
    }

    static void idle(Callable<Boolean> until) throws Exception {
        // Each wait here gives up after 15000 ms; until is checked by Host.idleUntil until it
        // returns true.
        Host.idleUntil(until, 15000);
    }

    /** Lets ClickIntervalUtils accept the next guarded click. */
    static void later() {
        // Moves the main looper's clock two seconds on, so a click that ClickIntervalUtils would
        // drop as too quick after the last one is taken as a new click; the guarded button clicks
        // below call it first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The row of a list (built by its adapter) whose text view shows the text. */
    static View row(final ListView list, final int textId, final String text) throws Exception {
        // A one-slot array lets the lambda hand the row it found back to the caller.
        final View[] out = new View[1];
        idle(() -> {
            ListAdapter a = list.getAdapter();
            // Builds a new view for each position with no convertView, so rows are found even
            // though the list was never laid out; the a != null check keeps the wait going until
            // the adapter is set. When several rows show the text, the last one is kept.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View r = a.getView(i, null, list);
                if (text.equals(((TextView) r.findViewById(textId)).getText().toString())) {
                    out[0] = r;
                }
            }
            return out[0] != null;
        });
        return out[0];
    }

    /**
     * Component class names matched by started(name); the refund path starts these activities by
     * class.
     */
    static final String CAISHEN = "com.newland.caishen.ui.activity.MainActivity";
    static final String FUIOU = "com.fuyousf.android.fuious.MainActivity";

    /** The next activity the app starts whose class or action has this name (other starts are passed over). */
    static Intent started(final String name) throws Exception {
        final Intent[] out = new Intent[1];
        idle(() -> {
            // Each started intent is taken off the queue as it is checked, so intents that do not
            // match are dropped for good and later calls cannot see them; the wait repeats until a
            // match turns up.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // && binds tighter than ||, so the component's class name is read only when the
                // component is not null.
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    out[0] = i;
                    return true;
                }
            }
            return false;
        });
        return out[0];
    }

    /** Waits until the server has answered a call of this key and the app has had the answer. */
    static void answered(final StandInServer server, final String key) throws Exception {
        // First waits for a recorded call with this key, then idles for a further 300 ms of wall
        // clock so the app's handling of the answer can run on the looper.
        idle(() -> server.last(key) != null);
        long end = System.currentTimeMillis() + 300;
        idle(() -> System.currentTimeMillis() > end);
    }

    /** Opens the bill tab and then the detail of an order through its list row. */
    static OfflineChargeSheetDetailsActivity openBill(MainActivity main, String orderNum) throws Exception {
        // Opens the tab that holds Bill_F; the list is taken only once that fragment has a view,
        // and the loop keeps the last such fragment.
        main.findViewById(R.id.iv_LinearLayout_1).performClick();
        final ListView[] list = new ListView[1];
        idle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof Bill_F && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.content_view);
                }
            }
            return list[0] != null;
        });
        // Clicks the row's layout_onItemClick view, not the row itself, then opens the activity
        // that click starts, waiting up to 5000 ms for it.
        row(list[0], R.id.order_id, orderNum).findViewById(R.id.layout_onItemClick).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** Whether a dialog shown in this test showed the text in its view of that id. */
    static boolean shown(int id, String text) {
        // Looks at every dialog shown so far, not just the latest, so a message that was shown and
        // then replaced by another dialog still counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = (TextView) d.findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    static void waitDialog(final int id, final String text) throws Exception {
        idle(() -> shown(id, text));
    }

    private ListView refundList(RefundActivity refund) throws Exception {
        return (ListView) refund.findViewById(R.id.content_view);
    }

    /** The home screen's 退款 entry, and the refund list it opens. */
    private static RefundActivity refundEntry(MainActivity main) throws Exception {
        // The refund list is reached only through the home screen's button; its start is found by
        // class name among the queued starts.
        main.findViewById(R.id.refund).performClick();
        return Host.open(started(RefundActivity.class.getName()));
    }

    /** On the P2000L: a card payment in the refund list is refunded by DallaNex and booked through PlaceOrder. */
    @Test
    public void refundListRefundsCardOnP2000L() throws Exception {
        // The model is set before signIn, so the whole session runs as a P2000L.
        Host.model("P2000L", "P2000L");
        MainActivity main = signIn("manager", "manager123");
        Map<String, Object> card = cardOrder("7202401019001", "CARD9001");
        RefundActivity refund = refundEntry(main);
        row(refundList(refund), R.id.tuikuan_item_text_id, "7202401019001").findViewById(R.id.tuikuan_but1).performClick();
        waitDialog(R.id.text, "退款成功");
        // refund_fee is the order's 300.0 total as text; mch_type carries the model name, and
        // trans_status 3 is what the booked refund leaves on the order row.
        assertEquals("300.0", server.last("unipay/PlaceOrder").params.get("refund_fee"));
        assertEquals("P2000L", server.last("unipay/PlaceOrder").params.get("mch_type"));
        assertEquals(3, ((Number) card.get("trans_status")).intValue());
    }

    /** The card refund is handed to the card app of each POS; other payments go to ConfirmRefundActivity. */
    @Test
    public void refundListDispatchesByModel() throws Exception {
        // One card order is refunded from two models in turn; each pass opens a new refund list.
        MainActivity main = signIn("manager", "manager123");
        cardOrder("7202401019002", "CARD9002");

        // On this pair the refund goes to the FUIOU activity. amount is the 300.00 total in
        // hundredths, 30000, left-padded with zeros to 12 digits: 000000030000; oldTrace is the
        // bank reference given to cardOrder.
        Host.model("alps", "APOS A8");
        RefundActivity refund = refundEntry(main);
        row(refundList(refund), R.id.tuikuan_item_text_id, "7202401019002").findViewById(R.id.tuikuan_but1).performClick();
        Intent fuiou = started(FUIOU);
        assertEquals("消费撤销", fuiou.getStringExtra("transName"));
        assertEquals("000000030000", fuiou.getStringExtra("amount"));
        assertEquals("CARD9002", fuiou.getStringExtra("oldTrace"));

        // On N910 the refund is an implicit intent with the Newland payment action, limited to its
        // package, carrying the bank reference as oriVoucherNo.
        Host.model("Newland", "N910");
        refund = refundEntry(main);
        row(refundList(refund), R.id.tuikuan_item_text_id, "7202401019002").findViewById(R.id.tuikuan_but1).performClick();
        Intent newland = started("android.intent.action.NEWLAND.PAYMENT");
        assertEquals("com.newland.payment", newland.getPackage());
        assertEquals(7, newland.getIntExtra("transType", 0));
        assertEquals("CARD9002", newland.getStringExtra("oriVoucherNo"));

        // a partly refunded Alipay order: its remainder goes to the confirm screen
        row(refundList(refund), R.id.tuikuan_item_text_id, "2202401010002").findViewById(R.id.tuikuan_but3).performClick();
        // The test does not create order 2202401010002, so its data comes from the server; its
        // refundable remainder is passed as a two-decimal string extra.
        Intent confirm = started(ConfirmRefundActivity.class.getName());
        assertEquals("80.00", confirm.getStringExtra("refundable_amount"));
    }

    /** On an N910 without the Newland payment app, the refund goes to caishen (920); its approval is booked. */
    @Test
    public void caishenRefundOnN910IsBooked() throws Exception {
        Host.model("Newland", "N910");
        MainActivity main = signIn("manager", "manager123");
        Map<String, Object> card = cardOrder("7202401019005", "CARD9005");
        RefundActivity refund = refundEntry(main);
        // With checkActivities on, starts fail for activities the package manager does not know,
        // and only the caishen activity is added, so the Newland payment app is missing and the
        // refund goes to caishen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.newland.caishen", CAISHEN));
        row(refundList(refund), R.id.tuikuan_item_text_id, "7202401019005").findViewById(R.id.tuikuan_but1).performClick();
        Intent caishen = started(CAISHEN);
        assertEquals("200000", caishen.getStringExtra("proc_cd"));
        // The result echoes the order_no from the request intent and sends transamount as 300.00;
        // that string becomes the refund_fee booked (300.00 here, against 300.0 in the P2000L
        // test).
        Intent back = new Intent().putExtra("msg_tp", "0210").putExtra("order_no", caishen.getStringExtra("order_no"))
                .putExtra("time_stamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
                .putExtra("txndetail", "{\"priaccount\":\"6222****1234\",\"transamount\":\"300.00\"}");
        shadowOf(refund).receiveResult(caishen, Activity.RESULT_OK, back);
        waitDialog(R.id.text, "退款成功");
        assertEquals("300.00", server.last("unipay/PlaceOrder").params.get("refund_fee"));
        assertEquals(3, ((Number) card.get("trans_status")).intValue());
    }

    /** A cashier's tap on 退款 only says that cashiers may not refund. */
    @Test
    public void cashierMayNotOpenTheRefundList() throws Exception {
        // A cashier is stopped before any start: the toast shows and the queue, emptied by signIn,
        // stays empty.
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.refund).performClick();
        assertEquals("收银员没有退款的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** On the SUNMI P1: the L3 refund intent, then its result broadcast books the refund. */
    @Test
    public void sunmiP1RefundResultIsBooked() throws Exception {
        // The refund is started with the L3 action and its outcome comes back as a broadcast, not
        // as an activity result.
        Host.model("SUNMI", "P1");
        MainActivity main = signIn("manager", "manager123");
        Map<String, Object> card = cardOrder("7202401019003", "CARD9003");
        RefundActivity refund = refundEntry(main);
        row(refundList(refund), R.id.tuikuan_item_text_id, "7202401019003").findViewById(R.id.tuikuan_but1).performClick();
        Intent l3 = started("sunmi.payment.L3");
        assertEquals(1, l3.getIntExtra("transType", 0));
        assertEquals("CARD9003", l3.getStringExtra("oriVoucherNo"));

        // A failing broadcast (resultCode -1) only shows its errorMsg as a toast; the same refund
        // list then still takes the next broadcast.
        Intent fail = new Intent("sunmi.payment.L3.RESULT").putExtra("resultCode", -1).putExtra("errorMsg", "交易取消");
        RuntimeEnvironment.getApplication().sendBroadcast(fail);
        idle(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
        // amount is in hundredths: 30000 becomes refund_fee 300.0 on the PlaceOrder call and on
        // the order row.
        Intent ok = new Intent("sunmi.payment.L3.RESULT").putExtra("resultCode", 0).putExtra("amount", 30000L)
                .putExtra("voucherNo", "CARD9003").putExtra("cardNo", "6222****1234").putExtra("terminalId", "T001");
        RuntimeEnvironment.getApplication().sendBroadcast(ok);
        idle(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("300.0", server.last("unipay/PlaceOrder").params.get("refund_fee"));
        assertEquals(300.0, ((Number) card.get("refund_fee")).doubleValue(), 0.001);
    }

    /** A cashier refunds part of a WeChat order from its bill: PAYING, polled until done. */
    @Test
    public void refundOneOrderFromItsBill() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        OfflineChargeSheetDetailsActivity detail = openBill(main, "1202401010001");
        final View refund = detail.findViewById(R.id.order_enquiry);
        // The click is made only once the detail's bottom button reads 退款, after the order has
        // loaded.
        idle(() -> "退款".equals(((TextView) refund).getText().toString()));
        later();
        refund.performClick();
        ConfirmRefundActivity confirm = Host.open(Host.nextStarted(5000));
        // 25.50 is the order's refundable remainder; 10 of it is refunded with refund password
        // 123456.
        assertEquals("25.50", ((TextView) confirm.findViewById(R.id.can_refund_amount)).getText().toString());
        ((EditText) confirm.findViewById(R.id.refund_amount)).setText("10");
        ((EditText) confirm.findViewById(R.id.password)).setText("123456");
        later();
        confirm.findViewById(R.id.confirm).performClick();
        waitDialog(R.id.success_or_fail, "退款成功");
        assertEquals("123456", server.last("service:unipay.acquire.refund").params.get("refund_pwd"));
        // The refund call carries the password; the dialog shows success only after at least one
        // queryrefund call.
        assertTrue(server.count("service:unipay.acquire.queryrefund") >= 1);
        Map<String, Object> o = server.store.find("orders", "trace_num", "1202401010001");
        // The order row's refund_fee ends at 10.0, the amount typed.
        assertEquals(10.0, ((Number) o.get("refund_fee")).doubleValue(), 0.001);
    }

    /** Rules (SUNMI): amount limits, the refund password of a level 2 user, then a refund at once and its receipt. */
    @Test
    public void refundAmountAndPasswordRules() throws Exception {
        // Each confirm tap below is preceded by later(), since the confirm button ignores clicks
        // that come too soon after the last.
        Host.model("SUNMI", "P1");
        MainActivity main = signIn("cashier", "cashier123");
        OfflineChargeSheetDetailsActivity detail = openBill(main, "2202401010002");
        final View refund = detail.findViewById(R.id.order_enquiry);
        idle(() -> "退款".equals(((TextView) refund).getText().toString()));
        later();
        refund.performClick();
        ConfirmRefundActivity confirm = Host.open(Host.nextStarted(5000));
        EditText amount = (EditText) confirm.findViewById(R.id.refund_amount);
        EditText password = (EditText) confirm.findViewById(R.id.password);
        View ok = confirm.findViewById(R.id.confirm);

        // 80.01 is one cent over the 80.00 refundable, so the screen refuses it without calling
        // the server.
        amount.setText("80.01");
        later();
        ok.performClick();
        waitDialog(R.id.text, "退款金额错误，无法退款");
        // 80 passes the amount check, but the empty password is refused on the screen, and no
        // refund call is made, as the assertNull shows.
        amount.setText("80");
        later();
        ok.performClick();
        waitDialog(R.id.text, "退款密码不正确");
        assertNull(server.last("service:unipay.acquire.refund"));

        // A wrong password does reach the server; its failure answer sets the dialog to 退款失败 and
        // its message is toasted.
        password.setText("654321");
        later();
        ok.performClick();
        waitDialog(R.id.success_or_fail, "退款失败");
        assertEquals("退款密码错误", ShadowToast.getTextOfLatestToast());

        password.setText("123456");
        // Printer output is captured only around the successful refund and stopped in finally,
        // even if the wait fails.
        ReceiptTest.PrinterOutput out = ReceiptTest.PrinterOutput.start();
        try {
            later();
            ok.performClick();
            waitDialog(R.id.success_or_fail, "退款成功");
            idle(() -> out.text().contains("[SUNMI printer] 退款金额(元):80.00"));
        } finally {
            out.stop();
        }
        java.util.List<Map<String, Object>> refunds = server.store.where("refunds", "trace_num", "2202401010002");
        // The refund number on the receipt is the sub_order_num of the latest refund row stored
        // for this order.
        assertTrue(out.text().contains("[SUNMI printer] 退款单号:" + refunds.get(refunds.size() - 1).get("sub_order_num")));
        // A refund of the full 80.00 remainder leaves the order with trans_status 3, the same
        // value the card refunds leave.
        assertEquals(3, ((Number) server.store.find("orders", "trace_num", "2202401010002").get("trans_status")).intValue());
    }

    /** The refund query list (started by its explicit intent) shows the cashier's refunds of the month. */
    @Test
    public void refundQueryListShowsRefunds() throws Exception {
        signIn("cashier", "cashier123");
        // Opened by an explicit intent, not from the home screen.
        RefundListingActivity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), RefundListingActivity.class));
        View r = row((ListView) list.findViewById(R.id.content_view), R.id.order_no, "TK1");
        assertEquals("退款：20.00", ((TextView) r.findViewById(R.id.price)).getText().toString());
        // Row TK1 shows its amount as 退款：20.00, and the list request carried trans_type S3.
        assertEquals("S3", server.last("checkstand/unipayRecords").params.get("trans_type"));
    }

    /** On N9 a card payment of today is voided from its bill through the Newland card app. */
    @Test
    public void voidCardPaymentOnN9() throws Exception {
        // Unlike caishenRefundOnN910IsBooked, no activity check is turned on here; the confirm
        // screen starts caishen directly.
        Host.model("Newland", "N910");
        MainActivity main = signIn("cashier", "cashier123");
        cardOrder("7202401019004", "CARD9004");
        OfflineChargeSheetDetailsActivity detail = openBill(main, "7202401019004");
        final View refund = detail.findViewById(R.id.order_enquiry);
        idle(() -> "退款".equals(((TextView) refund).getText().toString()));
        later();
        refund.performClick();
        ConfirmRefundActivity confirm = Host.open(Host.nextStarted(5000));
        // For this card payment the amount field is hidden: only the password is typed and the
        // whole 300.00 goes to the void.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_refund_amount).getVisibility());
        ((EditText) confirm.findViewById(R.id.password)).setText("123456");
        later();
        confirm.findViewById(R.id.confirm).performClick();
        // Before caishen starts, the app has called unipay/preCreateOrder with trans_status 3 and
        // stored a refund row whose sub_order_num equals the order_no sent to caishen.
        Intent caishen = started(CAISHEN);
        Bundle b = caishen.getExtras();
        assertEquals("200000", b.getString("proc_cd"));
        assertEquals("300.00", b.getString("amt"));
        assertEquals("3", server.last("unipay/preCreateOrder").params.get("trans_status"));
        assertEquals(b.getString("order_no"), server.store.find("refunds", "trace_num", "7202401019004").get("sub_order_num"));

        // A result of msg_tp 0210 with transamount 300.00 completes the void and shows the success
        // dialog on the confirm screen.
        Intent back = new Intent().putExtra("msg_tp", "0210").putExtra("txndetail", "{\"transamount\":\"300.00\"}");
        shadowOf(confirm).receiveResult(caishen, Activity.RESULT_OK, back);
        waitDialog(R.id.success_or_fail, "退款成功");
    }
}
