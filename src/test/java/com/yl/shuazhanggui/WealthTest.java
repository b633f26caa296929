/*
 * Robolectric tests that drive the wealth screens against the HTTP server that Host.start() brings
 * up before each test: the bank Yulibao balance, chart, transfer out, records and help pages, the
 * Star Pay and HuiFu withdrawals, and the loan, market and advert web pages. Each test signs in as
 * the cashier account and moves between screens with the ScreenSteps helpers and Host. It then
 * checks both what the views show and what the server recorded, through server.last and
 * server.count for requests and server.store for rows. Some tests edit server.store before they
 * open a screen, so that the screen loads the changed rows.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.homePage.AdvertisingUrlActivity;
import com.yl.shuazhanggui.activity.homePage.QuickLoanActivity;
import com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao.BanksYuLiBaoActivity;
import com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao.ResultsDetailsActivity;
import com.yl.shuazhanggui.myView.zpwebview.ZpWebChromeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.yl.shuazhanggui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank "Yulibao", withdrawals, the loan and market pages and the home advert. */
@RunWith(RobolectricTestRunner.class)
public class WealthTest {
    /**
     * The server for the current test. Tests read the requests it received from it and read or
     * change its tables.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A server is started before each test and finished after it, so request counts such as
        // server.count start from this test's own calls.
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Signs in, opens the Yulibao page and waits until the total amount reads 12345.67. Other
     * tests take this figure as the starting balance, for example 12345.67 - 100 = 12245.67 after
     * a transfer.
     */
    private BanksYuLiBaoActivity yulibao() throws Exception {
        BanksYuLiBaoActivity yulibao = open(signIn("cashier", "cashier123"), R.id.banks_yu_li_bao);
        shows(yulibao, R.id.total_amount, "12345.67");
        return yulibao;
    }

