/*
 * Runs the customer-facing QR payment screen: it asks the server to pre-create an order, draws the
 * returned code as a QR bitmap and polls the order status until payment succeeds. On the
 * "SUNMI-t1host" model it also binds a print service, pushes the QR image and amount to a
 * secondary display through DSKernel, and prints a two-part receipt when payment succeeds.
 * dynamic_type is the shared state: "2" means Alipay, "1" means WeChat, and it drives the request
 * parameters, the icons, the display title and the receipt label. trace_num from the pre-create
 * reply links it to the timer-driven status query, which stops the timer, hands off to the result
 * screen and finishes. As a fallback, the operator can type or scan a payment code into the text
 * field to go to the code-scanning flow instead.
 */
package com.yl.shuazhanggui.activity.homePage.sweepCollectMoney;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode.CollectMoneyQrCodeEndActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.EarnResult;
import com.yl.shuazhanggui.json.PayResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.sunmi.ds.data.DataModel;
import com.yl.shuazhanggui.sunmi.ds.data.UPacketFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

public class SUNMIt1hostActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private Button confirm;
    private TextView amount;
    private EditText get_qr_code;
    private ImageView not_open, scan, show;
    /**
     * Holds "1" (WeChat) or "2" (Alipay) while a real QR order is active. It holds "PayTreasure"
     * or "WeChat" when neither channel is enabled and only placeholder images are toggled.
     */
    private String dynamic_type = "";
    private OkHttpHelper mHttpHelper;
    /**
     * trace_num is written by each successful pre-create and read by every status poll, so polling
     * always follows the most recently created order.
     */
    private String trace_num, total_fee;
    /**
     * One Intent is reused: it first starts and binds the print service, then setClass retargets
     * it for navigation, so extras accumulate on the same object.
     */
    private Intent intent = new Intent();
    private String payment_code;
    private String dynamicType;
    private String transType;
    private String trans_amount;
    /**
     * Timer and task are created lazily in startTimer and nulled in stopTimer, which lets
     * startTimer build fresh ones after a stop.
     */
    private Timer timer;
    private TimerTask timerTask;

    DSKernel mDSKernel;
    DataPacket dsPacket;
    /**
     * Set from sendFile's return value and reused by showImg, so the QR command refers to the file
     * that was just uploaded.
     */
    long taskId_sendImgText;

    /**
     * 显示图片和文字
     */
    private void showImg() {
        /**
         * 显示二维码
         */
        final String json = UPacketFactory.createJson(DataModel.QRCODE, "");
        // Must run only after the file transfer finishes, because the command points the display
        // at the upload identified by taskId_sendImgText.
        mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskId_sendImgText, null);
    }

    IConnectionCallback mConnCallback = new IConnectionCallback() {
        @Override
        public void onDisConnect() {

        }

        @Override
        public void onConnected(IConnectionCallback.ConnState state) {
            // Connection changes are marshalled to the UI thread, but no state is handled yet; the
            // switch falls to default.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        default:
                            break;
                    }
                }
            });
        }
    };

    private ISendCallback callback = new ISendCallback() {
        @Override
        public void onSendSuccess(long taskId) {
            SUNMIt1hostActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            // Called directly on the callback thread once the image upload succeeds, which chains
            // the upload into the display command.
            showImg();
        }

        @Override
        public void onSendFail(int errorCode, String errorMsg) {
            SUNMIt1hostActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onSendProcess(long total, long sended) {
            SUNMIt1hostActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sunmi_t1host_activity);
        mHttpHelper = OkHttpHelper.getInstance();
        total_fee = getIntent().getStringExtra("total_fee");
        initView();

        // DSKernel and the print service exist only on this model; every later DSKernel or print
        // call repeats the same brand check so they never touch an uninitialised mDSKernel.
        if(CacheInstance.getBrandModel().equals("SUNMI-t1host")){
            initSDK();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }

        // Alipay is preferred when enabled. Both on, or Alipay only, gives "2". WeChat only gives
        // "1". Each of these paths fetches a QR code and starts polling.
        if (CacheInstance.getInstance().getAlipay() == 1 && CacheInstance.getInstance().getWeixin() == 1) {
            dynamic_type = "2";
            getCreateAndEarnData();
            startTimer();
        } else if (CacheInstance.getInstance().getAlipay() == 1 && CacheInstance.getInstance().getWeixin() == 0) {
            dynamic_type = "2";
            getCreateAndEarnData();
            startTimer();
        } else if (CacheInstance.getInstance().getAlipay() == 0 && CacheInstance.getInstance().getWeixin() == 1) {
            dynamic_type = "1";
            getCreateAndEarnData();
            startTimer();
        } else {
            // With neither channel enabled, no order is created and no timer runs; the screen only
            // shows static Alipay placeholder images.
            dynamic_type = "PayTreasure";
            not_open.setImageResource(R.drawable.not_open);
            scan.setImageResource(R.drawable.scan_paytreasure);
            show.setImageResource(R.drawable.show_paytreasure);
        }
    }

    /**
     * 初始化SDK_N1
     */
    private void initSDK() {
        mDSKernel = DSKernel.newInstance();
        // Registers the connection callback both at init and as a listener, following the SDK's
        // own guidance.
        mDSKernel.init(this, mConnCallback); // 初始化SDK
        mDSKernel.addConnCallback(mConnCallback);// 添加连接回调(若在其它类使用则需要在合适时机移除)
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        amount = (TextView) findViewById(R.id.amount);
        amount.setText("￥" + total_fee);

        get_qr_code = (EditText) findViewById(R.id.get_qr_code);
        get_qr_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends both DOWN and UP. Only DOWN proceeds, and UP is consumed
                // for Enter so the code is not submitted twice. Soft-keyboard actions arrive with
                // a null event and proceed.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
                payment_code = get_qr_code.getText().toString().trim();
                if (payment_code.isEmpty()) {
                    BToast.show("收款码不能为空!");
                    // Returns true only for a real Enter key event. IME actions return false so
                    // the keyboard keeps its default handling.
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
                intent.setClass(SUNMIt1hostActivity.this, SweepQrCodeEndActivity.class);
                intent.putExtra("codedContent", payment_code);
                intent.putExtra("total_fee", total_fee);
                startActivity(intent);
                // Closes this screen after launching the scan-result screen, so back navigation
                // skips the QR page and onDestroy stops polling.
                onBackPressed();
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        not_open = (ImageView) findViewById(R.id.not_open);
        not_open.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on ACTION_DOWN only and returns false, so the touch is not consumed and the
                // view still gets its normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    getImageViewOnTouch();
                }
                return false;
            }
        });
        scan = (ImageView) findViewById(R.id.scan);
        show = (ImageView) findViewById(R.id.show);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                this.onBackPressed();
                break;
            case R.id.confirm:
                payment_code = get_qr_code.getText().toString().trim();
                // Same empty check and hand-off as the Enter key path in initView, triggered by
                // the confirm button.
                if (payment_code.isEmpty()) {
                    BToast.show("收款码不能为空!");
                } else {
                    intent.setClass(SUNMIt1hostActivity.this, SweepQrCodeEndActivity.class);
                    intent.putExtra("codedContent", payment_code);
                    intent.putExtra("total_fee", total_fee);
                    startActivity(intent);
                    onBackPressed();
                }
                break;
        }
    }

    private void getImageViewOnTouch() {
        // Each tap switches channel. The placeholder states "PayTreasure" and "WeChat" just swap
        // images. For "1" or "2", it moves to the other channel and requests a new QR order when
        // that channel is enabled. Otherwise it leaves dynamic_type as is and shows the other
        // channel's not-open images.
        switch (dynamic_type) {
            case "PayTreasure": {
                if (dynamic_type.equals("PayTreasure")) {
                    dynamic_type = "WeChat";
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_wechat);
                    show.setImageResource(R.drawable.show_wechat);
                }
                break;
            }
            case "WeChat": {
                if (dynamic_type.equals("WeChat")) {
                    dynamic_type = "PayTreasure";
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_paytreasure);
                    show.setImageResource(R.drawable.show_paytreasure);
                }
                break;
            }
            case "1": {
                if (CacheInstance.getInstance().getAlipay() == 1) {
                    dynamic_type = "2";
                    getCreateAndEarnData();
                } else {
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_paytreasure);
                    show.setImageResource(R.drawable.show_paytreasure);
                }
                break;
            }
            case "2": {
                if (CacheInstance.getInstance().getWeixin() == 1) {
                    dynamic_type = "1";
                    getCreateAndEarnData();
                } else {
                    not_open.setImageResource(R.drawable.not_open);
                    scan.setImageResource(R.drawable.scan_wechat);
                    show.setImageResource(R.drawable.show_wechat);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取Url数据
     */
    private void getCreateAndEarnData() {
        // Pre-create call: the server returns a QR payload plus the trace_num that the status
        // query later uses; dynamic_type selects the channel.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.acquire.precreate");
        params.put("total_fee", total_fee);
        params.put("check_code", "");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        params.put("dynamic_type", dynamic_type);
        mHttpHelper.post(url, params, new FBSimpleCallBack<EarnResult>(SUNMIt1hostActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, EarnResult result) {
                if (result.isSuccess()) {
                    // Overwrites any earlier trace_num, so after switching channel the poll checks
                    // the newly created order.
                    trace_num = result.getTrace_num();
                    Bitmap bitmap = null;
                    try {
                        // Encoded at 100x100 with no margin; a null payload or an encoder failure
                        // leaves bitmap null, which skips the file write and the display push.
                        bitmap = encodeQR(result.getQr_code(), 100);
                        not_open.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(bitmap != null && CacheInstance.getBrandModel().equals("SUNMI-t1host")){
                        String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        // The name is a 14-digit timestamp plus the channel code, for example a
                        // timestamp followed by "2.jpg", so each order gets its own file in the
                        // app's pictures directory.
                        String imageName = "/" + formatter.format(new Date()) + dynamic_type + ".jpg";
                        File file = new File(imageFilePath, imageName);
                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The title shown on the secondary display follows the channel; the amount
                        // comes from the server reply rather than the local total_fee.
                        if (dynamic_type.equals("2")) {
                            scan.setImageResource(R.drawable.scan_paytreasure);
                            show.setImageResource(R.drawable.show_paytreasure);
                            sendQrCodeAndText("支付宝付款", "￥" + result.getTotal_fee(), file.getPath());
                        } else if (dynamic_type.equals("1")) {
                            scan.setImageResource(R.drawable.scan_wechat);
                            show.setImageResource(R.drawable.show_wechat);
                            sendQrCodeAndText("微信付款", "￥" + result.getTotal_fee(), file.getPath());
                        }
                    } else {
                        if (dynamic_type.equals("2")) {
                            scan.setImageResource(R.drawable.scan_paytreasure);
                            show.setImageResource(R.drawable.show_paytreasure);
                        } else if (dynamic_type.equals("1")) {
                            scan.setImageResource(R.drawable.scan_wechat);
                            show.setImageResource(R.drawable.show_wechat);
                        }
                    }
                } else {
                    // A failed pre-create only shows the server message; the timer keeps polling
                    // with the previous or empty trace_num.
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(SUNMIt1hostActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 发送二维码和文字
     *
     * @param title    文字标题
     * @param content  文字内容
     * @param filePath 文件本地路径
     */
    private void sendQrCodeAndText(String title, String content, String filePath) {
        File file = new File(filePath);
        // sendFile needs a real local file; if the JPEG write failed, this stops with a toast
        // before any upload.
        if (!file.exists()) {
            Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            // The returned task id is stored so the ISendCallback success path can reference this
            // upload in showImg.
            taskId_sendImgText = mDSKernel.sendFile(DSKernel.getDSDPackageName(), jsonObject.toString(), filePath, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Url数据
     */
    private void getQueryStatusData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.acquire.query");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // Before the first pre-create reply arrives, an empty trace_num is sent rather than
        // omitting the key.
        if (trace_num != null) {
            params.put("trace_num", trace_num);
        } else {
            params.put("trace_num", "");
        }
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(SUNMIt1hostActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PayResult result) {
                // Only a successful result ends polling. A null or unsuccessful result leaves the
                // timer running, so the next tick queries again.
                if (result != null) {
                    if (result.isSuccess()) {
                        stopTimer();
                        switch (dynamic_type) {
                            case "1": {
                                dynamicType = "微信";
                                break;
                            }
                            case "2": {
                                dynamicType = "支付宝";
                                break;
                            }
                            default:
                                break;
                        }

                        // Maps server codes to receipt labels; any other code leaves transType at
                        // its previous value.
                        if (result.getTrans_type().equals("S1")) {
                            transType = "条码支付";
                        } else if (result.getTrans_type().equals("S4")) {
                            transType = "扫描支付";
                        }
                        // Server amounts are in cents, for example "1250" / 100 gives 12.5,
                        // printed as "12.5".
                        float ftrans_amount = Float.parseFloat(result.getTrans_amount()) / 100;
                        trans_amount = String.valueOf(ftrans_amount);

                        // Printing must come before finish(), because it reads dynamicType,
                        // transType and trans_amount set just above.
                        if(CacheInstance.getBrandModel().equals("SUNMI-t1host")){
                            goToPrintQueryV1Data(result);
                        }

                        // Hands the paid order's details to the result screen, then finishes so
                        // the user cannot return to a paid QR code.
                        intent.setClass(SUNMIt1hostActivity.this, CollectMoneyQrCodeEndActivity.class);
                        intent.putExtra("total_fee", result.getTotal_fee());
                        intent.putExtra("trace_num", result.getTrace_num());
                        intent.putExtra("trans_time", result.getTrans_time());
                        startActivity(intent);

                        finish();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(SUNMIt1hostActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 将url生成二维码
     */
    public Bitmap encodeQR(String contents, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Margin 0 makes the matrix fill the requested size with no quiet zone; the ImageView
        // layout supplies the white surround.
        hints.put(EncodeHintType.MARGIN, 0);
        String contentsToEncode = contents;
        // A null payload returns null instead of throwing, which callers treat as "no QR to show".
        if (contentsToEncode == null) {
            return null;
        }
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contentsToEncode,
                    BarcodeFormat.QR_CODE, size, size, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major ARGB buffer: for width 100, module (x=3, y=2) lands at index 2*100+3 = 203,
        // opaque black if set, opaque white if not.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        // ARGB_8888 keeps full alpha so the 0xFF black and white values are stored exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 主动扫描打印V1
     *
     * @param result
     */
    private void goToPrintQueryV1Data(PayResult result) {
        try {
            // Initialises the printer before printing; the merchant copy and the cardholder copy
            // use the same fields in the same order.
            woyouService.printerInit(mCallback);
            woyouService.printText(dynamicType + "支付签购单(商户存根)\n", mCallback);
            woyouService.printText("商户名称:" + result.getMerchant_name(), mCallback);
            woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(), mCallback);
            woyouService.printText("\n终端编号:" + CacheInstance.getImieNumber(), mCallback);
            woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(), mCallback);
            woyouService.printText("\n订单编号:" + result.getTrace_num(), mCallback);
            woyouService.printText("\n交易类型:" + transType, mCallback);
            woyouService.printText("\n支付卡号:" + result.getTrans_card_num(), mCallback);
            woyouService.printText("\n日期时间:" + result.getTrans_time(), mCallback);
            woyouService.printText("\n应收金额(元):" + trans_amount, mCallback);
            woyouService.printText("\n实收金额(元)" + result.getTotal_fee(), mCallback);
            woyouService.printText("\n付款人签名：\n" + "\n\n-------------------------\n" +
                    "本人确认以上交易,同意将其计入本卡账户\n\n\n-------------------------\n\n\n", mCallback);
            // The second half is the customer's stub; the merchant half above ends with a
            // signature block between dashed lines.
            woyouService.printText(dynamicType + "支付签购单(持卡人存根)" + " 请妥善保管\n", mCallback);
            woyouService.printText("请使用" + dynamicType + "扫码:", mCallback);
            woyouService.printText("\n商户名称:" + result.getMerchant_name(), mCallback);
            woyouService.printText("\n商户编号:" + CacheInstance.getInstance().getMerchant_num(), mCallback);
            woyouService.printText("\n终端编号:" + CacheInstance.getImieNumber(), mCallback);
            woyouService.printText("\n操作员号:" + CacheInstance.getInstance().getCashier_num(), mCallback);
            woyouService.printText("\n订单编号:" + result.getTrace_num(), mCallback);
            woyouService.printText("\n交易类型:" + transType, mCallback);
            woyouService.printText("\n支付卡号:" + result.getTrans_card_num(), mCallback);
            woyouService.printText("\n日期时间:" + result.getTrans_time(), mCallback);
            woyouService.printText("\n应收金额(元):" + trans_amount, mCallback);
            woyouService.printText("\n实收金额(元)" + result.getTotal_fee(), mCallback);
            // Feeds three blank lines so the last printed line clears the cutter.
            woyouService.lineWrap(3, mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startTimer() {
        if (timer == null) {
            // A daemon timer cannot keep the process alive on its own; cleanup still depends on
            // stopTimer.
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so it only posts a message; the
                    // HTTP call and UI work happen in the handler on the main thread.
                    Message msg = new Message();
                    msg.what = 1;
                    myhandler.sendMessage(msg);
                }
            };
        }

        if (timer != null && timerTask != null) {
            // First status query after 5 seconds, then one every 5 seconds until stopTimer.
            timer.schedule(timerTask, 5000, 5000);
        }
    }

    /**
     * 判断订单状态是否交易成功
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created on the main thread with the no-arg constructor, so each what == 1 tick runs
            // the query on the UI looper.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getQueryStatusData();
                    break;
            }
        }
    };

    private void stopTimer() {
        if (timer != null) {
            // Cancelling both objects and nulling the fields prevents further ticks and lets a
            // later startTimer create new ones.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 清屏
     */
    private void cleanDSD() {
        // Sends an open-app packet for the display package to reset what the secondary screen
        // shows, with no result handling.
        dsPacket = UPacketFactory.buildOpenApp("sunmi.dsd", new ISendCallback() {
            @Override
            public void onSendSuccess(long taskId) {

            }

            @Override
            public void onSendFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onSendProcess(long total, long sended) {

            }
        });
        mDSKernel.sendData(dsPacket);
    }

    @Override
    protected void onDestroy() {
        // Polling stops first so no query or navigation can fire on a destroyed activity.
        stopTimer();
        // Only this model initialised mDSKernel, so the display reset is gated the same way.
        if(CacheInstance.getBrandModel().equals("SUNMI-t1host")){
            cleanDSD();
        }
        // Drops this activity's reference to the shared OkHttpHelper singleton; the singleton
        // itself is not shut down.
        mHttpHelper = null;
        super.onDestroy();
    }

}
