/*
 * Robolectric tests for the report screens: the print-all list and its paged printing, the daily
 * takings and their range rules, store and cashier statistics, new members, self-service payments,
 * online orders of four industries, the hand ledger and the business report. Each test signs in
 * through BillsTest.signIn against the server from BillsTest.start. It opens a screen from the
 * home tab or by explicit intent, waits with Host.idleUntil for the server call count or adapter
 * size it expects, and then checks request parameters, shown texts and printer output. Printed
 * text is read with BillsTest.gbk from the phone printer stream of btPrinter, or with
 * BillsTest.printed from the capture stream of the POS models; tearDown stops both streams after
 * Host.finish.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.PrintAllBillingDetailsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.cashierStatistics.CashierStatisticsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.ChargeAccountActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.EditHandAccountActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.RememberAActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.dailyListing.DailyListingActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderDetailsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderEditorActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.selfHelpPayListing.SelfHelpPayActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.selfHelpPayListing.SelfHelpPayDetailsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.storeStatistics.StoreStatisticsActivity;
import com.yl.shuazhanggui.activity.homePage.memberInformation.IncreasedMemberActivity;
import com.yl.shuazhanggui.activity.homePage.shopIncome.StoresTradingDataActivity;
import com.yl.shuazhanggui.activity.homePage.shopIncome.StoresTradingDataDetailsActivity;
import com.yl.shuazhanggui.activity.setting.SelectShopActivity;
import com.yl.shuazhanggui.myView.calendar.CalendarView;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.leftSlideAppearEditor.SwLin;
import com.yl.shuazhanggui.mytools.TimeStamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import standin.Call;
import standin.StandInServer;

import static com.yl.shuazhanggui.BillsTest.billTab;
import static com.yl.shuazhanggui.BillsTest.btPrinter;
import static com.yl.shuazhanggui.BillsTest.gbk;
import static com.yl.shuazhanggui.BillsTest.later;
import static com.yl.shuazhanggui.BillsTest.settle;
import static com.yl.shuazhanggui.BillsTest.signIn;
import static com.yl.shuazhanggui.BillsTest.tapDay;
import static com.yl.shuazhanggui.BillsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports: print all collection details, daily takings, statistics, self-service payments, online orders, the hand ledger, trading data. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Key of the list call used by the print-all and self-service screens; the tests count these
     * calls to tell when a screen has reloaded.
     */
    private static final String RECORDS = "checkstand/unipayRecords";
    /**
     * Set anew by setUp; its store holds the ledger and sessions, and last/count give the calls
     * the app made.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = BillsTest.start();
    }

    @After
    public void tearDown() {
        Host.finish();
        BillsTest.stopBtPrinter();
        BillsTest.stopCapture();
    }

    /** The bill tab's print button lists today's paid orders; printing runs header, pages of details, paper feed. */
    @Test
    public void printAllCollectionDetails() throws Exception {
        ByteArrayOutputStream printed = btPrinter();
        MainActivity main = signIn("cashier", "cashier123");
        billTab(main).getView().findViewById(R.id.button_print).performClick();
        PrintAllBillingDetailsActivity p = Host.open(Host.nextStarted(5000));
        // An empty count text means the first page of records has not been shown yet.
        Host.idleUntil(() -> !text(p, R.id.number_transactions).isEmpty(), 10000);
        // Call.get reads a request parameter; the first request carries paytrace_status 1 and the
        // signed-in cashier's number.
        Call first = server.last(RECORDS);
        assertEquals("1", first.get("paytrace_status"));
        assertEquals("100002002", first.get("cashier_num"));
        // Worked totals: 125.50 taken less 20.00 refunded leaves 105.50 paid up, over 2
        // transactions, and the list holds those 2 rows.
        assertEquals("125.50元", text(p, R.id.transaction_amount));
        assertEquals("20.00元", text(p, R.id.refund_amount));
        assertEquals("105.50元", text(p, R.id.paid_up_amount));
        assertEquals("2", text(p, R.id.number_transactions));
        assertEquals(2, ((ListView) p.findViewById(R.id.content_view)).getAdapter().getCount());

        later();
        p.findViewById(R.id.print_list).performClick();
        // The header prints before any question is asked; its amount drops the trailing zero
        // (125.5元), unlike the screen's 125.50元.
        Host.idleUntil(() -> gbk(printed).contains("交易笔数：2"), 5000);
        assertTrue(gbk(printed).contains("交易金额：125.5元"));
        // Confirming the first dialog prints the first page of details, numbered from 1, each
        // order number followed by its amount on the next line.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        Host.idleUntil(() -> gbk(printed).contains("2.订单编号："), 10000);
        String details = gbk(printed);
        assertTrue(details, details.contains("交易明细清单"));
        assertTrue(details, details.contains("1.订单编号：2202401010002\n消费金额：80.00元"));
        Dialog again = ShadowDialog.getLatestDialog();
        // After that page a new dialog, not the first one, asks about the next page.
        assertTrue(again != ask && again.isShowing());
        again.findViewById(R.id.confirm).performClick();
        // the next page is empty: the paper is fed and no more is asked
        Host.idleUntil(() -> server.count(RECORDS) == 3, 10000);
        settle();
        // Page 2 is the request whose empty answer ended printing; the same dialog object is still
        // the latest, so none was opened after it.
        assertEquals("2", server.last(RECORDS).get("page"));
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    /** Rule: the range may start today or yesterday only. */
    @Test
    public void printAllStartsTodayOrYesterday() throws Exception {
        signIn("manager", "manager123");
        // Opened by explicit intent with all cashiers and all shops in its extras.
        PrintAllBillingDetailsActivity p = Host.open(new Intent(RuntimeEnvironment.getApplication(),
                PrintAllBillingDetailsActivity.class).putExtra("all_cashier", "all").putExtra("all_merchant", "all"));
        p.findViewById(R.id.screening).performClick();
        settle();
        p.findViewById(R.id.start_date_linearLayout).performClick();
        Calendar day = Calendar.getInstance();
        // A day two days away, backward after the 2nd of the month and forward before that, so it
        // stays in the shown month and is neither today nor yesterday: on the 15th it taps the
        // 13th, on the 1st the 3rd.
        day.add(Calendar.DATE, day.get(Calendar.DAY_OF_MONTH) > 2 ? -2 : 2);
        tapDay((CalendarViewScreenTime) p.findViewById(R.id.calendar), day.getTime());
        assertEquals("开始时间只能选择前一天范围内", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the calendar panel open.
        assertEquals(View.VISIBLE, p.findViewById(R.id.screening_f_time_lin).getVisibility());
        Calendar yesterday = daysAgo(1);
        // Yesterday is taken and closes the panel; tapPastDay pages back first when yesterday lies
        // in the month before.
        tapPastDay(p.getWindow().getDecorView(), yesterday);
        assertEquals(View.GONE, p.findViewById(R.id.screening_f_time_lin).getVisibility());
        int before = server.count(RECORDS);
        p.findViewById(R.id.determine).performClick();
        Host.idleUntil(() -> server.count(RECORDS) > before, 10000);
        // The start sent is yesterday's date at 00:00:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 00:00:00",
                server.last(RECORDS).get("start_date"));
    }

    /**
     * Key of the daily takings call; the range tests count these calls to tell a reload from a
     * refusal.
     */
    private static final String DAY_LIST = "checkstand/v3/orderdaylist";

    /** The screening panel of a screen (its only fragment), once shown. */
    private static View panel(FragmentActivity a) throws Exception {
        // Returns the first fragment that has a view, so it relies on the screening fragment being
        // the only one shown.
        a.findViewById(R.id.screening).performClick();
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no panel");
    }

    /** A tap on a past or present day in a panel's calendar, paging back a month first when the day lies there. */
    static void tapPastDay(View panel, Calendar day) {
        CalendarViewScreenTime calendar = (CalendarViewScreenTime) panel.findViewById(R.id.calendar);
        // Compares only the month fields, so it pages back at most once; it suits days within the
        // last month, such as daysAgo(0) to daysAgo(2).
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            panel.findViewById(R.id.calendarLeft).performClick();
        }
        tapDay(calendar, day.getTime());
    }

    private static Calendar daysAgo(int n) {
        // n days before now, keeping the current time of day; daysAgo(0) is now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return c;
    }

    /** The cashier's takings of today by channel; the printed statement; the next range starts at the last print. */
    @Test
    public void dailyTakingsAndTheirPrint() throws Exception {
        ByteArrayOutputStream printed = btPrinter();
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.daily_listing).performClick();
        DailyListingActivity d = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> !text(d, R.id.cumulative).isEmpty(), 10000);
        // The first request is for this cashier, starting at midnight.
        Call day = server.last(DAY_LIST);
        assertEquals("100002002", day.get("cashierNum"));
        assertTrue(day.get("startDate").endsWith(" 00:00:00"));
        // 125.50 over 2 orders splits into 25.50 WeChat and 100.00 Alipay, 25.50 + 100.00 =
        // 125.50; the card figure shows as 0.0, with one decimal only.
        assertEquals("125.50", text(d, R.id.cumulative));
        assertEquals("2（笔）", text(d, R.id.accumulative_transaction_number));
        assertEquals("25.50", text(d, R.id.wechat));
        assertEquals("100.00", text(d, R.id.pay_treasure));
        assertEquals("0.0", text(d, R.id.pay_by_card));
        assertEquals("100.00", text(d, R.id.members_top_up));

        later();
        d.findViewById(R.id.print_list).performClick();
        Host.idleUntil(() -> gbk(printed).contains("积分充值"), 5000);
        String statement = gbk(printed);
        // The statement puts total and count on one line, and no {split} marker is left in the
        // printed text.
        assertTrue(statement, statement.contains("收款合计：125.50元 2笔"));
        assertFalse(statement, statement.contains("{split}"));
        // Printing stores the time of the print under last_print_time as a millisecond string,
        // checked here to be within a minute of now.
        String stamp = CacheInstance.getInstance().getStoredData(d, "last_print_time");
        assertTrue(stamp, Math.abs(Long.parseLong(stamp) - System.currentTimeMillis()) < 60000);

        View panel = panel(d);
        panel.findViewById(R.id.start_time_copy).performClick();
        // start_time_copy puts the last print time into the range start; the first 10 digits of
        // the stamp are whole seconds, which TimeStamp.getStrTime formats, and the panel shows the
        // part after the date, from index 11 on.
        String from = TimeStamp.getStrTime(stamp.substring(0, 10));
        assertEquals(from.substring(11), text(panel, R.id.start_time));
        int before = server.count(DAY_LIST);
        panel.findViewById(R.id.determine).performClick();
        Host.idleUntil(() -> server.count(DAY_LIST) > before, 10000);
        // The request then starts at that full date and time.
        assertEquals(from, server.last(DAY_LIST).get("startDate"));
    }

    /** Rules of the range: the start not after the end, and no longer than the set span (one day). */
    @Test
    public void dailyTakingsRange() throws Exception {
        signIn("cashier", "cashier123");
        DailyListingActivity d = Host.open(new Intent(RuntimeEnvironment.getApplication(), DailyListingActivity.class));
        // The first load makes one call; the count below shows neither refusal added another.
        Host.idleUntil(() -> server.count(DAY_LIST) > 0, 10000);
        View panel = panel(d);
        // The end is moved to yesterday while the start is still today, which puts the start after
        // the end.
        panel.findViewById(R.id.end_date_linearLayout).performClick();
        tapPastDay(panel, daysAgo(1));
        panel.findViewById(R.id.determine).performClick();
        assertEquals("开始时间不能超过结束时间！", ShadowToast.getTextOfLatestToast());

        // A start two days ago with the end today spans more than the one day allowed.
        panel.findViewById(R.id.end_date_linearLayout).performClick();
        tapPastDay(panel, daysAgo(0));
        panel.findViewById(R.id.start_date_linearLayout).performClick();
        tapPastDay(panel, daysAgo(2));
        panel.findViewById(R.id.determine).performClick();
        assertEquals("超过设置的打印时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count(DAY_LIST));
    }

    /** On a turn of the screen: the open range panel comes back and still asks for the range. */
    @Test
    public void dailyTakingsPanelAfterTurningTheScreen() throws Exception {
        signIn("cashier", "cashier123");
        DailyListingActivity d = Host.open(new Intent(RuntimeEnvironment.getApplication(), DailyListingActivity.class));
        // Host.recreate returns the new activity; the recreated screen loads again, making the
        // second call.
        Host.idleUntil(() -> server.count(DAY_LIST) == 1, 10000);
        panel(d);
        d = Host.recreate(d);
        Host.idleUntil(() -> server.count(DAY_LIST) == 2, 10000);
        View panel = null;
        // Takes the view of the last visible fragment in the list as the restored panel; the test
        // fails with a null panel if none is visible.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            panel = f.isVisible() ? f.getView() : panel;
        }
        panel.findViewById(R.id.determine).performClick();
        // Confirming the restored panel makes a third call, so it still works after the turn.
        Host.idleUntil(() -> server.count(DAY_LIST) == 3, 10000);
    }

    static View row(ListView list, String text, int id) {
        // Matches by contains, not equals, and returns the first matching row; each row is built
        // through BillsTest.row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = BillsTest.row(list, i);
            if (text(r, id).contains(text)) {
                return r;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The headquarters admin sees each shop's takings since the 1st; a start picked in the calendar narrows them. */
    @Test
    public void storeStatisticsOfTheAdmin() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        main.findViewById(R.id.store_statistics).performClick();
        StoreStatisticsActivity s = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) s.findViewById(R.id.content_view);
        // The admin sees the 3 shops of the group.
        Host.idleUntil(() -> lv.getAdapter().getCount() == 3, 10000);
        Call first = server.last("unipay/statswithMerchant");
        assertEquals("SN0001", first.get("serial_no"));
        // The first request carries the admin's serial_no and starts on the 1st of this month at
        // midnight.
        assertTrue(first.get("start_time").endsWith("-01 00:00:00"));
        assertEquals("实收金额：123.50", text(row(lv, "示例东门店", R.id.store_name), R.id.paid_in_amount));

        s.findViewById(R.id.start_time_linearLayout).performClick();
        // Tapping today as the start closes the calendar; the reload then asks from today's
        // midnight, and that shop's takings since then show 0.00.
        tapDay((CalendarViewScreenTime) s.findViewById(R.id.calendar), new Date());
        assertEquals(View.GONE, s.findViewById(R.id.screening_f_time_lin).getVisibility());
        s.findViewById(R.id.determine).performClick();
        // Waits for both the second request and the list filled again with the 3 shops, since the
        // old rows stay until the answer comes.
        Host.idleUntil(() -> server.count("unipay/statswithMerchant") == 2 && lv.getAdapter().getCount() == 3, 10000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00",
                server.last("unipay/statswithMerchant").get("start_time"));
        assertEquals("实收金额：0.00", text(row(lv, "示例西门店", R.id.store_name), R.id.paid_in_amount));
    }

    /** Rule: store statistics are for the headquarters admin only. */
    @Test
    public void storeStatisticsRefusedToOthers() throws Exception {
        MainActivity main = signIn("manager", "manager123");
        main.findViewById(R.id.store_statistics).performClick();
        // A shop manager is stopped before any start: only the toast shows.
        assertEquals("你不是管理员，没有权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Today's new members of the shop, from the home tab's figure. */
    @Test
    public void newMembersToday() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.new_members_lin).performClick();
        IncreasedMemberActivity m = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) m.findViewById(R.id.content_view);
        // The list has one new member, matching the count in the header text.
        Host.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        assertEquals("今日新增会员：1人", text(m, R.id.increased_member));
        View r = BillsTest.row(lv, 0);
        assertEquals("张三", text(r, R.id.member_name));
        assertEquals("已激活", text(r, R.id.isactivitied_tv));
        // The member request is for the signed-in manager's shop, 100002.
        assertEquals("100002", server.last("unipay/wxCardRecord").get("merchant_num"));
    }

    /** The cashiers' takings of the shop; the admin switches shop, and the push alias follows the new session. */
    @Test
    public void cashierStatisticsAndSwitchingShop() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        main.findViewById(R.id.cashier_statistics).performClick();
        CashierStatisticsActivity c = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) c.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        // The admin's own shop and its single cashier row come first.
        assertEquals("示例总店", text(c, R.id.merchant_name));
        assertEquals("总店管理员(100001001)", text(BillsTest.row(lv, 0), R.id.cashier));

        c.findViewById(R.id.merchant_name_selection).performClick();
        ShadowActivity.IntentForResult select =
                shadowOf(c).getNextStartedActivityForResult();
        // Switching shop starts SelectShopActivity for a result with request code 10; picking a
        // shop finishes it.
        assertEquals(10, select.requestCode);
        SelectShopActivity shops = Host.open(select.intent);
        ListView shopList = (ListView) shops.findViewById(R.id.content_view);
        Host.idleUntil(() -> shopList.getAdapter().getCount() == 3, 10000);
        row(shopList, "示例东门店", R.id.textView).findViewById(R.id.relativeLayout).performClick();
        assertTrue(shops.isFinishing());
        // The result is handed back cancelled and with no data, yet the screen still moves to the
        // picked shop.
        shadowOf(c).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        // the shop's token is new, so only the switch sends it; sign-in's own calls may land after it
        String token = CacheInstance.getInstance().getToken();
        // Waits for the new shop's 2 cashiers and for an aliDevice call carrying the new token.
        Host.idleUntil(() -> lv.getAdapter().getCount() == 2 && server.calls.stream()
                .anyMatch(call -> call.key.equals("unipay/aliDevice") && token.equals(call.get("token"))), 10000);
        assertEquals("示例东门店", text(c, R.id.merchant_name));
        assertEquals("100002", server.last("unipay/querycashier").get("merchant_num"));
        View wang = row(lv, "收银员小王", R.id.cashier);
        // That cashier's row: 105.50 over 2 orders, the same takings the print-all test shows for
        // shop 100002.
        assertEquals("105.50", text(wang, R.id.total_amount));
        assertEquals("2", text(wang, R.id.number));
        // The push service's aliases include the new token, and the server's session for that
        // token belongs to shop 100002.
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains(token));
        assertEquals("100002", server.store.user(token).get("merchant_num"));
    }

    /** Rule: only the headquarters admin may switch shop here. */
    @Test
    public void switchingShopIsForTheAdminOnly() throws Exception {
        signIn("manager", "manager123");
        // Opened by explicit intent; the refusal comes on the tap, after the screen is open.
        CashierStatisticsActivity c = Host.open(new Intent(RuntimeEnvironment.getApplication(), CashierStatisticsActivity.class));
        c.findViewById(R.id.merchant_name_selection).performClick();
        assertEquals("你不是管理员，没有权限！", ShadowToast.getTextOfLatestToast());
    }

    /** The shop's self-service WeChat payments, one's detail, its merchant stub on the phone's printer; the Alipay tab. */
    @Test
    public void selfServicePaymentsAndReceipt() throws Exception {
        ByteArrayOutputStream printed = btPrinter();
        MainActivity main = signIn("manager", "manager123");
        main.findViewById(R.id.self_help_pay_list).performClick();
        SelfHelpPayActivity list = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) list.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        // The list asks for records of cashier_num autowx in shop 100002.
        Call wx = server.last(RECORDS);
        assertEquals("autowx", wx.get("cashier_num"));
        assertEquals("100002", wx.get("merchant_num"));
        View r = BillsTest.row(lv, 0);
        assertEquals("1202401010008", text(r, R.id.order_no));
        assertEquals("18.00", text(r, R.id.price));
        // Clicking the list item opens the detail with that row's values.
        lv.performItemClick(r, 0, 0);
        SelfHelpPayDetailsActivity d = Host.open(Host.nextStarted(5000));
        assertEquals("18.00", text(d, R.id.paid_in_amount));
        assertEquals("微信支付", text(d, R.id.terms_of_payment));
        later();
        d.findViewById(R.id.print_the_order).performClick();
        Host.idleUntil(() -> gbk(printed).contains("1202401010008"), 5000);
        String stub = gbk(printed);
        assertTrue(stub, stub.contains("微信自助支付"));
        assertTrue(stub, stub.contains("18.00"));

        ((RadioButton) list.findViewById(R.id.radio_button1)).setChecked(true);
        // Checking the second radio button reloads with cashier_num autoali; that answer has no
        // rows, so the list is empty and the isRecode hint shows.
        Host.idleUntil(() -> "autoali".equals(server.last(RECORDS).get("cashier_num")), 10000);
        settle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.isRecode).getVisibility());
    }

    /** Filter: the admin picks a shop; a range that ends before it starts is refused. */
    @Test
    public void selfServicePaymentsFilter() throws Exception {
        signIn("admin", "admin123");
        SelfHelpPayActivity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), SelfHelpPayActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        // The admin's default request is for all shops.
        assertEquals("all", server.last(RECORDS).get("merchant_num"));
        View panel = panel(list);
        panel.findViewById(R.id.merchant_list).performClick();
        Host.idleUntil(() -> server.count("service:unipay.checkstand.shops") > 0, 10000);
        settle();
        AlertDialog shops = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the shop dialog is the shop picked; clicking it writes that name into the
        // panel.
        assertEquals("示例西门店", shops.getListView().getAdapter().getItem(3));
        shadowOf(shops).clickOnItem(3);
        assertEquals("示例西门店", text(panel, R.id.merchant_list));

        panel.findViewById(R.id.start_date_text).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        // The start is set to today and, below, the end to yesterday, so the range ends before it
        // starts.
        pick.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        panel.findViewById(R.id.end_date_text).performClick();
        pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar earlier = daysAgo(1);
        pick.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        int before = server.count(RECORDS);
        panel.findViewById(R.id.determine).performClick();
        assertEquals("开始时间不能超过结束时间", ShadowToast.getTextOfLatestToast());
        // The refused range makes no call.
        assertEquals(before, server.count(RECORDS));

        panel.findViewById(R.id.end_date_text).performClick();
        pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end is set to today, so the range now starts and ends on the same day.
        pick.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        panel.findViewById(R.id.determine).performClick();
        Host.idleUntil(() -> server.count(RECORDS) > before, 10000);
        Call filtered = server.last(RECORDS);
        // The request goes to 100003, the number of the shop picked, starting at the date the
        // panel shows; that shop has no self-service payments.
        assertEquals("100003", filtered.get("merchant_num"));
        assertEquals(text(panel, R.id.start_date_text), filtered.get("start_date"));
        settle();
        assertEquals(0, lv.getAdapter().getCount());
    }

    /**
     * Key of the online order list call; its from parameter names the industry listed.
     */
    private static final String ONLINE_LIST = "m:OrderApi/orderlist";

    private static ListView onlineList(OnlineOrderActivity o) {
        return (ListView) o.findViewById(R.id.content_view);
    }

    /** The detail screen of the list's first row, once loaded. */
    private static OnlineOrderDetailsActivity firstDetail(ListView lv) throws Exception {
        // Opens the detail through the row's item_order_management view and waits until the order
        // number is shown.
        BillsTest.row(lv, 0).findViewById(R.id.item_order_management).performClick();
        OnlineOrderDetailsActivity d = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> !text(d, R.id.order_no).isEmpty(), 10000);
        return d;
    }

    /** The restaurant orders (the default industry), one's detail and its print on the phone's printer. */
    @Test
    public void onlineRestaurantOrderAndPrint() throws Exception {
        ByteArrayOutputStream printed = btPrinter();
        MainActivity main = signIn("manager", "manager123");
        main.findViewById(R.id.online_order).performClick();
        OnlineOrderActivity o = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> onlineList(o).getAdapter().getCount() == 1, 10000);
        // Without a pick, the list asks with from=repast.
        assertEquals("repast", server.last(ONLINE_LIST).get("from"));
        assertEquals("R20240001", text(BillsTest.row(onlineList(o), 0), R.id.order_no));
        OnlineOrderDetailsActivity d = firstDetail(onlineList(o));
        assertEquals("R20240001", text(d, R.id.order_no));
        assertEquals("已支付", text(d, R.id.order_status));
        assertEquals("68.00", text(d, R.id.tv_totalprice));
        // The order has 3 goods lines, and its ticket prints the order number and a dish name.
        assertEquals(3, ((ListView) d.findViewById(R.id.list_view_goods)).getAdapter().getCount());
        later();
        d.findViewById(R.id.print_the_order).performClick();
        Host.idleUntil(() -> gbk(printed).contains("68.00"), 5000);
        String ticket = gbk(printed);
        assertTrue(ticket, ticket.contains("R20240001"));
        assertTrue(ticket, ticket.contains("宫保鸡丁"));
    }

    /** Editor and industries: the editor adds the hotel, shop and smart-ordering lists; each has its orders and details. */
    @Test
    public void onlineOrdersOfTheFourIndustries() throws Exception {
        ByteArrayOutputStream printed = btPrinter();
        signIn("manager", "manager123");
        OnlineOrderActivity o = Host.open(new Intent(RuntimeEnvironment.getApplication(), OnlineOrderActivity.class));
        Host.idleUntil(() -> onlineList(o).getAdapter().getCount() == 1, 10000);
        o.findViewById(R.id.edit_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView industries = (ListView) popup.getContentView().findViewById(R.id.order_record_list);
        // Only one industry list is set at first; the editor adds three by tapping their images,
        // and its back button finishes it.
        assertEquals(1, industries.getAdapter().getCount());
        popup.getContentView().findViewById(R.id.order_record_add).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(o).getNextStartedActivityForResult();
        OnlineOrderEditorActivity editor = Host.open(edit.intent);
        editor.findViewById(R.id.hotel_imageView).performClick();
        editor.findViewById(R.id.store_imageView).performClick();
        editor.findViewById(R.id.wisdom_imageView).performClick();
        editor.findViewById(R.id.button_back).performClick();
        assertTrue(editor.isFinishing());
        // The result is handed back cancelled; the popup list then holds four industries.
        shadowOf(o).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);

        // Each row: the industry's label, the from value its list requests, its one order number
        // and its total.
        String[][] expected = {{"云酒店", "hotels", "H20240001", "398.00"}, {"云商城", "store", "S20240001", "129.00"},
            {"智慧点餐", "liverepast", "W20240001", "45.00"}};
        for (final String[] e : expected) {
            o.findViewById(R.id.edit_list).performClick();
            assertEquals(4, industries.getAdapter().getCount());
            int at = -1;
            // Finds the index of the label among the four items; at stays -1 if the label is
            // missing.
            for (int i = 0; i < 4; i++) {
                at = e[0].equals(industries.getAdapter().getItem(i)) ? i : at;
            }
            industries.performItemClick(null, at, at);
            // Picking an item reloads the list with that industry's from value; the wait holds
            // until exactly one order shows.
            Host.idleUntil(() -> e[1].equals(server.last(ONLINE_LIST).get("from")) && onlineList(o).getAdapter().getCount() == 1, 10000);
            OnlineOrderDetailsActivity d = firstDetail(onlineList(o));
            assertEquals(e[2], text(d, R.id.order_no));
            assertEquals(e[0], text(d, R.id.show_text));
            assertEquals(e[3], text(d, R.id.tv_totalprice));
            later();
            d.findViewById(R.id.print_the_order).performClick();
            // The prints pile up in one stream, so each wait looks for that industry's order
            // number.
            Host.idleUntil(() -> gbk(printed).contains(e[2]), 5000);
        }
        assertTrue(gbk(printed).contains("豪华大床房"));
        // the payment method is the code the detail screen reads: WeChat for the hotel, Alipay for the shop order
        assertTrue(gbk(printed), gbk(printed).contains("付款方式:微信\n") && gbk(printed).contains("付款方式:支付宝支付\n"));
    }

    /** Back from the editor, and with 云餐饮 picked again, the restaurant orders are listed once, not added again. */
    @Test
    public void onlineOrdersListedOnceAfterEditorAndPick() throws Exception {
        MainActivity main = signIn("manager", "manager123");
        main.findViewById(R.id.online_order).performClick();
        OnlineOrderActivity o = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> onlineList(o).getAdapter().getCount() == 1, 10000);
        o.findViewById(R.id.edit_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.order_record_add).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(o).getNextStartedActivityForResult();
        OnlineOrderEditorActivity editor = Host.open(edit.intent);
        editor.findViewById(R.id.button_back).performClick();
        // A cancelled result with no data, as after the back button.
        shadowOf(o).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // the hint shows until a page with rows has come back
        Host.idleUntil(() -> o.findViewById(R.id.isRecode).getVisibility() == View.GONE, 10000);
        // The reload after the editor leaves one row, not the first load's row plus a copy.
        assertEquals(1, onlineList(o).getAdapter().getCount());

        o.findViewById(R.id.edit_list).performClick();
        ((ListView) popup.getContentView().findViewById(R.id.order_record_list)).performItemClick(null, 0, 0);
        Host.idleUntil(() -> o.findViewById(R.id.isRecode).getVisibility() == View.GONE, 10000);
        // After picking 云餐饮 again the list still holds one order, and three list calls were made
        // in all.
        assertEquals(1, onlineList(o).getAdapter().getCount());
        assertEquals("R20240001", text(BillsTest.row(onlineList(o), 0), R.id.order_no));
        assertEquals(3, server.count(ONLINE_LIST));
    }

    /**
     * Key of the ledger list call; its start_time names the day listed.
     */
    private static final String LEDGER = "m:Accounting/listAccounting";

    private static ListView today(ChargeAccountActivity a) {
        return (ListView) a.findViewById(R.id.listView_today);
    }

    /** A left swipe over a ledger row (laid out 700 wide), which opens its edit and delete buttons. */
    private static void swipeLeft(View row) {
        // The row is measured and laid out 700 px wide first, so the swipe has a size to scroll
        // in; it is given no height limit.
        row.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 700, row.getMeasuredHeight());
        float y = row.getMeasuredHeight() / 2f;
        // Five events at mid-height, 20 ms apart: DOWN at 650, MOVE at 550, 400 and 200, UP at 50,
        // a 600 px drag to the left.
        float[] xs = {650, 550, 400, 200, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], y, 0));
        }
    }

    /** Today's and yesterday's entries; a new entry, an edit and a delete by swiping the row. */
    @Test
    public void handLedgerAddEditDelete() throws Exception {
        MainActivity main = signIn("manager", "manager123");
        main.findViewById(R.id.charge_account).performClick();
        ChargeAccountActivity a = Host.open(Host.nextStarted(5000));
        // One entry today and one yesterday, each in its own list.
        Host.idleUntil(() -> today(a).getAdapter().getCount() == 1
                && ((ListView) a.findViewById(R.id.listView_yesterday)).getAdapter().getCount() == 1, 10000);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("今日手账：" + day, text(a, R.id.today_hand_account));
        View cash = BillsTest.row(today(a), 0);
        assertEquals("现金收款", text(cash, R.id.category_name));
        assertEquals("￥150.00", text(cash, R.id.money));
        assertEquals("微信转账", text(BillsTest.row((ListView) a.findViewById(R.id.listView_yesterday), 0), R.id.category_name));

        a.findViewById(R.id.remember_a).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        RememberAActivity remember = Host.open(add.intent);
        ((EditText) remember.findViewById(R.id.edit_cash_collection)).setText("20");
        ((EditText) remember.findViewById(R.id.edit_alipay_transfer)).setText("5.5");
        ((EditText) remember.findViewById(R.id.edit_remark)).setText("早班");
        later();
        remember.findViewById(R.id.preservation).performClick();
        Host.idleUntil(remember::isFinishing, 10000);
        // Only the filled amounts are sent, each with its category: cash collection as category 1
        // with 20, Alipay transfer as category 3 with 5.5, money kept as typed; the remark is not
        // part of the parameter.
        assertEquals("[{\"category_id\":\"1\",\"money\":\"20\"},{\"category_id\":\"3\",\"money\":\"5.5\"}]",
                server.last("m:Accounting/addAccounting").get("parameter"));
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        // The two new entries make three today.
        Host.idleUntil(() -> today(a).getAdapter().getCount() == 3, 10000);

        View first = row(today(a), "150.00", R.id.money);
        first.findViewById(R.id.main).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // Editing starts with request code 1; grid item 1 switches the category to 微信转账, saved as
        // category_id 2 with money 160.0.
        assertEquals(1, edit.requestCode);
        EditHandAccountActivity editor = Host.open(edit.intent);
        assertEquals("现金收款", text(editor, R.id.category_name));
        EditText money = (EditText) editor.findViewById(R.id.edit_money);
        money.setText("160");
        ((GridView) editor.findViewById(R.id.category_gridview)).performItemClick(null, 1, 1);
        assertEquals("微信转账", text(editor, R.id.category_name));
        editor.findViewById(R.id.preservation).performClick();
        Host.idleUntil(editor::isFinishing, 10000);
        Map<String, Object> l1 = server.store.find("ledger", "id", "L1");
        assertEquals("2", l1.get("category_id"));
        assertEquals(160.0, l1.get("money"));
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // Waits for the list to show 160.00, since the count stays 3 before and after the edit.
        Host.idleUntil(() -> today(a).getAdapter().getCount() == 3 && isShown(today(a), "160.00"), 10000);

        View swiped = row(today(a), "160.00", R.id.money);
        swipeLeft(swiped.findViewById(R.id.layout));
        // After the swipe the row's SwLin reports screen 1, where the delete button is tapped.
        assertEquals(1, ((SwLin) swiped.findViewById(R.id.layout)).getCurrentScreen());
        swiped.findViewById(R.id.delete_btn).performClick();
        Host.idleUntil(() -> today(a).getAdapter().getCount() == 2, 10000);
        assertEquals("L1", server.last("m:Accounting/delAccounting").get("id"));
        // The delete sends the entry's id, and the ledger row is gone from the store.
        assertEquals(null, server.store.find("ledger", "id", "L1"));
    }

    private static boolean isShown(ListView lv, String money) {
        // Matches by contains on each row's money text, such as ￥160.00.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text(BillsTest.row(lv, i), R.id.money).contains(money)) {
                return true;
            }
        }
        return false;
    }

    /** A day chosen in the calendar shows that day's entries alone. */
    @Test
    public void handLedgerOfAChosenDay() throws Exception {
        signIn("manager", "manager123");
        ChargeAccountActivity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), ChargeAccountActivity.class));
        // Opening the ledger makes two list calls; choosing a day makes the third.
        Host.idleUntil(() -> server.count(LEDGER) == 2, 10000);
        settle();
        a.findViewById(R.id.choose_time).performClick();
        settle();
        Calendar yesterday = daysAgo(1);
        // The calendar panel is the screen's first fragment.
        View panel = a.getSupportFragmentManager().getFragments().get(0).getView();
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            panel.findViewById(R.id.calendarLeft).performClick();
        }
        tapDay((CalendarView) panel.findViewById(R.id.calendar), yesterday.getTime());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        Host.idleUntil(() -> server.count(LEDGER) == 3 && today(a).getAdapter().getCount() == 1, 10000);
        // The third request and the header both carry the chosen day as yyyy-MM-dd.
        assertEquals(day, server.last(LEDGER).get("start_time"));
        assertEquals(day, text(a, R.id.today_hand_account));
        assertEquals("微信转账", text(BillsTest.row(today(a), 0), R.id.category_name));
        // With a chosen day only its list shows; the yesterday list is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.listView_yesterday).getVisibility());
    }

    /** Rules of a new entry: some amount is needed, and none longer than 13 characters. */
    @Test
    public void handLedgerEntryRules() throws Exception {
        signIn("manager", "manager123");
        RememberAActivity r = Host.open(new Intent(RuntimeEnvironment.getApplication(), RememberAActivity.class));
        later();
        // With every field empty the save is refused.
        r.findViewById(R.id.preservation).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.edit_other_categories)).setText("12345678901234");
        later();
        r.findViewById(R.id.preservation).performClick();
        assertEquals("金额超限！", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertEquals(0, server.count("m:Accounting/addAccounting"));
    }

    /** The business report lists today's takings of each shop of the group; a shop's day, total, online and at the till. */
    @Test
    public void businessReportAndStoreTradingData() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        main.findViewById(R.id.business_report).performClick();
        StoresTradingDataActivity list = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) list.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() == 3, 10000);
        // The request carries serial_no 100001001, the number the admin's cashier row shows in the
        // statistics test.
        assertEquals("100001001", server.last("m:Trace/merchantList").get("serial_no"));
        View east = row(lv, "示例东门店", R.id.store_name);
        assertEquals("实收金额：123.50", text(east, R.id.paid_in_amount));
        // The east shop shows 123.50 over 3 orders.
        assertEquals("交易笔数：3", text(east, R.id.transaction_pen_number));
        east.findViewById(R.id.item_data).performClick();
        StoresTradingDataDetailsActivity d = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> !text(d, R.id.turnover_all).isEmpty(), 10000);
        assertEquals("100002", server.last("m:Trace/getPayDetails").get("merchant_num"));
        // Total 123.50 is 18.00 online plus 105.50 at the till, the same as the shop's row; the
        // till figure is over 2 orders.
        assertEquals("123.50", text(d, R.id.turnover_all));
        assertEquals("18.00", text(d, R.id.turnover_online));
        assertEquals("105.50", text(d, R.id.turnover_offline));
        assertEquals("2", text(d, R.id.trading_number_offline));

        Calendar yesterday = daysAgo(1);
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            d.findViewById(R.id.calendarLeft).performClick();
        }
        // Tapping yesterday asks for that date as data_time, paging back a month first when
        // needed.
        tapDay((CalendarView) d.findViewById(R.id.calendar), yesterday.getTime());
        Host.idleUntil(() -> server.count("m:Trace/getPayDetails") == 2, 10000);
        settle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), server.last("m:Trace/getPayDetails").get("data_time"));
        // yesterday: one order, refunded in full
        assertEquals("0.00", text(d, R.id.turnover_all));
        assertEquals("1", text(d, R.id.trading_number_all));
    }

    /** By level: cashiers are refused; a shop manager sees the own shop only. */
    @Test
    public void businessReportByLevel() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.business_report).performClick();
        assertEquals("收银员无权限访问！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Signing in again as manager in the same test; the list then holds the manager's own shop
        // only.
        signIn("manager", "manager123").findViewById(R.id.business_report).performClick();
        StoresTradingDataActivity list = Host.open(Host.nextStarted(5000));
        ListView lv = (ListView) list.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        assertEquals("示例东门店", text(BillsTest.row(lv, 0), R.id.store_name));
    }

    // ------------------------------------------------------------------------------------------ printing on the POS models

    /** Clicks a screen's print button and waits for the device's lines holding the text. */
    private static void printsOn(Activity a, int button, final ByteArrayOutputStream out, final String prefix, final String text)
            throws Exception {
        later();
        // Counts only text printed after the click, so lines from an earlier print or model cannot
        // end the wait.
        final int from = BillsTest.printed(out).length();
        a.findViewById(button).performClick();
        Host.idleUntil(() -> {
            String got = BillsTest.printed(out).substring(from);
            return got.contains(prefix) && got.contains(text);
        }, 10000);
    }

    /** On the POS models: each print goes to the model's own printer (P2000L through the pay service). */
    @Test
    public void reportsPrintOnPosModels() throws Exception {
        ByteArrayOutputStream out = BillsTest.capture();
        // Each row: maker, model, and the line prefix that model's printer writes into the
        // capture.
        String[][] models = {{"SUNMI", "V1", "[SUNMI printer] "}, {"APOS", "APOS A8", "[APOS A8 printer] "},
            {"Newland", "N910", "[N900 printer] "}, {"DallaNex", "P2000L", "[P2000L] "}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] m : models) {
            Host.model(m[0], m[1]);
            // After the model is changed, signIn runs again, and each screen is opened afresh for
            // that model.
            signIn("cashier", "cashier123");

            DailyListingActivity day = Host.open(new Intent(app, DailyListingActivity.class));
            Host.idleUntil(() -> !text(day, R.id.cumulative).isEmpty(), 10000);
            settle();
            printsOn(day, R.id.print_list, out, m[2], "收款合计");

            PrintAllBillingDetailsActivity all = Host.open(new Intent(app, PrintAllBillingDetailsActivity.class)
                    .putExtra("all_cashier", "all").putExtra("all_merchant", "all"));
            Host.idleUntil(() -> !text(all, R.id.number_transactions).isEmpty(), 10000);
            printsOn(all, R.id.print_list, out, m[2], "交易笔数");

            // The self-service detail is opened by explicit intent with its values in extras,
            // without going through the list.
            SelfHelpPayDetailsActivity self = Host.open(new Intent(app, SelfHelpPayDetailsActivity.class).putExtra("total_fee", "18.00")
                    .putExtra("cashier_num", "autowx").putExtra("trans_time", "2024-01-01 12:20:00").putExtra("trace_num", "1202401010008")
                    .putExtra("trans_subject", "自助支付").putExtra("trans_type", "S5"));
            settle();
            printsOn(self, R.id.print_the_order, out, m[2], "1202401010008");

            // The online order detail is opened by explicit intent and loads the order named in
            // orderid.
            OnlineOrderDetailsActivity online = Host.open(new Intent(app, OnlineOrderDetailsActivity.class).putExtra("popPosition", "0")
                    .putExtra("orderid", "R20240001").putExtra("isuse", "0"));
            Host.idleUntil(() -> !text(online, R.id.order_no).isEmpty(), 10000);
            settle();
            printsOn(online, R.id.print_the_order, out, m[2], "R20240001");
        }
    }
}
