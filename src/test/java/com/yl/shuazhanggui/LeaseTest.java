package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.homePage.alipayLease.LeaseOrderDetailsActivity;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

import static com.yl.shuazhanggui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;

/** Alipay lease orders: the list, and picking up / completing an order whose code is scanned. */
@RunWith(RobolectricTestRunner.class)
public class LeaseTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Waits for the prompt dialog with this message. */
    private static void promptIs(String message) throws Exception {
        Host.idleUntil(() -> {
            TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.text);
            return text != null && message.contentEquals(text.getText());
        }, 5000);
    }

    /** Scans an order's code from the home tab (the N910's own scanner) and opens the order it leads to. */
    private static LeaseOrderDetailsActivity scan(MainActivity main, String code) throws Exception {
        // the capture screen prepares its beep: Robolectric's player needs to be told what the sound is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        BarcodeScanner.setCode(code);
        main.findViewById(R.id.lease_sweep_code).performClick();
        Intent started = nextStarted();
        assertEquals("AlipayLease", started.getStringExtra("state"));
        ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, started).setup();
        LeaseOrderDetailsActivity details = Host.open(nextStarted());
        assertEquals(code, details.getIntent().getStringExtra("codedContent"));
        capture.pause(); // covered by the order, the capture screen stops its scanner
        return details;
    }

    // All orders, the "to pick up" tab (待领取: the order to pick up), and an order's details (view only).
    @Test
    public void leaseOrders() throws Exception {
        Activity orders = open(signIn("cashier", "cashier123"), R.id.lease_order);
        ListView list = orders.findViewById(R.id.content_view);
        Host.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
        assertEquals("订单号：ZL20240003", text(list.getAdapter().getView(0, null, list).findViewById(R.id.order_number)));
        ((RadioGroup) orders.findViewById(R.id.main_radio)).getChildAt(1).performClick();
        Host.idleUntil(() -> "1".equals(server.last("m:RentsOrder/orderList").get("orderstatus")) && list.getAdapter().getCount() == 1, 5000);
        list.performItemClick(null, 0, 0);
        Activity details = Host.open(nextStarted());
        shows(details, R.id.order_number, "ZL20240001");
        assertEquals("99.00", text(details, R.id.deposit));
        assertEquals("（共租1件）", text(details, R.id.rent_number));
        assertEquals(View.GONE, details.findViewById(R.id.operation).getVisibility());
    }

    // A scanned order is picked up, then completed; an order in no such state offers nothing, an unknown code is refused.
    @Test
    public void pickUpAndCompleteScannedOrder() throws Exception {
        Host.model("Newland", "N910");
        MainActivity main = signIn("cashier", "cashier123");
        LeaseOrderDetailsActivity details = scan(main, "ZL20240001");
        shows(details, R.id.operation, "取货");
        details.findViewById(R.id.operation).performClick();
        promptIs("取货成功");
        assertEquals("pickup", server.last("m:RentsOrder/completeOrder").get("type"));
        assertEquals(2, server.store.find("lease_orders", "order_num", "ZL20240001").get("status"));

        LeaseOrderDetailsActivity again = scan(main, "ZL20240001");
        shows(again, R.id.operation, "完成订单");
        again.findViewById(R.id.operation).performClick();
        promptIs("订单已完成");
        assertEquals(4, server.store.find("lease_orders", "order_num", "ZL20240001").get("status"));

        LeaseOrderDetailsActivity cancelled = scan(main, "ZL20240003");
        shows(cancelled, R.id.order_number, "ZL20240003");
        assertEquals(View.GONE, cancelled.findViewById(R.id.operation).getVisibility());
        scan(main, "ZL99999999");
        promptIs("订单不存在");
    }
}
