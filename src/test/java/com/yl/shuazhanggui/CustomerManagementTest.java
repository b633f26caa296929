/*
 * Drives the customer-management tab end to end under Robolectric, against a StandInServer whose
 * store both seeds data and records what the app sends. Each test signs in through Host, then the
 * helpers chain: customers captures the tab's root view in panel, chart and click open screens
 * from it, tapBar turns a chart bar into the Intent the app starts, and chooseType, pickItem and
 * pickGroup fill in a send screen before lastSend reads the outcome. answered is passed an
 * endpoint and the running total of calls expected so far in the test, so calls must follow the
 * order the app issues requests.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.fansManagement.FansManagementActivity;
import com.yl.shuazhanggui.activity.customerManagement.juBao.fansManagement.JuBaoFansManagementActivity;
import com.yl.shuazhanggui.activity.member.membershipList.SendCardActivity;
import com.yl.shuazhanggui.fragment.CustomerManagement_F;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.yl.shuazhanggui.MemberScreens.answered;
import static com.yl.shuazhanggui.MemberScreens.dialogText;
import static com.yl.shuazhanggui.MemberScreens.rows;
import static com.yl.shuazhanggui.MemberScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer management: each job starts from MainActivity's 客户管理 tab after a real sign-in. The seed has
 * 集客 (open_jukecrm) unopened everywhere; the manager's shop buys it here, in the stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagementTest {
    /**
     * Built fresh for each test in setUp; its store holds the tables (users, cards, sends) that
     * tests both change and read back.
     */
    private StandInServer server;
    /**
     * Root view of the CustomerManagement_F fragment, set only by customers, so every helper that
     * reads panel needs customers to have run first.
     */
    private View panel;

    @Before
    public void setUp() throws Exception {
        server = MemberScreens.start();
        // Done before any sign-in so the manager's session sees the feature as opened; the cashier
        // row is left alone, which analysisEntriesLockedUntilJukecrmIsOpened depends on.
        server.store.find("users", "username", "manager").put("open_jukecrm", "1"); // 1 已开通
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, failed or not.
        Host.finish();
    }

    /**
     * Runs the main-looper tasks that are already due without moving the clock, so UI updates
     * posted by a click land before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and taps the customer-management tab (its statistics answered); panel is the tab's view. */
    private void customers(String user, String password) throws Exception {
        MainActivity main = Host.signIn(user, password);
        // This is the tab's button; opening the tab requests its statistics, hence the expected
        // sendCardNum count of 1.
        main.findViewById(R.id.iv_LinearLayout_3).performClick();
        answered(server, "m:Oder/sendCardNum", 1);
        // Scans every attached fragment; if none is a CustomerManagement_F, panel keeps its
        // earlier value, and if several are, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerManagement_F) {
                panel = f.getView();
            }
        }
    }

    /**
     * Clicks the view with that id under root and opens the next activity the app started, so a
     * click that starts nothing fails here instead of in the test body.
     */
    private static Activity click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** Opens a chart screen of the panel, with its categories answered and the screen laid out. */
    private Activity chart(int id) throws Exception {
        // The count is read before the click because every chart screen requests
        // indexCountCategory; expecting n + 1 lets chart run twice in one test, as in
        // purchaseMoneyAndPeriodicCharts, where the first call expects 1 and the second 2.
        int n = server.count("m:Oder/indexCountCategory");
        Activity a = click(panel, id);
        answered(server, "m:Oder/indexCountCategory", n + 1);
        // Advancing the looper clock by 100 ms lets tasks posted with a short delay run before the
        // caller reads the chart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /** Taps the bar of a chart at x index i (DOWN and UP at its centre) and returns what the app started. */
    private static Intent tapBar(Activity a, int i) throws Exception {
        CombinedChart c = (CombinedChart) a.findViewById(R.id.combined_chart);
        // Pixel rectangle of the entry at x index i in the first bar data set; aiming at its
        // centre hits that bar whatever size the chart was laid out at.
        RectF r = c.getBarBounds(c.getData().getBarData().getDataSets().get(0).getEntryForXIndex(i));
        // A DOWN at time 0 and an UP at time 10 at the same point make a tap that the chart's
        // touch handling treats as a selection of that bar.
        c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        c.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        return Host.nextStarted(5000);
    }

    /** The chart's send button, then one of the ChooseTypeDialog's three kinds. */
    private static Activity chooseType(Activity chart, int kind) throws Exception {
        chart.findViewById(R.id.send_card_voucher_message).performClick();
        // The dialog's buttons live in its own window, so the kind id is looked up in the dialog's
        // decor view rather than in the chart activity.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(kind).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** add_option, the first item of the list screen it opens, and that screen's answer handed back. */
    private void pickItem(Activity send, String listKey) throws Exception {
        send.findViewById(R.id.add_option).performClick();
        // add_option starts the list for a result, so its intent comes from the for-result queue
        // instead of Host.nextStarted.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        Activity list = Host.open(pick.intent);
        // The fixed count of 1 means each list endpoint can go through pickItem at most once per
        // test; the two sends in sendAFriendCouponAndAMessageToGroups use different endpoints.
        answered(server, listKey, 1);
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        // A row click must finish the list, so the result code and intent read next are final.
        assertTrue(list.isFinishing());
        // Robolectric does not hand results between activities by itself, so the list's result
        // code and intent are delivered to send by hand.
        shadowOf(send).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Picks the send group at a position of the screen's group list. */
    private void pickGroup(Activity send, int position) throws Exception {
        ListView groups = (ListView) send.findViewById(R.id.choose_send_packet);
        // getView builds a row from the adapter rather than reading a laid-out child, so any
        // position works even when the ListView has not measured its rows.
        groups.getAdapter().getView(position, null, groups).findViewById(R.id.relativeLayout).performClick();
        idle();
    }

    /**
     * Most recent row of the sends table; throws IndexOutOfBoundsException if nothing has been
     * sent yet.
     */
    private Map<String, Object> lastSend() {
        List<Map<String, Object>> sends = server.store.table("sends");
        return sends.get(sends.size() - 1);
    }

    @Test
    public void purchaseCountChartAndTheFansOfABar() throws Exception {
        customers("manager", "manager123");
        // Opened status comes from the store change in setUp, and the send count from the single
        // sendCardNum answer.
        assertEquals("(已开通)", ((TextView) panel.findViewById(R.id.whether_opening_primary)).getText().toString());
        assertEquals("本月已发送1次卡券", ((TextView) panel.findViewById(R.id.sending_card_voucher_number)).getText().toString());
        Activity a = chart(R.id.purchase_frequency_distribution);
        assertEquals("购买次数分布", text(a, R.id.title_text));
        assertTrue(text(a, R.id.text_analysis1), text(a, R.id.text_analysis1).contains("消费1次的人数为1"));

        // Bar index 1 is the second segment: the intent carries all four segment ids,
        // radio_button_id names the tapped bar, and the fans screen asks getFans for 6, the second
        // id in id_list.
        Intent fans = tapBar(a, 1);
        assertEquals(FansManagementActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(Arrays.asList(5, 6, 7, 8), fans.getIntegerArrayListExtra("id_list"));
        assertEquals("消费2次", fans.getStringArrayListExtra("name_list").get(fans.getIntExtra("radio_button_id", -1)));
        Activity fm = Host.open(fans);
        answered(server, "m:Oder/getFans", 1);
        assertEquals("6", server.last("m:Oder/getFans").params.get("category_id"));
        assertEquals("共1人", text(fm, R.id.total_number));
        assertTrue(rows(fm, R.id.content_view), rows(fm, R.id.content_view).startsWith("小张|"));
    }

    @Test
    public void timeSlotChartFromBuyTimeDistribution() throws Exception {
        customers("manager", "manager123");
        Activity a = chart(R.id.buy_time_distribution);
        assertEquals("时段消费型客户", text(a, R.id.title_text));
        // Bar 2 maps to 26, the third of the eight ids 24 to 31.
        Intent fans = tapBar(a, 2);
        assertEquals(Arrays.asList(24, 25, 26, 27, 28, 29, 30, 31), fans.getIntegerArrayListExtra("id_list"));
        Activity fm = Host.open(fans);
        answered(server, "m:Oder/getFans", 1);
        assertEquals("26", server.last("m:Oder/getFans").params.get("category_id"));
        assertTrue(rows(fm, R.id.content_view), rows(fm, R.id.content_view).startsWith("小张|"));
    }

    @Test
    public void purchaseMoneyAndPeriodicCharts() throws Exception {
        customers("manager", "manager123");
        Activity a = chart(R.id.distribution_purchase_money);
        assertEquals("购买金额分布", text(a, R.id.title_text));
        // Bar 0 of the money chart carries ids 10 to 16; the second chart call below reuses the
        // same panel.
        assertEquals(Arrays.asList(10, 11, 12, 13, 14, 15, 16), tapBar(a, 0).getIntegerArrayListExtra("id_list"));
        a = chart(R.id.cycle_consumer_customers);
        assertEquals("周期性消费客户", text(a, R.id.title_text));
        Intent fans = tapBar(a, 0);
        assertEquals(Arrays.asList(17, 18, 19, 20, 21, 22, 23), fans.getIntegerArrayListExtra("id_list"));
        // radio_button_id equals the tapped bar index, here 0.
        assertEquals(0, fans.getIntExtra("radio_button_id", -1));
    }

    @Test
    public void fansOfASegmentByTabAndAFansCard() throws Exception {
        customers("manager", "manager123");
        // Bar 2 of the money chart opens the fans screen on 12, the third of ids 10 to 16, and
        // also loads the segment's send counts through getCateInfo.
        Activity fm = Host.open(tapBar(chart(R.id.distribution_purchase_money), 2));
        answered(server, "m:Oder/getCateInfo", 1);
        assertEquals("此分组本月已发送0次卡券，0次消息", text(fm, R.id.has_been_sent));
        assertEquals("12", server.last("m:Oder/getFans").params.get("category_id"));
        assertTrue(rows(fm, R.id.content_view), rows(fm, R.id.content_view).startsWith("小张|"));

        ((RadioGroup) fm.findViewById(R.id.main_radio)).getChildAt(0).performClick();
        // Tapping the first tab loads category 10 with a second getFans request, hence the count
        // of 2.
        answered(server, "m:Oder/getFans", 2);
        assertEquals("10", server.last("m:Oder/getFans").params.get("category_id"));
        assertTrue(rows(fm, R.id.content_view), rows(fm, R.id.content_view).startsWith("小李|"));
        ((ListView) fm.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        // Clicking the first fan fetches that fan's card and shows it in a dialog; its send_card
        // button starts SendCardActivity with the fan's openid.
        answered(server, "m:Oder/getWxCard", 1);
        assertTrue(dialogText(), dialogText().contains("会员卡号|880000000002|"));
        ShadowDialog.getLatestDialog().findViewById(R.id.send_card).performClick();
        Intent send = Host.nextStarted(5000);
        assertEquals(SendCardActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("oFan0002", send.getStringExtra("openid"));
    }

    @Test
    public void sendACouponToAGroup() throws Exception {
        customers("manager", "manager123");
        Activity send = chooseType(chart(R.id.purchase_frequency_distribution), R.id.send_card_voucher);
        assertEquals("发送卡券", text(send, R.id.title_text));
        // Send refuses first without a card and then without a group, each with its own toast,
        // before the complete send below goes out.
        send.findViewById(R.id.send).performClick();
        assertEquals("请选择一张卡券！", ShadowToast.getTextOfLatestToast());
        pickItem(send, "m:Oder/cardList");
        assertEquals("10元代金券", text(send, R.id.title_textView));
        send.findViewById(R.id.send).performClick();
        assertEquals("请选择分组！", ShadowToast.getTextOfLatestToast());
        // Group position 1 is recorded as category 6 in the send.
        pickGroup(send, 1);
        send.findViewById(R.id.send).performClick();
        answered(server, "m:Oder/sendMessage", 1);
        assertEquals("发送成功，共发送1人", ShadowToast.getTextOfLatestToast());
        assertEquals("wxcard", lastSend().get("type"));
        assertEquals("6", lastSend().get("category_id"));
        assertEquals("oFan0001", lastSend().get("open_ids"));
        // Checked in the server's store: the card's total falls from the 100 shown in the coupon
        // list to 99 after one recipient.
        assertEquals(99.0, (double) server.store.find("cards", "id", "1").get("total"), 0.001);
    }

    @Test
    public void sendAFriendCouponAndAMessageToGroups() throws Exception {
        customers("manager", "manager123");
        Activity chart = chart(R.id.purchase_frequency_distribution);
        // The same chart activity serves both sends, so sendMessage's expected count goes from 1
        // to 2 across them.
        Activity send = chooseType(chart, R.id.send_friend_vouchers);
        pickItem(send, "m:Oder/friendcardList");
        pickGroup(send, 0);
        send.findViewById(R.id.send).performClick();
        answered(server, "m:Oder/sendMessage", 1);
        assertEquals("发送成功，共发送1人", ShadowToast.getTextOfLatestToast());
        assertEquals("friendcard", lastSend().get("type"));
        assertEquals("oFan0002", lastSend().get("open_ids"));

        send = chooseType(chart, R.id.send_message);
        assertEquals("发送消息", text(send, R.id.title_text));
        pickItem(send, "m:Oder/textList");
        // Group position 3 reaches only openid oFan0004, while position 0 above reached oFan0002.
        pickGroup(send, 3);
        send.findViewById(R.id.send).performClick();
        answered(server, "m:Oder/sendMessage", 2);
        assertEquals("发送成功，共发送1人", ShadowToast.getTextOfLatestToast());
        assertEquals("text", lastSend().get("type"));
        assertEquals("周末全场八折", lastSend().get("title"));
        assertEquals("oFan0004", lastSend().get("open_ids"));
    }

    @Test
    public void couponAndFriendCouponListsWithDetails() throws Exception {
        customers("manager", "manager123");
        Activity list = click(panel, R.id.card_voucher_list);
        answered(server, "m:Oder/cardList", 1);
        // Expected strings list each row's texts separated by |, one line per row; an expired
        // coupon shows its state where a count would be.
        assertEquals("10元代金券|(微)代金券|(100张)|\n过期折扣券|(微)折扣券|(已过期)|\n", rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        Activity details = Host.open(Host.nextStarted(5000));
        assertEquals("10元代金券", text(details, R.id.title_text));
        assertEquals("(微)代金券(100张)", text(details, R.id.card_type_total));

        list = click(panel, R.id.friend_vouchers_list);
        answered(server, "m:Oder/friendcardList", 1);
        assertEquals("好友分享券|(微)朋友的券|(50张)|\n", rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        details = Host.open(Host.nextStarted(5000));
        assertEquals("好友分享券", text(details, R.id.title_text));
    }

    @Test
    public void sentMessageListByKind() throws Exception {
        customers("manager", "manager123");
        Activity list = click(panel, R.id.message_list);
        answered(server, "m:Oder/textList", 1);
        assertEquals("周末全场八折|\n", rows(list, R.id.content_view));
        // radio_button1 switches the list from text messages to image-text ones, loaded from
        // imgList.
        list.findViewById(R.id.radio_button1).performClick();
        answered(server, "m:Oder/imgList", 1);
        assertEquals("新品上市图文|\n", rows(list, R.id.content_view));
    }

    @Test
    public void juBaoFansAndCouponBlast() throws Exception {
        customers("manager", "manager123");
        panel.findViewById(R.id.radio_button1).performClick();
        // Choosing the panel's radio_button1 reveals the ju_bao section that holds the remaining
        // entries.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ju_bao_linearLayout).getVisibility());
        click(panel, R.id.ju_bao_buy_time_distribution);
        Intent fans = Host.nextStarted(5000);
        assertEquals(JuBaoFansManagementActivity.class.getName(), fans.getComponent().getClassName());
        Activity jb = Host.open(fans);
        answered(server, "m:GetOrderinfo/index", 1);
        // The buy-time entry asks index with flag 1, while the purchase-money entry at the end of
        // this test sends flag 4.
        assertEquals("1", server.last("m:GetOrderinfo/index").params.get("flag"));
        assertTrue(rows(jb, R.id.content_view), rows(jb, R.id.content_view).startsWith("支付宝用户A|"));
        // Two seconds of looper time pass before each send so tasks the screen schedules with a
        // delay have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        jb.findViewById(R.id.send).performClick();
        // Without a chosen card the send only raises a dialog; dialogText ends each of its texts
        // with |.
        assertEquals("请先选择卡券|", dialogText());

        jb.findViewById(R.id.ju_bao_group_hair_card_vouchers).performClick();
        answered(server, "m:GetOrderinfo/getAliCardCouponsList", 1);
        ListView lv = (ListView) jb.findViewById(R.id.content_view);
        lv.getAdapter().getView(0, null, lv).performClick();
        // Picking the first coupon reloads the fan list through index, which makes that endpoint's
        // second call.
        answered(server, "m:GetOrderinfo/index", 2);
        assertEquals("口碑5元券", text(jb, R.id.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        jb.findViewById(R.id.send).performClick();
        answered(server, "m:GetOrderinfo/tosendAllali", 1);
        assertEquals("发送成功|", dialogText());
        assertEquals("alicard", lastSend().get("type"));
        // One blast reaches all fans of the list, recorded as a count of 2.
        assertEquals(2, lastSend().get("count"));

        click(panel, R.id.ju_bao_distribution_purchase_money);
        Host.open(Host.nextStarted(5000));
        answered(server, "m:GetOrderinfo/index", 3);
        assertEquals("4", server.last("m:GetOrderinfo/index").params.get("flag"));
    }

    @Test
    public void analysisEntriesLockedUntilJukecrmIsOpened() throws Exception {
        customers("cashier", "cashier123");
        assertEquals("(未开通)", ((TextView) panel.findViewById(R.id.whether_opening_primary)).getText().toString());
        // None of the four analysis entries accepts clicks while jukecrm is unopened for the
        // cashier, yet the coupon list stays usable.
        for (int id : new int[]{R.id.buy_time_distribution, R.id.distribution_purchase_money,
            R.id.purchase_frequency_distribution, R.id.cycle_consumer_customers}) {
            assertFalse(panel.findViewById(id).isClickable());
        }
        assertTrue(panel.findViewById(R.id.card_voucher_list).isClickable());
    }
}
