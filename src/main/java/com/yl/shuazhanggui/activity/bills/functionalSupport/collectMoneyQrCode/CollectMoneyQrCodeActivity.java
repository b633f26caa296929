/*
 * Shows a scannable payment code for an amount passed in by the launching intent, then polls the
 * payment backend until the order is paid and prints the receipt the backend returns on the
 * printer chosen by device model. onCreate prepares the printer and picks the first channel from
 * cached flags; getCreateAndEarnData requests a code and stores its trace_num; startTimer drives
 * getQueryStatusData every five seconds through myhandler on the main thread. A paid result stops
 * the timer, calls goToGetPic, which splits the receipt into tagged lines for a model-specific
 * print method, and opens CollectMoneyQrCodeEndActivity through the shared intent field.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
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
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.EarnResult;
import com.yl.shuazhanggui.json.PayResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the collect-by-code screen, also acting as the click listener for the back
 * button. Network callbacks, the Timer thread and printer threads all share the fields below, so a
 * callback reads whatever value a field holds when it runs, not the value it had when the request
 * was sent.
 */
public class CollectMoneyQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private ImageView not_open,scan,show;
    /**
     * Amount string from the launching intent's "total_fee" extra; it is shown with a currency
     * sign and sent unchanged as the precreate amount.
     */
    private String total_fee;
    private TextView capture_price2;
    /**
     * Both are set back to null by stopTimer and rebuilt by startTimer, because a cancelled Timer
     * or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * One Intent serves two jobs: on the service-bound models it first carries the package and
     * action for the printer service, and after payment it carries the end-screen class and the
     * payment extras.
     */
    private Intent intent;
    private WindowManager manager;
    /**
     * Time in milliseconds when the screen was created; the query callback measures its 30-second
     * limit from here, not from the latest channel switch.
     */
    private long waiting_time = 0;
    /**
     * "1" and "2" mean a live code is shown and are sent to the backend as dynamic_type, "1"
     * paired with the wechat drawables and "2" with the paytreasure ones. "PayTreasure" and
     * "WeChat" only mark which placeholder art is shown. trace_num is the order from the latest
     * successful precreate and is what polling asks about.
     */
    private String dynamic_type = "",trace_num;

    /**
     * printer is set in onCreate only for the models matched there, printer2 in onResume only for
     * the family matched there; each print path uses the field belonging to its own model check.
     */
    private Printer printer;
    private N900Device n900Device;
    private PrinterImpl printer2;

    /**
     * Coordinates of the last press and release on the code image, written by the touch listener
     * built in initView.
     */
    float x1 =0;
    float y1 =0;
    float x2=0;
    float y2=0;
    /**
     * Values inserted into the goToPrintQuery receipt texts; Java string concatenation turns a
     * null value into the text "null".
     */
    private String dynamicType, transType, trans_amount;
    /**
     * Bitmap printed by the no-argument goToPrintN900Data, which recycles it and clears this field
     * after printing.
     */
    private Bitmap printPicture;

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there; the timer
     * thread posts what == 1 and the query request is then started from the main thread.
     */
    private Handler myhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                getQueryStatusData();
            }
        }
    };

    /**
     * The amount and start time are read before initView because initView writes the amount into
     * capture_price2. Then the printer is prepared for the model, and the first channel is chosen:
     * getWeixin() == 1 gives "1", otherwise getAlipay() == 1 gives "2", and both of those request
     * a code and start polling. With neither flag set, placeholder art is shown and no timer runs,
     * so no query is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_code);
        mHttpHelper = OkHttpHelper.getInstance();

        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        intent = new Intent();

        total_fee = getIntent().getStringExtra("total_fee");
        waiting_time = System.currentTimeMillis();

        initView();

        // Models matched by the first branch take their printer from N900Device. The second branch
        // matches any brand model containing the checked substring, starts and binds the printer
        // service by package and action, and connService receives the connection.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        } else if(CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N") ){
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
        // Polling starts right after the precreate request is sent; the first tick comes five
        // seconds later, so trace_num is normally stored by then, and if not, the query sends an
        // empty trace_num.
        if (CacheInstance.getInstance().getWeixin() == 1) {
            dynamic_type = "1";
            getCreateAndEarnData();
            startTimer();
        } else if (CacheInstance.getInstance().getWeixin() == 0 && CacheInstance.getInstance().getAlipay() == 1) {
            dynamic_type = "2";
            getCreateAndEarnData();
            startTimer();
        } else {
            // Neither channel is enabled: only the placeholder art is shown, and presses on the
            // image switch between the two placeholder looks.
            dynamic_type = "PayTreasure";
            not_open.setImageResource(R.drawable.not_open);
            scan.setImageResource(R.drawable.scan_paytreasure);
            show.setImageResource(R.drawable.show_paytreasure);
        }
    }

    /**
     * Binds the views and writes the amount with a currency sign. The code image doubles as the
     * channel switch.
     */
    private void initView() {
        button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        capture_price2 = findViewById(R.id.capture_price2);
        capture_price2.setText("￥" + total_fee);

        not_open = findViewById(R.id.not_open);
        Adapter_content_Adapter.setViewPagerLayout(not_open);
        not_open.setOnClickListener(this);
        // Only the press matters: ACTION_DOWN switches the channel through getImageViewOnTouch,
        // while the release coordinates are stored with no effect. Returning false leaves the
        // event unconsumed, so the view's own touch handling and its click listener still run.
        not_open.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    x1 = event.getX();
                    y1 = event.getY();
                    getImageViewOnTouch();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    x2 = event.getX();
                    y2 = event.getY();
                    if(x1 - x2 >50) {

                    }

                    if(x2 - x1 >50) {

                    }
                }
                return false;
            }
        });

        scan = findViewById(R.id.scan);
        show = findViewById(R.id.show);
    }

    /**
     * Toggles the channel on each press. "1" and "2" swap, and if the target channel's flag is 1 a
     * fresh code is requested whose trace_num replaces the old one; otherwise the placeholder with
     * that channel's art is shown and trace_num keeps the previous order. "PayTreasure" and
     * "WeChat" only swap the art. Example: in state "1" with getAlipay() == 1, a press sets "2"
     * and sends a precreate with dynamic_type "2".
     */
    private void getImageViewOnTouch() {
        switch (dynamic_type) {
            case "PayTreasure":
                if (dynamic_type.equals("PayTreasure")) {
                    dynamic_type = "WeChat";
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_wechat);
                    show.setImageResource(R.drawable.show_wechat);
                }
                break;
            case "WeChat":
                if (dynamic_type.equals("WeChat")) {
                    dynamic_type = "PayTreasure";
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_paytreasure);
                    show.setImageResource(R.drawable.show_paytreasure);
                }
                break;
            case "1":
                // dynamic_type changes before the request so the success callback picks the art
                // for the new channel.
                dynamic_type = "2";
                if (CacheInstance.getInstance().getAlipay() == 1) {
                    getCreateAndEarnData();
                } else {
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_paytreasure);
                    show.setImageResource(R.drawable.show_paytreasure);
                }
                break;
            case "2":
                dynamic_type = "1";
                if (CacheInstance.getInstance().getWeixin() == 1) {
                    getCreateAndEarnData();
                } else {
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_wechat);
                    show.setImageResource(R.drawable.show_wechat);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Requests a new payment code from the "unipay.acquire.precreate" service for total_fee and
     * the current dynamic_type, with merchant, cashier, terminal and client identifiers from
     * CacheInstance. On success it stores trace_num for polling and draws the returned code into
     * not_open; a result that is not a success shows its message, an error response toasts for one
     * second, and a transport failure does nothing.
     */
    private void getCreateAndEarnData() {
        String URL = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.acquire.precreate");
        params.put("total_fee", total_fee);
        params.put("check_code", "");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        params.put("dynamic_type",dynamic_type);
        mHttpHelper.post(URL, params, new FBSimpleCallBack<EarnResult>(CollectMoneyQrCodeActivity.this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, EarnResult earnResult) {
                if (earnResult.isSuccess()) {
                    trace_num = earnResult.getTrace_num();
                    // The code side is three quarters of the shorter screen edge, so the square
                    // fits in either orientation; on a 1080 x 1920 display this gives 1080 * 3 / 4
                    // = 810 pixels, with integer division dropping any fraction.
                    Display display = manager.getDefaultDisplay();
                    Point point = new Point();
                    int height;
                    int width;
                    display.getSize(point);
                    width = point.x;
                    height = point.y;
                    if (width < height) {
                        height = width;
                    } else {
                        height = height;
                    }
                    height = height * 3 / 4;

                    // Encoding errors are only logged and leave the previous image showing; a null
                    // bitmap from encodeQR empties the view.
                    try {
                        not_open.setImageBitmap(encodeQR(earnResult.getQr_code(), height));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The art is chosen from dynamic_type as it stands when the response arrives,
                    // so a press made in between changes which art appears.
                    if (dynamic_type.equals("2")) {
                        scan.setImageResource(R.drawable.scan_paytreasure);
                        show.setImageResource(R.drawable.show_paytreasure);
                    } else if (dynamic_type.equals("1")) {
                        scan.setImageResource(R.drawable.scan_wechat);
                        show.setImageResource(R.drawable.show_wechat);
                    }
                } else {
                    BToast.show(earnResult.getResult_msg());
                }

            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(CollectMoneyQrCodeActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });

    }


    /**
     * Asks "unipay.acquire.query" about the order in trace_num and is called once per timer tick
     * through myhandler; an empty trace_num is sent if no precreate has succeeded yet.
     */
    private void getQueryStatusData() {
        String URL = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.acquire.query");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        if (trace_num != null) {
            params.put("trace_num", trace_num);
        } else {
            params.put("trace_num", "");
        }
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());

        mHttpHelper.post(URL, params, new FBSimpleCallBack<PayResult>(CollectMoneyQrCodeActivity.this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PayResult payResult) {
                // Polling is stopped first so no later tick asks about an order that is already
                // paid.
                if (payResult != null && payResult.isSuccess()) {
                    stopTimer();
                    //电子小票接口获取图片
                    goToGetPic(payResult.getTrace_num());

                    // Passes the server's amount, trace number and time to the end screen, then
                    // closes this one. On APOS that waits for the receipt (goToEndOnAPOS), since
                    // leaving this screen unbinds the printer service.
                    intent.setClass(CollectMoneyQrCodeActivity.this, CollectMoneyQrCodeEndActivity.class);
                    intent.putExtra("total_fee", payResult.getTotal_fee());
                    intent.putExtra("trace_num", payResult.getTrace_num());
                    intent.putExtra("trans_time", payResult.getTrans_time());
                    if(!CacheInstance.getmodel().equals("APOS A7") && !CacheInstance.getmodel().equals("APOS A8") && CacheInstance.getBrandModel().indexOf("APOS") < 0){
                        startActivity(intent);
                        onBackPressed();
                    }
                }
                // Checked on every successful response, paid or not, and measured from onCreate.
                // At 30 s the division gives 30, which is not above 30, so the first response at
                // 31 s or later shows the timeout toast and closes the screen. Error and failure
                // callbacks never reach this check, so the limit depends on responses arriving.
                if (waiting_time != 0) {
                    long secound = (System.currentTimeMillis() - waiting_time) / 1000;
                    if (30 < secound) {
                        BToast.show("已超时！");
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

                CustomToast.showToast(CollectMoneyQrCodeActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    //A8打印
    private void goToPrintQueryA8Data(PayResult payResult){
        // Prints the merchant copy through printer2, which onResume must have initialised. The
        // dialog cannot be cancelled, so the cardholder copy prints only after the operator
        // presses its button; that same press fills the shared intent and opens the end screen.
        String data = dynamicType + "支付签购单(商户存根)\n"
                + "商户名称:" + payResult.getMerchant_name() + "\n"
                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                + "终端编号:" + CacheInstance.getImieNumber() + "\n"
                + "操作员号:" + CacheInstance.getInstance().getCashier_num() + "\n"
                + "订单编号:" + payResult.getTrace_num() + "\n"
                + "交易类型:" + transType + "\n"
                + "支付卡号:" + payResult.getTrans_card_num() + "\n"
                + "日期时间:" + payResult.getTrans_time() + "\n"
                + "应收金额(元):" + trans_amount + "\n"
                + "实收金额(元):" + payResult.getTotal_fee() + "\n"
                + "付款人签名：\n\n\n"
                + "-------------------------\n"
                + "本人确认以上交易,同意将其计入本卡账户\n\n\n"
                + "-------------------------\n"
                + "\n\n\n\n";

        printer2.startPrint(data);
        Dialog pDialog = new AlertDialog.Builder(CollectMoneyQrCodeActivity.this)
                .setCancelable(false)
                .setTitle("打印小票")
                .setMessage("请撕下小票，按确定键打印第二张")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = dynamicType + "支付签购单(持卡人存根) 请妥善保管\n"
                                + "请使用"+ dynamicType +"扫码:\n"
                                + "商户名称:" + payResult.getMerchant_name() + "\n"
                                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                                + "终端编号:" + CacheInstance.getImieNumber() + "\n"
                                + "操作员号:" + CacheInstance.getInstance().getCashier_num() + "\n"
                                + "订单编号:" + payResult.getTrace_num() + "\n"
                                + "交易类型:" + transType + "\n"
                                + "支付卡号:" + payResult.getTrans_card_num() + "\n"
                                + "日期时间:" + payResult.getTrans_time() + "\n"
                                + "应收金额(元):" + trans_amount + "\n"
                                + "实收金额(元):" + payResult.getTotal_fee()
                                + "\n\n\n\n\n";

                        // Second copy, with the same fields plus a scan prompt and no signature
                        // block.
                        printer2.startPrint(str);

                        intent.setClass(CollectMoneyQrCodeActivity.this, CollectMoneyQrCodeEndActivity.class);
                        intent.putExtra("total_fee", payResult.getTotal_fee());
                        intent.putExtra("trace_num", payResult.getTrace_num());
                        intent.putExtra("trans_time", payResult.getTrans_time());
                        startActivity(intent);
                        onBackPressed();
                    }

                }).create();
        pDialog.show();


    }

    //V1打印
    private void goToPrintQueryV1Data(PayResult payResult){
        // Sends both copies as one run of printText calls to the bound printer service after
        // printerInit, each reporting through mCallback. A RemoteException from the service skips
        // every remaining call and is only logged. No pause separates the copies; lineWrap(4)
        // feeds paper after the cardholder copy.
        try {
            woyouService.printerInit(mCallback);
            woyouService.printText(dynamicType + "支付签购单(商户存根)\n", mCallback);
            woyouService.printText("商户名称:" + payResult.getMerchant_name(), mCallback);
            woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(), mCallback);
            woyouService.printText("\n终端编号:" +CacheInstance.getImieNumber(), mCallback);
            woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(), mCallback);
            woyouService.printText("\n订单编号:" + payResult.getTrace_num(), mCallback);
            woyouService.printText("\n交易类型:" + transType, mCallback);
            woyouService.printText("\n支付卡号:" + payResult.getTrans_card_num(), mCallback);
            woyouService.printText("\n日期时间:" + payResult.getTrans_time(), mCallback);
            woyouService.printText("\n应收金额(元):" + trans_amount, mCallback);
            woyouService.printText("\n实收金额(元):" + payResult.getTotal_fee(), mCallback);
            woyouService.printText("\n付款人签名：\n\n\n" +
                    "-------------------------\n" +
                    "本人确认以上交易,同意将其计入本卡账户\n\n\n" +
                    "-------------------------\n\n\n", mCallback);

            woyouService.printText(dynamicType + "支付签购单(持卡人存根) 请妥善保管\n", mCallback);
            woyouService.printText("请使用"+ dynamicType +"扫码:", mCallback);
            woyouService.printText("\n商户名称:" + payResult.getMerchant_name(), mCallback);
            woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(), mCallback);
            woyouService.printText("\n终端编号:" + CacheInstance.getImieNumber(), mCallback);
            woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(), mCallback);
            woyouService.printText("\n订单编号:" + payResult.getTrace_num(), mCallback);
            woyouService.printText("\n交易类型:" + transType, mCallback);
            woyouService.printText("\n支付卡号:" + payResult.getTrans_card_num(), mCallback);
            woyouService.printText("\n日期时间:" + payResult.getTrans_time(), mCallback);
            woyouService.printText("\n应收金额(元):" + trans_amount, mCallback);
            woyouService.printText("\n实收金额(元):" + payResult.getTotal_fee(), mCallback);
            woyouService.lineWrap(4, mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //N900打印
    private void goToPrintQueryN900Data(final PayResult payResult){
        // Runs on its own thread because every printer call can block for up to 60 seconds. A
        // status other than NORMAL prints nothing and reports through showMessage with 1; any
        // exception ends the job and is reported together with its text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常",1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" +
                                "订单类型:" + transType + "\n" +
                                "支付方式:" + dynamicType + "\n" +
                                "交易时间:" + payResult.getTrans_time() + "\n" +
                                "=============================" + "\n" +
                                "订单号:" + payResult.getTrace_num() + "\n" +
                                "-----------------------------" + "\n" +
                                "应收金额(元):" + trans_amount + "\n" +
                                "实收金额(元):" + payResult.getTotal_fee() + "\n" +
                                "=============================";
                        String print_left =  "=============================" + "\n" +
                                "收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
                                "门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
                                "打印时间:" + DateFormat.getFakeStringDate() + "\n";

                        printer.init();
                        // Script header sets the font and line spacing for the title line, sent as
                        // GBK bytes so the Chinese text keeps its encoding.
                        printer.printByScript(PrintContext.defaultContext(), "!hz l\n !asc l\n!yspace 10\n*text l      支付签购单\n".getBytes("GBK"), 60, TimeUnit.SECONDS);
                        //当类型为微信时，打印微信图标
                        if ("微信".equals(dynamicType)) {
                            printer.print(160, (BitmapFactory.decodeResource(getResources(), R.drawable.print_wei)), 60, TimeUnit.SECONDS);
                            //当类型为支付宝时,打印支付宝图标
                        } else if ("支付宝".equals(dynamicType)) {
                            printer.print(160, (BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi)), 60, TimeUnit.SECONDS);
                        }

                        // Body text uses the 24-pixel word stock for the printed lines that
                        // follow.
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents, 60, TimeUnit.SECONDS);

                        //生成订单号二维码
                        if(CacheInstance.getInstance().getStoredData(CollectMoneyQrCodeActivity.this, "print_qrcode_options").isEmpty()){
                            // Added only while the stored "print_qrcode_options" value is empty,
                            // so storing any value leaves the order-number code off the receipt.
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(payResult.getTrace_num()), 60, TimeUnit.SECONDS);
                        }

                        printer.print(print_left, 60, TimeUnit.SECONDS);

                        // 走纸多少行
                        printer.paperThrow(ThrowType.BY_LINE, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e,1);
                    }
                }
            }
        }).start();
    }

    //P2000L打印
    private void goToPrintQueryP2000LData(PayResult payResult){
        // Joins the merchant and cardholder copies into one string and wraps it as a single
        // content entry under the "spos" key, then passes the JSON and the print settings to the
        // print plugin. If a JSONException occurs, printing still proceeds with whatever had been
        // added. The callbacks only write their names to standard output, so print errors never
        // reach the screen.
        JSONObject json = new JSONObject();
        JSONArray contentArray = new JSONArray();
        String data2;

        String data1 = dynamicType + "支付签购单(商户存根)\n"
                + "商户名称:" + payResult.getMerchant_name() + "\n"
                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                + "终端编号:" + CacheInstance.getImieNumber() + "\n"
                + "操作员号:" + CacheInstance.getInstance().getCashier_num() + "\n"
                + "订单编号:" + payResult.getTrace_num() + "\n"
                + "交易类型:" + transType + "\n"
                + "支付卡号:" + payResult.getTrans_card_num() + "\n"
                + "日期时间:" + payResult.getTrans_time() + "\n"
                + "应收金额(元):" + trans_amount + "\n"
                + "实收金额(元):" + payResult.getTotal_fee() + "\n"
                + "付款人签名：\n\n\n"
                + "-------------------------\n"
                + "本人确认以上交易,同意将其计入本卡账户\n\n\n"
                + "-------------------------\n"
                + "\n\n\n\n";
        data2 = dynamicType + "支付签购单(持卡人存根) 请妥善保管\n"
                + "请使用"+ dynamicType +"扫码:\n"
                + "商户名称:" + payResult.getMerchant_name() + "\n"
                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                + "终端编号:" + CacheInstance.getImieNumber() + "\n"
                + "操作员号:" + CacheInstance.getInstance().getCashier_num() + "\n"
                + "订单编号:" + payResult.getTrace_num() + "\n"
                + "交易类型:" + transType + "\n"
                + "支付卡号:" + payResult.getTrans_card_num() + "\n"
                + "日期时间:" + payResult.getTrans_time() + "\n"
                + "应收金额(元):" + trans_amount + "\n"
                + "实收金额(元):" + payResult.getTotal_fee()
                + "\n\n\n\n\n";

        try {
            contentArray.put(PrintUtils.setStringContent(data1 + data2, 1, 2));
            json.put("spos", contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo printInfo = new PrintInfo();
        printInfo.imagePath =  null;
        printInfo.fontType = "simsun.ttc";
        printInfo.lineSpace = 4;
        printInfo.printGary = 0;

        DallaNex.getInstance().print(json.toString(), printInfo, new BasePrintCallback() {
            @Override
            public void onReBind(int errorType, String messageError) {
                System.out
                        .println("onReBind");
            }

            @Override
            public void onStart() {
                System.out.println("onStart");
            }

            @Override
            public void onFinish() {
                System.out.println("onFinish");
            }

            @Override
            public void onError(int i, String s) {
                System.out.println("onError");
            }
        });
    }

    /**
     * Encodes url as a square QR matrix of QR_WIDTH pixels with UTF-8 text and no quiet-zone
     * margin, using ZXing, then paints set modules black and the rest white into an ARGB_8888
     * bitmap. Returns null for a null url or when ZXing rejects the arguments with
     * IllegalArgumentException; a WriterException propagates to the caller.
     */
    public Bitmap encodeQR(String url, int QR_WIDTH) throws WriterException {
        Bitmap bitmap = null;
        BitMatrix result = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放
            // 这样会导致有些二维码信息在缩放后无法解析（注意，图片太大也会导致无法解析）
            if (url != null) {
                result = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hints);
            } else {
                return bitmap;
            }
        } catch (IllegalArgumentException e) {
            return bitmap;
        }

        // Pixels are stored row by row at index y * w + x; in a 3 x 3 matrix, module (2, 1) lands
        // at index 5.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Schedules the tick after five seconds and then every five seconds; the daemon flag keeps the
     * Timer thread from holding the process alive. Call it only when stopped: scheduling the same
     * TimerTask a second time makes Timer throw IllegalStateException.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The task runs on the Timer thread, so it only posts what = 1; the query
                    // itself is started by myhandler on the main thread.
                    Message message = new Message();
                    message.what = 1;
                    myhandler.sendMessage(message);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 5 * 1000, 5 * 1000);
        }
    }

    /**
     * Cancels and clears both objects so a later startTimer builds new ones; when both are already
     * null, nothing happens.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Called by this class itself after payment and on timeout as well as by the back key; polling
     * stops before the activity finishes, so no tick fires while it closes.
     */
    @Override
    public void onBackPressed() {
        stopTimer();
        super.onBackPressed();

    }

    /**
     * Cancelling the timer does not withdraw a message it already posted, so pending ticks are
     * removed too. Setting mHttpHelper to null makes goToGetPic return early if a query answer
     * arrives after destruction.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        myhandler.removeMessages(1);
        mHttpHelper = null;
        super.onDestroy();
    }

    /**
     * On the model family matched here, every resume binds the device service and builds a new
     * PrinterImpl with empty display and crash hooks; goToPrintA8Data and goToPrintQueryA8Data
     * print through this printer2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
            bindDeviceService();
            printer2 = new PrinterImpl(this) {
                @Override
                protected void displayInfo(String msg) {

                }

                @Override
                protected void onDeviceServiceCrash() {

                }
            };
            printer2.init();
        }
    }

    /**
     * For the same model family the device service is unbound on pause, but only while the stored
     * "self_help_pay_voice" value is empty; with any value stored the binding stays.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
            if(CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()){
                unbindDeviceService();
            }
        }
    }

    //电子小票接口获取图片
    private void goToGetPic(String orderNum){
        if (mHttpHelper == null) {
            return;
        }
        // Runs after a successful query and fetches the receipt text for the paid order. A failed
        // fetch prints nothing and shows nothing; on APOS the end screen opens either way.
        String URL = HttpPath.httpPath5() + "checkstand/v3/print";

        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantNum",CacheInstance.getInstance().getMerchant_num());
        params.put("orderNum",orderNum);
        params.put("type","5");
        params.put("quickMark","1");
        params.put("picturePrint","1");
        params.put("machineType","pos");
        Log.d("print:", URL + params);
        mHttpHelper.post(URL, params, new FBSimpleCallBack<PrintPictureResult>(CollectMoneyQrCodeActivity.this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                if (printPictureResult != null && printPictureResult.getResultCode().equals("SUCCESS")) {
                    if(printPictureResult.getResultData() != null){

                        // The receipt arrives as one string: {split} markers are removed and the
                        // rest is cut at CRLF into lines that keep any {qrcode}, {barcode} or
                        // {enlarge} prefix for the print methods. For example "A\r\n{qrcode}123"
                        // becomes ["A", "{qrcode}123"].
                        String words = printPictureResult.getResultData().getPrintstr().replace("{split}","");
                        String [] words_array = words.split("\r\n");

                        //A8打印图片
                        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
                            goToPrintA8Data(words_array);
                        //V1打印图片
                        } else if(CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N") ){
                            goToPrintV1Data(words_array);
                        //N900打印图片
                        } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                            N900Printer.print(CollectMoneyQrCodeActivity.this, words_array, printer, null);
                        } else if (CacheInstance.getmodel().equals("P2000L")) {
                        //i9100打印图片
                        }else if(CacheInstance.getmodel().equals("i9100")){
                            I9100Printer.goToPrintN900Data(words_array,null);
                        } else if(CacheInstance.getInstance().getStoredData(CollectMoneyQrCodeActivity.this, "print_qrcode_options").isEmpty()){

                        }
                    }
                }
                // Runs after every success response, including a resultCode other than "SUCCESS"
                // or missing data, so the held-back end screen opens even when nothing was
                // printed.
                goToEndOnAPOS();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                goToEndOnAPOS();
            }

            @Override
            public void onFail(Request request, IOException e) {
                goToEndOnAPOS();
            }
        });
    }

    /**
     * Only for the model family whose end screen was held back in getQueryStatusData: it opens the
     * end screen with the intent filled there and closes this one. Other models already did that
     * in the query callback, so this does nothing for them.
     */
    private void goToEndOnAPOS(){
        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
            startActivity(intent);
            onBackPressed();
        }
    }

    //A8打印图片
    private void goToPrintA8Data(String[] words_array){
        // Queues each line on printer2 by its prefix: {qrcode} as a QR code, {barcode} as a
        // barcode with a line break on each side, {enlarge} through addText2 with the tag removed
        // and a newline added, anything else as plain text. Line breaks are added separately
        // because splitting removed them. start() and feedLine() are called once after the loop,
        // and any exception only gets logged.
        try {
            for(int i = 0;i < words_array.length;i++){
                if(words_array[i].startsWith("{qrcode}")){
                    String str = words_array[i];
                    printer2.addQR(str.replace("{qrcode}","").trim());
                    printer2.addText("\n");
                }else if(words_array[i].startsWith("{barcode}")){
                    String str = words_array[i];
                    printer2.addText("\n");
                    printer2.addBR(str.replace("{barcode}","").trim());
                    printer2.addText("\n");
                }else if(words_array[i].startsWith("{enlarge}")){
                    printer2.addText2(words_array[i].replace("{enlarge}","").trim() + "\n");
                }else{
                    printer2.addText(words_array[i]);
                    printer2.addText("\n");
                }
            }

            printer2.start();
            printer2.feedLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //V1打印
    private void goToPrintV1Data(String[] words_array){
        try{
            woyouService.printerInit(mCallback);

            // First pass turns each line into print items: QR and barcode lines become bitmaps
            // from BarCodeGenerateUtils, {enlarge} lines keep their tag with a newline appended,
            // and other lines are followed by a separate "\n".
            ArrayList<Object> temp = new ArrayList<>();
            for(int i = 0;i < words_array.length;i++){
                if(words_array[i].startsWith("{qrcode}")){
                    String str = words_array[i];
                    temp.add(BarCodeGenerateUtils.generateQRCode(str.replace("{qrcode}","").trim()));
                    temp.add("\n");
                }else if(words_array[i].startsWith("{barcode}")){
                    String str = words_array[i];
                    temp.add("\n");
                    temp.add(BarCodeGenerateUtils.generateBarCode(str.replace("{barcode}","").trim()));
                    temp.add("\n");
                }else if(words_array[i].startsWith("{enlarge}")){
                    String str = words_array[i];
                    str = "{enlarge}" + str.replace("{enlarge}","").trim() + "\n";
                    temp.add(str);
                }else{
                    temp.add(words_array[i]);
                    temp.add("\n");
                }
            }

            // Second pass joins runs of plain strings so each run needs one printText call,
            // flushing the buffer before every bitmap or enlarged item to keep the order. Example:
            // ["A","\n","{enlarge}T\n","B","\n"] becomes ["A\n","{enlarge}T\n","B\n"]. Flushes can
            // add empty strings, which the print loop skips, and the final buffer is added only
            // when not empty.
            ArrayList<Object> printdata = new ArrayList<>();
            String normal = "";
            for(Object message : temp){
                if(message instanceof Bitmap){
                    printdata.add(normal);
                    printdata.add(message);
                    normal = "";
                }else if(((String)message).startsWith("{enlarge}")){
                    printdata.add(normal);
                    printdata.add(message);
                    normal = "";
                }else{
                    normal = normal + message;
                }
            }

            if(normal.length() > 0){
                printdata.add(normal);
            }
            // Enlarged text prints at font size 32 and everything else at 24, with the size set
            // before every text call; lineWrap(4) feeds four lines at the end.
            for(Object message : printdata){
                if(message instanceof Bitmap){
                    woyouService.printBitmap((Bitmap)message, mCallback);
                }else if(!((String)message).isEmpty()){
                    String str = (String)message;
                    if (str.startsWith("{enlarge}")) {
                        str = str.substring("{enlarge}".length());
                        woyouService.setFontSize(32.0f, mCallback);
                        woyouService.printText(str, mCallback);
                    } else {
                        woyouService.setFontSize(24.0f, mCallback);
                        woyouService.printText(str, mCallback);
                    }
                }
            }
            woyouService.lineWrap(4, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //N900打印图片
    private void goToPrintN900Data(){
        // Prints printPicture on a background thread, throws one line of paper and then recycles
        // the bitmap and clears the field, so a picture prints once; a null picture prints
        // nothing. A status other than NORMAL asks for a toast instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    BToast.show("打印机不正常！");
                } else {
                    try {
                        printer.init();
                        if(printPicture != null) {
                            printer.print(0, printPicture, 60, TimeUnit.SECONDS);
                            printer.paperThrow(ThrowType.BY_LINE, 1);
                            if (printPicture != null && !printPicture.isRecycled()) {
                                printPicture.recycle();
                                printPicture = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //N900打印小票内容
    private void goToPrintN900Data(String[] words_array){
        // Uses the same three passes as goToPrintV1Data but on a background thread, because every
        // printer call can block for up to 60 seconds; the status warning is shown through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });
                } else {
                    try {
                        ArrayList<Object> temp = new ArrayList<>();
                        for (int i = 0; i < words_array.length; i++) {
                            if (words_array[i].startsWith("{qrcode}")) {
                                String str = words_array[i];
                                temp.add(BarCodeGenerateUtils.generateQRCode(str.replace("{qrcode}", "").trim()));
                                temp.add("\n");
                            } else if (words_array[i].startsWith("{barcode}")) {
                                String str = words_array[i];
                                temp.add("\n");
                                temp.add(BarCodeGenerateUtils.generateBarCode(str.replace("{barcode}", "").trim()));
                                temp.add("\n");
                            } else if (words_array[i].startsWith("{enlarge}")) {
                                String str = words_array[i];
                                // Enlarged lines become a printer script: the tag stays first for
                                // the merge and print passes, followed by the font and spacing
                                // header also used for the title in goToPrintQueryN900Data and the
                                // text indented by two spaces.
                                str = "{enlarge}!hz l\n !asc l\n!yspace 10\n*text l" + "  " + str.replace("{enlarge}", "").trim() + "\n";
                                temp.add(str);
                            } else {
                                // Plain lines get one leading space before the text.
                                temp.add(" " + words_array[i]);
                                temp.add("\n");
                            }
                        }

                        ArrayList<Object> printdata = new ArrayList<>();
                        String normal = "";
                        for (Object message : temp) {
                            if (message instanceof Bitmap) {
                                printdata.add(normal);
                                printdata.add(message);
                                normal = "";
                            } else if (((String) message).startsWith("{enlarge}")) {
                                printdata.add(normal);
                                printdata.add(message);
                                normal = "";
                            } else {
                                normal = normal + message;
                            }
                        }

                        if (normal.length() > 0) {
                            printdata.add(normal);
                        }

                        // init() runs before the loop and again after every script print, so each
                        // following item starts from the state init() sets. Bitmaps print at
                        // offset 65, and two lines of paper are thrown at the end.
                        printer.init();
                        for (Object message : printdata) {
                            if (message instanceof Bitmap) {
                                printer.print(65, (Bitmap) message, 60, TimeUnit.SECONDS);
                            } else if (!((String) message).isEmpty()) {
                                String str = (String) message;
                                if (str.startsWith("{enlarge}")) {
                                    str = str.substring("{enlarge}".length());
                                    printer.printByScript(PrintContext.defaultContext(), str.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                    printer.init();
                                } else {
                                    printer.print(str, 60, TimeUnit.SECONDS);
                                }
                            }
                        }
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
