package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.fragment.CustomerManagement_F;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerManagementTest {
    private StandInServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        CacheInstance.getInstance().setBackstage_killing(1);
        Field last = ClickIntervalUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        ListAdapter ad = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv))).append("\n");
        }
        return sb.toString();
    }

    private void waitCalls(String key, int n) throws Exception {
        Host.idleUntil(() -> server.count(key) >= n, 10000);
        Thread.sleep(100);
        idle();
    }

    /** Signs in and shows the customer-management fragment in a plain FragmentActivity. */
    private View customers(String user, String pw) throws Exception {
        Host.signIn(user, pw);
        Host.nextStarted(100);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerManagement_F()).commitNow();
        waitCalls("m:Oder/sendCardNum", 1);
        return host.findViewById(R.id.scroll_gather_guest);
    }

    private Activity open(View v, int id) throws Exception {
        v.getRootView().findViewById(id).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void k1() throws Exception {
        View f = customers("manager", "manager123");
        System.out.println("K0 " + texts(f));
        Activity chart = open(f, R.id.purchase_frequency_distribution);
        waitCalls("m:Oder/indexCountCategory", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CombinedChart c = (CombinedChart) chart.findViewById(R.id.combined_chart);
        System.out.println("K1 " + texts(chart.getWindow().getDecorView()) + " w=" + c.getWidth() + " h=" + c.getHeight());
        BarEntry e = c.getData().getBarData().getDataSets().get(0).getYVals().get(1);
        RectF r = c.getBarBounds(e);
        System.out.println("K1 bar " + r);
        tap(c, r.centerX(), r.centerY());
        Intent fans = Host.nextStarted(5000);
        System.out.println("K1 fans " + fans + " " + fans.getExtras());
        Activity fm = Host.open(fans);
        waitCalls("m:Oder/getFans", 1);
        System.out.println("K4 " + texts(fm.getWindow().getDecorView()) + "\n" + rows(fm, R.id.content_view));
        ((ListView) fm.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        waitCalls("m:Oder/getWxCard", 1);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("K4 dialog " + texts(d.getWindow().getDecorView()));
    }

    @Test
    public void k5() throws Exception {
        View f = customers("manager", "manager123");
        Activity chart = open(f, R.id.purchase_frequency_distribution);
        waitCalls("m:Oder/indexCountCategory", 1);
        chart.findViewById(R.id.send_card_voucher_message).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().getDecorView().findViewById(R.id.send_card_voucher).performClick();
        Activity send = Host.open(Host.nextStarted(5000));
        System.out.println("K5 " + texts(send.getWindow().getDecorView()));
        idle();
        send.findViewById(R.id.add_option).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        Activity list = Host.open(pick);
        waitCalls("m:Oder/cardList", 1);
        System.out.println("K5 list " + rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        System.out.println("K5 result " + shadowOf(list).getResultCode() + " " + shadowOf(list).getResultIntent());
        shadowOf(send).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ListView groups = (ListView) send.findViewById(R.id.choose_send_packet);
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.relativeLayout).performClick();
        idle();
        send.findViewById(R.id.send).performClick();
        waitCalls("m:Oder/sendMessage", 1);
        System.out.println("K5 sent " + ShadowToast.getTextOfLatestToast() + " " + server.last("m:Oder/sendMessage"));
    }

    @Test
    public void k2k3() throws Exception {
        View f = customers("manager", "manager123");
        for (int id : new int[]{R.id.buy_time_distribution, R.id.distribution_purchase_money, R.id.cycle_consumer_customers}) {
            int n = server.count("m:Oder/indexCountCategory");
            Activity chart = open(f, id);
            waitCalls("m:Oder/indexCountCategory", n + 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            CombinedChart c = (CombinedChart) chart.findViewById(R.id.combined_chart);
            System.out.println("K2 " + chart.getClass().getSimpleName() + " " + texts(chart.getWindow().getDecorView()));
            BarEntry e = c.getData().getBarData().getDataSets().get(0).getYVals().get(0);
            RectF r = c.getBarBounds(e);
            tap(c, r.centerX(), r.centerY());
            Intent fans = Host.nextStarted(5000);
            System.out.println("K2 fans " + fans.getExtras());
            Activity fm = Host.open(fans);
            int g = server.count("m:Oder/getFans");
            waitCalls("m:Oder/getFans", g);
            System.out.println("K2 fm " + server.last("m:Oder/getFans").params + texts(fm.getWindow().getDecorView()));
            android.widget.RadioGroup rg = (android.widget.RadioGroup) fm.findViewById(R.id.main_radio);
            rg.getChildAt(1).performClick();
            waitCalls("m:Oder/getFans", g + 1);
            System.out.println("K2 tab " + server.last("m:Oder/getFans").params + texts(fm.getWindow().getDecorView()));
        }
    }

    @Test
    public void k5friendAndMessage() throws Exception {
        View f = customers("manager", "manager123");
        Activity chart = open(f, R.id.purchase_frequency_distribution);
        waitCalls("m:Oder/indexCountCategory", 1);
        chart.findViewById(R.id.send_card_voucher_message).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.send_friend_vouchers).performClick();
        Activity send = Host.open(Host.nextStarted(5000));
        System.out.println("K5f " + texts(send.getWindow().getDecorView()));
        send.findViewById(R.id.add_option).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        Activity list = Host.open(pick);
        waitCalls("m:Oder/friendcardList", 1);
        System.out.println("K5f list " + rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        shadowOf(send).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ListView groups = (ListView) send.findViewById(R.id.choose_send_packet);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.relativeLayout).performClick();
        idle();
        send.findViewById(R.id.send).performClick();
        waitCalls("m:Oder/sendMessage", 1);
        System.out.println("K5f sent " + ShadowToast.getTextOfLatestToast() + " " + server.last("m:Oder/sendMessage"));

        chart.findViewById(R.id.send_card_voucher_message).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.send_message).performClick();
        send = Host.open(Host.nextStarted(5000));
        System.out.println("K5m " + texts(send.getWindow().getDecorView()));
        send.findViewById(R.id.add_option).performClick();
        pick = shadowOf(send).getNextStartedActivityForResult().intent;
        list = Host.open(pick);
        waitCalls("m:Oder/textList", 1);
        System.out.println("K5m list " + rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        shadowOf(send).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        groups = (ListView) send.findViewById(R.id.choose_send_packet);
        groups.getAdapter().getView(3, null, groups).findViewById(R.id.relativeLayout).performClick();
        idle();
        send.findViewById(R.id.send).performClick();
        waitCalls("m:Oder/sendMessage", 2);
        System.out.println("K5m sent " + ShadowToast.getTextOfLatestToast() + " " + server.last("m:Oder/sendMessage"));
    }

    @Test
    public void k6k7k8() throws Exception {
        View f = customers("manager", "manager123");
        Activity list = open(f, R.id.card_voucher_list);
        waitCalls("m:Oder/cardList", 1);
        System.out.println("K6 " + rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 1, 1);
        Activity det = Host.open(Host.nextStarted(5000));
        System.out.println("K6 det " + texts(det.getWindow().getDecorView()));
        list = open(f, R.id.friend_vouchers_list);
        waitCalls("m:Oder/friendcardList", 1);
        System.out.println("K7 " + rows(list, R.id.content_view));
        ((ListView) list.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        det = Host.open(Host.nextStarted(5000));
        System.out.println("K7 det " + texts(det.getWindow().getDecorView()));
        list = open(f, R.id.message_list);
        waitCalls("m:Oder/textList", 1);
        System.out.println("K8 " + texts(list.getWindow().getDecorView()) + rows(list, R.id.content_view));
        list.findViewById(R.id.radio_button1).performClick();
        waitCalls("m:Oder/imgList", 1);
        System.out.println("K8 img " + rows(list, R.id.content_view));
    }

    @Test
    public void k9() throws Exception {
        View f = customers("manager", "manager123");
        f.getRootView().findViewById(R.id.radio_button1).performClick();
        System.out.println("K9 panel " + texts(f.getRootView()));
        for (int id : new int[]{R.id.ju_bao_buy_time_distribution, R.id.ju_bao_distribution_purchase_money}) {
            Activity t = open(f, id);
            Intent fi = Host.nextStarted(5000);
            System.out.println("K9 " + fi + fi.getExtras());
            Activity jb = Host.open(fi);
            int n = server.count("m:GetOrderinfo/index");
            waitCalls("m:GetOrderinfo/index", 1);
            System.out.println("K9 fans " + server.last("m:GetOrderinfo/index").params + texts(jb.getWindow().getDecorView()) + rows(jb, R.id.content_view));
        }
    }

    @Test
    public void k9send() throws Exception {
        View f = customers("manager", "manager123");
        f.getRootView().findViewById(R.id.radio_button1).performClick();
        open(f, R.id.ju_bao_buy_time_distribution);
        Activity jb = Host.open(Host.nextStarted(5000));
        waitCalls("m:GetOrderinfo/index", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        jb.findViewById(R.id.send).performClick();
        System.out.println("K9 nocard " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        jb.findViewById(R.id.ju_bao_group_hair_card_vouchers).performClick();
        waitCalls("m:GetOrderinfo/getAliCardCouponsList", 1);
        System.out.println("K9 coupons " + rows(jb, R.id.content_view));
        ListView lv = (ListView) jb.findViewById(R.id.content_view);
        lv.getAdapter().getView(0, null, lv).performClick();
        waitCalls("m:GetOrderinfo/index", 2);
        System.out.println("K9 chosen " + texts(jb.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        jb.findViewById(R.id.send).performClick();
        waitCalls("m:GetOrderinfo/tosendAllali", 1);
        System.out.println("K9 sent " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + server.store.table("sends"));
    }

    @Test
    public void gated() throws Exception {
        View f = customers("cashier", "cashier123");
        System.out.println("G " + texts(f) + " " + f.getRootView().findViewById(R.id.purchase_frequency_distribution).isClickable());
        Activity chart = open(f, R.id.purchase_frequency_distribution);
        waitCalls("m:Oder/indexCountCategory", 1);
        chart.findViewById(R.id.send_card_voucher_message).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.send_card_voucher).performClick();
        Activity send = Host.open(Host.nextStarted(5000));
        ListView groups = (ListView) send.findViewById(R.id.choose_send_packet);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.linearLayout).performClick();
        Intent more = shadowOf(send).getNextStartedActivityForResult().intent;
        System.out.println("G more " + more + more.getExtras());
        Activity fm = Host.open(more);
        waitCalls("m:Oder/getFans", 1);
        fm.findViewById(R.id.button_back).performClick();
        System.out.println("G back " + shadowOf(fm).getResultCode() + " " + shadowOf(fm).getResultIntent());
    }
}
