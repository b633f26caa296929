/*
 * Checks that receipts reach a printer on each device model, by watching two outputs.
 * PrinterOutput captures what the built-in printer paths write to System.out. BluetoothPrinter
 * drains the bytes WorkService writes to its Bluetooth socket and searches them for ESC/POS
 * sequences. Host.model picks the device brand and model before a screen opens, which decides the
 * printer path. Server requests such as checkstand/v3/print are counted afterwards.
 */
package com.yl.shuazhanggui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.dailyListing.DailyListingActivity;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;
import com.yl.shuazhanggui.mytools.WorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import standin.StandInServer;

import static com.yl.shuazhanggui.RefundTest.idle;
import static com.yl.shuazhanggui.RefundTest.later;
import static com.yl.shuazhanggui.RefundTest.openBill;
import static com.yl.shuazhanggui.RefundTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receipts: on each model, Bluetooth ESC/POS, the print test screen, self-service auto-print. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    /**
     * Encoding for the expected receipt text, which the Bluetooth path sends as GBK.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Each test starts on a generic model, which makes a bill print go to the Bluetooth path
        // unless a test sets another model.
        Host.model("Android", "robolectric");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** What the device stand-ins write to System.out while it runs. */
    static final class PrinterOutput {
        /**
         * Captured when the object is built, before start replaces System.out, so stop can restore
         * it.
         */
        private final PrintStream original = System.out;
        /**
         * Written by whatever thread prints and read by the test thread. Every access locks on
         * this buffer.
         */
        private final ByteArrayOutputStream lines = new ByteArrayOutputStream();

        static PrinterOutput start() throws Exception {
            PrinterOutput out = new PrinterOutput();
            // Each byte goes both to the buffer and to the real console. The stream is autoflushed
            // and UTF-8, matching the decoding in text.
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (out.lines) {
                        out.lines.write(b);
                    }
                    out.original.write(b);
                }
            }, true, "UTF-8"));
            return out;
        }

        /**
         * Returns a snapshot, so idle conditions can call it repeatedly while printing continues.
         */
        String text() {
            synchronized (lines) {
                return new String(lines.toByteArray(), Charset.forName("UTF-8"));
            }
        }

        void stop() {
            // Must run in a finally block; otherwise later tests would keep writing into this
            // buffer.
            System.setOut(original);
        }
    }

    /** The bytes a Bluetooth printer gets from WorkService, read as they come (its pipe holds 1 KB). */
    static final class BluetoothPrinter extends Thread {
        private final ByteArrayOutputStream got = new ByteArrayOutputStream();
        private final InputStream in;

        private BluetoothPrinter(InputStream in) {
            this.in = in;
            // A daemon thread, so a read still blocked at the end of the test cannot keep the JVM
            // alive.
            setDaemon(true);
        }

        /** WorkService as MainActivity starts it (Robolectric's startService creates no service). */
        static void startService() {
            // workThread is static, so a service created in an earlier step or test is reused
            // rather than created twice.
            if (WorkService.workThread == null) {
                Robolectric.buildService(WorkService.class).create();
            }
        }

        /** Connects WorkService to a paired printer. */
        static BluetoothPrinter connect() throws Exception {
            startService();
            // Disconnecting first makes connectBt start from a known state, and the wait below
            // checks that it connected.
            WorkService.workThread.disconnectBt();
            WorkService.workThread.connectBt("00:11:22:33:44:55");
            idle(() -> WorkService.workThread.isConnected());
            // the socket field is package-private in WorkService (meant for tests): read it by reflection
            java.lang.reflect.Field socket = WorkService.WorkThread.class.getDeclaredField("socket");
            socket.setAccessible(true);
            BluetoothPrinter p = new BluetoothPrinter(shadowOf((android.bluetooth.BluetoothSocket) socket.get(WorkService.workThread))
                    .getOutputStreamSink());
            // Reading starts before anything is printed, because the 1 KB pipe would block
            // WorkService once full.
            p.start();
            return p;
        }

        @Override
        public void run() {
            byte[] b = new byte[1024];
            try {
                // Stops when read returns end of stream or zero; closing the socket ends the loop
                // through the catch.
                for (int n; (n = in.read(b)) > 0; ) {
                    synchronized (got) {
                        got.write(b, 0, n);
                    }
                }
            } catch (Exception e) {
                // the socket was closed
            }
        }

        byte[] bytes() {
            synchronized (got) {
                return got.toByteArray();
            }
        }

        /**
         * Plain substring search over a snapshot. For example, part {2,3} in {1,2,3} matches at i
         * = 1, and an empty part always matches.
         */
        boolean has(byte... part) {
            byte[] all = bytes();
            outer:
            for (int i = 0; i + part.length <= all.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (all[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return true;
            }
            return false;
        }
    }

    private static void print(OfflineChargeSheetDetailsActivity detail) throws Exception {
        final View print = detail.findViewById(R.id.print_the_order);
        // The print button is shown only after the bill has loaded.
        idle(() -> print.getVisibility() == View.VISIBLE);
        later();
        print.performClick();
    }

    /** The bill detail's receipt (server lines, checkstand/v3/print) on each built-in printer. */
    @Test
    public void receiptOnEachModel() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        // Only the intent is kept, so each model below gets a fresh detail screen that chooses its
        // printer anew.
        Intent bill = openBill(main, "1202401010001").getIntent();
        // the N900 path draws the lines into one picture
        String[][] models = {{"SUNMI", "P1", "[SUNMI printer] 订单编号:1202401010001"},
                {"alps", "APOS A8", "[APOS A8 printer] 订单编号:1202401010001"},
                {"Newland", "N910", "[N900 printer] [bitmap 380x"}, {"UBX", "i9100", "[Urovo printer] 订单编号:1202401010001"}};
        PrinterOutput out = PrinterOutput.start();
        try {
            for (final String[] m : models) {
                Host.model(m[0], m[1]);
                // Opened after Host.model so the screen sees the current model. Waiting for each
                // model's line keeps the four prints from overlapping.
                print(Host.<OfflineChargeSheetDetailsActivity>open(bill));
                idle(() -> out.text().contains(m[2]));
            }
        } finally {
            out.stop();
        }
        // One print request per model in the table.
        assertEquals(4, server.count("checkstand/v3/print"));
        assertTrue(out.text().contains("[APOS A8 printer] [qrcode 1202401010001]"));
    }

    /** On the P2000L: the daily statement printed through DallaNex. */
    @Test
    public void receiptOnP2000L() throws Exception {
        // Set before sign-in, so the whole session runs as that model.
        Host.model("P2000L", "P2000L");
        MainActivity main = signIn("cashier", "cashier123");
        main.findViewById(R.id.daily_listing).performClick();
        DailyListingActivity daily = Host.open(Host.nextStarted(5000));
        // the print button prints once the reply has filled the screen's receipts
        idle(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(daily, "orderPrint")).isEmpty());
        PrinterOutput out = PrinterOutput.start();
        try {
            later();
            daily.findViewById(R.id.print_list).performClick();
            idle(() -> out.text().contains("[P2000L] 日结单"));
        } finally {
            out.stop();
        }
        assertTrue(out.text().contains("收款合计："));
    }

    /** On a phone the bill's receipt goes as ESC/POS to the Bluetooth printer: charset, GBK text, QR raster. */
    @Test
    public void bluetoothReceiptBytes() throws Exception {
        MainActivity main = signIn("cashier", "cashier123");
        OfflineChargeSheetDetailsActivity detail = openBill(main, "1202401010001");
        BluetoothPrinter.startService();
        WorkService.workThread.disconnectBt();
        // Waits until the thread reports no connection, so the first print hits the no-printer
        // toast.
        idle(() -> !WorkService.workThread.isConnected());
        print(detail);
        assertEquals("请先连接蓝牙打印机", ShadowToast.getTextOfLatestToast());

        BluetoothPrinter printer = BluetoothPrinter.connect();
        print(detail);
        // Waiting for the store number shows that the receipt body has arrived, not only its
        // opening commands.
        idle(() -> printer.has("门店编号:100002".getBytes(GBK)));
        // The charset commands named in the docstring.
        assertTrue(printer.has(new byte[]{0x1B, 0x52, 15, 0x1B, 0x74, (byte) 255}));
        assertTrue(printer.has("订单号:1202401010001".getBytes(GBK)));
        // the order's QR code: GS v 0, 384 dots (48 bytes) a row
        assertTrue(printer.has(new byte[]{0x1D, 0x76, 0x30, 0x00, 48, 0}));
        // Chinese text encodes to different bytes in UTF-8 and GBK, so its absence confirms GBK
        // was used.
        assertFalse(printer.has("订单号:1202401010001".getBytes(Charset.forName("UTF-8"))));
    }

    /** The print test screen (started by its intent) prints its picture on the Bluetooth printer. */
    @Test
    public void printTestScreen() throws Exception {
        signIn("cashier", "cashier123");
        BluetoothPrinter printer = BluetoothPrinter.connect();
        PrintTestActivity test = Host.open(new Intent(RuntimeEnvironment.getApplication(), PrintTestActivity.class));
        test.findViewById(R.id.print_button).performClick();
        // 60 dots wide, rounded up to 64: 8 bytes a row
        idle(() -> printer.has(new byte[]{0x1D, 0x76, 0x30, 0x00, 8, 0}));
        assertTrue(printer.has(new byte[]{0x1B, 0x61, 50}));
    }

    /** With self-service printing on, a pushed order is fetched and printed (SUNMI). */
    @Test
    public void selfServiceOrderIsPrintedWhenPushed() throws Exception {
        Host.model("SUNMI", "P1");
        Application app = RuntimeEnvironment.getApplication();
        // Stored before sign-in so the self-service print setting is on when VoiceRemindService
        // starts.
        CacheInstance.getInstance().setStoredData(app, "self_help_pay_print", "1");
        signIn("cashier", "cashier123");
        Intent started;
        // Skips other started services until the one for VoiceRemindService turns up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !VoiceRemindService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric does not run started services, so it is built from the same intent and given
        // a start command.
        ServiceController<VoiceRemindService> service = Robolectric.buildService(VoiceRemindService.class, started).create().startCommand(0, 1);
        PrinterOutput out = PrinterOutput.start();
        try {
            // Keeps pushing the order until pushPrint reports more than zero.
            idle(() -> server.pushPrint("1202401010008") > 0);
            idle(() -> out.text().contains("[SUNMI printer] 订单编号:1202401010008"));
        } finally {
            out.stop();
            // Destroyed here, so its polling stops before the next test.
            service.destroy();
        }
        // The self-service print is the latest print request, and it carries type "5".
        assertEquals("5", server.last("checkstand/v3/print").params.get("type"));
    }
}