    /**
     * Reads a TextView of the most recent dialog. A dialog must already be showing, or
     * getLatestDialog gives null and the call fails.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    // Balance, profits, the 7-day yield and its chart of the last seven days.
    @Test
    public void yulibaoBalanceAndChart() throws Exception {
        BanksYuLiBaoActivity yulibao = yulibao();
        assertEquals("3.21", text(yulibao, R.id.earnings_yesterday));
        assertEquals("456.78", text(yulibao, R.id.accumulated_earnings));
        shows(yulibao, R.id.qiri_annualized_rate_of_return, "3.2100%");
        assertEquals("0.881", text(yulibao, R.id.ten_thousand_profit));
        // The chart's day labels are read from its XAxis field by reflection. setAccessible lets
        // the read work even when the field is not public.
        Field x = yulibao.findViewById(R.id.annualized_line_chart).getClass().getDeclaredField("XAxis");
        x.setAccessible(true);
        List<?> days = (List<?>) x.get(yulibao.findViewById(R.id.annualized_line_chart));
        Calendar day = Calendar.getInstance();
        // The first label is expected to be the day seven days before today, formatted as MM-dd,
        // with seven labels in all.
        day.add(Calendar.DATE, -7);
        assertEquals(7, days.size());
        assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), days.get(0));
    }

    // With days missing: the fund posted no price on two of the seven days; the chart shows the five it has.
    @Test
    public void yulibaoChartWithDaysMissing() throws Exception {
        List<Map<String, Object>> prices = server.store.table("yulibao_prices");
        // The rows at indexes 5 and 6 of the price table are removed before the page is opened, so
        // the page loads the shortened table. The chart is then expected to hold five points while
        // the yield label stays the same.
        prices.subList(5, 7).clear();
        BanksYuLiBaoActivity yulibao = yulibao();
        shows(yulibao, R.id.qiri_annualized_rate_of_return, "3.2100%");
        Field x = yulibao.findViewById(R.id.annualized_line_chart).getClass().getDeclaredField("XAxis");
        x.setAccessible(true);
        assertEquals(5, ((List<?>) x.get(yulibao.findViewById(R.id.annualized_line_chart))).size());
    }

    // SMS code, amount and code checks, transfer out, result page, balance refreshed.
    @Test
    public void transferOut() throws Exception {
        BanksYuLiBaoActivity yulibao = yulibao();
        Activity out = openForResult(yulibao, yulibao.findViewById(R.id.roll_out), 1);
        shows(out, R.id.tail_number, "尾号8888");
        assertEquals("招商银行", text(out, R.id.banks));
        out.findViewById(R.id.get_verification_code).performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        type(out, R.id.phone_number, "12345");
        out.findViewById(R.id.get_verification_code).performClick();
        // "12345" has too few digits to be a phone number, so the code request is refused with a
        // format toast.
        toastIs("手机号码格式不正确");
        type(out, R.id.phone_number, "13800000000");
        out.findViewById(R.id.get_verification_code).performClick();
        // Waits up to 5000 ms for the button to show its countdown text. After that, the recorded
        // Sendsmscode call must carry BizType 05 and the sent code sits in the sms_codes table.
        Host.idleUntil(() -> text(out, R.id.get_verification_code).startsWith("正在发送("), 5000);
        assertEquals("05", server.last("unipay/Sendsmscode.htm").get("BizType"));
        String code = (String) server.store.table("sms_codes").get(0).get("code");

        // "All" is tapped and then overwritten with 20000, which is more than the 12345.67
        // available, so confirming must be refused.
        out.findViewById(R.id.all_roll_out).performClick();
        type(out, R.id.transfer_amount, "20000");
        type(out, R.id.verification_code, code);
        later();
        out.findViewById(R.id.determine).performClick();
        toastIs("转出金额超过可转出金额");
        type(out, R.id.transfer_amount, "100");
        // Picks a code that is sure to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(out, R.id.verification_code, "000000".equals(code) ? "111111" : "000000");
        later();
        out.findViewById(R.id.determine).performClick();
        toastIs("验证码错误");
        type(out, R.id.verification_code, code);
        later();
        out.findViewById(R.id.determine).performClick();
        // After a correct code and an amount of 100, the transfer page finishes itself. The result
        // page is the next activity it started.
        Host.idleUntil(out::isFinishing, 5000);
        ResultsDetailsActivity result = Host.open(nextStarted());
        assertEquals("从余利宝 | 天弘云商宝成功转出100.00元", text(result, R.id.transfer_success_amount));
        assertEquals("至招商银行(尾号8888)", text(result, R.id.transfer_bank));
        back(yulibao, out);
        // Going back to the Yulibao page shows the balance less the transfer: 12345.67 - 100.00 =
        // 12245.67.
        shows(yulibao, R.id.total_amount, "12245.67");
    }

    // The records of the last three months, the transfers-out filter, and a transfer's details.
    @Test
    public void recordsAndDetails() throws Exception {
        BanksYuLiBaoActivity yulibao = yulibao();
        Activity records = open(yulibao, R.id.yulibao_turn_out_record);
        ListView list = records.findViewById(R.id.content_view);
        // Before filtering, the three-month record list holds two rows.
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
        records.findViewById(R.id.state_selection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView states = records.findViewById(R.id.screening_view).findViewById(R.id.content_view);
        // Item 1 of the state list is the transfers-out filter. The wait that follows needs both
        // the recorded query's TransTypes to be 14 and the list to shrink to one row.
        states.performItemClick(null, 1, 1);
        assertEquals("转出", text(records, R.id.state_text));
        Host.idleUntil(() -> "14".equals(server.last("unipay/YulibaoHistoryTransQuery.htm").get("TransTypes")) && list.getAdapter().getCount() == 1, 5000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("转出到招商银行", text(row.findViewById(R.id.state_text)));
        // The list row shows the amount with a plus sign, while the details page shows -1000.00
        // for the same transfer.
        assertEquals("+1000.00", text(row.findViewById(R.id.transfer_amount)));
        row.findViewById(R.id.transaction_details).performClick();
        Activity details = Host.open(nextStarted());
        shows(details, R.id.amount_money, "-1000.00");
        assertEquals("收款账号：招商银行(尾号8888)", text(details, R.id.accounts_receivable_account));
        shows(details, R.id.balance, "余额12345.67");
    }

    // A help topic and the hotline.
    @Test
    public void helpPages() throws Exception {
        Activity problems = open(yulibao(), R.id.yulibao_problem);
        Activity topic = open(problems, R.id.problem_2);
        assertEquals("什么是余利宝", text(topic, R.id.problem_headlines));
        problems.findViewById(R.id.customer_service_hotline).performClick();
        // Confirming the hotline dialog starts a call intent straight to tel:95188.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95188", call.getDataString());
    }

    // Star Pay: switch off and on, the amount checks, a withdrawal with its fee, and the day's query with details.
    @Test
    public void starPayWithdrawal() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        Activity pay = open(main, R.id.xing_yi_pay);
        shows(pay, R.id.account_balance, "5000.00");
        pay.findViewById(R.id.present_function).performClick();
        // The first tap switches withdrawals off. The shop's star_open column becomes 0 and the
        // withdraw button then only shows a toast.
        shows(pay, R.id.present_function_text, "如果想使用提现功能，请点此进行开启");
        assertEquals("0", server.store.find("wealth", "merchant_num", "100002").get("star_open"));
        pay.findViewById(R.id.put_forward).performClick();
        assertEquals("如果想使用提现功能，请先进行开启", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.present_function).performClick();
        shows(pay, R.id.present_function_text, "如果不想继续使用提现功能，请点此关闭");

        // The second tap turned withdrawals back on, so the withdraw button now opens the
        // withdrawal page for a result.
        Activity withdraw = openForResult(pay, pay.findViewById(R.id.put_forward), 1);
        assertEquals("招商银行(8888)", text(withdraw, R.id.bank_name));
        later();
        withdraw.findViewById(R.id.put_forward).performClick();
        // Empty and too-large amounts are reported in a dialog, not a toast, so dialogText reads
        // them. 5000.01 is one cent above the 5000.00 balance.
        assertEquals("提现金额不能为空", dialogText(R.id.text));
        type(withdraw, R.id.amount_cash, "5000.01");
        later();
        withdraw.findViewById(R.id.put_forward).performClick();
        assertEquals("提现金额不能大于账户余额", dialogText(R.id.text));
        withdraw.findViewById(R.id.whole_put_forward).performClick();
        assertEquals("5000.00", text(withdraw, R.id.amount_cash));
        type(withdraw, R.id.amount_cash, "100");
        // The fee text is worked out while typing: 100 × 0.6% = 0.60.
        assertEquals("额外扣除￥0.60手续费（费率0.6%）", text(withdraw, R.id.account_balance));
        later();
        withdraw.findViewById(R.id.put_forward).performClick();
        // Waits for exactly one StarComGetFund call and for the result dialog with its state view.
        // The amount is sent in hundredths: 100.00 × 100 = 10000.
        Host.idleUntil(() -> server.count("unipay/StarComGetFund") == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.state) != null, 5000);
        assertEquals("10000", server.last("unipay/StarComGetFund").get("txn_amt"));
        assertTrue(dialogText(R.id.state).startsWith("提现申请成功"));
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.state).getParent()).performClick();
        assertTrue(withdraw.isFinishing());
        back(pay, withdraw);
        // The balance drops by the amount plus the fee: 5000.00 - 100.00 - 0.60 = 4899.40.
        shows(pay, R.id.account_balance, "4899.40");

        Activity query = open(pay, R.id.present_query);
        ListView list = query.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
        // The withdrawal query asks for today's date in yyyyMMdd form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), server.last("unipay/StarGetFundResult").get("ac_dt"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_linearlayout).performClick();
        Activity details = Host.open(nextStarted());
        assertEquals("100.00", text(details, R.id.amount_put_forward));
        assertEquals("0.60(元)", text(details, R.id.service_charge));
        assertEquals("招商银行", text(details, R.id.bank_name));
    }

    // Star Pay: an amount of only a decimal point, which the keypad lets through, counts as no amount.
    @Test
    public void withdrawalAmountOfOnlyAPoint() throws Exception {
        Activity pay = open(signIn("cashier", "cashier123"), R.id.xing_yi_pay);
        shows(pay, R.id.account_balance, "5000.00");
        Activity withdraw = openForResult(pay, pay.findViewById(R.id.put_forward), 1);
        type(withdraw, R.id.amount_cash, ".");
        assertEquals("账户余额 ￥5000.00，", text(withdraw, R.id.account_balance));
        later();
        withdraw.findViewById(R.id.put_forward).performClick();
        assertEquals("提现金额不能为空", dialogText(R.id.text));
    }

    // HuiFu: a withdrawal, the day's query, and the three-a-day limit.
    @Test
    public void huiFuWithdrawalAndDailyLimit() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        Activity pay = open(main, R.id.hui_fu_pay);
        shows(pay, R.id.account_balance, "3000.00");
        // HuiFu has no on/off switch, so the withdraw button works without enabling it first.
        assertEquals(View.GONE, pay.findViewById(R.id.present_function).getVisibility());
        Activity withdraw = openForResult(pay, pay.findViewById(R.id.put_forward), 2);
        type(withdraw, R.id.amount_cash, "50");
        // Fee at the same rate: 50 × 0.6% = 0.30. Unlike Star Pay, the amount is sent as 50.00,
        // not in hundredths.
        assertEquals("额外扣除￥0.30手续费（费率0.6%）", text(withdraw, R.id.account_balance));
        later();
        withdraw.findViewById(R.id.put_forward).performClick();
        Host.idleUntil(() -> server.count("unipay/HuifAcountGetCash") == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.state) != null, 5000);
        assertEquals("50.00", server.last("unipay/HuifAcountGetCash").get("cashOutAmt"));

        Activity query = open(pay, R.id.present_query);
        ListView list = query.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_linearlayout).performClick();
        Activity details = Host.open(nextStarted());
        assertEquals("50.00", text(details, R.id.amount_put_forward));
        assertEquals("0.30(元)", text(details, R.id.service_charge));

        // Adds two more copies of the second huifu withdrawal row, so that reopening HuiFu finds
        // the day's withdrawal limit reached.
        Map<String, Object> done = server.store.where("withdrawals", "channel", "huifu").get(1);
        server.store.insert("withdrawals", new java.util.LinkedHashMap<>(done));
        server.store.insert("withdrawals", new java.util.LinkedHashMap<>(done));
        Activity again = open(main, R.id.hui_fu_pay);
        // Drains every activity already started for a result, so the check at the end sees only
        // what the last button tap starts.
        while (shadowOf(again).getNextStartedActivityForResult() != null) {
        }
        // On reopening, the page shows the limit-reached dialog by itself. The wait checks for a
        // dialog and its state view before reading the text, because the dialog may not exist yet.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.state) != null
                && "已达今日取现次数上限".equals(dialogText(R.id.state)), 5000);
        again.findViewById(R.id.put_forward).performClick();
        // With the limit reached, tapping withdraw starts nothing.
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
    }

    // The loan page (also from borrow_money), the app market with the shop's number, and a file the page asks for.
    @Test
    public void loanPageAndAppMarket() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        QuickLoanActivity loan = open(main, R.id.quickness_loans);
        WebView web = loan.findViewById(R.id.webView);
        // Both the quick-loan entry and borrow_money open the same QuickLoanActivity URL. The
        // market entry adds the shop's merchant_num, 100002.
        assertEquals("https://insurance.example/baoxian/norestaurant?fqd=%22&D11", shadowOf(web).getLastLoadedUrl());
        QuickLoanActivity borrow = open(main, R.id.borrow_money);
        assertEquals("https://insurance.example/baoxian/norestaurant?fqd=%22&D11", shadowOf((WebView) borrow.findViewById(R.id.webView)).getLastLoadedUrl());
        QuickLoanActivity market = open(main, R.id.application_market_ll);
        assertEquals("https://market.example/ui/app-market/index.html?merchant_num=100002",
                shadowOf((WebView) market.findViewById(R.id.webView)).getLastLoadedUrl());

        // A one-element array lets the callback lambda store the chosen Uri, because a lambda
        // cannot assign a local variable.
        final Uri[] chosen = new Uri[1];
        ZpWebChromeClient page = (ZpWebChromeClient) shadowOf(web).getWebChromeClient();
        page.openFileChooser(value -> chosen[0] = value, "image/*", "");
        // Choosing the album option starts an ACTION_CHOOSER intent for a result. Feeding that
        // intent back with RESULT_OK and a file Uri must reach the page's callback unchanged.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(loan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri file = Uri.parse("file:///sdcard/id-card.jpg");
        shadowOf(loan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }

    // The group's advert picture comes from the stand-in, and a tap opens its page.
    @Test
    public void advertBannerAndPage() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        ImageView ad = main.findViewById(R.id.advertising);
        // the picture the reply names (the stand-in's, or Glide's copy of it: faded in, or at once from Glide's
        // memory when an earlier sign-in loaded it) replaces the default one
        Host.idleUntil(() -> ad.getDrawable() instanceof TransitionDrawable || ad.getDrawable() instanceof GlideBitmapDrawable, 10000);
        // The advert request names business_id 1, the signed-in user's group.
        assertEquals("1", server.last("Home/Ajax/advertisement").get("business_id"));
        assertTrue(ad.getDrawable() instanceof GlideBitmapDrawable
                || ((TransitionDrawable) ad.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        // Tapping the advert opens its page with the title and URL from the advert reply.
        AdvertisingUrlActivity page = open(main, R.id.advertising);
        assertEquals("开通会员营销", text(page, R.id.title_text));
        assertEquals("https://www.shop-service.example/ad/member", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
