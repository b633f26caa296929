/*
 * Runs as a background Android service that keeps a WebSocket open to a notify endpoint built from
 * the cached merchant and cashier numbers, and prints the receipt when a push names a new order.
 * onCreate prepares the printer for the device model. onStartCommand opens the socket and starts a
 * 5-second timer. Socket closes, timer ticks and fetched receipt lines all become Handler messages
 * (what 1, 2 and 3), so reconnecting, heartbeats and print dispatch run on the handler's thread.
 * The last order id handled is kept in stored data to skip repeated pushes, and onDestroy sets
 * stopWebSocet before closing the socket, cancelling the timer and releasing the printer bindings.
 */
package com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.PrintOrderDetailResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.json.PrintRecordsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class VoiceRemindService extends Service {


    /**
     * Public constant equal to this class's fully qualified name.
     */
    public static final String ACTION = "com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService";
    /**
     * Obtained in onCreate and set to null in onDestroy, so every HTTP call below (status report,
     * order detail, receipt fetch) has to happen while the service is alive.
     */
    private OkHttpHelper mHttpHelper;
    private static final String TAG = "JavaWebSocket";
    /**
     * Java-WebSocket 文字推送
     */
    private URI uri;
    /**
     * The live socket client. initSockect never reuses an old client; it builds a new one. The
     * handler's tick reads this field to choose between sending a heartbeat and rebuilding.
     */
    private WebSocketClient mWebSocketClient;
    /**
     * Created as a daemon timer, so its thread does not keep the JVM alive. Paired with timerTask,
     * which holds the single MyTimeTask currently scheduled on it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set only by the first device branch of onCreate. printer is the handle that every
     * goToPrintN900Data variant and N900Printer.print use, so it stays null on other models.
     */
    private N900Device n900Device;
    private Printer printer;
    /**
     * Built and initialised only in onCreate's third block. Both the String[] and String overloads
     * of goToPrintA8Data write to it.
     */
    private PrinterImpl printer2;
    /**
     * Null until the asynchronous binding started in onCreate completes, and null again after a
     * disconnect. Both goToPrintV1Data overloads call through it inside a try block.
     */
    public IWoyouService woyouService;

    /**
     * Receives the binding started in onCreate and tracks it in woyouService. onDestroy unbinds it
     * under the same model condition that bound it.
     */
    public ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder in the generated AIDL proxy, or returns the local
            // object when caller and service share a process. This gives typed printer calls.
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Passed as the last argument of every printer-service call in goToPrintV1Data. All three
     * bodies are empty, so success flags, returned strings and error codes from the service are
     * not acted on.
     */
    public ICallback mCallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean success) throws RemoteException {

        }

        @Override
        public void onReturnString(String value) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

        }
    };
    /**
     * Field initialisers run once, when the service object is constructed, so these values reflect
     * the creation moment and not the time of any later call.
     */
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Calendar.DATE is the 1-based day of the month, so on the 15th nowDate is 14 and on the 1st
     * it is 0.
     */
    int nowDate = calendar.get(Calendar.DATE) - 1;
    /**
     * Passes endDate, Calendar.DATE and the negated count to Util.Date.getDate; with nowDate 14
     * the offset argument is -14.
     */
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);
    /**
     * Shared intent for the printer-service start and bind in onCreate. It names an explicit
     * package, since the platform rejects implicit service intents.
     */
    private Intent intent = new Intent();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means bindService from other components gets no
        // interface, and the work is driven by onStartCommand instead.
        return null;
    }

    @Override
    public void onCreate() {
        System.out.println("===onCreate invoke");
        // Every HTTP call in this class goes through this shared helper instance.
        mHttpHelper = OkHttpHelper.getInstance();
        // Model checks decide how printing is prepared. The first branch fetches a device printer
        // handle; the second starts and binds an external printer service.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//N910
            try {
                n900Device = N900Device.getInstance(VoiceRemindService.this);
                if (n900Device != null) {
                    printer = n900Device.getPrinter();
                }
            } catch (Exception e1) {
                // Any failure while getting the device handle stops the service, and the system
                // then runs onDestroy.
                stopSelf();
            }

        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // Starting before binding keeps the printer service running apart from this binding.
            // The proxy arrives later in onServiceConnected, so woyouService stays null until
            // then.
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
        // This is a separate if, not an else-if, so a model that matched a branch above can still
        // run this login and PrinterImpl setup.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            try {
                // Each kind of login failure is only printed. printer2 is still created and
                // initialised below whether or not login succeeded.
                DeviceService.login(VoiceRemindService.this);
            } catch (RequestException e) {
                e.printStackTrace();
            } catch (ServiceOccupiedException e) {
                e.printStackTrace();
            } catch (ReloginException e) {
                e.printStackTrace();
            } catch (UnsupportMultiProcess unsupportMultiProcess) {
                unsupportMultiProcess.printStackTrace();
            }
            // Anonymous PrinterImpl with both hooks left empty, so device-service crashes and info
            // messages get no reaction here.
            printer2 = new PrinterImpl(this) {

                @Override
                protected void onDeviceServiceCrash() {

                }

                @Override
                protected void displayInfo(String msg) {

                }
            };
            printer2.init();

        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("===onStartCommand invoke");
        // Each start command rebuilds the connection and reschedules the timer. initSockect closes
        // any existing client and startTimer cancels any scheduled task, so repeated startService
        // calls do not stack clients or timer tasks.
        initSockect();
        startTimer();
        // Returns the base Service start mode; this method does not choose its own.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 打印v1
     *
     * @param contents
     */
    private void goToPrintV1Data(String[] contents) {
        // Works in three passes. First, each line is tagged into temp: qrcode and barcode lines
        // become Bitmaps, enlarge lines keep their tag, and plain lines get a separate newline.
        // Second, consecutive plain strings are merged into one chunk. Third, the chunks are sent.
        // Example: ["A", "{qrcode} X", "B"] gives temp [A, \n, bmp, \n, B, \n] and printdata [A\n,
        // bmp, \nB\n]. woyouService must be bound; any exception abandons the rest through the
        // final catch.
        try {
            woyouService.printerInit(mCallback);
            ArrayList<Object> temp = new ArrayList<Object>();
            for (int i = 0; i < contents.length; i++) {
                String data;
                // Tags are matched only at the start of a line. replace then strips every
                // occurrence of the tag, and trim removes surrounding spaces before encoding.
                if (contents[i].startsWith("{qrcode}")) {
                    data = contents[i];
                    temp.add(BarCodeGenerateUtils.generateQRCode(data.replace("{qrcode}", "").trim()));
                    temp.add("\n");
                } else if (contents[i].startsWith("{barcode}")) {
                    data = contents[i];
                    // A barcode gets a newline both before and after it, while a QR code gets one
                    // only after.
                    temp.add("\n");
                    temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                    temp.add("\n");
                } else if (contents[i].startsWith("{enlarge}")) {
                    data = contents[i];
                    // Enlarged lines keep the tag as a marker for the print loop and carry their
                    // own newline, so no separate newline item follows them.
                    temp.add("{enlarge}" + data.replace("{enlarge}", "").trim() + "\n");
                } else {
                    temp.add(contents[i]);
                    temp.add("\n");
                }
            }
            // Merging pass: plain strings accumulate in pending. A Bitmap or tagged string first
            // flushes pending, even when it is empty, and is then added on its own. This keeps
            // every enlarged line and image a separate item, in order.
            ArrayList<Object> printdata = new ArrayList<>();
            String pending = "";
            for (Object item : temp) {
                if (item instanceof Bitmap) {
                    printdata.add(pending);
                    printdata.add(item);
                    pending = "";
                    continue;
                } else {
                    String str = (String) item;
                    if (str.startsWith("{enlarge}")) {
                        printdata.add(pending);
                        printdata.add(item);
                        pending = "";
                        continue;
                    }

                    // If code reach here means is a string
                    pending += item;
                }
            }
            // Flushes the trailing text; an empty remainder is not added.
            if (pending.length() > 0) {
                printdata.add(pending);
            }

            // Now print the printdata
            Iterator<Object> iter = printdata.iterator();


            while (iter.hasNext()) {
                Object item = iter.next();
                if (item instanceof Bitmap) {
                    woyouService.printBitmap((Bitmap) item, mCallback);
                    continue;
                }
                // If code reach here must be a string;
                String str = (String) item;
                // Empty strings come from flushes before consecutive images or enlarged lines, and
                // are skipped instead of sent.
                if (str.length() == 0)
                    continue;
                // The font size is set before every chunk because the service keeps the last size.
                // Enlarged text prints at 32 after the tag is removed; everything else goes back
                // to 24.
                if (str.startsWith("{enlarge}")) {
                    str = str.substring("{enlarge}".length());
                    woyouService.setFontSize(32.0f, mCallback);
                    woyouService.printText(str, mCallback);
                } else {
                    woyouService.setFontSize(24.0f, mCallback);
                    woyouService.printText(str, mCallback);
                }
            }
            // Feeds four blank lines after the receipt.
            woyouService.lineWrap(4, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 打印a8
     *
     * @param contents
     */
    private void goToPrintA8Data(String[] contents) {
        // Uses the same line tags as goToPrintV1Data, but appends each piece straight to
        // printer2's queue in order, so no merging pass is needed. Enlarged lines go through
        // addText2 with a trailing newline.
        try {
            for (int i = 0; i < contents.length; i++) {
                String data;
                if (contents[i].startsWith("{qrcode}")) {
                    data = contents[i];
                    printer2.addQR(data.replace("{qrcode}", "").trim());
                    printer2.addText("\n");
                } else if (contents[i].startsWith("{barcode}")) {
                    data = contents[i];
                    printer2.addText("\n");
                    printer2.addBR(data.replace("{barcode}", "").trim());
                    printer2.addText("\n");
                } else if (contents[i].startsWith("{enlarge}")) {
                    printer2.addText2(contents[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    printer2.addText(contents[i]);
                    printer2.addText("\n");
                }
            }
            // Queued content prints only when start runs, and one line of paper is then fed. Any
            // exception from the queue or the print abandons the receipt.
            printer2.start();
            printer2.feedLine();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 向服务器上报 WebSocket 连接状态
     *
     */
    private void sendMessageToServer() {
        // The status field reads error when no client exists; otherwise it reads isOpen: followed
        // by true or false. The device serial number is appended. The handler calls this on every
        // seventh timer tick.
        String url = "https://ws.cashdesk.example/websocket/echo?merchant_num=" + CacheInstance.getInstance().getMerchant_num() + "&cashier_num=" + CacheInstance.getInstance().getCashier_num() + "&WebSocketClient_staus=error&SN=" + android.os.Build.SERIAL;
        if (mWebSocketClient != null) {
            url = "https://ws.cashdesk.example/websocket/echo?merchant_num=" + CacheInstance.getInstance().getMerchant_num() + "&cashier_num=" + CacheInstance.getInstance().getCashier_num() + "&WebSocketClient_staus=isOpen:" + mWebSocketClient.isOpen() + "&SN=" + android.os.Build.SERIAL;
        }
        Log.i("JavaWebSocket", url);
        mHttpHelper.get(url, false, VoiceRemindService.this, new FBSimpleCallBack<Result>(VoiceRemindService.this) {
            @Override
            public void onRequestBefore(com.squareup.okhttp.Request request) {

            }

            @Override
            public void onFail(com.squareup.okhttp.Request request, IOException e) {
                // Only a network failure is surfaced, as a short toast; successful and error
                // responses are not examined.
                Toast.makeText(VoiceRemindService.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, Result result) {

            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception exception) {

            }
        });
    }

    /**
     * 初始化定时器
     */
    public void startTimer() {
        // 初始化 timer
        if (timer == null) {
            // Created lazily, once per timer lifetime. stopTimer clears the field after
            // cancelling, because a cancelled Timer cannot schedule again.
            timer = new Timer(true);
        }
        if (timer != null) {
            if (timerTask != null) {
                // A TimerTask can be scheduled only once, so the old task is cancelled and a fresh
                // MyTimeTask is made, leaving one task on the timer.
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new MyTimeTask();
            // The first tick comes after 1 s, then one every 5 s. count starts at 1 and resets
            // after a heartbeat, so the first multiple of 7 arrives on the sixth tick, at 26 s.
            // After that, heartbeats come every six ticks (30 s) while the socket is open, and
            // status reports every seven ticks (35 s) while it is closed.
            timer.schedule(timerTask, 1000, 5000);
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // 结束 timer
        if (timer != null) {
            // cancel discards every scheduled task and ends the timer thread. The field is cleared
            // so that a later startTimer builds a new timer.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 根据跟订单号去获取订单详细信息，并打印出详细信息
     * *
     *
     * @param orderid
     */
    private void getDetailOrderInfoAndPrint(String orderid) {
        // Posts a form with the service name, the order's trace number and the terminal
        // identifiers. On a SUCCESS result, and only when the stored self_help_pay_print value is
        // non-empty, it builds the receipt texts and passes them with the raw fields to
        // goToPrintData. Failures and error responses do nothing.
        String url = "https://mapi.cashdesk.example/?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("service", "unipay.checkstand.print");
        map.put("late_print", "true");
        map.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        map.put("trace_num", orderid);
        map.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        System.out.println("====" + url + map);
        mHttpHelper.post(url, map, new FBSimpleCallBack<PrintOrderDetailResult>(VoiceRemindService.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PrintOrderDetailResult printOrderDetailResult) {
                if (printOrderDetailResult != null && "SUCCESS".equals(printOrderDetailResult.getResult_code())) {
                    if (!CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "self_help_pay_print").isEmpty()) {
                        //动态码
                        String Dynamic_type = "";
                        //交易类型
                        String transType = printOrderDetailResult.getTrans_type();
                        // Only two transaction codes are turned into labels; any other code is
                        // printed exactly as the server sent it.
                        if (transType.equals("S1")) {
                            transType = "条码支付";
                        } else if (transType.equals("S5")) {
                            transType = "公众支付";
                        }
                        // Dynamic_type is empty here, so each title is just the order label with
                        // its merchant-copy or cardholder-copy suffix.
                        String print_title1 = "" + Dynamic_type + "自助支付订单(商户存根)";
                        String print_title2 = "" + Dynamic_type + "自助支付订单(持卡人存根)";
                        // Body shared by both copies on the text-based printers: merchant and
                        // order fields, then a dashed separator and blank lines that space the two
                        // copies apart.
                        String print_contents = "\n商户名称:" + CacheInstance.getInstance().getMerchant_name() + "\n商户编号:" + printOrderDetailResult.getMerchant_num() + "\n终端编号:" + CacheInstance.getImieNumber() + "\n操作员号:" + printOrderDetailResult.getCashier_num() + "\n订单编号:" + printOrderDetailResult.getTrace_num() + "\n交易类型:" + transType + "\n日期时间:" + printOrderDetailResult.getTrans_time() + "\n实收金额(元):" + printOrderDetailResult.getTotal_fee() + "\n\n-------------------------\n\n\n\n\n";
                        String print_contents2;
                        //支付方式
                        String payMethod = "";
                        // The payment method label is derived from the cashier number. Cashiers
                        // other than the two handled leave it empty on the receipt.
                        switch (printOrderDetailResult.getCashier_num()) {
                            case "autowx":
                                payMethod = "微信";
                                break;
                            case "autoali":
                                payMethod = "支付宝";
                                break;

                        }
                        // Second layout, used by goToPrintN900Data2 and by goToPrintData's
                        // fallback branch: store name, order type, method, time and amount between
                        // separator rules.
                        print_contents2 = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n订单类型:公众支付\n支付方式:" + payMethod + "\n交易时间:" + printOrderDetailResult.getTrans_time() + "\n=============================\n订单号:" + printOrderDetailResult.getTrace_num() + "\n-----------------------------\n实收金额(元):" + printOrderDetailResult.getTotal_fee() + "\n=============================";

                        // Footer printed under print_contents2 in those same two paths. Its print
                        // time comes from DateFormat.getFakeStringDate when the text is built.
                        String print_left = "=============================\n收银员:" + printOrderDetailResult.getCashier_num() + "\n" + "门店编号:" + printOrderDetailResult.getMerchant_num() + "\n打印时间:" + DateFormat.getFakeStringDate() + "\n";
                        goToPrintData(print_title1, print_title2, print_contents, Dynamic_type, CacheInstance.getInstance().getMerchant_name(), printOrderDetailResult.getMerchant_num(), CacheInstance.getImieNumber(), printOrderDetailResult.getCashier_num(), printOrderDetailResult.getTrace_num(), transType, printOrderDetailResult.getTrans_time(), printOrderDetailResult.getTotal_fee(), print_contents2, print_left);
                    }
                }
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception exception) {

            }
        });

    }

    /**
     * 打印模板数据
     *
     * @param print_title1
     * @param print_title2
     * @param print_contents
     */
    private void goToPrintData(String print_title1, String print_title2, String print_contents, String Dynamic_type, String merchantName, String merchant_num, String imieNumber, String cashier_num, String trace_num, String transType, String trans_time, String total_fee, String print_contents2, String
            print_left) {
        // Picks a printer by model in a fixed order, and the first match wins. The text-based
        // printers receive one string with title and body twice (merchant copy, then cardholder
        // copy). The goToPrintN900Data2 path receives the separate fields and lays out its own
        // copies.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            goToPrintA8Data(print_title1 + print_contents + print_title2 + print_contents);
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            goToPrintV1Data(print_title1 + print_contents + print_title2 + print_contents);
        } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//N910
            goToPrintN900Data2(Dynamic_type, merchantName, merchant_num, imieNumber, cashier_num, trace_num, transType, trans_time, total_fee, print_contents2, print_left);
        } else if (CacheInstance.getmodel().equals("P2000L")) {
            goToPrintP2000LData(print_title1 + print_contents + print_title2 + print_contents);
        } else {
            // Fallback: two identical copies through FormatTextActivity's static helpers. Each has
            // the order label, the body, a QR code of the trace number (only when the stored
            // print_qrcode_options value is empty) and the footer.
            FormatTextActivity.goToPrintDailyListingData("自助支付订单");
            FormatTextActivity.goToPrintDailyListingData(print_contents2);
            if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "print_qrcode_options").isEmpty()) {
                FormatTextActivity.goToPrintFixedReceivingQrCodeData(trace_num);
            }
            FormatTextActivity.goToPrintDailyListingData(print_left);

            FormatTextActivity.goToPrintDailyListingData("自助支付订单");
            FormatTextActivity.goToPrintDailyListingData(print_contents2);
            if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "print_qrcode_options").isEmpty()) {
                FormatTextActivity.goToPrintFixedReceivingQrCodeData(trace_num);
            }
            FormatTextActivity.goToPrintDailyListingData(print_left);
        }
    }

    /**
     * 打印N900
     *
     * @param Dynamic_type
     * @param merchantName
     * @param merchant_num
     * @param imieNumber
     * @param cashier_num
     * @param trace_num
     * @param transType
     * @param trans_time
     * @param total_fee
     * @param print_left
     */
    private void goToPrintN900Data2(final String Dynamic_type, final String merchantName, final String merchant_num, final String imieNumber, final String cashier_num, final String trace_num, final String transType, final String trans_time, final String total_fee, final String print_contents2, final String
            print_left) {
        // Runs on a new thread because each printer call waits up to 60 seconds. Nothing prints
        // unless the status is NORMAL, and no message reports that case. Two copies print in the
        // same sequence; the first is followed by a one-line feed, the second by a two-line feed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询打印机状态
                if (printer.getStatus() == PrinterStatus.NORMAL) {
                    try {
                        printer.init();
                        // The title is sent as a GBK-encoded script, with the same header the
                        // String[] overload uses for enlarged lines.
                        printer.printByScript(PrintContext.defaultContext(), ("!hz l\n !asc l\n" + "!yspace 10\n*text l      " + "自助支付订单" + "\n").getBytes("GBK"), 60, TimeUnit.SECONDS);
                        // An image resource chosen by cashier number is printed with the leading
                        // argument 160; other cashier numbers print no image.
                        if ("autowx".equals(cashier_num)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei), 60, TimeUnit.SECONDS);
                        } else if ("autoali".equals(cashier_num)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi), 60, TimeUnit.SECONDS);
                        }
                        // The word stock is set to PIX_24 before the body text, after the script
                        // call.
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents2, 60, TimeUnit.SECONDS);
                        // A QR code of the trace number prints only when the stored
                        // print_qrcode_options value is empty, matching goToPrintData's fallback
                        // branch.
                        if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "print_qrcode_options").isEmpty()) {
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(trace_num), 60, TimeUnit.SECONDS);
                        }
                        printer.print(print_left, 60, TimeUnit.SECONDS);
                        //走纸1行
                        printer.paperThrow(ThrowType.BY_LINE, 1);

                        printer.printByScript(PrintContext.defaultContext(), ("!hz l\n !asc l\n" + "!yspace 10\n*text l      " + "自助支付订单" + "\n").getBytes("GBK"), 60, TimeUnit.SECONDS);
                        if ("autowx".equals(cashier_num)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei), 60, TimeUnit.SECONDS);
                        } else if ("autoali".equals(cashier_num)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi), 60, TimeUnit.SECONDS);
                        }
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents2, 60, TimeUnit.SECONDS);
                        if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "print_qrcode_options").isEmpty()) {
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(trace_num), 60, TimeUnit.SECONDS);
                        }
                        printer.print(print_left, 60, TimeUnit.SECONDS);
                        //走纸2行
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 打印a8
     *
     * @param content
     */
    private void goToPrintA8Data(String content) {
        // Single-string overload. Java selects it for goToPrintData, which passes a String, while
        // the handler's String[] goes to the tag-parsing overload. Here no tags are parsed and
        // printer2 prints the text as given.
        printer2.startPrint(content);
    }

    /**
     * 打印v1
     *
     * @param content
     */
    private void goToPrintV1Data(String content) {
        try {
            // Single-string overload: resets the printer and sends all the text at the current
            // font, with no tag parsing and no final line wrap. Only RemoteException is caught.
            woyouService.printerInit(mCallback);
            woyouService.printText(content, mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印N900
     *
     * @param Dynamic_type
     * @param merchantName
     * @param merchant_num
     * @param imieNumber
     * @param cashier_num
     * @param trace_num
     * @param transType
     * @param trans_time
     * @param total_fee
     */
    private void goToPrintN900Data(final String Dynamic_type, final String merchantName, final String merchant_num, final String imieNumber, final String cashier_num, final String trace_num, final String transType, final String trans_time, final String total_fee) {
        // Builds one script holding both copies and sends it in a single call on a new thread,
        // only when the status is NORMAL. Labels use the n-size header. The transaction type and
        // the amount (prefixed with RMB and a space) switch to the l-size header used elsewhere
        // for enlarged text, then switch back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询打印机状态
                if (printer.getStatus() == PrinterStatus.NORMAL) {
                    try {
                        StringBuffer stringBuilder = new StringBuffer();
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + Dynamic_type + "自助支付订单(商户存根)" + "\n");
                        stringBuilder.append("*text l " + "商户名称:" + merchantName + "\n");
                        stringBuilder.append("*text l " + "商户编号:" + merchant_num + "\n");
                        stringBuilder.append("*text l " + "终端编号:" + imieNumber + "\n");
                        stringBuilder.append("*text l " + "操作员号:" + cashier_num + "\n");
                        stringBuilder.append("*text l " + "订单编号:" + trace_num + "\n");
                        stringBuilder.append("*text l " + "交易类型:" + "\n");
                        stringBuilder.append("!hz l\n !asc l\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + transType + "\n");
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "日期时间:" + trans_time + "\n");
                        stringBuilder.append("*text l " + "实收金额(元):" + "\n");
                        stringBuilder.append("!hz l\n !asc l\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "RMB" + " " + total_fee + "\n");
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "\n");
                        stringBuilder.append("*text l " + "-------------------------" + "\n");
                        stringBuilder.append("*text l " + "\n");
                        stringBuilder.append("*text l " + "\n");
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + Dynamic_type + "自助支付订单(持卡人存根)" + "\n");
                        stringBuilder.append("*text l " + "商户名称:" + merchantName + "\n");
                        stringBuilder.append("*text l " + "商户编号:" + merchant_num + "\n");
                        stringBuilder.append("*text l " + "终端编号:" + imieNumber + "\n");
                        stringBuilder.append("*text l " + "操作员号:" + cashier_num + "\n");
                        stringBuilder.append("*text l " + "订单编号:" + trace_num + "\n");
                        stringBuilder.append("*text l " + "交易类型:" + "\n");
                        stringBuilder.append("!hz l\n !asc l\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + transType + "\n");
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "日期时间:" + trans_time + "\n");
                        stringBuilder.append("*text l " + "实收金额(元):" + "\n");
                        stringBuilder.append("!hz l\n !asc l\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "RMB" + " " + total_fee + "\n");
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + "\n");
                        stringBuilder.append("*text l " + "-------------------------" + "\n");
                        // The whole script goes out as GBK bytes, so both copies print or fail
                        // together; a two-line feed follows.
                        printer.printByScript(PrintContext.defaultContext(), stringBuilder.toString()
                                .getBytes("GBK"), 60, TimeUnit.SECONDS);
                        //走纸2行
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 打印N900
     *
     * @param content
     */
    private void goToPrintN900Data(final String content) {
        // Wraps content in the normal-size header with a single text-command prefix and prints it
        // on a new thread when the status is NORMAL, then feeds two lines.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询打印机状态
                if (printer.getStatus() == PrinterStatus.NORMAL) {
                    try {
                        StringBuffer stringBuilder = new StringBuffer();
                        stringBuilder.append("!hz n\n !asc n\n");
                        stringBuilder.append("!yspace 10\n");
                        stringBuilder.append("*text l " + content);
                        printer.printByScript(PrintContext.defaultContext(), stringBuilder.toString()
                                .getBytes("GBK"), 60, TimeUnit.SECONDS);
                        //走纸2行
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 打印p2000L
     *
     * @param content
     */
    private void goToPrintP2000LData(String content) {
        // Wraps content in a JSON object whose spos array holds one entry from
        // PrintUtils.setStringContent(content, 1, 2). The JSON and the print settings then go to
        // the plugin's print call.
        JSONObject jsonObject = new JSONObject();
        JSONArray forDisplaySPOS = new JSONArray();
        try {
            forDisplaySPOS.put(PrintUtils.setStringContent(content, 1, 2));
            jsonObject.put("spos", forDisplaySPOS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo printInfo = new PrintInfo();
        printInfo.imagePath = null;
        // Settings: no image path, the named TrueType collection font, line space 4 and a
        // printGary value of 0.
        printInfo.fontType = "simsun.ttc";
        printInfo.lineSpace = 4;
        printInfo.printGary = 0;

        // The callbacks only log each stage; errors and rebind requests are not retried.
        DallaNex.getInstance().print(jsonObject.toString(), printInfo, new BasePrintCallback() {
            @Override
            public void onError(int code, String errormsg) {
                System.out.println("onError");
            }

            @Override
            public void onFinish() {
                System.out.println("onFinish");
            }

            @Override
            public void onStart() {
                System.out.println("onStart");
            }

            @Override
            public void onReBind(int code, String msg) {
                System.out.println("onReBind");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set before the client is closed. onClose checks it and so posts no reconnect message,
        // and a tick still in the queue will not rebuild the socket either.
        stopWebSocet = true;
        // Drops reconnect messages already queued from earlier closes; tick and print messages
        // stay in the queue.
        handler.removeMessages(1);
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
        // Cancels the timer so no further ticks are posted.
        stopTimer();
        mHttpHelper = null;
        // Unbinding mirrors onCreate's else-if. The printer service was bound only when the first
        // model check failed and the brand check matched, so only then is it unbound.
        if (!(CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) && (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N"))) {
            unbindService(connService);
        }
        // Logout uses the same condition as the login in onCreate.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            DeviceService.logout();
        }

        System.out.println("===onDestroy invoke");
        super.onDestroy();
    }

    /**
     * 截取字符串中的订单号
     *
     * @param str
     * @return
     */
    public String getPrintOrderTracNum(String str) {
        // Looks for the four-character marker and returns the 13 characters after it. Example: a
        // marker at index 10 gives substring(14, 27). Without the marker it returns the fallback
        // message. With fewer than 13 characters after the marker, substring throws
        // StringIndexOutOfBoundsException.
        String result = "未能正确获取数据";
        int number = str.indexOf("检索号：");
        if (number == -1) {
            return result;
        } else {
            result = str.substring(number + 4, number + 17);
        }
        return result;
    }

    /**
     * 定时向 handler 发送心跳检查消息
     */
    class MyTimeTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so it only posts what 2. The socket, the counter
         * and the toasts are then handled on the handler's thread.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);

        }
    }

    /**
     * Time of the last reconnect request posted by onClose. It starts at 0, so the first close
     * always qualifies.
     */
    private long nowTime;
    /**
     * Set only in onDestroy. Once it is true, neither onClose nor the tick branch rebuilds the
     * socket.
     */
    private boolean stopWebSocet = false;
    /**
     * Timer tick counter shared by the status report and the heartbeat; startTimer's schedule
     * gives the resulting intervals.
     */
    private int count = 1;
    /**
     * 处理重连、心跳和打印消息
     *
     */

    private Handler handler = new Handler() {
        // Created during field initialisation with no Looper argument, so it uses the Looper of
        // the thread constructing the service, which is the main thread. Socket rebuilds,
        // heartbeats and print dispatch are serialized there. Message codes: 1 comes from onClose,
        // 2 from the timer and from the String[] goToPrintN900Data overload, 3 from goToGetPic.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Rebuilds only if the client is still closed when the message is processed. A
                // client rebuilt by a tick in between is not closed, so it is left alone.
                if (mWebSocketClient.isClosed()) {
                    mWebSocketClient = null;
                    initSockect();
                }
            }
            if (msg.what == 2) {
                // The counter advances on every tick. A status report goes to the server whenever
                // it is a multiple of 7, whether or not the socket is open.
                count++;
                if (count % 7 == 0) {
                    sendMessageToServer();
                }
                Log.i("websocktTest", "!!!");
                if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                    try {
                        // Heartbeat: the heart character, then brand model, merchant number,
                        // cashier number and app version joined by underscores. The counter resets
                        // only here, so heartbeats fall every sixth tick. A send that throws is
                        // dropped without retry.
                        if (count % 7 == 0) {
                            mWebSocketClient.send("❤" + "android:" + CacheInstance.getBrandModel() + "_" + CacheInstance.getInstance().getMerchant_num() + "_" + CacheInstance.getInstance().getCashier_num() + "_" + getVersionName());
                            count = 1;
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // While disconnected, a toast appears each time the counter hits a multiple of
                    // 7 (every 35 s), but the socket is rebuilt on every tick.
                    if (count % 7 == 0) {
                        BToast.show("与服务器断开连接，自助打印小票异常！");
                    }
                    // The old client is closed here because the field is cleared before
                    // initSockect runs, and initSockect would then find nothing to close.
                    if (!stopWebSocet) {
                        if (mWebSocketClient != null) {
                            mWebSocketClient.close();
                        }
                        mWebSocketClient = null;
                        initSockect();
                    }
                }
            }
            // Print dispatch: msg.obj is the String[] of receipt lines from goToGetPic. Model
            // checks run in order and the first match wins. The N900Printer branch passes the
            // shared printer handle, and I9100Printer handles its own model.
            if (msg.what == 3) {
                if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
                    goToPrintA8Data((String[]) msg.obj);
                } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                    goToPrintV1Data((String[]) msg.obj);
                } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//N910
                    N900Printer.print(VoiceRemindService.this, (String[]) msg.obj, printer, null);
                } else if (CacheInstance.getmodel().equals("i9100")) {
                    I9100Printer.goToPrintN900Data((String[]) msg.obj, null);
                } else if (CacheInstance.getmodel().equals("P2000L")) {
                } else {
                    if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "print_qrcode_options").isEmpty()) {
                    }
                }
            }
        }
    };

    /**
     * 建立 WebSocket 连接并处理推送的打印消息
     *
     */

    public void initSockect() {
        // Any previous client is closed and the field cleared first, so a new client is always built.
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
        mWebSocketClient = null;
        try {
            // getAddress returns an empty string when the merchant or cashier number is missing.
            // On a URISyntaxException the uri field keeps its previous value, and the new client
            // then uses that value.
            uri = new URI(getAddress());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (mWebSocketClient == null) {
            /*
            创建一个WebSocket对象，参数为服务器地址
             */
            mWebSocketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.i(TAG, "onOpen: ");
                }

                @Override
                public void onMessage(String s) {
                    Log.i(TAG, "onMessage: " + s);
                    // Server echoes of the heartbeat start with the heart character and are only
                    // logged.
                    if (s.startsWith("❤")) {
                        Log.i(TAG, "❤");
                    } else {
                        // Only messages containing print are parsed with Gson into
                        // PrintRecordsResult; all other messages are ignored.
                        if (s.contains("print")) {
                            Gson gson = new Gson();
                            PrintRecordsResult printRecords = gson.fromJson(s, PrintRecordsResult.class);
                            // Concatenating with an empty string makes the comparison work whether
                            // getPrint returns a number or a string. A null becomes the text null
                            // and fails the check.
                            if ("1".equals("" + printRecords.getPrint())) {
                                // Printing also needs a non-empty stored self_help_pay_print value
                                // and a message type other than headbeat.
                                if (!CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "self_help_pay_print").isEmpty()) {
                                    //不是心跳时才打印
                                    if (!printRecords.getMsgType().equals("headbeat")) {
                                        // De-duplication: the order id is compared with the stored
                                        // trace_num_self_service, and only a different id is
                                        // stored and fetched, so repeated pushes of one order
                                        // print once. The id is stored before the fetch, so a
                                        // failed fetch is not repeated for that order. A null
                                        // stored value prints nothing.
                                        if (CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "trace_num_self_service") != null) {
                                            if (!CacheInstance.getInstance().getStoredData(VoiceRemindService.this, "trace_num_self_service").equals(printRecords.getOrderid())) {
                                                CacheInstance.getInstance().setStoredData(VoiceRemindService.this, "trace_num_self_service", printRecords.getOrderid());
                                                goToGetPic(printRecords.getOrderid());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    Log.i(TAG, "onClose: ");
                    // Debounce: a reconnect message is posted only when at least 5000 ms have
                    // passed since the last one. Example: closes at 10 s and 12 s post once, and a
                    // close at 16 s posts again.
                    if (!stopWebSocet && System.currentTimeMillis() - nowTime >= 5000) {
                        nowTime = System.currentTimeMillis();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.i(TAG, "onError: ");
                }
            };
            // connect returns at once. The handshake completes on the client's thread, and isOpen
            // stays false until then.
            mWebSocketClient.connect();
        }
    }

    private String getAddress() {
        // Empty when either number is null; otherwise the notify path ends with the merchant
        // number and then the cashier number.
        String address = "";
        if (CacheInstance.getInstance().getMerchant_num() != null && CacheInstance.getInstance().getCashier_num() != null) {
            address = "wss://ws.cashdesk.example/websocket/notify/" + CacheInstance.getInstance().getMerchant_num() + "/" + CacheInstance.getInstance().getCashier_num();
        }
        return address;
    }

    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        // Fallback version for the heartbeat if the package lookup fails.
        String version = "1.0.0";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 根据跟订单号去获取图片数据，并打印出详细信息
     * *
     *
     * @param orderid
     */
    private void goToGetPic(String orderid) {
        // Posts the merchant and order numbers with fixed request flags to the print endpoint. On
        // SUCCESS with result data, it removes every {split} marker and splits the print string on
        // CRLF into receipt lines. Example: A\r\n{split}B becomes [A, B]. Lines joined only by \n
        // stay in one element, and String.split drops trailing empty entries. Failures and error
        // responses are not retried.
        String url = HttpPath.httpPath5() + "checkstand/v3/print";
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
        map.put("orderNum", orderid);
        map.put("type", "5");
        map.put("quickMark", "1");
        map.put("picturePrint", "1");
        map.put("machineType", "pos");//机型
        Log.d("print:", url + map);
        mHttpHelper.post(url, map, new FBSimpleCallBack<PrintPictureResult>(VoiceRemindService.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                if (printPictureResult != null && printPictureResult.getResultCode().equals("SUCCESS")) {
                    if (printPictureResult.getResultData() != null) {
                        String[] words_array = printPictureResult.getResultData().getPrintstr().replace("{split}", "").split("\r\n");
                        Message message = new Message();
                        message.what = 3;
                        message.obj = words_array;
                        // Printing is handed to the handler's thread through the what 3 branch
                        // rather than done inside this callback.
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception exception) {

            }
        });
    }

    /**
     * 检查打印机状态并初始化
     */
    private void goToPrintN900Data() {
        // Checks the status on a new thread. A status other than NORMAL shows a toast; otherwise
        // the printer is initialised.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询打印机状态
                if (printer.getStatus() != PrinterStatus.NORMAL) {//PAPER_LACK
                    BToast.show("打印机不正常！");
                } else {
                    try {
                        printer.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 按行打印，支持二维码、条码和放大文字
     *
     * @param contents
     */
    private void goToPrintN900Data(String[] contents) {

        // Uses the same three passes as goToPrintV1Data, on a new thread with a NORMAL status
        // check; otherwise a toast is posted through the handler. Differences: plain lines get a
        // leading space, enlarged lines carry the script header for printByScript, and bitmaps
        // print with the leading argument 65.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询打印机状态
                if (printer.getStatus() != PrinterStatus.NORMAL) {//PAPER_LACK
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });

                } else {
                    try {
                        ArrayList<Object> temp = new ArrayList<Object>();
                        String data;
                        for (int i = 0; i < contents.length; i++) {
                            if (contents[i].startsWith("{qrcode}")) {
                                data = contents[i];
                                temp.add(BarCodeGenerateUtils.generateQRCode(data.replace("{qrcode}", "").trim()));
                                temp.add("\n");
                            } else if (contents[i].startsWith("{barcode}")) {
                                data = contents[i];
                                temp.add("\n");
                                temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                                temp.add("\n");
                            } else if (contents[i].startsWith("{enlarge}")) {
                                data = contents[i];
                                temp.add("{enlarge}" + "!hz l\n !asc l\n" + "!yspace 10\n*text l  " + data.replace("{enlarge}", "").trim() + "\n");
                            } else {
                                temp.add(" " + contents[i]);
                                temp.add("\n");
                            }
                        }
                        ArrayList<Object> printdata = new ArrayList<>();
                        String pending = "";
                        for (Object item : temp) {
                            if (item instanceof Bitmap) {
                                printdata.add(pending);
                                printdata.add(item);
                                pending = "";
                                continue;
                            } else {
                                String str = (String) item;
                                if (str.startsWith("{enlarge}")) {
                                    printdata.add(pending);
                                    printdata.add(item);
                                    pending = "";
                                    continue;
                                }
                                // If code reach here means is a string
                                pending += item;
                            }
                        }
                        if (pending.length() > 0)
                            printdata.add(pending);

                        // Initialised once before printing and again after each script call, so
                        // text printed after an enlarged line uses the printer's default settings
                        // again.
                        printer.init();
                        Iterator<Object> iter = printdata.iterator();
                        while (iter.hasNext()) {
                            Object item = iter.next();
                            if (item instanceof Bitmap) {
                                printer.print(65, (Bitmap) item, 60, TimeUnit.SECONDS);
                                continue;
                            }
                            // If code reach here must be a string;
                            String str = (String) item;
                            if (str.length() == 0)
                                continue;
                            if (str.startsWith("{enlarge}")) {
                                str = str.substring("{enlarge}".length());
                                printer.printByScript(PrintContext.defaultContext(), str.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                printer.init();
                            } else {
                                printer.print(str, 60, TimeUnit.SECONDS);
                            }
                        }
                        //走纸2行
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                        // After printing, posts what 2 carrying the lines. The handler treats what
                        // 2 as a timer tick, advancing the counter and checking the socket, and
                        // does not read obj.
                        Message message = new Message();
                        message.obj = contents;
                        message.what = 2;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
