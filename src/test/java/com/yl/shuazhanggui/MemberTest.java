package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.yl.shuazhanggui.activity.MainActivity;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

import static com.yl.shuazhanggui.MemberScreens.answered;
import static com.yl.shuazhanggui.MemberScreens.dialogText;
import static com.yl.shuazhanggui.MemberScreens.rows;
import static com.yl.shuazhanggui.MemberScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members and cards: top-ups, consumption, points, records, coupons, the member list. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * Index i holds digit i's key, so KEYS[ch - '0'] maps '7' to button_7.
     */
    private static final int[] KEYS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
        R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private StandInServer server;
    /**
     * Set by the sign-in in each test; click(main, …) later opens further rows from this same
     * activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = MemberScreens.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** A second and more passes: the click guard lets the next click through. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Touches the amount field until the calculator shows, keys the amount in and confirms it. */
    private static void keyIn(Activity a, String amount) {
        // Touched twice, the amount field is expected to show the calculator; the assertion right
        // after checks that it did.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.enter_amount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The calculator is looked up from the root view of the confirm key, that is, in the same
        // window as the keypad.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_confirm).getRootView().findViewById(R.id.calculator_view).getVisibility());
        for (char ch : amount.toCharArray()) {
            // '.' goes to the point key and each digit to its key; "50.5" presses button_5,
            // button_0, button_point, button_5.
            a.findViewById(ch == '.' ? R.id.button_point : KEYS[ch - '0']).performClick();
        }
        a.findViewById(R.id.button_confirm).performClick();
        // Confirming closes the calculator and puts the amount in the field; the idle runs what
        // that click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Card number and amount, then the screen's confirm. */
    private static void enter(Activity a, String card, String amount) {
        ((EditText) a.findViewById(R.id.obtain_membership_number)).setText(card);
        keyIn(a, amount);
        // The calculator confirm was itself a click; without the pause the click guard would
        // swallow the screen's confirm.
        pause();
        a.findViewById(R.id.confirm).performClick();
    }

    /** Types the operation password into the dialog confirm opened and confirms it. */
    private static void password(String words) {
        // The latest dialog is the password dialog that the screen's confirm has just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.password_input)).setText(words);
        d.findViewById(R.id.confirm).performClick();
    }

    /** Signs in as the cashier and opens a row of the member tab. */
    private Activity memberRow(int id) throws Exception {
        main = Host.signIn("cashier", "cashier123");
        // Tab 2 is the member tab; the idle lets its fragment show before a row is clicked.
        main.findViewById(R.id.iv_LinearLayout_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return click(main, id);
    }

    private static Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Waits up to 5000 for the activity the click started and opens it.
        return Host.open(Host.nextStarted(5000));
    }

    private Map<String, Object> member(String cardid) {
        return server.store.find("members", "cardid", cardid);
    }

    @Test
    public void memberTopUpAsksTheOperationPassword() throws Exception {
        main = Host.signIn("cashier", "cashier123");
        Activity a = click(main, R.id.recharge_consumption);
        assertEquals("会员充值", text(a, R.id.title_text));
        // First try with a wrong password: the server answers, the toast says so and the balance
        // stays 200.
        enter(a, "880000000001", "50");
        password("000000");
        answered(server, "service:unipay.wxmember.recharge", 1);
        assertEquals("操作密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(200.0, (double) member("880000000001").get("balance"), 0.001);

        pause();
        a.findViewById(R.id.confirm).performClick();
        password("123456");
        // n is 2 because the refused call above also counted.
        answered(server, "service:unipay.wxmember.recharge", 2);
        assertEquals("充值成功|", dialogText());
        // 200 + 50 = 250.
        assertEquals(250.0, (double) member("880000000001").get("balance"), 0.001);
        assertEquals("50", server.last("service:unipay.wxmember.recharge").params.get("total_fee"));

        // the online card: money is topped up without the password, points with it
        a.findViewById(R.id.online_membership_card).performClick();
        // The online card 600001 is expected to belong to the same member: 250 + 20 = 270, with no
        // password step.
        enter(a, "600001", "20");
        answered(server, "service:unipay.acquire.recharge", 1);
        assertEquals("充值成功|", dialogText());
        assertEquals(270.0, (double) member("880000000001").get("balance"), 0.001);
        a.findViewById(R.id.choose_integral).performClick();
        enter(a, "600001", "10");
        password("123456");
        answered(server, "service:unipay.wxmember.points", 1);
        // Points top-up on the online card needs the password: 120 + 10 = 130.
        assertEquals(130.0, (double) member("880000000001").get("score"), 0.001);
        // Still 2: neither online-card top-up used the WeChat recharge key.
        assertEquals(2, server.count("service:unipay.wxmember.recharge"));
    }

    @Test
    public void topUpRefusesAnOverLimitAmountConfirmedWithTheCalculatorOpen() throws Exception {
        main = Host.signIn("cashier", "cashier123");
        Activity a = click(main, R.id.recharge_consumption);
        ((EditText) a.findViewById(R.id.obtain_membership_number)).setText("880000000001");
        // A single touch and no calculator confirm, so the screen's confirm is pressed with the
        // calculator still open.
        a.findViewById(R.id.enter_amount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        for (char ch : "12345678".toCharArray()) {
            a.findViewById(KEYS[ch - '0']).performClick();
        }
        pause();
        a.findViewById(R.id.confirm).performClick();
        // 12345678 is refused as over the limit and the amount field is emptied.
        assertEquals("金额或积分超限！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.enter_amount));
    }

    /** The double-zero key keeps the amount to two decimals: "1.5" and "00" make 1.50. */
    @Test
    public void topUpAmountWithDoubleZeroAfterOneDecimal() throws Exception {
        main = Host.signIn("cashier", "cashier123");
        Activity a = click(main, R.id.recharge_consumption);
        a.findViewById(R.id.enter_amount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.button_1).performClick();
        a.findViewById(R.id.button_point).performClick();
        a.findViewById(R.id.button_5).performClick();
        // "1.5" then the double-zero key gives "1.50", not "1.500".
        a.findViewById(R.id.button_00).performClick();
        assertEquals("1.50", text(a, R.id.enter_amount));
    }

    @Test
    public void memberConsumptionByWeChatCardAndOnlineCard() throws Exception {
        Activity a = memberRow(R.id.consumption_recharge);
        assertEquals("会员消费", text(a, R.id.title_text));
        // No password here: 200 - 30 = 170.
        enter(a, "880000000001", "30");
        answered(server, "service:unipay.wxmember.pay", 1);
        assertEquals("消费成功|", dialogText());
        assertEquals(170.0, (double) member("880000000001").get("balance"), 0.001);

        a.findViewById(R.id.online_membership_card).performClick();
        assertEquals("线上会员卡", text(a, R.id.title_text));
        enter(a, "600001", "20");
        answered(server, "service:unipay.acquire.resume", 1);
        assertEquals("消费成功|", dialogText());
        // Online card consumption: 170 - 20 = 150.
        assertEquals(150.0, (double) member("880000000001").get("balance"), 0.001);

        a.findViewById(R.id.choose_integral).performClick();
        enter(a, "600001", "10");
        answered(server, "service:unipay.acquire.score", 1);
        // 120 - 10 = 110.
        assertEquals(110.0, (double) member("880000000001").get("score"), 0.001);
        // 500 points is more than the 110 left: the server answers with a failure and the score
        // does not change.
        enter(a, "600001", "500");
        answered(server, "service:unipay.acquire.score", 2);
        assertEquals("消费失败|", dialogText());
        assertEquals(110.0, (double) member("880000000001").get("score"), 0.001);
    }

    @Test
    public void pointsTopUpTakesWholePointsAndThePassword() throws Exception {
        Activity a = memberRow(R.id.ll_integral_recharge);
        assertEquals("积分充值", text(a, R.id.title_text));
        // "50.5" is refused with a toast before any call, so the next try is still call 1 of the
        // points key.
        enter(a, "880000000002", "50.5");
        assertEquals("请输入整数积分", ShadowToast.getTextOfLatestToast());
        enter(a, "880000000002", "50");
        password("123456");
        answered(server, "service:unipay.wxmember.points", 1);
        assertEquals("充值成功|", dialogText());
        // 30 + 50 = 80 for the second member.
        assertEquals(80.0, (double) member("880000000002").get("score"), 0.001);
        assertEquals(0, server.count("service:unipay.wxmember.recharge"));
    }

    @Test
    public void onlineCardRecordsByTab() throws Exception {
        // One record of each kind for card 600001: consumption 20, top-up 60, points -10; each tab
        // below must show only its own kind.
        for (Object[] r : new Object[][]{{"card_resume", 20, 0}, {"card_recharge", 60, 0}, {"card_score", 0, -10}}) {
            server.store.insert("member_records", Store.row("id", server.store.next("HY"), "kind", r[0], "cardid", "600001",
                    "merchant_num", "100002", "money", r[1], "score", r[2], "paid", "1", "create_time", Store.now()));
        }
        Activity a = memberRow(R.id.consumption_recharge);
        a.findViewById(R.id.online_membership_card).performClick();
        Activity list = click(a, R.id.online_membership_card_list);
        answered(server, "service:unipay.checkstand.resume", 1);
        assertTrue(rows(list, R.id.content_view), rows(list, R.id.content_view).startsWith("会员卡号：|600001|消费（元）|20.00|"));
        list.findViewById(R.id.integral_list).performClick();
        answered(server, "service:unipay.checkstand.score", 1);
        assertTrue(rows(list, R.id.content_view), rows(list, R.id.content_view).startsWith("支付类型：|积分消费|消费（分）|-10|"));
        list.findViewById(R.id.online_membership_card_list).performClick();
        // Back on the consumption tab it fetches again, hence call 2 of that key.
        answered(server, "service:unipay.checkstand.resume", 2);
        // radio_button1 switches the list to top-up records.
        list.findViewById(R.id.radio_button1).performClick();
        answered(server, "service:unipay.checkstand.recharge", 1);
        assertTrue(rows(list, R.id.content_view), rows(list, R.id.content_view).startsWith("会员卡号：|600001|充值（元）|60.00|"));
    }

    @Test
    public void weChatCardRechargeAndConsumptionRecords() throws Exception {
        Activity a = memberRow(R.id.recharge_record);
        answered(server, "checkstand/wxMerberRecord", 1);
        assertEquals("充值记录", text(a, R.id.title_text));
        // Only the recharge shows: split on "\n" gives one row.
        assertEquals(1, rows(a, R.id.content_view).split("\n").length);
        assertTrue(rows(a, R.id.content_view), rows(a, R.id.content_view).startsWith("880000000001|充值（元）|100.00|"));
        // The member tab still shows on main, so the next row opens from there.
        a = click(main, R.id.consumption_record);
        // Records and consumption use the same key, so this is its second call.
        answered(server, "checkstand/wxMerberRecord", 2);
        assertEquals("消费记录", text(a, R.id.title_text));
        assertEquals(1, rows(a, R.id.content_view).split("\n").length);
        assertTrue(rows(a, R.id.content_view), rows(a, R.id.content_view).startsWith("880000000001|消费（元）|30.00|"));
    }

    @Test
    public void redeemATypedCouponAndTheWrongCodes() throws Exception {
        Activity a = memberRow(R.id.card_vouchers_verification);
        // Each pair is a code and its toast: the same code twice (redeemed, then already
        // redeemed), a coupon of another shop, and an unknown code.
        String[][] cases = {{"100200300401", "核销成功！"}, {"100200300401", "该券码已核销"},
            {"100200300403", "该券不能在本店核销"}, {"123", "券码不存在"}};
        for (int i = 0; i < cases.length; i++) {
            ((EditText) a.findViewById(R.id.input_code_number)).setText(cases[i][0]);
            pause();
            a.findViewById(R.id.confirm).performClick();
            // i + 1 because each pass makes one more call to the same key.
            answered(server, "service:unipay.checkstand.cancellation", i + 1);
            assertEquals(cases[i][1], ShadowToast.getTextOfLatestToast());
            // The code field is emptied after each answer, success or not.
            assertEquals("", text(a, R.id.input_code_number));
        }
        assertEquals("1", server.store.find("coupons", "code", "100200300401").get("used"));
        assertEquals("0", server.store.find("coupons", "code", "100200300403").get("used"));
    }

    @Test
    public void redeemAScannedCouponThenItsRecord() throws Exception {
        Activity a = memberRow(R.id.card_vouchers_verification);
        a.findViewById(R.id.sweep_qr_code).performClick();
        // Scanning starts the capture screen for a result rather than as a plain start.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // the camera screen can't run here: its answer for a decoded code
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(MipcaActivityCapture.DECODED_CONTENT_KEY, "100200300401"));
        assertEquals("100200300401", text(a, R.id.input_code_number));
        pause();
        a.findViewById(R.id.confirm).performClick();
        answered(server, "service:unipay.checkstand.cancellation", 1);
        assertEquals("核销成功！", ShadowToast.getTextOfLatestToast());

        Activity list = click(a, R.id.write_off_list);
        answered(server, "service:unipay.checkstand.coupon_records", 1);
        assertTrue(rows(list, R.id.content_view), rows(list, R.id.content_view).startsWith("满50减10元券|100200300401|"));
        // The coupon records list asks with type "2".
        assertEquals("2", server.last("service:unipay.checkstand.coupon_records").params.get("type"));
    }

    @Test
    public void memberListSearchSendACardAndTheMembersRecords() throws Exception {
        // another member's consumption, which the member's own records must leave out
        server.store.insert("member_records", Store.row("id", server.store.next("HY"), "kind", "wx_pay", "cardid", "880000000002",
                "merchant_num", "100002", "money", 12, "score", 0, "paid", "1", "create_time", Store.now()));
        Activity a = memberRow(R.id.membership_list);
        // First load of the member list.
        answered(server, "m:WxcardNum/userinfo", 1);
        assertEquals("共计会员：2人", text(a, R.id.members_total_number));
        assertEquals(2, rows(a, R.id.content_view).split("\n").length);
        a.findViewById(R.id.enter_room_number).performClick();
        ((EditText) a.findViewById(R.id.room_number)).setText("张三");
        a.findViewById(R.id.search_or_cancel).performClick();
        answered(server, "m:WxcardNum/userinfo", 2);
        // The search for 张三 leaves exactly that one row.
        assertEquals("张三|已激活|\n", rows(a, R.id.content_view));

        ((ListView) a.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows balance, points, the masked mobile and the card number.
        assertTrue(dialogText(), dialogText().contains("200.00元|积分|120分|手机号|138****0001|会员卡号|880000000001|"));
        d.findViewById(R.id.send_card).performClick();
        Activity send = Host.open(Host.nextStarted(5000));
        answered(server, "m:Oder/friendcardList", 1);
        send.findViewById(R.id.confirm).performClick();
        // Confirm with no card chosen is refused with a toast and no send call.
        assertEquals("请选择一张卡券！", ShadowToast.getTextOfLatestToast());
        // radio_button1 switches to the other card list, fetched with its own key.
        send.findViewById(R.id.radio_button1).performClick();
        answered(server, "m:Oder/cardList", 1);
        ListView cards = (ListView) send.findViewById(R.id.content_view);
        // Picks the first card by clicking its row's layout.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.relativeLayout).performClick();
        send.findViewById(R.id.confirm).performClick();
        answered(server, "m:Odernew/newsendMessage", 1);
        assertEquals("发送成功，共发送1人", ShadowToast.getTextOfLatestToast());
        assertEquals("wxcard", server.last("m:Odernew/newsendMessage").params.get("type"));
        // After sending to one member, the card row's total reads 99.
        assertEquals(99.0, (double) server.store.find("cards", "id", "1").get("total"), 0.001);

        d.findViewById(R.id.consumption_records).performClick();
        Activity records = Host.open(Host.nextStarted(5000));
        answered(server, "checkstand/wxMerberRecord", 1);
        assertEquals("消费记录", text(records, R.id.title_text));
        // The member's own consumption, with the cashier number in the row.
        assertTrue(rows(records, R.id.content_view), rows(records, R.id.content_view).startsWith("880000000001|消费（元）|30.00|收银员：100002002|"));
        // One row only: the inserted consumption of member 880000000002 is left out.
        assertEquals(1, rows(records, R.id.content_view).split("\n").length);
    }

    @Test
    public void aMemberWithAShortPhoneNumberOpensTheCard() throws Exception {
        // An eight-digit mobile, shorter than the eleven digits seen in masked form in the other
        // tests.
        member("880000000001").put("mobile", "88886666");
        Activity a = memberRow(R.id.membership_list);
        answered(server, "m:WxcardNum/userinfo", 1);
        assertTrue(rows(a, R.id.content_view), rows(a, R.id.content_view).startsWith("张三|"));
        ((ListView) a.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        // The dialog still opens and shows the card number.
        assertTrue(dialogText(), dialogText().contains("会员卡号|880000000001|"));
    }

    @Test
    public void membershipCardTrendBarsTheLastSevenDays() throws Exception {
        Activity a = memberRow(R.id.membership_card_trend);
        answered(server, "unipay/wxCardTrend", 1);
        assertEquals("会员卡趋势", text(a, R.id.title_text));
        CombinedData data = ((CombinedChart) a.findViewById(R.id.combined_chart)).getData();
        // Index 6 is the last of seven x labels; substring(5) drops the four-digit year and its
        // dash, leaving today's month and day.
        assertEquals(LocalDate.now().toString().substring(5), data.getXVals().get(6));
        StringBuilder bars = new StringBuilder();
        for (BarEntry e : data.getBarData().getDataSets().get(0).getYVals()) {
            // Each bar is a count of cards taken that day, so the int cast keeps it whole.
            bars.append((int) e.getVal()).append(' ');
        }
        // the shop's members took cards today and six days ago; the other shop's member is left out
        assertEquals("1 0 0 0 0 0 1 ", bars.toString());
    }

    @Test
    public void t1TakesTheCardNumberFromTheScannerGun() throws Exception {
        // On this model there is no scan button and the card number comes from a scanner gun
        // instead.
        Host.model("SUNMI", "t1host");
        Activity a = memberRow(R.id.consumption_recharge);
        assertEquals(View.GONE, a.findViewById(R.id.sweep_qr_code).getVisibility());
        assertEquals("请用扫码枪扫码获取会员卡号", ((EditText) a.findViewById(R.id.obtain_membership_number)).getHint().toString());
    }
}
