/*
 * Charges a scanned payment code for a given amount, then shows the outcome, announces it by
 * speech and prints receipts on whichever printer the device model selects. onCreate reads the
 * code and amount from the launching intent and posts a create-and-pay request. A pending answer
 * starts a timer that re-queries the order every five seconds through the handler, until it
 * succeeds, the screen is left or 30 seconds have passed. Once paid, goToGetPic fetches receipt
 * lines from the server and routes them to the model-specific print routine. The shared page
 * counter, the single alertDialog field and the isJumpAlertDialog flag tie the print paths and
 * their second-copy prompts together.
 */
package com.yl.shuazhanggui.activity.homePage.sweepCollectMoney;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.PayResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BaiDuSpeechSynthesizer;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all four buttons itself; initView registers this activity and
 * onClick dispatches on the view id.
 */
public class SweepQrCodeEndActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back,continue_payment,view_order,continue_payment2;
    private ScrollView successful,failure;
    /**
     * Shared by onClick and countDownTimer; each use retargets it with setClass, and extras put on
     * it earlier stay attached because the same object is reused.
     */
    private Intent intent = new Intent();
    private OkHttpHelper mHttpHelper;
    private TextView transaction_amount,order_no,cashier,time_payment;
    private PrinterImpl printer2;
    private Bitmap printPicture;
    private N900Device n900Device;
    private Printer printer;
    /**
     * pay_code and total_fee come from the launching intent and go into the pay request; trace_num
     * is taken from the pay response and sent with every status query, so it must be set before
     * startTimer runs.
     */
    private String total_fee,pay_code,Dynamic_type,trace_num;
    private String transType;
    private String trans_amount;
    /**
     * Created in onCreate only when the stored sound_options value is empty; each speak call below
     * repeats that same check, so speech is skipped rather than called on a null field when the
     * setting is non-empty.
     */
    private BaiDuSpeechSynthesizer speechSynthesizer;
    /**
     * Set true in onResume and false in onPause; jumpIsPrintAnotherOneOrNot builds its prompt only
     * while this is true, so a second-copy request handled while the screen is paused shows
     * nothing.
     */
    private boolean isJumpAlertDialog=true;
    /**
     * Millisecond timestamp taken in onCreate. getQueryStatusData measures its 30-second polling
     * limit from here, so the limit counts from when the screen opened, including the time the pay
     * request itself took.
     */
    private long waiting_time=0;

    /**
     * Both are created lazily by startTimer and set back to null by stopTimer; getQueryStatusData
     * treats a non-null timer as polling still being active.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the thread that constructs the activity, so the timer thread and the print threads
     * hand work back to it by message. what 1 runs one status query; what 2 casts obj to a
     * String[] of receipt lines and offers a second copy; any other code is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getQueryStatusData();
            }else if (msg.what == 2){
                String[] printStrings = (String[]) msg.obj;
                jumpIsPrintAnotherOneOrNot(printStrings);
            }
        }
    };
    /**
     * Holds only the most recently built dialog; every AlertDialog builder in this class
     * overwrites it, and the button handlers and onPause dismiss through this field.
     */
    private Dialog alertDialog=null;
    HintDialog hintDialog=null;
    /**
     * Bookkeeping for how long the hint dialog stayed up: ShutHintDialog turns a nonzero begin
     * time into whole seconds in delayedTimes and zeroes both timestamps, and StartHintDialog
     * shows the dialog only while the begin time is zero.
     */
    private long sendDelayedBegin=0,sendDelayedEnd=0;
    private long delayedTimes=0;
    /**
     * Countdown length and tick interval in milliseconds: with 5000 and 1000, onTick, which does
     * nothing, would fire about once a second and onFinish about five seconds after start.
     */
    private long TOTAL_TIME = 5000;
    private long ONECE_TIME = 1000;
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME,ONECE_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Goes back to amount entry with payment_method 0, exactly as the continue buttons do,
            // then leaves through onBackPressed so the timer and hint dialog are closed as well.
            intent.setClass(SweepQrCodeEndActivity.this, InputAmountActivity.class);
            intent.putExtra("payment_method",0);
            startActivity(intent);
            SweepQrCodeEndActivity.this.onBackPressed();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_success);
        mHttpHelper=OkHttpHelper.getInstance();
        // The scanned payment code and the amount; both must be non-empty for the pay request at
        // the end of onCreate to be sent, otherwise the screen stays with both result panels
        // hidden.
        pay_code=getIntent().getStringExtra("codedContent");
        total_fee=getIntent().getStringExtra("total_fee");
        waiting_time=System.currentTimeMillis();//开始计时
        initView();
        // 初始化语音合成功能
        if (CacheInstance.getInstance().getStoredData(this, "sound_options").isEmpty()) {
            // A non-empty stored sound_options value leaves speechSynthesizer null, which the
            // guarded speak calls and the stop call in onDestroy rely on.
            speechSynthesizer=new BaiDuSpeechSynthesizer(this);
        }
        // 初始化打印机
        if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")){
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        }else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI")>=0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")||CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            // The service is started as well as bound, so it keeps running independently of this
            // binding; connService receives the binding, and the V1 print routines issue their
            // calls through woyouService.
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
        // 发起支付
        if (!TextUtils.isEmpty(pay_code) && !TextUtils.isEmpty(total_fee)){
            getCreateAndPayData();
        }
    }

    /**
     * Finds the views, registers this activity on the back, view-order and two continue buttons,
     * and hides both result panels so that only the response handlers decide which one becomes
     * visible.
     */
    private void initView() {
        button_back=(Button)findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        successful=(ScrollView)findViewById(R.id.successful);
        successful.setVisibility(View.GONE);
        transaction_amount=(TextView)findViewById(R.id.transaction_amount);
        order_no=(TextView)findViewById(R.id.order_no);
        // trace_num is not yet assigned when onCreate calls initView, so the order number shown
        // here is replaced by the success handlers once a response arrives.
        order_no.setText(trace_num);
        cashier=(TextView)findViewById(R.id.cashier);
        time_payment=(TextView)findViewById(R.id.time_payment);
        continue_payment=(Button)findViewById(R.id.continue_payment);
        continue_payment.setOnClickListener(this);
        view_order=(Button)findViewById(R.id.view_order);
        view_order.setOnClickListener(this);
        failure=(ScrollView)findViewById(R.id.failure);
        failure.setVisibility(View.GONE);
        continue_payment2=(Button)findViewById(R.id.continue_payment2);
        continue_payment2.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Both continue buttons restart amount entry with payment_method 0, and view_order opens
        // MainActivity with bill set to 1. Each branch ends with onBackPressed, which also tears
        // down polling and the hint dialog before the screen closes.
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.view_order://查看订单
                intent.setClass(SweepQrCodeEndActivity.this, MainActivity.class);
                intent.putExtra("bill", 1);
                startActivity(intent);
                SweepQrCodeEndActivity.this.onBackPressed();
                break;
            case R.id.continue_payment://继续刷卡
                intent.setClass(SweepQrCodeEndActivity.this, InputAmountActivity.class);
                intent.putExtra("payment_method",0);
                startActivity(intent);
                SweepQrCodeEndActivity.this.onBackPressed();
                break;
            case R.id.continue_payment2://继续刷卡
                intent.setClass(SweepQrCodeEndActivity.this, InputAmountActivity.class);
                intent.putExtra("payment_method",0);
                startActivity(intent);
                SweepQrCodeEndActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Dismissing the hint dialog and cancelling the timer before finishing stops any further
        // status query from being scheduled against a closing activity.
        ShutHintDialog();
        stopTimer();
        super.onBackPressed();
    }
    // 打印询问框
    private void jumpIsPrintAnotherOneOrNot(final String[] printStrings) {
        // A prompt is built only while the screen is resumed; otherwise the request is dropped.
        // Confirming reprints the same lines on the model's printer and cancelling just closes the
        // dialog. The reprint in this method neither increments page nor posts another what 2
        // message.
        if (isJumpAlertDialog){
            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // i9100 prints the second copy through I9100Printer, as the first.
                            if (CacheInstance.getmodel().equals("i9100")) {
                                // No completion callback is passed here, unlike the first print in
                                // goToGetPic, so this class adds no page count and requests no
                                // further prompt for this copy.
                                I9100Printer.goToPrintN900Data(printStrings, null);
                                alertDialog.dismiss();
                                return;
                            }
                            // The printer calls below each wait up to 60 seconds, so they run on a
                            // new thread; the dialog is dismissed at once without waiting for the
                            // print to finish.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A printer not in NORMAL state aborts the whole copy with a
                                    // message and prints nothing.
                                    if (printer.getStatus() != PrinterStatus.NORMAL){
                                        showMessage("打印失败！打印机状态不正常",1);
                                    } else {
                                        try {
                                            // First pass turns each tagged line into print items:
                                            // {qrcode} and {barcode} payloads become Bitmaps
                                            // through BarCodeGenerateUtils with newlines around
                                            // them, {enlarge} lines become a print script still
                                            // carrying the marker, and plain lines get a leading
                                            // space plus their own newline item.
                                            ArrayList<Object> temp = new ArrayList<Object>();
                                            for (int i = 0; i < printStrings.length; i++) {
                                                if (printStrings[i].startsWith("{qrcode}")) {
                                                    temp.add(BarCodeGenerateUtils.generateQRCode(printStrings[i].replace("{qrcode}", "").trim()));
                                                    temp.add("\n");
                                                }else if (printStrings[i].startsWith("{barcode}")) {
                                                    String data= printStrings[i];
                                                    temp.add("\n");
                                                    temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                                                    temp.add("\n");
                                                }else if (printStrings[i].startsWith("{enlarge}")){
                                                    // The marker stays at the front so the merge and
                                                    // print loops below can recognise this item as a
                                                    // script and strip the marker before sending it.
                                                    temp.add("{enlarge}"+"!hz l\n"+" !asc l\n"+"!yspace 10\n*text l  "+printStrings[i].replace("{enlarge}", "").trim()+"\n");
                                                }else{
                                                    temp.add(" "+printStrings[i]);
                                                    temp.add("\n");
                                                }
                                            }
                                            // Second pass merges runs of plain text into one
                                            // string and flushes the buffer before each Bitmap or
                                            // enlarge item, keeping print order. Example: lines
                                            // "A", "{qrcode}X", "B" give temp " A", "\n", bitmap,
                                            // "\n", " B", "\n" and then printdata " A\n", bitmap,
                                            // "\n B\n".
                                            ArrayList<Object> printdata = new ArrayList<Object>();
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
                                                    }else {
                                                        printBuffer += item;
                                                    }
                                                }
                                            }
                                            // Text after the last Bitmap or enlarge item exists
                                            // only in the buffer, so it has to be flushed here or
                                            // the tail of the receipt would not print.
                                            if (printBuffer.length() > 0) {
                                                printdata.add(printBuffer);
                                            }
                                            // Initialises the printer once before the loop; it is
                                            // initialised again after every enlarge script to
                                            // return to the default style.
                                            printer.init();
                                            for (Object item : printdata) {
                                                if (item instanceof Bitmap) {
                                                    printer.print(65, (Bitmap) item, 60, TimeUnit.SECONDS);
                                                } else {
                                                    String text = (String) item;
                                                    // Empty strings come from flushing an empty buffer,
                                                    // for example when the first item is a Bitmap, and
                                                    // are skipped instead of printed.
                                                    if (text.length() == 0) {
                                                        continue;
                                                    }
                                                    if (text.startsWith("{enlarge}")){
                                                        // 处理大字体的文本
                                                        text = text.substring("{enlarge}".length());
                                                        // The script is sent as GBK bytes; the init that
                                                        // follows restores the default style so later plain
                                                        // text is not printed in the large style.
                                                        printer.printByScript(PrintContext.defaultContext(), text.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                                        // 切换回默认样式
                                                        printer.init();
                                                    }else{
                                                        printer.print(text, 60, TimeUnit.SECONDS);
                                                    }
                                                }
                                            }
                                            printer.paperThrow(ThrowType.BY_LINE, 2);// 主动走纸
                                        } catch (Exception e) {
                                            // Any failure while generating codes or printing ends
                                            // this copy, and the exception text is shown to the
                                            // cashier through showMessage.
                                            e.printStackTrace();
                                            Log.d("print", "打印字符串异常：" + e);
                                            showMessage("打印字符串异常：" + e, 1);
                                        }
                                    }
                                }
                            }).start();
                            alertDialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            alertDialog.dismiss();
                        }
                    }).create();//创建
            alertDialog.show();//显示
        }
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // Timer(true) runs its thread as a daemon, so it does not keep the process alive on its
        // own.
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timerTask == null) {
            // The task runs on the timer thread and only posts what 1, so getQueryStatusData is
            // started from the handler's thread rather than the timer's.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
        }

        // The first run is immediate, then every 5000 ms. A TimerTask can be scheduled only once
        // and a cancelled Timer rejects new tasks, which is why stopTimer nulls both and
        // startTimer must not be called twice without a stop in between.
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 5000);//每5秒请求一次
        }
    }
    /**
     * 终止定时器
     */
    private void stopTimer() {
        // Cancelling the timer stops future runs; nulling both lets the next startTimer build
        // fresh objects, and the null timer tells getQueryStatusData that polling has ended.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    private void getCreateAndPayData() {
        // Shows the waiting dialog; every response branch except PAYING, and both error callbacks,
        // close it again.
        StartHintDialog();
        String url=HttpPath.httpPath()+"?";
        Map<String,String> params=new HashMap<String, String>();
        params.put("service","unipay.acquire.createandpay");
        params.put("total_fee",total_fee);
        params.put("dynamic_id",pay_code);//扫描二维码得到的code
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("terminal_unique_no",CacheInstance.getInstance().getTerminal_unique_no());//-----------------------设备号，设备上传的唯一标识
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());//收银员
        params.put("check_code","");
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        System.out.println("==="+url+params);
        // Response handling order matters: the result_code values UNKNOWN, PAYING and FAIL are
        // tested before isSuccess, so a pending order always starts polling and an explicit
        // failure always shows the failure panel.
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(SweepQrCodeEndActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onSuccess(Response response, PayResult result) {
                // UNKNOWN, FAIL and the final else all do the same: close the hint, show the
                // failure panel, speak a failure notice if speech is on, and show result_msg in a
                // dialog.
                if (result.getResult_code()!=null && result.getResult_code().equals("UNKNOWN")) {
                    ShutHintDialog();
                    SweepQrCodeEndActivity.this.failure.setVisibility(View.VISIBLE);
                    if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"sound_options").isEmpty()){
                        speechSynthesizer.speak("收款失败");
                    }
                    alertDialog(result.getResult_msg());
                } else if (result.getResult_code()!=null && result.getResult_code().equals("PAYING")) {
                    // PAYING leaves the hint dialog up and both panels hidden; the trace number is
                    // stored before the timer starts because each timer-driven query sends it.
                    trace_num=result.getTrace_num();
                    startTimer(); //开启定时器请求接口
                }else if (result.getResult_code()!=null && result.getResult_code().equals("FAIL")) {
                    ShutHintDialog();
                    failure.setVisibility(View.VISIBLE);
                    if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"sound_options").isEmpty()){
                        speechSynthesizer.speak("收款失败");
                    }
                    alertDialog(result.getResult_msg());
                }else if (result.isSuccess()) {
                    ShutHintDialog();
                    // Success fills the result panel from the response, speaks the amount, and
                    // then requests the printable receipt for this trace number.
                    SweepQrCodeEndActivity.this.successful.setVisibility(View.VISIBLE);
                    trace_num=result.getTrace_num();
                    transaction_amount.setText("￥" + result.getTotal_fee());
                    order_no.setText(result.getTrace_num());
                    cashier.setText(CacheInstance.getInstance().getCashier_num());
                    time_payment.setText(result.getTrans_time());
                    if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"sound_options").isEmpty()){
                        speechSynthesizer.speak("收款"+result.getTotal_fee()+ "元成功");
                    }
                    goToGetPic(result.getTrace_num());

                }else {
                    ShutHintDialog();
                    failure.setVisibility(View.VISIBLE);
                    if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"sound_options").isEmpty()){
                        speechSynthesizer.speak("收款失败");
                    }
                    alertDialog(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Network or server errors only close the hint dialog; neither result panel is
                // shown and no polling is started.
                ShutHintDialog();
            }
            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }
    private void alertDialog(String result_msg){
        // A non-cancelable one-button dialog showing the server's message; it is stored in
        // alertDialog so onPause can dismiss it if the screen leaves while it is open.
        alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setMessage(result_msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alertDialog.dismiss();
                    }
                }).create();//创建
        alertDialog.show();//显示
    }
    // A8打印小票内容
    private void goToPrintA8Data(String[] printStrings) {
        // Queues each receipt line on printer2 by tag, then prints the whole job with start and
        // feeds a line. printer2 is only assigned in onResume, on the models that match there.
        try{
            for (int i = 0;i<printStrings.length;i++){
                if (printStrings[i].startsWith("{qrcode}")) {
                    String data= printStrings[i];
                    printer2.addQR(data.replace("{qrcode}", "").trim());
                    printer2.addText("\n");
                }else if (printStrings[i].startsWith("{barcode}")) {
                    String data= printStrings[i];
                    printer2.addText("\n");
                    printer2.addBR(data.replace("{barcode}", "").trim());
                    printer2.addText("\n");
                }else if (printStrings[i].startsWith("{enlarge}")){
                    printer2.addText2(printStrings[i].replace("{enlarge}", "").trim()+"\n");// 设置大字体
                }else{
                    printer2.addText(printStrings[i]);
                    printer2.addText("\n");
                }
            }
            printer2.start();
            printer2.feedLine();
            // page counts copies printed through the paths that use it: starting from 0, the first
            // call makes it 1 and offers a second copy, and confirming calls this method again,
            // which makes it 2, so no third prompt follows.
            page++;
            if (page<2){
                alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goToPrintA8Data(printStrings);
                                alertDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                alertDialog.dismiss();
                            }
                        }).create();//创建
                alertDialog.show();//显示
            }
        }
        catch(Exception e)
        {
            // Any exception from printer2 is only logged here; no message reaches the cashier.
            e.printStackTrace();
        }
    }
    // 新打印方式V1
    private void goToPrintV1Data(final String[] printStrings){
        // Same two-pass layout as the N900 routines but sent through woyouService: plain lines get
        // no leading space, enlarge items carry only the marker and text, and font size 32 versus
        // 24 tells the two apart.
        try {
            // printerInit runs before each copy, including the second one started from the dialog.
            woyouService.printerInit(mCallback);
            ArrayList<Object> temp = new ArrayList<Object>();
            for (int i = 0; i < printStrings.length; i++) {
                if (printStrings[i].startsWith("{qrcode}")) {
                    temp.add(BarCodeGenerateUtils.generateQRCode(printStrings[i].replace("{qrcode}", "").trim()));
                    temp.add("\n");
                }else if (printStrings[i].startsWith("{barcode}")) {
                    String data= printStrings[i];
                    temp.add("\n");
                    temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                    temp.add("\n");
                }else if (printStrings[i].startsWith("{enlarge}")){
                    temp.add("{enlarge}"+printStrings[i].replace("{enlarge}", "").trim()+"\n");
                }else{
                    temp.add(printStrings[i]);
                    temp.add("\n");
                }
            }
            // Merge pass, identical to the N900 routines: consecutive plain strings become one
            // printText call, flushed before each Bitmap and each enlarge item.
            ArrayList<Object> printdata = new ArrayList<Object>();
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
                    }else {
                        printBuffer += item;
                    }
                }
            }
            if (printBuffer.length() > 0) {
                printdata.add(printBuffer);
            }
            for (Object item : printdata) {
                if (item instanceof Bitmap) {
                    woyouService.printBitmap((Bitmap) item, mCallback);
                } else {
                    String text = (String) item;
                    if (text.length() == 0) {
                        continue;
                    }
                    if (text.startsWith("{enlarge}")) {
                        // 处理大字体的文本
                        text = text.substring("{enlarge}".length());
                        // Every text item sets its font size explicitly, so a large enlarge line
                        // never carries its size into the next block.
                        woyouService.setFontSize(32, mCallback);
                        woyouService.printText(text, mCallback);
                    }else{
                        woyouService.setFontSize(24, mCallback);
                        woyouService.printText(text, mCallback);
                    }
                }
            }
            // Four blank lines after the receipt, then the same page-based second-copy prompt as
            // goToPrintA8Data, with confirm calling this method again.
            woyouService.lineWrap(4, mCallback);
            page++;
            if (page<2){
                alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goToPrintV1Data((printStrings));
                                alertDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                alertDialog.dismiss();
                            }
                        }).create();//创建
                alertDialog.show();//显示
            }
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    // N900打印小票
    private void goToPrintN900Data(final PayResult result){
        // Builds a fixed-layout receipt from the PayResult and the cached merchant and cashier
        // data instead of server-provided lines, on a new thread because each printer call can
        // wait up to 60 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL){
                    showMessage("打印失败！打印机状态不正常",1);
                }else {
                    try {
                        showMessage("打印中......",0);
                        // print_contents is the body and print_left the footer; the print order
                        // below is title script, optional logo, body, optional trace-number QR
                        // code, footer, paper feed.
                        String print_contents="门店名称:"+ CacheInstance.getInstance().getMerchant_name()
                                +"\n订单类型:"+transType
                                +"\n支付方式:"+Dynamic_type
                                +"\n交易时间:"+result.getTrans_time()
                                +"\n"+"=============================\n"
                                +"订单号:"+result.getTrace_num()
                                +"\n"+"-----------------------------"
                                +"\n应收金额(元):"+trans_amount
                                +"\n实收金额(元):"+result.getTotal_fee()
                                +"\n"+"=============================";
                        String print_left="=============================\n"
                                +"收银员:"+ CacheInstance.getInstance().getCashier_num()
                                +"\n门店编号:"+CacheInstance.getInstance().getMerchant_num()
                                +"\n打印时间:"+ DateFormat.getFakeStringDate()
                                +"\n";

                        // 打印小票
                        printer.init();

                        // The title goes out as a GBK print script, the same style the tagged-line
                        // routines use for enlarge lines.
                        printer.printByScript(PrintContext.defaultContext(),("!hz l\n"+" !asc l\n"+"!yspace 10\n*text l      支付签购单\n").getBytes("GBK"),60,TimeUnit.SECONDS);
                        // Only the two Dynamic_type values compared here get a logo image; any
                        // other value prints no logo.
                        if ("微信".equals(Dynamic_type)){
                            printer.print(160,BitmapFactory.decodeResource(getResources(),R.drawable.print_wei),60,TimeUnit.SECONDS);
                        }else if ("支付宝".equals(Dynamic_type)){
                            printer.print(160,BitmapFactory.decodeResource(getResources(),R.drawable.print_zhi),60,TimeUnit.SECONDS);
                        }
                        // 24号字体
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents,60, TimeUnit.SECONDS);
                        // The QR code of the trace number is printed only when
                        // print_qrcode_options is stored empty, the same empty-means-on convention
                        // used for sound.
                        if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"print_qrcode_options").isEmpty()){
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(result.getTrace_num()),60, TimeUnit.SECONDS);
                        }
                        printer.print(print_left,60, TimeUnit.SECONDS);

                        // 主动走纸
                        printer.paperThrow(ThrowType.BY_LINE, 2);

                        // 询问是否打印另外一张
                        Message message = new Message();
                        message.obj = result;
                        message.what = 2;
                        handler.sendMessage(message);


                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e, 1);
                    }
                }
            }
        }).start();
    }
    // P2000L打印小票
    private void goToPrintP2000LData(PayResult result) {
        // Concatenates a merchant copy and a customer copy into one text job, so both print back
        // to back without a prompt between them.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray=new JSONArray();
        String printContent="";
        String printContent2="";

        printContent = Dynamic_type+"支付签购单(商户存根)"
                +"\n商户名称:" + result.getMerchant_name()
                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                +"\n终端编号:" +  CacheInstance.getImieNumber()
                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                +"\n订单编号:" + result.getTrace_num()
                +"\n交易类型:" + transType
                +"\n支付卡号:" + result.getTrans_card_num()
                +"\n日期时间:" + result.getTrans_time()
                +"\n应收金额(元):" + trans_amount
                +"\n实收金额(元):" + result.getTotal_fee()
                +"\n付款人签名：\n\n" +
                "\n-------------------------\n本人确认以上交易,同意将其计入本卡账户\n\n\n\n\n";

        printContent2=Dynamic_type+"支付签购单(持卡人存根) 请妥善保管"
                +"\n请使用"+Dynamic_type+"扫码:"
                +"\n商户名称:" + result.getMerchant_name()
                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                +"\n终端编号:" +  CacheInstance.getImieNumber()
                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                +"\n订单编号:" + result.getTrace_num()
                +"\n交易类型:" + transType
                +"\n支付卡号:" + result.getTrans_card_num()
                +"\n日期时间:" + result.getTrans_time()
                +"\n应收金额(元):" + trans_amount
                +"\n实收金额(元):" + result.getTotal_fee()
                +"\n\n" +
                "\n\n\n";
        try {
            // The text goes in as one entry of a JSON array under the key spos; a JSONException is
            // only logged and the object is printed as it stands.
            jsonArray.put(PrintUtils.setStringContent(printContent+printContent2, 1, 2));
            jsonObject.put("spos",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Print settings for the job: no image, the named font file, line spacing 4 and printGary
        // 0.
        PrintInfo info = new PrintInfo();
        info.imagePath = null; //设置为null，不使用图片
        info.fontType = "simsun.ttc";
        info.lineSpace = 4;
        info.printGary = 0;
        // The callback only logs each stage, so a print error is not reported to the cashier.
        DallaNex.getInstance().print(jsonObject.toString(),info, new BasePrintCallback() {
            public void onReBind(int code, String msg) {
                System.out.println("onReBind");
            }

            public void onStart() {
                System.out.println("onStart");
            }

            public void onFinish() {
                System.out.println("onFinish");

            }

            public void onError(int i, String s) {
                System.out.println("onError");
            }
        });
    }
    // 查询接口
    private void getQueryStatusData() {
        // One poll of the order status, started by each timer tick through the handler.
        String url=HttpPath.httpPath()+"?";
        Map<String,String> params=new HashMap<String, String>();
        params.put("service","unipay.acquire.query");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // trace_num here is the number stored from the PAYING response of the pay request.
        params.put("trace_num",trace_num);//返回的订单号
        params.put("terminal_unique_no",CacheInstance.getInstance().getTerminal_unique_no());//-----------------------设备号，设备上传的唯一标识
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(SweepQrCodeEndActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onSuccess(Response response, PayResult result) {
                // A null result or one that is not yet successful changes nothing, and the timer
                // keeps polling.
                if (result != null) {
                    if (result.isSuccess()){
                        // Stopping the timer first both ends polling and makes the timeout check
                        // below skip, because that check requires a non-null timer.
                        stopTimer();//订单支付成功 关闭定时器
                        ShutHintDialog();
                        successful.setVisibility(View.VISIBLE);
                        trace_num=result.getTrace_num();
                        transaction_amount.setText("￥"+result.getTotal_fee());
                        order_no.setText(result.getTrace_num());
                        cashier.setText(CacheInstance.getInstance().getCashier_num());
                        time_payment.setText(result.getTrans_time());
                        if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"sound_options").isEmpty()){
                            speechSynthesizer.speak("收款"+result.getTotal_fee()+ "元成功");
                        }
                        // Same receipt request as the direct success path in getCreateAndPayData.
                        goToGetPic(result.getTrace_num());
                    }
                }
                // 30秒后不在重复请求
                if (timer!=null&&waiting_time!=0&&((System.currentTimeMillis()-waiting_time)/1000)>30){
                    BToast.show("已超时！");
                    onBackPressed();
                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Server errors only show the message for 1000 ms; this callback and onFail skip
                // the timeout check, which exists only in onSuccess.
                CustomToast.showToast(SweepQrCodeEndActivity.this,msg,1000);
            }
            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    // A8打印小票内容
    private void goToPrintQueryA8Data(final PayResult result) {
        // Prints the merchant copy through printer2.startPrint, then prompts; confirming prints
        // the customer copy built from the same result. This path does not use page, so the prompt
        // appears every time the method runs.
        String printContent="";

        printContent = Dynamic_type+"支付签购单(商户存根)"
                +"\n商户名称:" + result.getMerchant_name()
                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                +"\n终端编号:" +  CacheInstance.getImieNumber()
                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                +"\n订单编号:" + result.getTrace_num()
                +"\n交易类型:" + transType
                +"\n支付卡号:" + result.getTrans_card_num()
                +"\n日期时间:" + result.getTrans_time()
                +"\n应收金额(元):" + trans_amount
                +"\n实收金额(元):" + result.getTotal_fee()
                +"\n付款人签名：\n\n" +
                "\n-------------------------\n本人确认以上交易,同意将其计入本卡账户\n\n\n-------------------------\n\n\n\n\n";

        printer2.startPrint(printContent);

        alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String printContent2="";
                        printContent2=Dynamic_type+"支付签购单(持卡人存根) 请妥善保管"
                                +"\n请使用"+Dynamic_type+"扫码:"
                                +"\n商户名称:" + result.getMerchant_name()
                                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                                +"\n终端编号:" +  CacheInstance.getImieNumber()
                                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                                +"\n订单编号:" + result.getTrace_num()
                                +"\n交易类型:" + transType
                                +"\n支付卡号:" + result.getTrans_card_num()
                                +"\n日期时间:" + result.getTrans_time()
                                +"\n应收金额(元):" + trans_amount
                                +"\n实收金额(元):" + result.getTotal_fee()
                                +"\n\n" +
                                "\n\n\n";
                        printer2.startPrint(printContent2);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.dismiss();
            }
        }).create();//创建
        alertDialog.show();//显示
    }
    // 新打印方式V1
    private void goToPrintQueryV1Data(final PayResult result){
        // Prints the merchant copy line by line through woyouService, then prompts for the
        // customer copy, which the confirm handler sends without another printerInit.
        try {
            woyouService.printerInit(mCallback);
            woyouService.printText(Dynamic_type+"支付签购单(商户存根)"+"\n",mCallback);
            woyouService.printText("商户名称:" + result.getMerchant_name(),mCallback);
            woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(),mCallback);
            woyouService.printText("\n终端编号:" +  CacheInstance.getImieNumber(),mCallback);
            woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(),mCallback);
            woyouService.printText("\n订单编号:" + result.getTrace_num(),mCallback);
            woyouService.printText("\n交易类型:" + transType,mCallback);
            woyouService.printText("\n支付卡号:" + result.getTrans_card_num(),mCallback);
            woyouService.printText("\n日期时间:" + result.getTrans_time(),mCallback);
            woyouService.printText("\n应收金额(元):" + trans_amount,mCallback);
            woyouService.printText("\n实收金额(元):" + result.getTotal_fee(),mCallback);
            woyouService.printText("\n付款人签名：\n\n" +
                    "\n-------------------------\n本人确认以上交易,同意将其计入本卡账户-------------------------\n\n\n",mCallback);
            woyouService.lineWrap(3,mCallback);

            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("打印小票").setMessage("请撕下小票，按确定键打印第二张")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A RemoteException during the customer copy is logged and the dialog
                            // is still dismissed.
                            try {
                                woyouService.printText(Dynamic_type+"支付签购单(持卡人存根) 请妥善保管"+"\n",mCallback);
                                woyouService.printText("请使用"+Dynamic_type+"扫码:",mCallback);
                                woyouService.printText("\n商户名称:" + result.getMerchant_name(),mCallback);
                                woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(),mCallback);
                                woyouService.printText("\n终端编号:" +  CacheInstance.getImieNumber(),mCallback);
                                woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(),mCallback);
                                woyouService.printText("\n订单编号:" + result.getTrace_num(),mCallback);
                                woyouService.printText("\n交易类型:" + transType,mCallback);
                                woyouService.printText("\n支付卡号:" + result.getTrans_card_num(),mCallback);
                                woyouService.printText("\n日期时间:" + result.getTrans_time(),mCallback);
                                woyouService.printText("\n应收金额(元):" + trans_amount,mCallback);
                                woyouService.printText("\n实收金额(元):" + result.getTotal_fee(),mCallback);
                                woyouService.lineWrap(3,mCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            alertDialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alertDialog.dismiss();
                }
            }).create();//创建
            alertDialog.show();//显示
        } catch (RemoteException e) {
            // A RemoteException from any merchant-copy call skips the rest of that copy and the
            // prompt, since both follow it inside the try; it is only logged.
            e.printStackTrace();
        }
    }
    // N900打印小票
    private void goToPrintQueryN900Data(final PayResult result){
        // Same fixed-layout receipt and print order as goToPrintN900Data(PayResult), on its own
        // thread for the same reason.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL){
                    showMessage("打印失败！打印机状态不正常",1);
                }else {
                    try {
                        showMessage("打印中......",0);
                        String print_contents="门店名称:"+ CacheInstance.getInstance().getMerchant_name()
                                +"\n订单类型:"+transType
                                +"\n支付方式:"+Dynamic_type
                                +"\n交易时间:"+result.getTrans_time()
                                +"\n"+"=============================\n"
                                +"订单号:"+result.getTrace_num()
                                +"\n"+"-----------------------------"
                                +"\n应收金额(元):"+trans_amount
                                +"\n实收金额(元):"+result.getTotal_fee()
                                +"\n"+"=============================";
                        String print_left="=============================\n"
                                +"收银员:"+ CacheInstance.getInstance().getCashier_num()
                                +"\n门店编号:"+ CacheInstance.getInstance().getMerchant_num()
                                +"\n打印时间:"+ DateFormat.getFakeStringDate()
                                +"\n";

                        // 打印小票
                        printer.init();

                        printer.printByScript(PrintContext.defaultContext(),("!hz l\n"+" !asc l\n"+"!yspace 10\n*text l      支付签购单\n").getBytes("GBK"),60,TimeUnit.SECONDS);
                        if ("微信".equals(Dynamic_type)){
                            printer.print(160,BitmapFactory.decodeResource(getResources(),R.drawable.print_wei),60,TimeUnit.SECONDS);
                        }else if ("支付宝".equals(Dynamic_type)){
                            printer.print(160,BitmapFactory.decodeResource(getResources(),R.drawable.print_zhi),60,TimeUnit.SECONDS);
                        }
                        // 24号字体
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents,60, TimeUnit.SECONDS);
                        if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"print_qrcode_options").isEmpty()){
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(result.getTrace_num()),60, TimeUnit.SECONDS);
                        }
                        printer.print(print_left,60, TimeUnit.SECONDS);

                        // 主动走纸
                        printer.paperThrow(ThrowType.BY_LINE, 2);

                        // 询问是否打印另外一张
                        Message message = new Message();
                        message.obj = result;
                        message.what = 2;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e, 1);
                    }
                }
            }
        }).start();
    }
    // P2000L查询打印小票
    private void goToPrintQueryP2000LData(PayResult result) {
        // Same two-copies-in-one-job layout as goToPrintP2000LData, except the merchant copy ends
        // with an extra dashed line before the trailing blank lines.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray=new JSONArray();
        String printContent="";
        String printContent2="";

        printContent = Dynamic_type+"支付签购单(商户存根)"
                +"\n商户名称:" + result.getMerchant_name()
                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                +"\n终端编号:" +  CacheInstance.getImieNumber()
                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                +"\n订单编号:" + result.getTrace_num()
                +"\n交易类型:" + transType
                +"\n支付卡号:" + result.getTrans_card_num()
                +"\n日期时间:" + result.getTrans_time()
                +"\n应收金额(元):" + trans_amount
                +"\n实收金额(元):" + result.getTotal_fee()
                +"\n付款人签名：\n\n" +
                "\n-------------------------\n本人确认以上交易,同意将其计入本卡账户\n\n\n" +
                "-------------------------\n\n\n\n\n";

        printContent2=Dynamic_type+"支付签购单(持卡人存根) 请妥善保管"
                +"\n请使用"+Dynamic_type+"扫码:"
                +"\n商户名称:" + result.getMerchant_name()
                +"\n商户编号:" + CacheInstance.getInstance().getMerchant_num()
                +"\n终端编号:" +  CacheInstance.getImieNumber()
                +"\n操作员号:" + CacheInstance.getInstance().getCashier_num()
                +"\n订单编号:" + result.getTrace_num()
                +"\n交易类型:" + transType
                +"\n支付卡号:" + result.getTrans_card_num()
                +"\n日期时间:" + result.getTrans_time()
                +"\n应收金额(元):" + trans_amount
                +"\n实收金额(元):" + result.getTotal_fee()
                +"\n\n" +
                "\n\n\n";
        try {
            jsonArray.put(PrintUtils.setStringContent(printContent+printContent2, 1, 2));
            jsonObject.put("spos",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo info = new PrintInfo();
        info.imagePath = null; //设置为null，不使用图片
        info.fontType = "simsun.ttc";
        info.lineSpace = 4;
        info.printGary = 0;
        DallaNex.getInstance().print(jsonObject.toString(),info, new BasePrintCallback() {
            public void onReBind(int code, String msg) {
                System.out.println("onReBind");
            }

            public void onStart() {
                System.out.println("onStart");
            }

            public void onFinish() {
                System.out.println("onFinish");

            }

            public void onError(int i, String s) {
                System.out.println("onError");
            }
        });
    }

    public HintDialog getHintDialog() {
        // Created on first use and reused, so StartHintDialog and ShutHintDialog always act on the
        // same dialog instance.
        if (hintDialog==null){
            hintDialog=new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // The dialog is shown only while sendDelayedBegin is zero.
        if (sendDelayedBegin==0){
            getHintDialog().setTitle("正在等待支付...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin!=0){
            sendDelayedEnd=System.currentTimeMillis();
            // Integer division yields whole seconds: a begin of 10,000 and an end of 13,700 give
            // 3. Both timestamps are then zeroed so the next measurement starts fresh.
            delayedTimes=(sendDelayedEnd-sendDelayedBegin)/1000;
            sendDelayedEnd=0;
            sendDelayedBegin=0;
        }
        // getHintDialog creates the dialog if needed, so this dismiss also works when it was never
        // shown.
        if (getHintDialog()!=null){
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped only when both sound_options and self_help_pay_voice are stored empty;
        // when sound_options is set, speechSynthesizer was never created and this check skips it.
        if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this, "sound_options").isEmpty() && CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this, "self_help_pay_voice").isEmpty()) {
            speechSynthesizer.stop();
        }
        // Stopped here as well as in onBackPressed, because the activity can be destroyed without
        // a back press.
        stopTimer();
        // Clearing mHttpHelper makes goToGetPic return at once if a late pay or query response
        // arrives after destruction.
        mHttpHelper=null;
        // countDownTimer is cancelled and then dropped; after this line it must not be used.
        countDownTimer.cancel();
        countDownTimer=null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-allows the handler's second-copy prompt now that the screen is in front again.
        isJumpAlertDialog = true;
        // On the models matched here, the device service is bound and a fresh printer2 is built on
        // every resume, with empty crash and info callbacks, then initialised; goToPrintA8Data and
        // goToPrintQueryA8Data print through it.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS")>=0){
            // 绑定核心服务
            bindDeviceService();
            printer2 = new PrinterImpl(this) {
                @Override
                protected void onDeviceServiceCrash() {}
                @Override
                protected void displayInfo(String info) {}
            };
            printer2.init();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, jumpIsPrintAnotherOneOrNot ignores requests.
        isJumpAlertDialog = false;
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8")|| CacheInstance.getBrandModel().indexOf("APOS")>=0){
            // 解绑核心服务
            if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this, "self_help_pay_voice").isEmpty()){
                // The device service is unbound only when self_help_pay_voice is stored empty;
                // otherwise the binding is kept across the pause.
                unbindDeviceService();
            }
        }
        // Drops queued what 1 and what 2 messages; this clears only what is already queued, and a
        // running timer keeps posting new queries while paused.
        handler.removeCallbacksAndMessages(null);
        // Whichever builder made the open dialog, it is dismissed and the field cleared, so no
        // result or print prompt stays showing while paused.
        if (null!=alertDialog)
        {
            alertDialog.dismiss();
            alertDialog=null;
        }
    }

    // 原图打印新方法V3
    int page=0;
    /**
     * Requests the server-rendered receipt for the paid order and routes its lines to the print
     * routine chosen by device model; the lines carry {qrcode}, {barcode} and {enlarge} tags that
     * those routines interpret.
     */
    private void goToGetPic(String orderNum) {
        // mHttpHelper is null only after onDestroy, so a success response arriving after the
        // screen is gone prints nothing.
        if (mHttpHelper == null) return;
        String url = HttpPath.httpPath5()+"checkstand/v3/print";
        Map<String, String> params = new HashMap();
        params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
        params.put("orderNum", orderNum);
        params.put("type", "5");
        params.put("quickMark","1");
        params.put("picturePrint","1");
        params.put("machineType","pos");

        Log.d("print:", url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PrintPictureResult>(SweepQrCodeEndActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                // Only a SUCCESS result code with non-null data is printed; anything else, and
                // both error callbacks, skip printing without a message.
                if (null != printPictureResult && printPictureResult.getResultCode().equals("SUCCESS") && printPictureResult.getResultData() != null) {
                    // {split} markers are deleted and the text is split on CRLF, so
                    // "A{split}\r\nB" becomes the two lines "A" and "B"; text without CRLF stays a
                    // single line.
                    final String[] words_array = printPictureResult.getResultData().getPrintstr().replace("{split}","").split("\r\n");
                    // A8打印小票
                    if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >=0) {
                        // Model checks are tried in order, so a device matching the first check
                        // goes here even if it would match a later one. The A8 and V1 routines run
                        // directly and handle their own second-copy prompt.
                        goToPrintA8Data(words_array);
                        // V1
                    }else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI")>=0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                        goToPrintV1Data(words_array);
                        // N900打印
                    }else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")){
                        // The helper receives the printer field; its completion callback advances
                        // page and, while page is below 2, posts what 2 with the same lines so the
                        // handler can offer a second copy.
                        N900Printer.print(SweepQrCodeEndActivity.this, words_array, printer, new N900Printer.PrintComlete() {
                            @Override
                            public void complete() {
                                page++;
                                if (page<2) {
                                    // 打印第二张小票询问
                                    Message message = new Message();
                                    message.obj = words_array;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    } else if (CacheInstance.getmodel().equals("i9100")){
                        // Same completion logic as the N900 branch; the reprint from the handler's
                        // dialog goes back through I9100Printer.
                        I9100Printer.goToPrintN900Data(words_array, new I9100Printer.PrintComlete() {
                            @Override
                            public void complete() {
                                page++;
                                if (page<2) {
                                    // 打印第二张小票询问
                                    Message message = new Message();
                                    message.obj = words_array;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    } else if (CacheInstance.getmodel().equals("P2000L")) {
                    }else{
                        // For P2000L and any model not matched above, nothing is printed from this
                        // response.
                        if (CacheInstance.getInstance().getStoredData(SweepQrCodeEndActivity.this,"print_qrcode_options").isEmpty()){
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
            }
            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    // 打印图片
    private void goToPrintN900Data() {
        // Prints the stored printPicture once, on its own thread, then recycles it and clears the
        // field, so a later call without a new picture initialises the printer but prints nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    BToast.show("打印机不正常！");
                }else {
                    try {
                        printer.init();
                        if (null!=printPicture){
                            // 打印小票
                            printer.print(0,printPicture,60, TimeUnit.SECONDS);
                            // 主动走纸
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

    private void goToPrintN900Data(final String[] printStrings){
        // Prints server-provided lines on the printer field using the same tag conversion and
        // merge passes as the reprint in jumpIsPrintAnotherOneOrNot, but also counts the copy in
        // page and requests the second-copy prompt while page is below 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    // The toast is posted to the UI thread because this status check runs on the
                    // print thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });
                }else {
                    try {
                        // Plain lines get a leading space and enlarge lines become a print script,
                        // exactly as in the reprint path, so both copies look the same.
                        ArrayList<Object> temp = new ArrayList<Object>();
                        for (int i = 0; i < printStrings.length; i++) {
                            if (printStrings[i].startsWith("{qrcode}")) {
                                temp.add(BarCodeGenerateUtils.generateQRCode(printStrings[i].replace("{qrcode}", "").trim()));
                                temp.add("\n");
                            }else if (printStrings[i].startsWith("{barcode}")) {
                                String data= printStrings[i];
                                temp.add("\n");
                                temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                                temp.add("\n");
                            }else if (printStrings[i].startsWith("{enlarge}")){
                                temp.add("{enlarge}"+"!hz l\n"+" !asc l\n"+"!yspace 10\n*text l  "+printStrings[i].replace("{enlarge}", "").trim()+"\n");
                            }else{
                                temp.add(" "+printStrings[i]);
                                temp.add("\n");
                            }
                        }
                        ArrayList<Object> printdata = new ArrayList<Object>();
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
                                }else {
                                    printBuffer += item;
                                }
                            }
                        }
                        if (printBuffer.length() > 0) {
                            printdata.add(printBuffer);
                        }
                        printer.init();
                        for (Object item : printdata) {
                            if (item instanceof Bitmap) {
                                printer.print(65, (Bitmap) item, 60, TimeUnit.SECONDS);
                            } else {
                                String text = (String) item;
                                if (text.length() == 0) {
                                    continue;
                                }
                                if (text.startsWith("{enlarge}")){
                                    // 处理大字体的文本
                                    text = text.substring("{enlarge}".length());
                                    printer.printByScript(PrintContext.defaultContext(), text.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                    // 切换回默认样式
                                    printer.init();
                                }else{
                                    printer.print(text, 60, TimeUnit.SECONDS);
                                }
                            }
                        }
                        printer.paperThrow(ThrowType.BY_LINE, 2);// 主动走纸
                        // 询问是否打印另外一张
                        page++;
                        // Reached only after the paper feed succeeded; an exception above skips
                        // both the count and the prompt.
                        if (page<2){
                            Message message = new Message();
                            message.obj = printStrings;
                            message.what = 2;
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        // Errors here are only logged, whereas the reprint path reports them
                        // through showMessage.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
