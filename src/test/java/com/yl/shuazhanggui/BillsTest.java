/*
 * Robolectric tests that drive the bill screens by clicks and then check two things: the requests
 * the app sent, as recorded by a StandInServer, and the texts the screens show. Each test gets a
 * seeded server from start() and signs in with signIn(), which clears the queue of started
 * activities. It then waits with Host.idleUntil or settle() until an answer has reached the
 * screen. Static state outlives a single test: the Bluetooth service, the redirected System.out
 * and the click guard's time. start() and tearDown reset all three. Before a guarded click the
 * helpers call later(), and they read a request count before acting so that nextList can tell the
 * new call apart.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.ChooseForOrderInfoActivity;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.bills.OrderReconciliationActivity;
import com.yl.shuazhanggui.activity.bills.PrintAllBillingDetailsActivity;
import com.yl.shuazhanggui.activity.bills.SearchBillActivity;
import com.yl.shuazhanggui.fragment.Bill_F;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.WorkService;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import standin.Call;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills: today's figures, the transaction list and its filters, finding a bill, the order detail and its actions. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /** The app asks for the v3 order list under httpPath5() + "/checkstand/...", a path with two slashes. */
    private static final String LIST = "/checkstand/v3/orderlist";
    /**
     * Created anew for each test by setUp; the tests read its recorded calls and its tables.
     */
    private StandInServer server;
    /**
     * Static so that stopBtPrinter can reach it from tearDown; it holds a value only while a test
     * uses btPrinter.
     */
    private static ServiceController<WorkService> work;

    @Before
    public void setUp() throws Exception {
        // Runs start() for each test, so every test sees the server's seed with today's rows moved
        // before now.
        server = start();
    }

    @After
    public void tearDown() {
        // Closes the screens Host still holds before the static device state is released.
        Host.finish();
        // Both calls do nothing when their test used no printer or no capture, so running them
        // after every test costs nothing.
        stopBtPrinter();
        stopCapture();
    }

    /**
     * The System.out that was active before capture(); a null value means no capture is running.
     */
    private static java.io.PrintStream original;
    private static ByteArrayOutputStream captured;

    /** What the device stand-ins print from now on (standard output, still shown). */
    static ByteArrayOutputStream capture() throws Exception {
        // Keeps the previous stream so that stopCapture can put it back and every byte can still
        // be echoed to it.
        original = System.out;
        captured = new ByteArrayOutputStream();
        // Autoflush is on, so each write lands in captured at once instead of waiting in a buffer.
        final java.io.PrintStream copy = new java.io.PrintStream(captured, true, "UTF-8");
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                // The lock is the same one printed() takes, so a reader never sees a buffer in the
                // middle of a write from another thread.
                synchronized (captured) {
                    copy.write(b);
                }
                // Also writes to the previous stream, so the test log still shows the output.
                original.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (captured) {
                    // The block form follows the same order: the copy under the lock, then the
                    // echo.
                    copy.write(b, off, len);
                }
                original.write(b, off, len);
            }
        }, true, "UTF-8"));
        return captured;
    }

    static String printed(ByteArrayOutputStream out) throws Exception {
        // Decodes a snapshot of everything written so far; later writes do not change the returned
        // string.
        synchronized (out) {
            return new String(out.toByteArray(), "UTF-8");
        }
    }

    static void stopCapture() {
        // The null check makes a second call, or a call without capture(), harmless; resetting the
        // field lets the next capture() start clean.
        if (original != null) {
            System.setOut(original);
            original = null;
        }
    }

    static void stopBtPrinter() {
        // Destroying the service ends its lifecycle; clearing the field keeps a later tearDown
        // from destroying it twice.
        if (work != null) {
            work.destroy();
            work = null;
        }
    }

    static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the id is not in that view tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window from its decor view, so views of every tab and included layout
        // are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Signs in afresh; the screens started before, and the gesture screen a first sign-in opens, are dropped. */
    static MainActivity signIn(String account, String password) throws Exception {
        // Empties the queue first, so that screens started earlier cannot be mistaken for ones the
        // sign-in starts.
        drop();
        // Moves the clock first, so that the sign-in button's guarded click is not swallowed by a
        // click just before.
        later();
        MainActivity main = Host.signIn(account, password);
        // Drains again after signing in, so the next Host.nextStarted in a test returns a screen
        // that the test itself opened.
        drop();
        return main;
    }

    private static void drop() {
        // Each call removes one intent from the queue; the loop ends when the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Lets the clock pass, so that the next guarded click (ClickIntervalUtils) goes through. */
    static void later() {
        // Two seconds of main-looper time; the click guard compares against this clock, so a test
        // calls this between two guarded clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The bill tab, once its first page has come. */
    static Bill_F billTab(MainActivity main) throws Exception {
        // Captured as a final local so that the lambdas below can use it.
        final StandInServer server = StandInServer.get();
        main.findViewById(R.id.iv_LinearLayout_1).performClick();
        // Waits until at least one orderlist call has been recorded, which shows the tab has asked
        // for its first page.
        Host.idleUntil(() -> server.count(LIST) > 0, 10000);
        // Takes the first Bill_F among the activity's fragments; if none exists, the
        // AssertionError below ends the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Bill_F) {
                final View v = f.getView();
                // The paid-count text is filled only once the answer has been drawn, so an empty
                // text means the page has not come yet.
                Host.idleUntil(() -> !text(v, R.id.number_paid_pens).isEmpty(), 10000);
                return (Bill_F) f;
            }
        }
        throw new AssertionError("no bill tab");
    }

    private static ListView list(Bill_F bill) {
        // The list sits inside the pull-to-refresh layout under the id content_view.
        return (ListView) bill.getView().findViewById(R.id.content_view);
    }

    /** The row view the list shows at a position. */
    static View row(ListView list, int i) {
        // Passing null as convertView makes the adapter build a new view each time, so a test
        // reads and clicks a fresh row rather than one on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Prepares a test: the stand-in at its seed with its "today" rows before now, the app as after its start. */
    static StandInServer start() throws Exception {
        // Host.start() supplies the server; the lines below adjust app state that the server does
        // not hold.
        StandInServer server = Host.start();
        // the app's start (SplashActivity) marks the process as started; MainActivity builds its tabs only then
        CacheInstance.getInstance().setBackstage_killing(1);
        // the guard against double clicks keeps its time in a static: a click of the last test must not hold this one back
        ReflectionHelpers.setStaticField(ClickIntervalUtils.class, "lastClickTime", -1000L);
        // the seed's "today HH:mm" rows must lie before now: the lists run up to the present moment
        String now = Store.now();
        for (String table : new String[]{"orders", "refunds"}) {
            for (Map<String, Object> row : server.store.table(table)) {
                // For example, with now at 08:00 a seed row of today at 23:00 compares greater and
                // is moved to 00:00:01 of the same day; earlier rows stay as they are.
                if (Store.text(row.get("trans_time")).compareTo(now) > 0) {
                    // The first 11 characters are the date and the space that follows it; the time
                    // is set to one second after midnight.
                    row.put("trans_time", now.substring(0, 11) + "00:00:01");
                }
            }
        }
        return server;
    }

    /** Lets an answer already given reach the screen. */
    static void settle() throws Exception {
        // Five rounds of 50 ms each give results posted from other threads time to arrive, and the
        // idle after each sleep runs whatever they posted to the main thread.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the next orderlist call after the given count and for its answer to be shown. */
    private Call nextList(int before) throws Exception {
        // The caller passes the count it read before acting, so that only a call its own action
        // caused can end the wait.
        Host.idleUntil(() -> server.count(LIST) > before, 10000);
        settle();
        // Returns the latest call, whose parameters the tests check against their chosen filters.
        return server.last(LIST);
    }

    private static PopupWindow popup() {
        // Returns the most recently shown popup of the app, so it must be read right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tap on a day of a calendar view, at the middle of its cell (the view is laid out 700 x 700 first). */
    static void tapDay(com.yl.shuazhanggui.myView.calendar.CalendarView calendar, Date day) {
        // The tap position depends on the view's size, so the calendar is first measured and laid
        // out at an exact 700 by 700.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        Calendar c = Calendar.getInstance();
        c.setTime(calendar.getCurDate());
        // The column of day 1 of the shown month, counted from Sunday as column 0.
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.setTime(day);
        // The cell index of the day, counted along rows of seven.
        int index = first + c.get(Calendar.DAY_OF_MONTH) - 1;
        // Cells are 100 pixels wide across seven columns; the +1 puts day rows below a first
        // 100-pixel band. For example, with day 1 on a Wednesday (first = 3), day 10 gives index
        // 12, so x = 100 * 5 + 50 = 550 and y = 100 * 2 + 50 = 250.
        float x = 100 * (index % 7) + 50, y = 100 * (index / 7 + 1) + 50;
        // The down and up events share one point, so the view reads them as a tap and not a drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The Bluetooth printer of a phone: WorkService connected to a paired printer; returns what it got so far. */
    static ByteArrayOutputStream btPrinter() throws Exception {
        // Builds and creates the service through its lifecycle; the field lets tearDown destroy it
        // later.
        work = Robolectric.buildService(WorkService.class).create();
        WorkService.workThread.connectBt("00:11:22:33:44:55");
        // Connecting happens on the service's work thread, so the test waits up to 5000 for
        // isConnected before it takes the socket.
        Host.idleUntil(() -> WorkService.workThread.isConnected(), 5000);
        // Reads the private socket field by reflection; the shadow's output sink yields the bytes
        // the app writes to the printer.
        final InputStream sink = shadowOf((android.bluetooth.BluetoothSocket) ReflectionHelpers.getField(WorkService.workThread, "socket"))
                .getOutputStreamSink();
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        // A separate thread copies the bytes, because reads from the sink block until data
        // arrives.
        Thread reader = new Thread(() -> {
            byte[] b = new byte[1024];
            try {
                // read returns -1 at end of stream, which ends the loop; an exception ends it too.
                for (int n; (n = sink.read(b)) > 0; ) {
                    // The same lock that gbk() takes, so tests read a consistent snapshot while
                    // bytes keep coming.
                    synchronized (got) {
                        got.write(b, 0, n);
                    }
                }
            } catch (Exception e) {
                // the socket closed
            }
        });
        // As a daemon, the reader cannot keep the JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        // The returned buffer keeps growing as the app prints; tests poll it through gbk().
        return got;
    }

    static String gbk(ByteArrayOutputStream got) throws Exception {
        synchronized (got) {
            // The printer bytes are decoded as GBK, so that the Chinese receipt text can be
            // searched.
            return new String(got.toByteArray(), "GBK");
        }
    }

    /** The home tab shows today's takings of the signed-in cashier; the eye hides them, and they stay hidden. */
    @Test
    public void todaysFiguresOnHomeAndHidingThem() throws Exception {
        // Signing in as the cashier opens the home tab, whose figures cover this cashier's orders
        // only.
        MainActivity main = signIn("cashier", "cashier123");
        Host.idleUntil(() -> !text(main, R.id.total_amount).isEmpty(), 10000);
        // The income figure is the total less the refund: 125.50 - 20.00 = 105.50.
        assertEquals("125.50", text(main, R.id.total_amount));
        assertEquals("20.00", text(main, R.id.refund_amount));
        assertEquals("105.50", text(main, R.id.income_amount));
        assertEquals("1", text(main, R.id.new_members));
        assertEquals("100.00", text(main, R.id.membership_recharge));
        Call stat = server.last("checkstand/v3/orderStat");
        assertEquals("100002002", stat.get("cashierNum"));
        // The end time is the start day at 23:59:59, so the figures span a single calendar day.
        assertEquals(stat.get("startTime").substring(0, 10) + " 23:59:59", stat.get("endTime"));

        // The eye toggle hides the statistics block.
        main.findViewById(R.id.im_open_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_today_statistics).getVisibility());
        // The block stays GONE after a new sign-in, so the choice is kept beyond the activity that
        // made it.
        MainActivity again = signIn("cashier", "cashier123");
        assertEquals(View.GONE, again.findViewById(R.id.ll_today_statistics).getVisibility());
        // Reads the count first, so the wait below needs a fresh orderStat call made by showing
        // the figures again.
        int calls = server.count("checkstand/v3/orderStat");
        again.findViewById(R.id.im_open_close).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_today_statistics).getVisibility());
        Host.idleUntil(() -> server.count("checkstand/v3/orderStat") > calls && !text(again, R.id.total_amount).isEmpty(), 10000);
    }

    /** By level: the headquarters admin sees the whole group (no shop, no cashier sent). */
    @Test
    public void todaysFiguresOfTheHeadquarters() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        Host.idleUntil(() -> !text(main, R.id.total_amount).isEmpty(), 10000);
        Call stat = server.last("checkstand/v3/orderStat");
        // Concatenation proves both values are empty strings: a null would add the text "null".
        assertEquals("", stat.get("merchantNum") + stat.get("cashierNum"));
        // the group's paid orders today: 25.50 + 100 + 18 (a self-service payment), less the refund of 20
        assertEquals("143.50", text(main, R.id.total_amount));
        assertEquals("123.50", text(main, R.id.income_amount));
        // Two new members across the group, against one for the single cashier on the home tab.
        assertEquals("2", text(main, R.id.new_members));
    }

    /** The bill tab lists the cashier's orders of this month with their totals; a row opens its detail. */
    @Test
    public void transactionListOpensDetail() throws Exception {
        Bill_F bill = billTab(signIn("cashier", "cashier123"));
        Call list = server.last(LIST);
        // The list request carries the signed-in cashier's number.
        assertEquals("100002002", list.get("cashierNum"));
        // A start time ending in "-01 00:00:00" means the list begins on the first day of the
        // current month.
        assertTrue(list.get("startTime").endsWith("-01 00:00:00"));
        View v = bill.getView();
        assertEquals("105.50", text(v, R.id.income_amount));
        assertEquals("2", text(v, R.id.number_paid_pens));
        assertEquals("125.50", text(v, R.id.total_amount));
        assertEquals("20.00", text(v, R.id.refund_amount));
        ListView lv = list(bill);
        // The seed holds five rows for this cashier in the current month.
        assertEquals(5, lv.getAdapter().getCount());
        int paid = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Finds the row by its order id; if none matches, paid stays -1 and row() fails for
            // that position.
            if ("2202401010002".equals(text(row(lv, i), R.id.order_id))) {
                paid = i;
            }
        }
        View r = row(lv, paid);
        assertEquals("+100.00", text(r, R.id.item_price));
        assertEquals("支付宝支付", text(r, R.id.payment_methods));
        assertEquals("交易成功", text(r, R.id.payment_status));
        // Clicking the row's layout, not the list item, is what starts the detail screen.
        r.findViewById(R.id.layout_onItemClick).performClick();
        Intent detail = Host.nextStarted(5000);
        assertEquals(OfflineChargeSheetDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2202401010002", detail.getStringExtra("orderNum"));
        // The detail is opened with the order number and the shop number of the order.
        assertEquals("100002", detail.getStringExtra("merchantNum"));
    }

    /** Paging: ten rows a page; pulling up fetches the next page after the last one and adds it. */
    @Test
    public void transactionListPaging() throws Exception {
        // Adds 12 paid rows, timed at midnight today so they fall inside the list's range, to
        // reach past one page.
        for (int i = 0; i < 12; i++) {
            // The trace numbers run from 1900000000010 to 1900000000021, so none of them clash
            // with the seed.
            server.store.insert("orders", Store.row("trace_num", "19000000000" + (10 + i), "merchant_num", "100002",
                    "cashier_num", "100002002", "total_fee", 1.0, "refund_fee", 0, "dynamic_type", 1, "trans_type", "S1",
                    "trans_status", 1, "client_type", "AND", "trans_time", Store.now().substring(0, 11) + "00:00:00"));
        }
        Bill_F bill = billTab(signIn("cashier", "cashier123"));
        // The first page is capped at ten rows.
        assertEquals(10, list(bill).getAdapter().getCount());
        // The count covers all paid orders, not just the page: the seed's 2 plus the 12 added rows
        // make 14.
        assertEquals("14", text(bill.getView(), R.id.number_paid_pens));
        int before = server.count(LIST);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) bill.getView().findViewById(R.id.refresh_view);
        // Calls the pull-up handler directly rather than simulating the gesture.
        bill.onLoadMore(ptrl);
        Call second = nextList(before);
        // The next page starts after the ten rows already shown; the offset is sent as a number
        // inside the attach text.
        assertEquals("{\"offset\":10.0}", second.get("attach"));
        // The list grows to all 17 rows: the 5 seed rows plus the 12 added ones.
        assertEquals(17, list(bill).getAdapter().getCount());
        bill.onLoadMore(ptrl);
        // A second pull-up makes another call, but no rows are left to add, so the count stays at
        // 17.
        nextList(before + 1);
        assertEquals(17, list(bill).getAdapter().getCount());
    }

    /** Status header and filter screen: channel, order type and room number chosen there narrow the list. */
    @Test
    public void transactionListFilterScreen() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        Bill_F bill = billTab(main);
        // The filter screen's order types come from this list call, so the test waits for it
        // before opening that screen.
        Host.idleUntil(() -> server.count("/checkstand/v3/ordertpyeslist") > 0, 5000);
        settle();
        // the status header: 全部 / 未支付 / 交易成功
        bill.getView().findViewById(R.id.rl_choose_order_type).performClick();
        // The status choices appear as a popup list; the status test relies on their order.
        ListView states = (ListView) popup().getContentView().findViewById(R.id.pop_list);
        assertEquals("未支付", states.getAdapter().getItem(1));
        int first = server.count(LIST);
        // Choosing position 1 sends status "0" and leaves the single unpaid row.
        states.performItemClick(null, 1, 1);
        assertEquals("0", nextList(first).get("status"));
        assertEquals(1, list(bill).getAdapter().getCount());
        assertEquals("未支付", text(row(list(bill), 0), R.id.payment_status));
        bill.getView().findViewById(R.id.rl_choose_order_type).performClick();
        first = server.count(LIST);
        ((ListView) popup().getContentView().findViewById(R.id.pop_list)).performItemClick(null, 0, 0);
        assertEquals("", nextList(first).get("status"));

        bill.getView().findViewById(R.id.button_flit).performClick();
        // The filter screen is started for a result, and the result is what brings the choices
        // back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseForOrderInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        ChooseForOrderInfoActivity chooser = Host.open(started.intent);
        GridView channels = (GridView) chooser.findViewById(R.id.order_type_gridview);
        // 全部, 微信, 支付宝
        assertEquals("支付宝", channels.getAdapter().getItem(2));
        // Position 2 of the channels grid is sent as payClient "2".
        channels.performItemClick(null, 2, 2);
        GridView types = (GridView) chooser.findViewById(R.id.add_order_type_gridview);
        // Position 3 of the types grid is sent as orderType "4".
        types.performItemClick(null, 3, 3); // 预授权
        ((EditText) chooser.findViewById(R.id.room_number)).setText("8808");
        chooser.findViewById(R.id.determine).performClick();
        // Confirming finishes the chooser, which makes its result code and intent readable.
        assertTrue(chooser.isFinishing());
        int before = server.count(LIST);
        // Hands the chooser's result back to the main activity, as the platform would when it
        // finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Call list = nextList(before);
        assertEquals("2", list.get("payClient"));
        assertEquals("4", list.get("orderType"));
        // The room number typed on the filter screen is sent as transBizCode.
        assertEquals("8808", list.get("transBizCode"));
        ListView lv = list(bill);
        assertEquals(1, lv.getAdapter().getCount());
        // Only the seed's deposit order matches all three filters at once.
        assertEquals("2202401010007", text(row(lv, 0), R.id.order_id));
    }

    /** Time, shop and cashier filters: a day picked in the calendar; the admin's shop and cashier lists. */
    @Test
    public void transactionListTimeShopAndCashier() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        Bill_F bill = billTab(main);
        // The calendar text is shown in the same yyyy-MM-dd format, so the expected value is built
        // with it.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());

        bill.getView().findViewById(R.id.rl_choose_time).performClick();
        View pop = popup().getContentView();
        // Choosing the start field makes the calendar visible for picking a day.
        pop.findViewById(R.id.start_time_linearLayout).performClick();
        CalendarViewScreenTime calendar = (CalendarViewScreenTime) pop.findViewById(R.id.calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // Taps today's cell by its computed position.
        tapDay(calendar, new Date());
        assertEquals(today, text(pop, R.id.start_time_text));
        int before = server.count(LIST);
        pop.findViewById(R.id.determine).performClick();
        Call list = nextList(before);
        assertEquals(today + " 00:00:00", list.get("startTime"));
        // The admin's list covers every shop until one is chosen.
        assertEquals("all", list.get("merchantNum"));

        bill.getView().findViewById(R.id.rl_choose_store).performClick();
        // The shop list comes from the shops service call, so the test waits for it, then idles so
        // its answer is shown.
        Host.idleUntil(() -> server.count("service:unipay.checkstand.shops") > 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        ListView shops = (ListView) popup().getContentView().findViewById(R.id.pop_list);
        // The popup lists four entries, and position 2 is a shop whose number is 100002.
        Host.idleUntil(() -> shops.getAdapter().getCount() == 4, 5000);
        assertEquals("示例东门店", shops.getAdapter().getItem(2));
        before = server.count(LIST);
        shops.performItemClick(null, 2, 2);
        assertEquals("100002", nextList(before).get("merchantNum"));

        bill.getView().findViewById(R.id.rl_choose_cashier).performClick();
        final int shopsCalls = server.count("service:unipay.checkstand.shops");
        ListView cashiers = (ListView) popup().getContentView().findViewById(R.id.pop_list);
        // The cashier list comes from a second shops call, so the wait needs more than one such
        // call as well as more than four entries.
        Host.idleUntil(() -> server.count("service:unipay.checkstand.shops") > 1 && cashiers.getAdapter().getCount() > 4, 5000);
        // 所有收银员, the shop's two cashiers, then the three self-service payers
        ListAdapter a = cashiers.getAdapter();
        // One "all" entry, two cashiers and three self-service payers make six.
        assertEquals(6, a.getCount());
        assertEquals("微信自助支付", a.getItem(4));
        before = server.count(LIST);
        cashiers.performItemClick(null, 4, 4);
        Call byCashier = nextList(before);
        // A self-service payer is sent as a cashier number, together with the shop chosen before.
        assertEquals("autowx", byCashier.get("cashierNum"));
        assertEquals("100002", byCashier.get("merchantNum"));
        ListView lv = list(bill);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1202401010008", text(row(lv, 0), R.id.order_id));

        // another shop drops the cashier chosen in the last one
        bill.getView().findViewById(R.id.rl_choose_store).performClick();
        ListView again = (ListView) popup().getContentView().findViewById(R.id.pop_list);
        Host.idleUntil(() -> again.getAdapter().getCount() == 4, 5000);
        before = server.count(LIST);
        // Choosing another shop sends cashierNum "all" again, so the earlier cashier choice no
        // longer narrows the list.
        again.performItemClick(null, 0, 0);
        assertEquals("all", nextList(before).get("cashierNum"));
    }

    /** Rule: only the headquarters admin may choose the shop. */
    @Test
    public void shopFilterIsForTheAdminOnly() throws Exception {
        Bill_F bill = billTab(signIn("manager", "manager123"));
        bill.getView().findViewById(R.id.rl_choose_store).performClick();
        assertEquals("您不是管理员", ShadowToast.getTextOfLatestToast());
        // The list request still carries the manager's own shop.
        assertEquals("100002", server.last(LIST).get("merchantNum"));
    }

    /** A typed order number finds its bill; an unknown number says so. */
    @Test
    public void findBillByTypedNumber() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        Bill_F bill = billTab(main);
        bill.getView().findViewById(R.id.button_search).performClick();
        SearchBillActivity search = Host.open(Host.nextStarted(5000));
        // Switches the search screen to typing an order number.
        search.findViewById(R.id.enter_order_number).performClick();
        ((EditText) search.findViewById(R.id.order_no)).setText("1202401010001");
        // With text entered, the button reads "search", and pressing it looks the number up.
        assertEquals("搜索", text(search, R.id.search_or_cancel));
        search.findViewById(R.id.search_or_cancel).performClick();
        ListView found = (ListView) search.findViewById(R.id.lv_search_bill);
        Host.idleUntil(() -> found.getAdapter().getCount() == 1, 10000);
        assertEquals("1202401010001", text(row(found, 0), R.id.order_id));
        // The search reuses the orderlist call, passing the number as orderNum.
        assertEquals("1202401010001", server.last(LIST).get("orderNum"));

        ((EditText) search.findViewById(R.id.order_no)).setText("999");
        search.findViewById(R.id.search_or_cancel).performClick();
        Host.idleUntil(() -> "订单编号不存在！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // An unknown number also empties the results left from the earlier search.
        assertEquals(0, found.getAdapter().getCount());
    }

    /** Scanned: the scanner hands the code back (request 1222) and the bill is looked up. */
    @Test
    public void findBillByScannedNumber() throws Exception {
        Bill_F bill = billTab(signIn("cashier", "cashier123"));
        bill.getView().findViewById(R.id.button_search).performClick();
        SearchBillActivity search = Host.open(Host.nextStarted(5000));
        // The QR button starts the scanner for a result, using request code 1222.
        search.findViewById(R.id.collection_QR).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1222, scan.requestCode);
        // the scanner's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MipcaActivityCapture capture = Host.open(scan.intent);
        // Hands in a decoded text directly; the scanner then finishes with it as its result.
        capture.handleDecode("2202401010002");
        assertTrue(capture.isFinishing());
        // Returns the scanner's result to the search screen under the scanner's request code.
        shadowOf(search).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ListView found = (ListView) search.findViewById(R.id.lv_search_bill);
        Host.idleUntil(() -> found.getAdapter().getCount() == 1, 10000);
        assertEquals("2202401010002", text(row(found, 0), R.id.order_id));
    }

    private OfflineChargeSheetDetailsActivity detail(String orderNum) throws Exception {
        // Opens the detail directly, with the same two extras a list row passes.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OfflineChargeSheetDetailsActivity.class)
                .putExtra("orderNum", orderNum).putExtra("merchantNum", "100002");
        OfflineChargeSheetDetailsActivity d = Host.open(i);
        // The order number text is filled only once the detail has loaded.
        Host.idleUntil(() -> !text(d, R.id.order_number).isEmpty(), 10000);
        return d;
    }

    /** The detail of a paid order; its remark is changed, it is printed on the phone's Bluetooth printer, and refund opens the refund screen. */
    @Test
    public void orderDetailRemarkPrintAndRefund() throws Exception {
        // The printer is connected before signing in, so the detail screen finds a connected
        // printer when printing.
        ByteArrayOutputStream printed = btPrinter();
        MainActivity main = signIn("cashier", "cashier123");
        Bill_F bill = billTab(main);
        ListView lv = list(bill);
        // Clicks only the row whose id matches; the detail started from it is taken from the queue
        // next.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            if ("2202401010002".equals(text(r, R.id.order_id))) {
                r.findViewById(R.id.layout_onItemClick).performClick();
            }
        }
        OfflineChargeSheetDetailsActivity d = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> !text(d, R.id.order_number).isEmpty(), 10000);
        assertEquals("￥100.00", text(d, R.id.amount));
        assertEquals("支付宝支付", text(d, R.id.payment_method));
        // The seed's remark on this order shows where the remark text goes.
        assertEquals("部分退款", text(d, R.id.remark));

        // Clicking the remark opens an edit dialog; the complete button sends the new text.
        d.findViewById(R.id.remark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_remark_content)).setText("已开发票");
        dialog.findViewById(R.id.complete).performClick();
        Host.idleUntil(() -> server.count("checkstand/v3/updateRemark") > 0, 5000);
        // The update reaches the server's orders table as well as the screen.
        assertEquals("已开发票", server.store.find("orders", "trace_num", "2202401010002").get("remark"));
        assertEquals("已开发票", text(d, R.id.remark));

        // The print button sits behind the click guard, so the clock is moved first.
        later();
        d.findViewById(R.id.print_the_order).performClick();
        // The receipt is written in pieces, so the wait is for a line near its end.
        Host.idleUntil(() -> gbk(printed).contains("门店编号:100002"), 5000);
        String receipt = gbk(printed);
        assertTrue(receipt, receipt.contains("订单详情"));
        assertTrue(receipt, receipt.contains("订单号:2202401010002"));
        // The refunded amount printed matches the seed's 20.00 refund.
        assertTrue(receipt, receipt.contains("已退款(元):20.00"));

        // Moves the clock again before the refund button's guarded click.
        later();
        assertEquals("退款", text(d, R.id.order_enquiry));
        d.findViewById(R.id.order_enquiry).performClick();
        Intent refund = Host.nextStarted(5000);
        assertEquals("com.yl.shuazhanggui.activity.bills.functionalSupport.refund.ConfirmRefundActivity",
                refund.getComponent().getClassName());
        // Only the unrefunded part can be refunded: 100.00 - 20.00 = 80.00.
        assertEquals("80.00", refund.getStringExtra("refundable_amount"));
        assertEquals("2202401010002", refund.getStringExtra("trace_num"));
    }

    /** On a deposit: the room number is changed; charging and releasing it open the deposit screen. */
    @Test
    public void depositDetailRoomAndButtons() throws Exception {
        signIn("cashier", "cashier123");
        // A deposit order shows its room number and offers no refund button.
        OfflineChargeSheetDetailsActivity d = detail("2202401010007");
        assertEquals(View.VISIBLE, d.findViewById(R.id.room).getVisibility());
        assertEquals("8808", text(d, R.id.room));
        assertTrue(!"退款".equals(text(d, R.id.order_enquiry)));
        // The room icon opens the same dialog layout as the remark, and the dialog sends
        // changeRoomNum.
        d.findViewById(R.id.roomic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_remark_content)).setText("9901");
        dialog.findViewById(R.id.complete).performClick();
        Host.idleUntil(() -> server.count("checkstand/v3/changeRoomNum") > 0, 5000);
        assertEquals("9901", server.store.find("orders", "trace_num", "2202401010007").get("room_num"));

        later();
        // Charging the deposit starts the deposit screen in "payment" mode with the full 500.00
        // held.
        d.findViewById(R.id.payment).performClick();
        Intent pay = Host.nextStarted(5000);
        assertEquals("payment", pay.getStringExtra("pre_authorization_state"));
        assertEquals("500.00", pay.getStringExtra("refundable_amount"));
        later();
        // The release button is tried on a freshly opened detail, after another clock move.
        OfflineChargeSheetDetailsActivity d2 = detail("2202401010007");
        d2.findViewById(R.id.thaw).performClick();
        Intent thaw = Host.nextStarted(5000);
        // Releasing opens the same deposit screen in "thawing" mode.
        assertEquals("thawing", thaw.getStringExtra("pre_authorization_state"));
        assertEquals("com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.ConfirmPaymentOrThawingActivity",
                thaw.getComponent().getClassName());
    }

    /**
     * The records call that the reconciliation screen loads its list from.
     */
    private static final String RECORDS = "checkstand/unipayRecords";

    private OrderReconciliationActivity reconciliation() throws Exception {
        // Opened by intent from the test alone; it waits for the first rows before returning.
        OrderReconciliationActivity r = Host.open(new Intent(RuntimeEnvironment.getApplication(), OrderReconciliationActivity.class));
        final ListView lv = (ListView) r.findViewById(R.id.content_view);
        Host.idleUntil(() -> lv.getAdapter().getCount() > 0, 10000);
        return r;
    }

    private static View rowOf(ListView lv, String traceNum) {
        // Builds each row in turn and matches on the order id; an absent id fails the test.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            if (traceNum.equals(text(r, R.id.order_id))) {
                return r;
            }
        }
        throw new AssertionError("no row " + traceNum);
    }

    /** A screen nothing starts: the shop's records with their totals, the room filter, a row's detail and the print-all button. */
    @Test
    public void orderReconciliation() throws Exception {
        signIn("manager", "manager123");
        OrderReconciliationActivity r = reconciliation();
        Call first = server.last(RECORDS);
        // The manager's records cover their own shop and every payment status.
        assertEquals("100002", first.get("merchant_num"));
        assertEquals("all", first.get("paytrace_status"));
        ListView lv = (ListView) r.findViewById(R.id.content_view);
        View top = row(lv, 0);
        // The first row carries the header block, which shows the number of records loaded.
        assertEquals(View.VISIBLE, top.findViewById(R.id.main).getVisibility());
        assertEquals(String.valueOf(lv.getAdapter().getCount()), text(top, R.id.record_count));
        r.findViewById(R.id.print_all_billing_details).performClick();
        Intent print = Host.nextStarted(5000);
        assertEquals(PrintAllBillingDetailsActivity.class.getName(), print.getComponent().getClassName());
        // Print-all covers every cashier.
        assertEquals("all", print.getStringExtra("all_cashier"));

        // The screening button shows the filter panel; idling lets it appear before the room field
        // is filled.
        r.findViewById(R.id.screening).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) r.findViewById(R.id.room_number)).setText("8808");
        int before = server.count(RECORDS);
        r.findViewById(R.id.determine).performClick();
        Host.idleUntil(() -> server.count(RECORDS) > before, 10000);
        settle();
        // The room number reaches the records call, and just the deposit remains.
        assertEquals("8808", server.last(RECORDS).get("room_num"));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("冻结成功", text(row(lv, 0), R.id.payment_status));
        row(lv, 0).findViewById(R.id.layout_onItemClick).performClick();
        OfflineChargeSheetDetailsActivity d = Host.open(Host.nextStarted(5000));
        Host.idleUntil(() -> !text(d, R.id.order_number).isEmpty(), 10000);
        assertEquals("2202401010007", text(d, R.id.order_number));
        assertEquals("8808", text(d, R.id.room));

    }

    /** On an N910: an unpaid card order of the list is queried in the Newland app; its answer books the payment. */
    @Test
    public void cardOrderQueryOnN910() throws Exception {
        Host.model("Newland", "N910");
        // An unpaid card payment (status 0) by another cashier of the shop, timed today, so it
        // appears in the manager's records.
        server.store.insert("orders", Store.row("trace_num", "7202400000099", "merchant_num", "100002", "cashier_num", "100002001",
                "total_fee", 50.0, "refund_fee", 0, "dynamic_type", 7, "trans_type", "S1", "trans_status", 0, "client_type", "pos",
                "trans_time", Store.now().substring(0, 11) + "00:00:00"));
        MainActivity main = signIn("manager", "manager123");
        OrderReconciliationActivity r = reconciliation();
        ListView lv = (ListView) r.findViewById(R.id.content_view);
        // On this model the row click starts the card app for a result instead of opening the
        // detail.
        rowOf(lv, "7202400000099").findViewById(R.id.layout_onItemClick).performClick();
        ShadowActivity.IntentForResult query = shadowOf(r).getNextStartedActivityForResult();
        assertEquals("com.newland.caishen.ui.activity.MainActivity", query.intent.getComponent().getClassName());
        assertEquals("0300", query.intent.getStringExtra("msg_tp"));
        assertEquals("000000", query.intent.getStringExtra("proc_cd"));
        assertEquals("7202400000099", query.intent.getStringExtra("order_no"));
        // the card app found nothing to report: the order's detail opens
        shadowOf(r).receiveResult(query.intent, Activity.RESULT_CANCELED, null);
        Intent detail = Host.nextStarted(5000);
        assertEquals(OfflineChargeSheetDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // This detail takes the order number under the extra tracementNumber.
        assertEquals("7202400000099", detail.getStringExtra("tracementNumber"));

        // A second click asks again, this time answered with a completed card payment.
        rowOf(lv, "7202400000099").findViewById(R.id.layout_onItemClick).performClick();
        query = shadowOf(r).getNextStartedActivityForResult();
        // The card data arrives as JSON under txndetail, and the time as 14 digits.
        Intent paid = new Intent().putExtra("txndetail", "{\"priaccount\":\"622202******1234\"}").putExtra("time_stamp", "20240101101010");
        int before = server.count(RECORDS);
        shadowOf(r).receiveResult(query.intent, Activity.RESULT_OK, paid);
        Host.idleUntil(() -> server.count(RECORDS) > before, 10000);
        Call booked = server.last("unipay/PlaceOrder");
        // The order is booked through PlaceOrder with status 999 and the masked card number from
        // the card app's answer.
        assertEquals("999", booked.get("create_status"));
        assertEquals("622202******1234", booked.get("trans_card_num"));
        // The 14-digit time stamp is sent as yyyy-MM-dd HH:mm:ss.
        assertEquals("2024-01-01 10:10:10", booked.get("trans_time"));
        // After booking, the order in the table is marked paid (status 1), and the records are
        // fetched again.
        assertEquals("1", Store.text(server.store.find("orders", "trace_num", "7202400000099").get("trans_status")));
    }

    /** Print on the POS models: the receipt the platform renders (v3/print) goes to the model's own printer. */
    @Test
    public void orderDetailPrintOnPosModels() throws Exception {
        // The POS printers write their output to standard output, so it is captured before any
        // printing.
        ByteArrayOutputStream out = capture();
        signIn("cashier", "cashier123");
        // Each entry holds the maker, the model and the tag that model's printer writes before its
        // text.
        String[][] models = {{"SUNMI", "V1", "[SUNMI printer] "}, {"APOS", "APOS A8", "[APOS A8 printer] "},
            {"Newland", "N910", "[N900 printer] "}, {"Urovo", "i9100", "[Urovo printer] "}};
        for (final String[] m : models) {
            Host.model(m[0], m[1]);
            // A fresh detail is opened for each model, so the screen reads the model just set.
            OfflineChargeSheetDetailsActivity d = detail("1202401010001");
            settle();
            // Moves the clock past the guard, since the print button was clicked for the previous
            // model.
            later();
            int calls = server.count("checkstand/v3/print");
            d.findViewById(R.id.print_the_order).performClick();
            // Waits for both a new v3/print call and that model's tag in the output, which shows
            // the receipt went to that model's own printer.
            Host.idleUntil(() -> server.count("checkstand/v3/print") > calls && printed(out).contains(m[2]), 10000);
            Call print = server.last("checkstand/v3/print");
            assertEquals("1202401010001", print.get("orderNum"));
            // Each print asks the platform for the receipt with type "5".
            assertEquals("5", print.get("type"));
        }
        // The printed order number shows that the rendered receipt itself reached the printer, not
        // only its tag.
        assertTrue(printed(out), printed(out).contains("[SUNMI printer] ") && printed(out).contains("1202401010001"));
    }
}
