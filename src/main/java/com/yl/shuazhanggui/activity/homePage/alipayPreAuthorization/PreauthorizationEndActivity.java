/*
 * Submits a pre-authorization freeze for a scanned payment code, shows the outcome on screen, and
 * prints the receipt text the server returns on whichever terminal printer the device model
 * selects. onCreate reads the amount, code and remark from the intent, prepares a printer and
 * sends the freeze request. A PAYING reply starts a timer that polls the order every 5 seconds
 * through the main-thread handler until it succeeds or 60 seconds pass. On success the receipt
 * text is fetched and routed by model to a print routine that splits tagged lines into plain text,
 * enlarged text, QR and bar code parts. The shared page counter and the handler's what=2 message
 * limit each run to a single offer of a second copy.
 */
package com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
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
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.AlipayPreAuthorizationResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back, continue and view-order buttons that initView
 * wires up.
 */
public class PreauthorizationEndActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;//返回
    private TextView transaction_amount;//交易金额
    private TextView room_number;
    private TextView order_no;//订单号
    private TextView cashier;//收银员
    private TextView time;//交易时间
    /**
     * Both navigation buttons in onClick reuse this one Intent object, so any extra put on it
     * stays on it for later clicks.
     */
    private Intent intent = new Intent();
    private Button continue_pre_authorization;//继续授权
    private Button view_order;
    /**
     * Trace number taken from a successful freeze or poll reply; goToGetPic sends it as orderNum,
     * and the String overload of goToPrintN900Data prints it as a QR code.
     */
    private String order_num;//订单号
    /**
     * Starts as the intent extra and is overwritten by the room_num in the freeze reply;
     * getPrintCotentFront prints it as the remark line.
     */
    private String room_num;
    private Bitmap printPicture;                        //打印小票图片
    /**
     * Amount string from the intent, shown with a ￥ prefix and sent unchanged as total_fee.
     */
    private String total_fee;
    /**
     * Scanned payment code from the intent, sent as dynamic_id in the freeze request.
     */
    private String codedContent;
    /**
     * Taken from the device singleton in onCreate only for the first model branch there; the
     * goToPrintN900Data overloads call it without a null check, so they depend on that branch
     * having run.
     */
    private Printer printer;
    /**
     * Recreated and initialised on every onResume for the models matched there; goToPrintA8Data
     * writes to it.
     */
    private PrinterImpl printer2;
    /**
     * Footer text that the String overload of goToPrintN900Data prints after the optional QR code.
     */
    private String print_contents_left;
    /**
     * Stays 0 until that overload prints once, then becomes 1, so that overload posts its
     * second-copy message only on its first print.
     */
    private int print_count;

    private N900Device n900Device;

    private OkHttpHelper mHttpHelper;

    /**
     * Set by getPrintCotentFront from the dynamic type; decides which logo bitmap the String
     * overload of goToPrintN900Data prints.
     */
    private Boolean isWX = true;

    /**
     * True between onResume and onPause; jumpIsPrintAnotherOneOrNot builds no dialog while it is
     * false, so a print that finishes in the background raises no prompt.
     */
    private boolean isJumpAlertDialog = true;

    //定时器
    long delay;//获取刚启动定时器的时间
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread; the timer thread and the printer threads post here instead of touching views. what=1
     * runs one order query and what=2 carries the receipt lines and offers a second copy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception from a query or dialog is printed and dropped, so one failed message
            // does not end message handling.
            try {
                if (msg.what == 1) {
                    getTimeQueryOrderData();
                } else if (msg.what == 2) {
                    String[] lines = (String[]) msg.obj;
                    jumpIsPrintAnotherOneOrNot(lines);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Polling limit in milliseconds, compared on each 5 s tick with the time elapsed since delay.
     */
    int timeout = 60000;

    //dialog数据提示
    HintDialog hintDialog = null;
    /**
     * While sendDelayedBegin is 0, StartHintDialog shows the dialog; when it holds a start time,
     * ShutHintDialog turns the gap into whole seconds in delayedTimes.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

    /**
     * Holds whichever second-copy dialog was built last, so its buttons can dismiss it and
     * onDestroy can close it; each new prompt overwrites the reference.
     */
    private Dialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preauthorization_end);        //显示布局文件
        mHttpHelper = OkHttpHelper.getInstance();

        // Extras are read before initView because initView writes total_fee and room_num into the
        // views.
        codedContent = getIntent().getStringExtra("codedContent");
        total_fee = getIntent().getStringExtra("total_fee");
        room_num = getIntent().getStringExtra("room_num");

        initView();

        // Printer setup depends on the model. The first branch takes a Printer from the device
        // singleton. The brand branch starts and binds the print service that goToPrintV1Data uses
        // through connService. The models checked in onResume set up their printer there instead.
        if (CacheInstance.getmodel().equals("N910") ||
                CacheInstance.getmodel().equals("N900")) {    //if判断当前的机器是否为N900或者N910
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") ||
                CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 ||
                CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            // This local Intent shadows the field, so the package and action set here stay off the
            // navigation intent used by onClick.
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // The service is started as well as bound, so by Android rules it keeps running after
            // the binding is released until it is stopped.
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }

        // Sent last, after the views exist, because the reply callbacks write into order_no,
        // cashier and time.
        getAlipayPreAuthorizationData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        transaction_amount = (TextView) findViewById(R.id.transaction_amount);
        // Shows the raw string, so an amount of 0.01 reads ￥0.01 and a missing extra reads ￥null.
        transaction_amount.setText("￥" + total_fee);
        room_number = (TextView) findViewById(R.id.room_number);
        room_number.setText(room_num);
        order_no = (TextView) findViewById(R.id.order_no);
        cashier = (TextView) findViewById(R.id.cashier);
        time = (TextView) findViewById(R.id.time);

        continue_pre_authorization = (Button) findViewById(R.id.continue_pre_authorization);
        continue_pre_authorization.setOnClickListener(this);
        view_order = (Button) findViewById(R.id.view_order);
        view_order.setOnClickListener(this);

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://回退
                onBackPressed();
                break;
            case R.id.continue_pre_authorization: //继续授权
                //跳转到预授权页面
                intent.setClass(PreauthorizationEndActivity.this, AlipayPreAuthorizationActivity.class);
                // onBackPressed right after startActivity closes this result screen, so Back from
                // the next screen does not return here.
                startActivity(intent);
                onBackPressed();
                break;
            case R.id.view_order: //查看订单
                //跳转到主页面的账单
                intent.setClass(PreauthorizationEndActivity.this, MainActivity.class);
                // MainActivity receives bill=1 as an int extra on the reused intent.
                intent.putExtra("bill", 1);
                startActivity(intent);
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * 获取支付宝预授权结果
     */
    private void getAlipayPreAuthorizationData() {
        // The hint dialog covers the whole request; the success, failure, error and fail paths
        // close it at once, while the PAYING path leaves it up until polling succeeds or times
        // out.
        StartHintDialog();
        // Merchant, terminal and cashier numbers come from CacheInstance; the code, amount and
        // remark come from the intent.
        String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "Alipay.Fund.Auth.OrderFreeze");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("dynamic_id", codedContent);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("total_fee", total_fee);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("room_num", room_num);
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<AlipayPreAuthorizationResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, AlipayPreAuthorizationResult result) {
                // Three outcomes. Success fills the screen, shows a self-closing prompt and
                // fetches the receipt. result_code PAYING shows the partial data and starts
                // polling by trace number. Any other code shows the failure text and, through
                // PromptDialog code 1, closes the screen after 1 s.
                if (result.isSuccess()) { //判断是否授权成功
                    ShutHintDialog();
                    order_no.setText(result.getTrace_num());
                    order_num = result.getTrace_num();
                    room_num = result.getRoom_num();

                    cashier.setText(result.getCashier_num());//设置授权后的数据
                    time.setText(result.getTrans_time());
                    PromptDialog("预授权成功",0);

                    goToGetPic(order_num);
                } else {
                    if (result.getResult_code().equals("PAYING")) {
                        room_num = result.getRoom_num();
                        // order_no must hold the trace number before startTimer, because
                        // getTimeQueryOrderData reads its query key from this view.
                        order_no.setText(result.getTrace_num());
                        cashier.setText(result.getCashier_num());
                        BToast.show(result.getResult_msg());
                        startTimer();
                    } else {
                        ShutHintDialog();
                        PromptDialog("预授权失败\n"+result.getResult_msg(),1);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Network and HTTP failures only close the dialog; the screen stays open with the
                // order fields empty.
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * 定时器
     */
    public void startTimer() {
        // The timer and task are created only when null, so after stopTimer a later call builds
        // fresh ones and resets delay. Timer(true) runs on a daemon thread, so it does not keep
        // the process alive.
        if (timer == null) {
            timer = new Timer(true);
            delay = System.currentTimeMillis();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                // Runs on the timer thread. It posts the query to the UI handler before checking
                // the deadline, so the tick that reaches the timeout still sends one last query.
                // With period 5000 and timeout 60000, ticks at 0, 5, …, 60 s give about 13 queries
                // before polling stops.
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    long elapsed = System.currentTimeMillis() - delay;
                    if (elapsed >= timeout) {
                        // Cancelling from inside the running task stops any further ticks; a query
                        // already posted to the handler still runs.
                        stopTimer();
                        //对话框只能在UI线程中操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the waiting dialog and shows the prompt with code 1,
                                // which dismisses itself and ends the screen after 1 s.
                                ShutHintDialog();
                                PromptDialog("预授权超时",1);
                            }
                        });
                    }
                }
            };
        }
        // First run has delay 0, so the first query goes out at once, then one every 5000 ms.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 5000);//循环查单
    }

    /**
     * 定时器停止
     */
    private void stopTimer() {
        // Can be called repeatedly, because each part is cancelled and nulled only when present.
        // It is reached from the timer thread on timeout and from the UI thread on success and in
        // onDestroy.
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
     * 循环获取订单数据
     */
    private void getTimeQueryOrderData() {
        // Queries by merchant number and the trace number shown in order_no. Only a success reply
        // acts; any other reply, error or failure is ignored, and the next tick tries again.
        String url = HttpPath.httpPath3() + "unipay/OperationQuery?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("trace_num", order_no.getText().toString().trim());
        mHttpHelper.post(url, params, new FBSimpleCallBack<AlipayPreAuthorizationResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, AlipayPreAuthorizationResult result) {
                if (result.isSuccess()) {
                    order_num = result.getTrace_num();
                    // The timer is stopped before the prompt and the receipt fetch, so no further
                    // tick queues another query.
                    stopTimer();
                    ShutHintDialog();
                    PromptDialog("预授权成功",0);

                    time.setText(result.getTrans_time());
                    goToGetPic(order_num);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 提示框
     */
    private void PromptDialog(String message,final int success_or_fail) {
        // Inflated without a parent; the minimum width is 80% of the display width, so 720 px
        // gives 576.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.show();

        dialog.getWindow().setContentView(mView);

        // Local Handler that closes the dialog after 1000 ms. Code 0 only dismisses it; any other
        // value also calls onBackPressed, which ends this screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(success_or_fail == 0) {
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                    onBackPressed();
                }
            }
        }, 1000);
    }

    //已打印的小票张数
    int page = 0;

    /**
     * 打印机打印信息
     *
     * @param lines
     */
    private void goToPrintA8Data(final String[] lines) {
        try {
            // Each line is routed by its leading tag: {qrcode} and {barcode} are stripped and
            // passed as code data, {enlarge} text goes through addText2, and anything else is
            // added as-is followed by a newline.
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("{qrcode}")) {
                    String data = lines[i];
                    printer2.addQR(data.replace("{qrcode}", "").trim());
                    printer2.addText("\n");
                } else if (lines[i].startsWith("{barcode}")) {
                    String data = lines[i];
                    printer2.addText("\n");
                    printer2.addBR(data.replace("{barcode}", "").trim());
                    printer2.addText("\n");
                } else if (lines[i].startsWith("{enlarge}")) {
                    printer2.addText2(lines[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    printer2.addText(lines[i]);
                    printer2.addText("\n");
                }
            }
            // start is called once, after every line has been added, and feedLine follows it.
            printer2.start();
            printer2.feedLine();

            // page is shared by all print paths. The first print makes it 1 and offers a second
            // copy; printing that copy makes it 2, so the offer is not repeated. Cancel leaves it
            // at 1.
            page++;
            if (page < 2) {
                alertDialog = new AlertDialog.Builder(PreauthorizationEndActivity.this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Prints the same lines again; that call's own page++ reaches 2, so it
                        // builds no further dialog.
                        goToPrintA8Data(lines);
                        alertDialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印机打印信息
     *
     * @param lines
     */
    private void goToPrintV1Data(final String[] lines) {
        try {
            // Resets the print service before the job is built.
            woyouService.printerInit(mCallback);
            List<Object> temp = new ArrayList<>();
            // First pass turns tagged lines into a mixed list. QR and bar codes become bitmaps
            // from BarCodeGenerateUtils, enlarged lines keep the {enlarge} marker with their
            // newline, and plain lines are followed by a separate "\n" item.
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("{qrcode}")) {
                    Bitmap bma = BarCodeGenerateUtils.generateQRCode(lines[i].replace("{qrcode}", "").trim());
                    temp.add(bma);
                    temp.add("\n");
                } else if (lines[i].startsWith("{barcode}")) {
                    String data = lines[i];
                    temp.add("\n");
                    Bitmap bma = BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim());
                    temp.add(bma);
                    temp.add("\n");
                } else if (lines[i].startsWith("{enlarge}")) {
                    temp.add("{enlarge}" + lines[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    temp.add(lines[i]);
                    temp.add("\n");
                }
            }

            List<Object> printdata = new ArrayList<>();
            String printBuffer = "";
            // Second pass merges runs of plain strings into one buffer and flushes it before each
            // bitmap or enlarged item, keeping the order. Lines A, {qrcode}X, B give temp A, \n,
            // QR, \n, B, \n and printdata "A\n", QR, "\nB\n".
            for (Object item : temp) {
                if (item instanceof Bitmap) {
                    // A flush can add an empty string, for example when two bitmaps are adjacent;
                    // the print loop skips those.
                    printdata.add(printBuffer);
                    printdata.add(item);
                    printBuffer = "";
                } else {
                    String text = (String) item;
                    if (text.startsWith("{enlarge}")) {
                        printdata.add(printBuffer);
                        printdata.add(item);
                        printBuffer = "";
                    } else {
                        printBuffer = printBuffer + item;
                    }
                }
            }
            // The text left after the last bitmap or enlarged item is added here.
            if (printBuffer.length() > 0) {
                printdata.add(printBuffer);
            }

            for (Object item : printdata) {
                if (item instanceof Bitmap) {
                    // Enlarged text prints at size 32, and every plain text item sets size 24
                    // first, so the large size never carries over to the next text.
                    woyouService.printBitmap((Bitmap) item, mCallback);
                } else {
                    String text = (String) item;
                    if (text.length() == 0) continue;
                    if (text.startsWith("{enlarge}")) {
                        text = text.substring("{enlarge}".length());
                        woyouService.setFontSize(32, mCallback);
                        woyouService.printText(text, mCallback);
                    } else {
                        woyouService.setFontSize(24, mCallback);
                        woyouService.printText(text, mCallback);
                    }
                }
            }
            // Four blank lines feed the receipt out before the tear prompt appears.
            woyouService.lineWrap(4, mCallback);

            page++;
            if (page < 2) {
                alertDialog = new AlertDialog.Builder(PreauthorizationEndActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setTitle("打印小票")
                        .setMessage("请撕下小票，按确定键打印第二张")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        goToPrintV1Data(lines);
                                        alertDialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                }).create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印机打印信息
     */
    private void goToPrintN900Data(final String content) {
        // Runs on a worker thread because each printer call can block for up to 60 s; a status
        // other than NORMAL ends it before anything prints.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                    return;
                }
                try {
                    showMessage("打印中......", 0);
                    printer.init();
                    // This GBK-encoded script sets the layout and prints the title line before the
                    // logo.
                    printer.printByScript(PrintContext.defaultContext(), "!hz l\n !asc l\n!yspace 10\n*text l       预授权签购单\n".getBytes("GBK"), 60, TimeUnit.SECONDS);
                    // The logo follows isWX, which getPrintCotentFront sets.
                    if (isWX) {
                        printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei), 60, TimeUnit.SECONDS);//打印图片
                    } else {
                        printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi), 60, TimeUnit.SECONDS);//打印图片
                    }
                    printer.setWordStock(WordStockType.PIX_24);
                    PrinterResult printerResult = printer.print(content, 60, TimeUnit.SECONDS);//打印内容
                    // The QR code of order_num prints only when the stored print_qrcode_options
                    // value is empty.
                    String data = CacheInstance.getInstance().getStoredData(PreauthorizationEndActivity.this, "print_qrcode_options");
                    if (data.isEmpty()) {
                        printer.print(60, BarCodeGenerateUtils.generateQRCode(order_num), 60, TimeUnit.SECONDS);
                    }
                    printer.print(print_contents_left, 60, TimeUnit.SECONDS);
                    showMessage("打印结果：" + printerResult.toString(), 3);
                    printer.paperThrow(ThrowType.BY_LINE, 2);
                    // print_count limits this overload to one second-copy message, whose obj is
                    // the content string.
                    if (print_count == 0) {
                        print_count = 1;
                        Message message = new Message();
                        message.obj = content;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("打印字符串异常：" + e, 1);
                }
            }
        }).start();
    }

    /**
     * 打印机打印信息
     */
    private void goToPrintP2000LData(final String content) {
        // The content is wrapped as a single spos entry by PrintUtils.setStringContent. A
        // JSONException is only logged, which can leave an empty object to be printed.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(PrintUtils.setStringContent(content, 1, 2));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo printInfo = new PrintInfo();
        printInfo.imagePath = null;//打印的图片路径
        printInfo.fontType = "simsun.ttc";//字体名称
        printInfo.lineSpace = 4;//行间距
        printInfo.printGary = 0;//打印浓度级别
        // The callbacks only log to standard output; a print error is not shown to the user.
        DallaNex.getInstance().print(jsonObject.toString(), printInfo, new BasePrintCallback() {
            @Override
            public void onReBind(int i, String s) {
                System.out.println("onReBind");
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
     * Created lazily on first use and reused, so StartHintDialog and ShutHintDialog act on the
     * same dialog; it never returns null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在授权...").show();
        }
    }

    private void ShutHintDialog() {
        // When a start time is set, stores the elapsed whole seconds in delayedTimes (3500 ms
        // gives 3) and resets both stamps to 0.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }

        // getHintDialog creates the dialog when needed, so this check always passes and dismiss
        // runs even if the dialog was never shown.
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued what=1 and what=2 messages, so no query or print prompt runs after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        // With the helper set to null, goToGetPic returns at once for any reply that arrives
        // later.
        mHttpHelper = null;
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the second-copy prompt in jumpIsPrintAnotherOneOrNot.
        isJumpAlertDialog = true;
        // For the models matched here, every resume binds the device service and creates a new
        // PrinterImpl, with its crash and info hooks left empty.
        if (CacheInstance.getmodel().equals("APOS A7") ||
                CacheInstance.getmodel().equals("APOS A8") ||
                CacheInstance.getBrandModel().indexOf("APOS")>=0) {
            bindDeviceService();
            printer2 = new PrinterImpl(this) {
                @Override
                protected void onDeviceServiceCrash() {

                }

                @Override
                protected void displayInfo(String info) {

                }
            };
            printer2.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isJumpAlertDialog = false;
        //apos机器解绑设备服务
        if ((CacheInstance.getmodel().equals("APOS A7") ||
                CacheInstance.getmodel().equals("APOS A8") ||
                CacheInstance.getBrandModel().indexOf("APOS")>=0) && CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
            unbindDeviceService();
        }
    }

    /**
     * Builds the receipt header. Dynamic type "1" labels WeChat and sets isWX true; any other
     * value, including a null that the + "" turns into "null", labels Alipay and sets it false.
     */
    private String getPrintCotentFront(AlipayPreAuthorizationResult data) {
        String print_contents = "";
        String type = data.getDynamic_type() + "";
        String pay_method;
        if ("1".equals(type)) {
            pay_method = "微信";
            isWX = true;
        } else {
            pay_method = "支付宝";
            isWX = false;
        }

        // The merchant name comes from CacheInstance, the remark from the room_num field and the
        // amount from the intent's total_fee, not from the reply.
        print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" +
                "订单类型:预授权冻结" + "\n" +
                "支付方式:" + pay_method + "\n" +
                "交易时间:" + data.getTrans_time() + "\n" +
                "=============================\n" +
                "订单号:" + data.getTrace_num() + "\n" +
                "备注:" + room_num + "\n" +
                "-----------------------------\n" +
                "预授金额(元):" + total_fee + "\n" +
                "=============================";//拼接要打印的内容
        return print_contents;
    }

    private String getPrintCotentleft(AlipayPreAuthorizationResult data) {
        // Footer with the cashier and merchant numbers from the reply and the print time from
        // DateFormat.getFakeStringDate, ending in a blank line.
        String print_contents = "=============================\n" +
                "收银员:" + data.getCashier_num() + "\n" +
                "门店编号:" + data.getMerchant_num() + "\n" +
                "打印时间:" + DateFormat.getFakeStringDate() + "\n\n";//拼接要打印的内容
        return print_contents;
    }

    /**
     * 提示是否继续打印
     */
    private void jumpIsPrintAnotherOneOrNot(final String[] lines) {
        // When the activity is paused, nothing is shown, and that copy is not offered again later.
        if (isJumpAlertDialog) {
            alertDialog = new AlertDialog.Builder(PreauthorizationEndActivity.this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The I9100Printer path passes a null callback, so its completion raises no
                    // further prompt. Other models use the String[] overload, whose own page++
                    // reaches 2 and stops another offer.
                    if (CacheInstance.getmodel().equals("i9100")) {
                        I9100Printer.goToPrintN900Data(lines, null);
                    } else {
                        goToPrintN900Data(lines);
                    }
                    alertDialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            }).create();
            alertDialog.show();
        }
    }

    /**
     * 获取小票内容并按机型打印
     */
    private void goToGetPic(String orderNum) {
        // After onDestroy the helper is null, so a reply that arrives late prints nothing.
        if (mHttpHelper == null) return;
        String url = HttpPath.httpPath5() + "checkstand/v3/print";
        Map<String, String> params = new HashMap<>();
        params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());        //当前门店编号
        params.put("orderNum", orderNum);        //订单编号
        params.put("type", "1");
        params.put("quickMark", "1");
        params.put("picturePrint", "1");
        params.put("machineType", "pos");
        Log.d("print:", url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PrintPictureResult>(PreauthorizationEndActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                if (printPictureResult != null && printPictureResult.getResultCode().equals("SUCCESS")) {
                    if (printPictureResult.getResultData() != null) {
                        // {split} markers are removed and the text is split on CRLF, so each entry
                        // is one printed line with its tag, for example "{qrcode}123".
                        String content = printPictureResult.getResultData().getPrintstr().replace("{split}", "");
                        final String[] words_array = content.split("\r\n");
                        // Model dispatch follows the setup done in onCreate and onResume, since
                        // each branch uses the printer or service prepared there.
                        if (CacheInstance.getmodel().equals("APOS A7") ||
                                CacheInstance.getmodel().equals("APOS A8") ||
                                CacheInstance.getBrandModel().indexOf("APOS")>=0) {
                            goToPrintA8Data(words_array);
                        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") ||
                                CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 ||
                                CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                                CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                                CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                            goToPrintV1Data(words_array);
                        } else if (CacheInstance.getmodel().equals("N910") ||
                                CacheInstance.getmodel().equals("N900")) {
                            // On completion the shared page is incremented; the first completion
                            // (page 1) posts what=2, so the handler offers a second copy on the UI
                            // thread.
                            N900Printer.print(PreauthorizationEndActivity.this, words_array, printer, new N900Printer.PrintComlete() {
                                @Override
                                public void complete() {
                                    page++;
                                    if (page < 2) {
                                        Message message = new Message();
                                        message.obj = words_array;
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        } else if (CacheInstance.getmodel().equals("i9100")) {
                            // Same page handling as the branch above; the lines travel in the
                            // message so the confirm button can print them again.
                            I9100Printer.goToPrintN900Data(words_array, new I9100Printer.PrintComlete() {
                                @Override
                                public void complete() {
                                    page++;
                                    if (page < 2) {
                                        Message message = new Message();
                                        message.obj = words_array;
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        } else if (CacheInstance.getmodel().equals("P2000L")) {

                        } else {
                            String data = CacheInstance.getInstance().getStoredData(PreauthorizationEndActivity.this, "print_qrcode_options");
                            if (data.isEmpty()) {

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 打印机打印信息
     */
    private void goToPrintN900Data() {
        // Prints printPicture once and then recycles and clears it, so a second call prints
        // nothing until printPicture is set again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    BToast.show("打印机不正常！");
                    return;
                }
                try {
                    printer.init();
                    if (printPicture != null) {
                        printer.print(0, printPicture, 60, TimeUnit.SECONDS);//打印图片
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
        }).start();
    }

    /**
     * 打印机打印信息
     *
     * @param lines
     */
    private void goToPrintN900Data(final String[] lines) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the status is not NORMAL, a toast is shown through runOnUiThread and nothing
                // prints, leaving page unchanged.
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    PreauthorizationEndActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });
                    return;
                }
                try {
                    List<Object> temp = new ArrayList<>();
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].startsWith("{qrcode}")) {
                            Bitmap bma = BarCodeGenerateUtils.generateQRCode(lines[i].replace("{qrcode}", "").trim());
                            temp.add(bma);
                            temp.add("\n");
                        } else if (lines[i].startsWith("{barcode}")) {
                            String data = lines[i];
                            temp.add("\n");
                            Bitmap bma = BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim());
                            temp.add(bma);
                            temp.add("\n");
                        } else if (lines[i].startsWith("{enlarge}")) {
                            // Enlarged lines carry a script header that prints them large; the
                            // marker stays on so the second pass keeps them as separate items.
                            temp.add("{enlarge}!hz l\n !asc l\n!yspace 10\n*text l  " + lines[i].replace("{enlarge}", "").trim() + "\n");
                        } else {
                            // Plain lines get one leading space before printing.
                            String content = " " + lines[i];
                            temp.add(content);
                            temp.add("\n");
                        }
                    }

                    List<Object> printdata = new ArrayList<>();
                    String printBuffer = "";
                    for (Object item : temp) {
                        if (item instanceof Bitmap) {
                            printdata.add(printBuffer);
                            printdata.add(item);
                            printBuffer = "";
                        } else {
                            String text = (String) item;
                            if (text.startsWith("{enlarge}")) {
                                printdata.add(printBuffer);
                                printdata.add(item);
                                printBuffer = "";
                            } else {
                                printBuffer = printBuffer + item;
                            }
                        }
                    }
                    if (printBuffer.length() > 0) {
                        printdata.add(printBuffer);
                    }

                    // init comes before the first item, and after each enlarged script another
                    // init restores the normal font for the next item.
                    printer.init();
                    for (Object item : printdata) {
                        if (item instanceof Bitmap) {
                            printer.print(65, (Bitmap) item, 60, TimeUnit.SECONDS);
                        } else {
                            String text = (String) item;
                            if (text.length() == 0) continue;
                            if (text.startsWith("{enlarge}")) {
                                text = text.substring("{enlarge}".length());
                                //放大字体
                                printer.printByScript(PrintContext.defaultContext(), text.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                //恢复正常字体
                                printer.init();
                            } else {
                                printer.print(text, 60, TimeUnit.SECONDS);
                            }
                        }
                    }

                    // Throws two lines of paper so the receipt can be torn off.
                    printer.paperThrow(ThrowType.BY_LINE, 2);

                    // After a first print this posts what=2, so the dialog is built on the UI
                    // thread rather than this worker; printing the second copy makes page 2, and
                    // nothing is posted.
                    page++;
                    if (page < 2) {
                        Message message = new Message();
                        message.obj = lines;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
