/*
 * Runs a barcode and QR capture screen that reads codes through a built-in hardware scanner when
 * the cached device model matches one of two model strings, and through the camera preview
 * otherwise. The decoded text is routed by the intent extras total_fee, state and fixedOronce.
 * Plain scans go to a follow-up screen, to a pre-authorization lookup, or back to the caller as a
 * result. In payment-code mode the scanned code starts a charge request, and a 1-second countdown
 * runnable and a 5-second polling timer then run side by side through the main-thread handler
 * until a result, failure or timeout arrives. Each outcome is spoken aloud and restarts the
 * hardware scan through message 3; a success also prints a receipt on a background thread.
 */
package com.zallarix.provider.qrscan.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.provider.qrscan.camera.CameraManager;
import com.zallarix.provider.qrscan.decoding.CaptureActivityHandler;
import com.zallarix.provider.qrscan.decoding.InactivityTimer;
import com.zallarix.provider.qrscan.view.ViewfinderView;
import com.zallarix.qrdecode.BarcodeFormat;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.ScannerListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.homePage.alipayLease.LeaseOrderDetailsActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.ConfirmPaymentOrThawingActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.PreauthorizationEndActivity;
import com.yl.shuazhanggui.activity.homePage.sweepCollectMoney.SweepQrCodeEndActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.json.PayResult;
import com.yl.shuazhanggui.json.PreAuthorizationStateResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BaiDuSpeechSynthesizer;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.zhidanbao.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements SurfaceHolder.Callback for the camera path and ScannerListener for the hardware
 * scanner path; onCreate picks the path, and onResume, onPause and onDestroy start and release the
 * matching resources.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ScannerListener {
    /**
     * Extra key for the decoded text; it equals the literal "codedContent" used when routing
     * results.
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Left and right volume passed to MediaPlayer.setVolume, on a 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Rewinds the beep after each play so the next start() plays it from the beginning instead of
     * from its end.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Camera-path decode handler, created once in initCamera and quit and cleared in onPause, so
     * it is null while paused and always null on the hardware scanner path.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether it can open the
     * camera at once or must wait for the callback.
     */
    private boolean hasSurface;
    private BarcodeFormat barcodeFormat;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    // 图片扫描
    private static int RESULT_LOAD_IMAGE = 1000;
    /**
     * Set in onResume: false unless the ringer is in normal mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    private TextView capture_price;
    private LinearLayout capture_back;
    private String total_fee;
    private String room_num;
    /**
     * Mode string from the intent extra, compared against fixed values to choose where a result
     * goes.
     */
    private String state;
    //预授权金额解冻对应的值
    private String payOrthawing;
    /**
     * Null means a plain scan; any non-null value switches onResume, onResponse and handleDecode
     * to payment-code behaviour, and the value "FIXED" also hides the scan frame and line.
     */
    private String fixedOronce;
    private TextView textView_title;
    private BaiDuSpeechSynthesizer speechSynthesizer;//百度语音合成

    //N900
    private BarcodeScanner scanner;
    private SurfaceHolder surfaceHolder;

    private ImageView scan_border;
    private View scan_line;
    private N900Device n900Device;
    private OkHttpHelper mHttpHelper;

    private ImageView im_fixed_bg;
    private TextView countdown_tv;

    /**
     * Trace number of the pending charge, taken from the create-and-pay reply and sent with each
     * status poll.
     */
    private String trace_num;
    /**
     * Shared intent reused by each routing branch; setClass and putExtra add to it, so extras set
     * by an earlier call stay on it.
     */
    private Intent intent = new Intent();
    private String transType;
    private String trans_amount;
    private String Dynamic_type;
    /**
     * Built without an explicit looper, so it runs on the thread that creates the activity, the
     * main thread; timer ticks and payment-code scans are posted here so network calls and view
     * updates happen there. Message 1 polls payment status, 2 starts a charge with the scanned
     * code in obj, and 3 restarts the hardware scan.
     */
    private Handler newhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getQueryStatusData();//获取扫固定码后支付结果状态
                    break;
                case 2:
                    // The toast shows the raw scanned code; only the text sent to
                    // getCreateAndPayData is trimmed.
                    Toast.makeText(MipcaActivityCapture.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    getCreateAndPayData(msg.obj.toString().trim());
                    break;
                case 3:
                    if (scanner != null) {
                        // scanner is null from onPause until onResume, so restart requests that
                        // arrive in between are ignored. 86400 s gives the fixed-code scan a
                        // one-day window.
                        scanner.startScan(86400, TimeUnit.SECONDS, MipcaActivityCapture.this);
                    }
                    break;
            }
        }
    };
    private Printer printer;
    private int scan_time = 0;
    private long waiting_time = 0; //用来记录发起支付的时间

    /**
     * 用来查询固定码实时支付的详情
     */
    private void getQueryStatusData() {
        // Called every 5 seconds by the timer after a PAYING reply. A success or FAIL reply ends
        // polling, and any other reply leaves the timer running, so a charge that never settles is
        // ended by the countdown runnable.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.acquire.query");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("trace_num", trace_num);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PayResult result) {
                // Stopping the timer first keeps further polls from being scheduled once the
                // charge has settled.
                if (result != null && result.isSuccess()) {
                    //支付成功后停止定时器
                    stopTimer();
                    //如果有弹框就关闭弹框
                    ShutHintDialog();
                    trace_num = result.getTrace_num();
                    speechSynthesizer.speak("收款" + result.getTotal_fee() + "元" + "成功");//结果已出，语音播报
                    countdown_tv.setVisibility(View.GONE);
                    // Maps the wallet code to the label printed as payment method; any other code
                    // leaves the previous label in place.
                    switch (result.getDynamic_type()) {
                        case "1":
                            Dynamic_type = "微信";
                            break;
                        case "2":
                            Dynamic_type = "支付宝";
                            break;
                        case "3":
                            Dynamic_type = "百度";
                            break;
                    }
                    // Replaces the transaction type code with its printed label; codes outside S1
                    // to S7 are printed as received.
                    transType = result.getTrans_type();
                    switch (transType) {
                        case "S1":
                            transType = "条码支付";
                            break;
                        case "S2":
                            transType = "撤销订单";
                            break;
                        case "S3":
                            transType = "退款";
                            break;
                        case "S4":
                            transType = "扫码支付";
                            break;
                        case "S5":
                            transType = "公众支付";
                            break;
                        case "S6":
                            transType = "刷脸支付";
                            break;
                        case "S7":
                            transType = "刷卡支付";
                            break;
                    }
                    // The reply amount is divided by 100 for the receivable line, e.g. "1234"
                    // becomes 12.34 and prints as "12.34".
                    float ftrans_amount = Float.parseFloat(result.getTrans_amount()) / 100;
                    trans_amount = String.valueOf(ftrans_amount);
                    goToPrintQueryN900Data(result);
                    //移除handler回调
                    newhandler.removeCallbacks(myRunnale);
                    // Message 3 reopens the one-day hardware scan for the next customer.
                    newhandler.sendEmptyMessage(3);
                } else if (result != null && result.getResult_code().equals("FAIL")) {
                    stopTimer();
                    ShutHintDialog();
                    speechSynthesizer.speak("收款失败");//结果已出，语音播报
                    newhandler.removeCallbacks(myRunnale);
                    newhandler.sendEmptyMessage(3);
                }
            }

            // HTTP-level errors during polling count as a failed charge: timer, dialog and
            // countdown are stopped and scanning resumes.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                stopTimer();
                ShutHintDialog();
                speechSynthesizer.speak("收款失败");
                newhandler.removeCallbacks(myRunnale);
                newhandler.sendEmptyMessage(3);
            }

            @Override
            public void onFail(Request request, IOException e) {
                stopTimer();
                ShutHintDialog();
                speechSynthesizer.speak("收款失败");
                newhandler.removeCallbacks(myRunnale);
                newhandler.sendEmptyMessage(3);
            }
        });
    }

    //扫完固定码后立即调用下面的接口
    private void getCreateAndPayData(String pay_code) {
        // Shows the waiting dialog and restarts the countdown; time must be reset to 60 before
        // myRunnale is posted, because the runnable counts down from whatever value time holds.
        StartHintDialog("正在发起支付，请稍候。。。");
        waiting_time = System.currentTimeMillis();
        time = 60;
        // Posting runs the first tick at once, so the display starts at 59s.
        newhandler.post(myRunnale);
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.acquire.createandpay");
        params.put("total_fee", total_fee);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("dynamic_id", pay_code);
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("check_code", "");
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PayResult result) {
                // UNKNOWN is treated as a failure right away, with no polling.
                if (result.getResult_code() != null && result.getResult_code().equals("UNKNOWN")) {
                    ShutHintDialog();
                    speechSynthesizer.speak("收款失败");//结果已出，语音播报
                    newhandler.removeCallbacks(myRunnale);
                    countdown_tv.setVisibility(View.GONE);
                    newhandler.sendEmptyMessage(3);
                } else if (result.getResult_code() != null && result.getResult_code().equals("PAYING")) {
                    //返回PAYING时定时去查订单状态
                    trace_num = result.getTrace_num();
                    // Dialog and countdown stay up while the timer polls getQueryStatusData; if no
                    // poll settles the charge, the countdown's timeout branch stops the timer.
                    startTimer();
                } else if (result.isSuccess()) {
                    // On an immediate success the scan restarts before printing, and printing runs
                    // on its own thread, so the scanner can accept the next code while the receipt
                    // prints.
                    ShutHintDialog();
                    trace_num = result.getTrace_num();
                    speechSynthesizer.speak("收款" + result.getTotal_fee() + "元" + "成功");//结果已出，语音播报
                    newhandler.removeCallbacks(myRunnale);
                    countdown_tv.setVisibility(View.GONE);
                    newhandler.sendEmptyMessage(3);
                    switch (result.getDynamic_type()) {
                        case "1":
                            Dynamic_type = "微信";
                            break;
                        case "2":
                            Dynamic_type = "支付宝";
                            break;
                        case "3":
                            Dynamic_type = "百度";
                            break;
                    }
                    transType = result.getTrans_type();
                    switch (transType) {
                        case "S1":
                            transType = "条码支付";
                            break;
                        case "S2":
                            transType = "撤销订单";
                            break;
                        case "S3":
                            transType = "退款";
                            break;
                        case "S4":
                            transType = "扫码支付";
                            break;
                        case "S5":
                            transType = "公众支付";
                            break;
                        case "S6":
                            transType = "刷脸支付";
                            break;
                        case "S7":
                            transType = "刷卡支付";
                            break;
                    }
                    float ftrans_amount = Float.parseFloat(result.getTrans_amount()) / 100;
                    trans_amount = String.valueOf(ftrans_amount);
                    goToPrintQueryN900Data(result);
                } else {
                    // Any other code, FAIL included, ends the attempt as failed.
                    ShutHintDialog();
                    speechSynthesizer.speak("收款失败");//结果已出，语音播报
                    newhandler.removeCallbacks(myRunnale);
                    countdown_tv.setVisibility(View.GONE);
                    newhandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                speechSynthesizer.speak("收款失败");//结果已出，语音播报
                newhandler.removeCallbacks(myRunnale);
                countdown_tv.setVisibility(View.GONE);
                newhandler.sendEmptyMessage(3);
            }

            // A network failure before any reply is handled the same way as an error reply.
            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                speechSynthesizer.speak("收款失败");
                newhandler.removeCallbacks(myRunnale);
                countdown_tv.setVisibility(View.GONE);
                newhandler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speechSynthesizer = new BaiDuSpeechSynthesizer(this);
        // The device model decides the capture path: the two listed models use the built-in
        // scanner and printer, and every other model uses the camera through CameraManager, which
        // is initialized here before onResume opens it.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            n900Device = N900Device.getInstance(this);
            scanner = n900Device.getBarcodeScanner();
            printer = n900Device.getPrinter();
        } else {
            CameraManager.init(getApplication());
        }
        mHttpHelper = OkHttpHelper.getInstance();
        // These extras drive all later routing; total_fee also decides which layout is inflated.
        total_fee = getIntent().getStringExtra("total_fee");
        room_num = getIntent().getStringExtra("room_num");
        state = getIntent().getStringExtra("state");
        payOrthawing = getIntent().getStringExtra("payOrthawing");
        fixedOronce = getIntent().getStringExtra("fixedOronce");
        // Only the layout with the amount has capture_price, so that view is looked up only when
        // total_fee is present.
        if (total_fee != null) {
            setContentView(R.layout.activity_capture);
            capture_price = (TextView) findViewById(R.id.capture_price);
            capture_price.setText("￥" + total_fee);
            if (state != null && state.equals("AlipayPreAuthorization")) {
                textView_title = (TextView) findViewById(R.id.textView_title);
                textView_title.setText("预授权金额");
            }
        } else {
            setContentView(R.layout.activity_capture3);
        }
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        scan_border = (ImageView) findViewById(R.id.scan_border);
        scan_line = (View) findViewById(R.id.scan_line);
        im_fixed_bg = (ImageView) findViewById(R.id.im_fixed_bg);
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {

            if (fixedOronce != null && fixedOronce.equals("FIXED")) {
                viewfinderView.setVisibility(View.GONE);
                scan_border.setVisibility(View.GONE);
                scan_line.setVisibility(View.GONE);
            } else {
                //启动动画
                viewfinderView.setVisibility(View.GONE);
                scan_border.setVisibility(View.VISIBLE);
                scan_line.setVisibility(View.VISIBLE);
                // Moves the scan line from 250 px above its place to 250 px below over 2 s,
                // reversing forever; linear interpolation keeps the speed even.
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, -250, 250);
                mTranslateAnimation.setDuration(2000);
                mTranslateAnimation.setRepeatMode(Animation.REVERSE);
                mTranslateAnimation.setRepeatCount(Animation.INFINITE);
                mTranslateAnimation.setInterpolator(new LinearInterpolator());
                scan_line.startAnimation(mTranslateAnimation); //开始动画
            }
        }
        capture_back = (LinearLayout) findViewById(R.id.capture_back);
        capture_back.setOnClickListener(this);
        hasSurface = false;
        //扫固定码或一次性码时不用下面的计时器
        if (fixedOronce == null) {
            inactivityTimer = new InactivityTimer(this);
        }
        // Decoding is limited to one-dimensional barcodes and QR codes; this format set is passed
        // to the camera-path handler in initCamera.
        barcodeFormat = new BarcodeFormat();
        barcodeFormat.add(BarcodeFormat.ONE_D);
        barcodeFormat.add(BarcodeFormat.QR_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                // Goes through onBackPressed, so this button is also ignored in payment-code mode.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("resultString", "onResume()");
        // Both paths use the preview view: the hardware scanner receives it in initScanner, and
        // the camera path takes its holder.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            //N900/N910
            if (scanner == null) {
                // onPause clears scanner, so it is fetched again here before use.
                scanner = n900Device.getBarcodeScanner();
            }
            if (fixedOronce != null) {
                textView_title = (TextView) findViewById(R.id.textView_title);
                countdown_tv = (TextView) findViewById(R.id.countdown_tv);
                //设置屏幕常亮
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                textView_title.setTextColor(Color.BLACK);
                surfaceView.setVisibility(View.GONE);
                capture_price.setTextColor(Color.BLACK);
                im_fixed_bg.setVisibility(View.VISIBLE);
                // Mode 1 is used for payment-code scanning with a one-day limit; the plain branch
                // below uses mode 0 and a 60-second limit.
                scanner.initScanner(this, surfaceView, 1);
                scanner.startScan(86400, TimeUnit.SECONDS, this);//固定码扫描时长为一天
            } else {
                scanner.initScanner(this, surfaceView, 0);
                scanner.startScan(60, TimeUnit.SECONDS, this);
            }
        } else {
            surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            characterSet = null;
        }

        // Beep is on only in normal ringer mode; silent and vibrate modes turn it off before
        // initBeepSound decides whether to build the player.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quits the camera-path handler before the driver is closed below; clearing it lets
        // initCamera build a new one on resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Clearing scanner also makes message 3 requests do nothing until onResume fetches it again.
        if (scanner != null) {
            scanner.stopScan();
            scanner = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        // Stops both the polling timer and the countdown so neither posts work into a destroyed
        // activity; releasing the player frees the beep resource.
        stopTimer();
        newhandler.removeCallbacks(myRunnale);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Looks up the scanned trace number on a separate endpoint and opens the confirm-or-thaw
     * screen for the first order returned; only page 1 with up to 20 orders is requested.
     */
    private void getPreAuthorizationData(String trace_num) {
        String url = HttpPath.httpPath3() + "unipay/AuthOrders?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("page", String.valueOf(1));
        params.put("size", "20");
        params.put("trace_num", trace_num);
        params.put("freezeVersion", "2");
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PreAuthorizationStateResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PreAuthorizationStateResult result) {
                if (result.isSuccess()) {
                    if (result.getOrders() != null && result.getOrders().size() > 0) {
                        intent.setClass(getApplication(), ConfirmPaymentOrThawingActivity.class);
                        intent.putExtra("trace_num", result.getOrders().get(0).getTrace_num());
                        intent.putExtra("total_fee", "" + result.getOrders().get(0).getTotal_fee());
                        // Refundable amount is total minus refunded, formatted with two decimals,
                        // e.g. 100.0 and 30.5 give "69.50".
                        intent.putExtra("refundable_amount", String.valueOf(new DecimalFormat("0.00").format(result.getOrders().get(0).getTotal_fee() - result.getOrders().get(0).getRefund_fee())));
                        intent.putExtra("merchant_num", CacheInstance.getInstance().getMerchant_num());
                        intent.putExtra("dynamic_type", "" + result.getOrders().get(0).getDynamic_type());
                        // Passes on the payOrthawing extra this screen was started with.
                        intent.putExtra("pre_authorization_state", payOrthawing);
                        //有pos冻结文案时一并传递
                        if (result.getOrders().get(0).getPos_freeze_txt() != null) {
                            intent.putExtra("pos_freeze_txt", result.getOrders().get(0).getPos_freeze_txt());
                        }
                        startActivity(intent);
                    } else {
                        BToast.show("未查找到该订单！");
                    }
                }
            }

            // Errors and network failures show nothing to the user.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * Handle scan result
     *
     * @param result
     */
    public void handleDecode(String result) {
        String resultString = result;
        // Without an amount, the text goes to the lease screen, to the pre-authorization lookup,
        // or back to the caller as RESULT_OK; only the last branch finishes the activity.
        if (total_fee == null) {
            if (state != null && state.equals("AlipayLease")) {
                intent.setClass(this, LeaseOrderDetailsActivity.class);
                intent.putExtra("codedContent", resultString);
                startActivity(intent);
            } else if (state != null && state.equals("IdentifyQRCode")) {
                getPreAuthorizationData(result);
            } else {
                // A new local Intent carries the result, so extras on the shared field are not
                // returned to the caller.
                Intent intent = new Intent();
                intent.putExtra("codedContent", resultString);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (total_fee != null) {
            // With an amount, payment-code mode only shows the text in a toast, and other modes
            // open the pre-authorization or payment result screen; all three branches finish
            // below.
            if (fixedOronce != null) {
                BToast.show(resultString);
            } else if (state != null && state.equals("AlipayPreAuthorization")) {
                intent.setClass(this, PreauthorizationEndActivity.class);
                intent.putExtra("codedContent", resultString);
                intent.putExtra("total_fee", total_fee);
                intent.putExtra("room_num", room_num);
                startActivity(intent);
            } else {
                intent.setClass(this, SweepQrCodeEndActivity.class);
                intent.putExtra("codedContent", resultString);
                intent.putExtra("total_fee", total_fee);
                startActivity(intent);
            }
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open, the method returns without a handler, so no decoding starts
        // until the next resume or surface creation.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler instead of creating a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, barcodeFormat);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes the camera open once per surface even if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera on a
        // dead one.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null on the hardware scanner path and while paused.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // Builds the player once, and only when beeping is allowed; a player left from an earlier
        // resume is kept.
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepSoundAndVibrate plays no sound but
                // can still vibrate.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // 硬件拍照按钮

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (CameraManager.get() != null) {
                    CameraManager.get().zoomOut();
                }
                // 缩小
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 放大
                if (CameraManager.get() != null) {
                    CameraManager.get().zoomIn();
                }
                return true;

        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResponse(String[] strings) {
        if (fixedOronce != null) {
            Log.d("resultString", strings[0]);
            Message message = new Message();
            message.what = 2;
            message.obj = strings[0];
            newhandler.sendMessage(message);
        } else {
            String resultString = strings[0];
            // An empty result only shows a toast, and the activity stays open.
            if (resultString.equals("")) {
                Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Routing mirrors handleDecode, except the plain result is set on the launching
                // intent and every non-empty result finishes the activity, including the lease and
                // lookup branches.
                if (total_fee == null) {
                    if (state != null && state.equals("AlipayLease")) {
                        intent.setClass(this, LeaseOrderDetailsActivity.class);
                        intent.putExtra("codedContent", resultString);
                        startActivity(intent);
                    } else if (state != null && state.equals("IdentifyQRCode")) {
                        getPreAuthorizationData(resultString);
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("codedContent", resultString);
                        setResult(RESULT_OK, intent);
                    }
                } else if (total_fee != null) {
                    if (state != null && state.equals("AlipayPreAuthorization")) {
                        intent.setClass(this, PreauthorizationEndActivity.class);
                        intent.putExtra("codedContent", resultString);
                        intent.putExtra("total_fee", total_fee);
                        intent.putExtra("room_num", room_num);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, SweepQrCodeEndActivity.class);
                        intent.putExtra("codedContent", resultString);
                        intent.putExtra("total_fee", total_fee);
                        startActivity(intent);
                    }
                }
                finish();
            }
        }
    }

    @Override
    public void onFinish() {
        Log.d("resultString", "终止扫描！");
        // Scan end is only logged; the hardware scan is restarted through message 3 in newhandler.
        if (fixedOronce != null) {

        }
    }

    /**
     * One dialog reused by every charge; StartHintDialog creates it on first use.
     */
    HintDialog hintDialog = null;

    /**
     * 开启dialog
     *
     * @param title
     */
    private void StartHintDialog(String title) {
        // Later charges retitle and re-show the same dialog.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
            hintDialog.setTitle(title).show();
        } else {
            hintDialog.setTitle(title).show();
        }
    }

    /**
     * 关闭dialog
     */
    private void ShutHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
    }

    /**
     * Seconds left in the charge countdown; getCreateAndPayData resets it to 60 before each
     * attempt.
     */
    private int time = 60;//倒计时60s
    //定时执行，每1秒执行一次
    private Runnable myRunnale = new Runnable() {
        public void run() {
            // Each tick takes one second off and reposts itself; from 60 the display runs from 59s
            // down to 1s, and the tick that reaches 0 is the timeout.
            time--;
            countdown_tv.setVisibility(View.VISIBLE);
            if (time > 0) {
                newhandler.postDelayed(myRunnale, 1000);
                countdown_tv.setText(time + "s");//设置文本内容
            } else {
                //如果超过60秒还没有返回结果
                speechSynthesizer.speak("收款超时");//语音播报
                ShutHintDialog();
                countdown_tv.setVisibility(View.GONE);
                newhandler.sendEmptyMessage(3);
                // A timeout also stops polling, so a charge still in PAYING is no longer queried.
                stopTimer();
            }
        }
    };

    /**
     * Polling timer and its task; stopTimer nulls both so startTimer builds fresh ones.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 开启计时器第一次立即执行，后5秒执行一次
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    newhandler.sendMessage(msg);
                }
            };
        }
        // Runs the task at once and then every 5000 ms on the timer's daemon thread; the task only
        // posts message 1. A java.util.TimerTask can be scheduled only once, so calling this again
        // without stopTimer in between throws IllegalStateException.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 5 * 1000);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // A cancelled Timer cannot schedule new tasks, so both objects are cancelled and cleared.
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
     * Prints the receipt on a new thread so the printer calls, each given a 60-second timeout,
     * stay off the main thread.
     */
    private void goToPrintQueryN900Data(final PayResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A printer not in NORMAL status gets a message and nothing is printed.
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        // The body uses transType, Dynamic_type and trans_amount, which the caller
                        // sets just before this thread starts.
                        String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" +
                                "订单类型:" + transType + "\n" +
                                "支付方式:" + Dynamic_type + "\n" +
                                "交易时间:" + result.getTrans_time() + "\n" +
                                "=============================\n" +
                                "订单号:" + result.getTrace_num() + "\n" +
                                "-----------------------------\n" +
                                "应收金额(元):" + trans_amount + "\n" +
                                "实收金额(元):" + result.getTotal_fee() + "\n" +
                                "=============================";
                        String print_left = "=============================\n" +
                                "收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
                                "门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
                                "打印时间:" + DateFormat.getFakeStringDate() + "\n";
                        printer.init();
                        // The header is a printer script encoded as GBK bytes so its Chinese title
                        // prints.
                        printer.printByScript(PrintContext.defaultContext(),
                                ("!hz l\n" +
                                        " !asc l\n" +
                                        "!yspace 10\n" +
                                        "*text l      支付签购单\n")
                                        .getBytes("GBK"),
                                60,
                                TimeUnit.SECONDS);
                        // A logo image is printed only for the two wallet labels; any other label
                        // prints no image.
                        if ("微信".equals(Dynamic_type)) {
                            printer.print(
                                    160,
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.print_wei), 60,
                                    TimeUnit.SECONDS);
                        } else if ("支付宝".equals(Dynamic_type)) {
                            printer.print(
                                    160,
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.print_zhi), 60,
                                    TimeUnit.SECONDS);
                        }
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents, 60, TimeUnit.SECONDS);
                        // The trace-number QR code is printed only while the stored
                        // print_qrcode_options value is empty.
                        if (CacheInstance.getInstance().getStoredData(MipcaActivityCapture.this, "print_qrcode_options").isEmpty()) {
                            printer.print(
                                    60,
                                    BarCodeGenerateUtils.generateQRCode(result.getTrace_num()), 60,
                                    TimeUnit.SECONDS);
                        }
                        printer.print(print_left, 60, TimeUnit.SECONDS);
                        // Feeds the paper by two lines after the footer.
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                        Message message = new Message();
                        message.obj = result;
                        message.what = 2;
                        // handler exists only on the camera path, so this message is sent only
                        // there.
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Any printer or encoding exception is passed to showMessage instead of
                        // ending the thread silently.
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e, 1);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // In payment-code mode the back key is ignored; the back button in the layout calls this
        // method as well.
        if (fixedOronce == null) {
            super.onBackPressed();
        }
    }

}
