/*
 * Runs a bank card sale on a POS terminal. The amount comes from the intent extra total_fee, and
 * the device model picks how the sale is made: launching an external payment app by component,
 * action or URI, calling the DallaNex SDK, or first asking the server for an order number. Apps
 * launched for a result answer in onActivityResult, keyed by request codes 9 to 14. Each success
 * path fills the shared fields amount, traceNo, cardNo, outOrderNo and card_passageway, then posts
 * them to the server through one of the two getPayByCardData overloads. The outcome is shown by
 * PromptDialog, which closes the screen when dismissed. The creat_order flag blocks leaving while
 * the server pre-order request is in flight.
 */
package com.yl.shuazhanggui.activity.homePage;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMCancelCardCallback;
import com.dallanex.payplugin.callback.UMMerInfoCallBack;
import com.dallanex.payplugin.handle.PrintUtils;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-screen controller: both buttons, every request code and all network callbacks share the
 * instance fields below, so each handler reads the values an earlier step left there.
 */
public class PayByCardActivity extends BaseActivity implements View.OnClickListener{

    private Button button_back;
    private TextView payment_amount;
    private Button confirmation_card;

    private OkHttpHelper mHttpHelper;
    /**
     * Holds the decimal string from the intent only until onCreate replaces it with the
     * zero-padded cents string used by the launch paths.
     */
    private String total_fee;
    /**
     * Amount in yuan as a decimal string, sent to the server as total_fee. Every success handler
     * overwrites it with the amount the payment app or SDK reports, so what is recorded is what
     * was charged.
     */
    private String amount = "";
    /**
     * traceNo, termid and cardNo start empty so the record request can send them even when a path
     * does not set them; termid is set only by request code 12.
     */
    private String traceNo="";
    private String termid="";
    private String cardNo="";
    /**
     * merchant_name and merchant_number are filled asynchronously by getInfoMerchantData and used
     * only on the printed slip.
     */
    private String merchant_name;
    private String merchant_number;
    private String time;
    private String referenceNo;
    private Button confirmation_card2;
    /**
     * Sent to the server as mch_type to show which path took the payment.
     */
    private String card_passageway ="";
    /**
     * Order number. It is built locally as "01" plus the current milliseconds, or taken from the
     * pre-order reply, or replaced by the orderId the SDK returns.
     */
    private String outOrderNo = "";
    private String payType = "";

    /**
     * One Intent object is reused for every launch, so a component, package, action or extra set
     * on one attempt is still present on the next.
     */
    private Intent intent = new Intent();
    /**
     * True only while the pre-order request from getoutOrderNo is outstanding; onBackPressed and
     * onKeyDown read it to refuse leaving the screen.
     */
    private boolean creat_order = false;
    /**
     * Set only from a request code 14 result, and sent only by the PlaceOrder overload of
     * getPayByCardData.
     */
    private String ali_trade_no = "";
    /**
     * Created lazily by StartHintDialog and reused, so every progress message replaces the title
     * of the same dialog.
     */
    HintDialog hintDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_card);
        mHttpHelper = OkHttpHelper.getInstance();
        // A non-numeric or missing extra makes Double.valueOf below throw, and onCreate does not
        // catch it.
        total_fee = getIntent().getStringExtra("total_fee");
        //初始化数据
        amount = total_fee;
        // initView runs before the padding below, so the on-screen amount shows the original
        // decimal string and not the padded cents.
        initView();
        // Converts yuan to whole cents, with DecimalFormat rounding to an integer. For example
        // "12.5" becomes 1250.0 and then "1250".
        DecimalFormat df = new DecimalFormat("0");
        String mMoney = df.format(Double.valueOf(total_fee) * 100);

        StringBuffer sb = new StringBuffer();
        // Left-pads to 12 digits: "1250" gets eight zeros and becomes "000000001250". A value that
        // already has 12 or more digits gets no padding.
        for(int i=0;i<12-mMoney.length();i++){
            sb.append("0");
        }
        sb.append(mMoney);
        total_fee = sb.toString();
        // This model pays only through the DallaNex SDK branch of the first button, so the second
        // button is hidden.
        if (CacheInstance.getmodel().equals("P2000L")){
            confirmation_card2.setVisibility(View.GONE);
        }

        // Runs for every model; the merchant name and number it fetches are needed only if a slip
        // is printed after an SDK payment.
        getInfoMerchantData();

        //N900隐藏实时消费功能
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
            confirmation_card2.setVisibility(View.GONE);
        }
    }


    private void initView() {
        button_back= (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        payment_amount= (TextView) findViewById(R.id.payment_amount);
        // Shows the amount as passed in, e.g. "￥12.5", because total_fee is still unpadded at this
        // point.
        payment_amount.setText("￥" + total_fee);
        confirmation_card= (Button) findViewById(R.id.confirmation_card);
        confirmation_card.setOnClickListener(this);
        confirmation_card2= (Button) findViewById(R.id.confirmation_card2);
        confirmation_card2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.confirmation_card:
                // Both buttons act only when ClickIntervalUtils.isFastClick() returns true;
                // otherwise the click does nothing.
                if (ClickIntervalUtils.isFastClick()) {
                    /**
                     * APOS调用富友消费，失败时改调丰付
                     */
                    if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS")>=0) {
                        try {
                            //消费指令
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "消费");
                            intent.putExtra("amount", total_fee);
                            intent.putExtra("version", "1.0.7");
                            // Request code 9 routes the result to the first case of
                            // onActivityResult. amount is sent as the 12-digit padded cents
                            // string.
                            startActivityForResult(intent, 9);
                        } catch (Exception e) {
                            try {
                                //消费指令
                                intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                                intent.putExtra("transName", "消费");
                                intent.putExtra("amount", total_fee);
                                startActivityForResult(intent, 10);
                            } catch (Exception e2) {
                                BToast.show("找不到活动");
                            }
                        }
                        // This break leaves the whole switch, so the model checks below are never
                        // reached for these devices.
                        break;
                    }
                    /**
                     * P2000L 通过UMPay刷卡
                     */
                    if(CacheInstance.getmodel().equals("P2000L")) {
                        // The DallaNex path runs the whole sale through the SDK callbacks in
                        // search(); no activity result is involved.
                        search();

                        /**
                         * 以下为星POS N900，新大陆N910刷卡部分
                         */
                    } else if(CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
                        try {
                            // Order number made locally: "01" followed by the 13-digit millisecond
                            // time, 15 characters in total.
                            outOrderNo = "01"+String.valueOf(System.currentTimeMillis());
                            intent.setPackage("com.newland.payment");
                            intent.setAction("android.intent.action.NEWLAND.PAYMENT");

                            intent.putExtra("transType", 2);
                            intent.putExtra("operatorNo","01");
                            intent.putExtra("channelId",6);
                            // Long.parseLong strips the padding, so "000000001250" is sent as 1250
                            // cents. transType 2 comes back in the result and selects the matching
                            // branch of case 11.
                            intent.putExtra("amount",Long.parseLong(total_fee));
                            intent.putExtra("outOrderNo",outOrderNo);
                            startActivityForResult(intent, 11);}
                        catch (Exception e){
                            // If the action cannot be resolved, the payment falls back to a server
                            // pre-order. The hint dialog and the disabled button stay until a
                            // getoutOrderNo callback clears them.
                            try {
                            StartHintDialog("正在发起支付，请稍候。。。");
                            hintDialog.show();
                                // Disabling the button blocks a second pre-order; each
                                // getoutOrderNo callback that ends the attempt re-enables it.
                                confirmation_card.setClickable(false);
                            getoutOrderNo();
                        } catch (Exception ex) {
                        }
                      }

                    }
                }
                break;
            case R.id.confirmation_card2:
                if (ClickIntervalUtils.isFastClick()) {
                    // The second button repeats the component launch; only the fallback differs
                    // from the first button, sending a different transName.
                    if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS")>=0) {
                        try {
                            //消费指令
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "消费");
                            intent.putExtra("amount", total_fee);
                            intent.putExtra("version", "1.0.7");
                            startActivityForResult(intent, 9);
                        } catch (Exception e) {
                            try {
                                intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                                intent.putExtra("transName", "实时消费");
                                intent.putExtra("amount", total_fee);
                                startActivityForResult(intent, 10);
                            } catch (Exception e2) {
                                BToast.show("找不到活动");
                            }
                        }
                        break;
                    }
                    if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                        try {
                            outOrderNo = "01" + String.valueOf(System.currentTimeMillis());
                            intent.setPackage("com.newland.payment");
                            intent.setAction("android.intent.action.NEWLAND.PAYMENT");

                            // transType 94 selects the second branch of case 11; no channelId is
                            // added here, although the first button's launch leaves its channelId
                            // extra on the shared intent.
                            intent.putExtra("transType", 94);
                            intent.putExtra("operatorNo", "01");
                            intent.putExtra("amount", Long.parseLong(total_fee));
                            intent.putExtra("outOrderNo", outOrderNo);
                            startActivityForResult(intent, 11);
                        } catch (Exception e) {
                            try{
                                // The fallback launches the other app directly with request code
                                // 12. It passes amt in yuan from amount, not in cents, and uses a
                                // fresh local order number instead of a server pre-order.
                                outOrderNo = "01" + String.valueOf(System.currentTimeMillis());
                                intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
                                Bundle bundle = new Bundle();
                                bundle.putString("msg_tp", "0200");
                                bundle.putString("pay_tp", "0");
                                bundle.putString("proc_tp", "00");
                                bundle.putString("proc_cd", "000000");
                                bundle.putString("amt", amount);
                                bundle.putString("order_no", outOrderNo);
                                bundle.putString("appid", getPackageName());
                                // substring(15) keeps only the characters after the first fifteen;
                                // the length check keeps substring from throwing on a shorter id.
                                if (outOrderNo.length() >= 15) {
                                    bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                    bundle.putString("print_info", outOrderNo.substring(15));
                                }

                                intent.putExtras(bundle);
                                startActivityForResult(intent, 12);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void huiFuTianXiaPayByCard() {
        // Re-enables the button that the pre-order path disabled, since this is the last launch
        // attempt in that chain.
        confirmation_card.setClickable(true);
        // BigDecimal keeps the yuan amount exact, so converting it to cents does not pick up
        // floating-point error.
        BigDecimal jine = new BigDecimal(amount);
        String url = "payment://com.pnr.pospp/payment?channelId=acquire&ordAmt=%s&merOrdId=%s";
        Log.d("jine",jine.multiply(BigDecimal.valueOf(100)).toString());
        // ordAmt is in cents. "12.5" times 100 is 1250.0, and setScale(0) gives "1250". An amount
        // with more than two significant decimals would need rounding, and setScale(0) would throw
        // ArithmeticException.
        Uri uri = Uri.parse(String.format(url,jine.multiply(BigDecimal.valueOf(100)).setScale(0).toString(),outOrderNo));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The URI is handled by whichever app claims the payment scheme; its result comes back
            // under request code 14, and a launch failure is only logged.
            startActivityForResult(intent, 14);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 接收各支付应用返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case parses one app's reply format into the shared fields, then calls
        // getPayByCardData to record the sale. Failures show a dialog only when the reply carries
        // a message.
        switch (requestCode){
                /**
                 * 富友支付（A8）
                 */
            case 9:
                if (resultCode == RESULT_OK) {
                    try {
                        // The app returns cents, and the string is converted back to yuan: "1250"
                        // becomes 1250.0 / 100, which is "12.5".
                        amount = data.getStringExtra("amount");
                        amount = String.valueOf(Double.valueOf(amount)/100).toString().trim();
                        traceNo = data.getStringExtra("traceNo");
                        referenceNo = data.getStringExtra("referenceNo");
                        cardNo = data.getStringExtra("cardNo");
                        card_passageway = "APOS A8 fuyou";
                        getPayByCardData();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        // On cancel or failure, data may be null; the resulting exception is
                        // caught and no dialog appears.
                        String reason = data.getStringExtra("reason");
                        if (reason != null)
                            PromptDialog(reason,1);
                    } catch (Exception e) {
                    }
                }
                break;
                /**
                 * 丰付支付（A8）
                 */
            case 10:
                if (resultCode == RESULT_OK) {
                    try {
                        // Same parsing as request code 9; only card_passageway differs, so the
                        // server can tell which app processed the card.
                        amount = data.getStringExtra("amount");
                        amount = String.valueOf(Double.valueOf(amount)/100).toString().trim();
                        traceNo = data.getStringExtra("traceNo");
                        referenceNo = data.getStringExtra("referenceNo");
                        cardNo = data.getStringExtra("cardNo");
                        card_passageway = "APOS A8 fengfu";
                        getPayByCardData();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        String reason = data.getStringExtra("reason");
                        if (reason != null)
                            PromptDialog(reason,1);
                    } catch (Exception e) {
                    }
                }
                break;
                /**
                 * 星POS的(N900,N910)刷卡支付
                 */
            case 11:
                System.out.println("===***智慧收银（丰付）N910");
                try {
                    // This case does not check resultCode. responseCode "00" is success, and
                    // transType echoes the value sent so the two launch buttons can be told apart.
                    int transType = data.getIntExtra("transType", 0);
                    String resp = data.getStringExtra("responseCode");
                    if (resp.equals("00")){
                        switch (transType) {
                            case 2:
                                // getLongExtra returns cents, e.g. 1250 becomes "1250", then
                                // 1250.0, then 12.5 after dividing by 100. A missing extra gives
                                // 0, which records 0.0.
                                amount = String.valueOf(Double.valueOf(String.valueOf(data.getLongExtra("amount", 0))).doubleValue() / 100).toString().trim();
                                traceNo = data.getStringExtra("voucherNo");
                                cardNo = data.getStringExtra("cardNo");
                                card_passageway = "N910";
                                getPayByCardData();
                                break;
                            case 94:
                                amount = String.valueOf(Double.valueOf(String.valueOf(data.getLongExtra("amount", 0))).doubleValue() / 100).toString().trim();
                                traceNo = data.getStringExtra("voucherNo");
                                cardNo = data.getStringExtra("cardNo");
                                card_passageway = "N910";
                                getPayByCardData();
                        }}
                        else {
                            // A non-"00" response shows the app's message in the error colour; a
                            // null data or responseCode throws and is silently caught.
                            String msg = data.getStringExtra("message");
                            PromptDialog(msg,3);
                        }

                } catch (Exception e) {
                }
                break;
                /**
                 * 新大陆(N900,N910)支付
                 */
            case 12:
                System.out.println("===***星POS N910");
                if (resultCode == RESULT_OK) {
                    try {
                        // Reply from the app launched with the 0200 message bundle, either
                        // directly from the second button or after a server pre-order.
                        Bundle bundle = data.getExtras();
                        String msg_tp = bundle.getString("msg_tp");

                        // Only a reply whose msg_tp is "0210" is recorded; any other value ends
                        // the case with no dialog.
                        if (TextUtils.equals(msg_tp ,"0210" )) {
                            try {
                                String detail = bundle.getString("txndetail");
                                amount = data.getStringExtra("amt");
                                // The app's order_no is stored as traceNo, so the server receives
                                // it as out_transaction_id.
                                traceNo = data.getStringExtra("order_no");//out_transaction_id
                                termid = data.getStringExtra("termid");
                                String time_stamp =  data.getStringExtra("time_stamp");
                                // The card number is read from the priaccount field of the
                                // txndetail JSON string. A missing or malformed value throws
                                // JSONException and nothing is recorded.
                                JSONObject object = new JSONObject(data.getStringExtra("txndetail"));
                                cardNo = object.getString("priaccount");
                                card_passageway = "N910";
                                getPayByCardData();
                            } catch (
                                    JSONException e
                                    )

                            {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                    }
                } else {
                    try {
                        String reason = data.getStringExtra("reason");
                        if (reason != null)
                            PromptDialog(reason,1);
                    } catch (Exception e) {
                    }
                }
                break;
            case 13:
                System.out.println("===***星POS N910");
                break;
            case 14:
                // A null data means the payment app returned nothing, and the case ends silently.
                if (data == null) {
                    break;
                }
                String responseCode=data.getStringExtra("responseCode");
                if (responseCode.equals("00")){
                Bundle bundle = data.getExtras();
                // transDate and transTime are concatenated so the PlaceOrder overload can parse
                // them with a single yyyyMMddHHmmss pattern.
                String trancetime =bundle.getString("transDate")+bundle.getString("transTime");
                amount = bundle.get("ordAmt").toString();
                BigDecimal jine = new BigDecimal(amount);
                // ordAmt is in cents. "1250" divided by 100 is 12.5, and setScale(2) gives
                // "12.50". Dividing by 100 always ends, so setScale never has to round here.
                amount = jine.divide(BigDecimal.valueOf(100)).setScale(2).toString();
                cardNo = bundle.getString("payCardId");
                traceNo = bundle.getString("outOrdId");
                ali_trade_no = bundle.getString("voucherNo");
                card_passageway = "N910";
                // This path uses the overload that posts to PlaceOrder with the app's own
                // transaction time and ali_trade_no.
                getPayByCardData(trancetime);
            }else{
                    BToast.show(data.getStringExtra("responseCode"));
                }

                break;
            default:
                break;
        }
        // The base class receives every result, including the request codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 向服务器预下单获取订单号
     */
    private void getoutOrderNo(){
        // Set before the request so the back key is refused until one of the three callbacks
        // clears it.
        creat_order = true;
        String url = HttpPath.httpPath3() + "unipay/preCreateOrder?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // The pre-order sends the yuan amount, not the padded cents string.
        params.put("total_fee", amount);
        params.put("create_status", "000");
        params.put("trans_status", "0");
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        System.out.println("Bundle===" + url +params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {


            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PayByCardGetOrderNumResult data) {
                // A null reply or any result_code other than "SUCCESS" ends the attempt; a message
                // dialog appears only when a reply was parsed.
                if (data == null || !"SUCCESS".equals(data.getResult_code())) {
                    creat_order = false;
                    ShutHintDialog();
                    confirmation_card.setClickable(true);
                    if(data!=null)
                    PromptDialog(data.getResult_msg(),3);

                }
                else {
                    ShutHintDialog();
                    creat_order = false;
                    //预下单成功
                    outOrderNo = data.getOut_transaction_id();
                    // If the returned id is blank, nothing is launched, and the flow stops after
                    // the hint dialog closes.
                    if (!outOrderNo.trim().isEmpty()) {
                        try {
                            intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_tp", "0200");
                            bundle.putString("pay_tp", "0");
                            bundle.putString("proc_tp", "00");
                            bundle.putString("proc_cd", "000000");
                            bundle.putString("amt", amount);
                            bundle.putString("order_no", outOrderNo);
                            bundle.putString("appid", getPackageName());
                            // The order number is also sent as free text, along with the tail
                            // after the first 15 characters when the id is long enough.
                            bundle.putString("discount_infos", "订单号：" + outOrderNo);
                            if (outOrderNo.length() >= 15) {
                                bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                bundle.putString("print_info", outOrderNo.substring(15));
                            }
                            intent.putExtras(bundle);
                            confirmation_card.setClickable(true);
                            startActivityForResult(intent, 12);

                        } catch (Exception e) {
                            // If the app cannot be launched, the URI-based payment with request
                            // code 14 is tried using the same server order number.
                            huiFuTianXiaPayByCard();
                        }

                    }


                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // An HTTP error or a network failure both close the hint dialog, clear the flag
                // and re-enable the button so the cashier can retry.
                ShutHintDialog();
                creat_order = false;
                BToast.show("支付发起失败，请重新发起！");
                confirmation_card.setClickable(true);

            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                creat_order = false;
                BToast.show("支付发起失败，请重新发起！");
                confirmation_card.setClickable(true);

            }
        });

    }

    /**
     * 保存数据到服务器
     */
    private void getPayByCardData(){
        // Records a completed sale; used by request codes 9 to 12 and the SDK success callback.
        String url = HttpPath.httpPath3()+"unipay/OrdersDS?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", amount);
        params.put("out_transaction_id", traceNo);
        params.put("termid", termid);
        params.put("outOrderNo",outOrderNo);
        params.put("payType",payType);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        // The transaction time is this device's clock at the moment of recording, not a time
        // reported by the payment app.
        params.put("trans_time", DateUtils.getCurrentTime());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        // Refund fields are sent empty because this request records a sale.
        params.put("refund_fee","");
        params.put("refund_id","");
        params.put("mch_type", card_passageway);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result data) {
                // Every outcome ends in PromptDialog, whose dismissal closes the activity, so the
                // screen closes whether or not saving succeeded.
                if (data.isSuccess()) {
                    PromptDialog(data.getResult_msg(),2);
                }else {
                    PromptDialog(data.getResult_msg(),3);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                PromptDialog("交易记录保存失败，请联系管理员！",3);
            }

            @Override
            public void onFail(Request request, IOException e) {
                PromptDialog("交易记录保存失败，请联系管理员！",3);
            }
        });

    }

    /**
     * 保存数据到服务器 格式需转换
     */
    private void getPayByCardData(String trans_time){
        //trans_time格式转换
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date;
        try {
            // Reformats the app's time, for example "yyyyMMddHHmmss" into "yyyy-MM-dd HH:mm:ss".
            // If parsing fails, time keeps whatever it held before, which is null on first use.
            date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A different endpoint from the other overload; it also carries ali_trade_no and
        // create_status "999".
        String url = HttpPath.httpPath3()+"unipay/PlaceOrder?";


        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", amount);
        params.put("out_transaction_id", traceNo);
        params.put("outOrderNo", outOrderNo);
        params.put("termid", termid);
        Log.d("OrderNo",traceNo+":"+outOrderNo);
        params.put("payType", payType);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", time);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("refund_fee", "");
        params.put("refund_id", "");
        // ali_trade_no holds the voucherNo read in the request code 14 case.
        params.put("ali_trade_no",ali_trade_no);
        params.put("mch_type", card_passageway);
        params.put("create_status", "999");
        System.out.println("Bundle===" + url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result data) {
                // data is dereferenced directly here, so a null parsed body throws inside the
                // callback.
                Log.d("paybycardresult:",data.getResult_msg());
                if (data.isSuccess()) {
                    PromptDialog(data.getResult_msg(),2);
                }else {
                    PromptDialog(data.getResult_msg(),3);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                PromptDialog("交易记录保存失败，请联系管理员！",3);
            }

            @Override
            public void onFail(Request request, IOException e) {
                PromptDialog("交易记录保存失败，请联系管理员！",3);
            }
        });
    }


    /**
     * 弹出信息提示框
     * @param message
     */
    private void PromptDialog(String message, int type) {
        //用一个LinearLayout作为dialog中的View，从dialog_prompt.xml中获得
        LinearLayout mView = (LinearLayout) LayoutInflater.from(PayByCardActivity.this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        switch (type){
            case 1:
                text.setTextColor(getResources().getColor(R.color.tv_face_gray));
                break;
            case 2:
                text.setTextColor(getResources().getColor(R.color.color_blue));
                break;
            case 3:
                text.setTextColor(getResources().getColor(R.color.sales_volume));
                break;
        }
        //设置dialog中的View的最小宽度为屏幕的80%，并不是固定值
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(PayByCardActivity.this);
        // requestWindowFeature must be called before setContentView, which is why it comes before
        // the view is attached.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//除圆角以外的边角透明
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // The view is set again on the window after show, so the layout fills the window with the
        // transparent background.
        dialog.getWindow().setContentView(mView);
        // Dismissing by cancel and tapping the message behave the same: onBackPressed finishes the
        // activity unless a pre-order is running, and finish is then called anyway.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                onBackPressed();
                finish();
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * P2000L
     * 刷卡
     */
    private void search(){
        // The SDK takes the amount in cents without padding and reports progress and the outcome
        // through the callback below.
        BankCardPayRequest payRequest = new BankCardPayRequest();
        // Parsing the padded string drops the leading zeros: "000000001250" becomes "1250".
        payRequest.amount = String.valueOf(Long.parseLong(total_fee));
        // A local "01" plus milliseconds order id; the SDK's own orderId replaces it on success.
        outOrderNo = "01"+String.valueOf(System.currentTimeMillis());
        payRequest.orderId = outOrderNo;
        StartHintDialog("开始搜卡...");
        DallaNex.getInstance().cardPay(payRequest, new UMBankCardPayCallback() {
            @Override
            public void onReBind(int code, String msg) {
                ShutHintDialog();
                PromptDialog(msg,3);
            }

            @Override
            public void onPaySuccess(BankCardPayResponse response) {
                ShutHintDialog();
                // The SDK reports cents; "1250" becomes 12.5 and is stored as "12.5" for the
                // record and the slip.
                amount =  response.amount;
                amount = String.valueOf(Double.valueOf(amount)/100).toString().trim();
                traceNo = response.tradeNo;
                outOrderNo = response.orderId;
                cardNo = response.account;
                card_passageway = "P2000L";
                payType = response.payType;
                // Recording and printing start one after the other. goToPrintP2000LData reads the
                // amount field already converted above, so this ordering puts yuan on the slip.
                getPayByCardData();
                goToPrintP2000LData(response);
            }

            @Override
            public void onPayFail(BankCardPayResponse response) {
                ShutHintDialog();
                PromptDialog("支付失败:" + response.message,3);
            }

            @Override
            public void onPayUnknown(BankCardPayResponse response) {
                ShutHintDialog();
                PromptDialog(response.message,3);
            }

            @Override
            public void onProgressUpdate(BankCardPayResponse response) {
                // Known progress codes only change the hint dialog title; other codes leave it
                // unchanged.
                if (60020100 == response.code) {
                    StartHintDialog("开始下载密钥！");
                } else if (60020107 == response.code) {
                    StartHintDialog("密钥下载成功，开始刷卡！");

                } else if (60020107 == response.code) {
                    StartHintDialog("刷卡成功，请输入密码");

                } else if (60020105 == response.code) {
                    StartHintDialog("密码输入成功，发起支付");

                }
            }
        });
    }

    private void getInfoMerchantData(){
        // The SDK answers asynchronously, and only success stores the names. If printing happens
        // first or the call fails, the slip concatenates null and prints "null".
        DallaNex.getInstance().getMerInfo(new UMMerInfoCallBack() {
            @Override
            public void onReBind(int code, String msg) {
                Log.e("TAG", "onReBind  code:" + code + " msg:" + msg);
            }

            @Override
            public void onSuccess(BackShopInfo info) {
                Log.e("TAG", "onSuccess:" + FastJsonUtils.toJson(info));
                merchant_name=info.subMerName;
                merchant_number=info.subMerId;
            }

            @Override
            public void onError(BackShopInfo info) {
                Log.e("TAG", "onError:" + FastJsonUtils.toJson(info));
            }
        });
    }

    private void goToPrintP2000LData(BankCardPayResponse bean) {
        // Builds the slip as a JSON array of formatted lines stored under the key "spos" and sends
        // it to the SDK printer.
        JSONObject printJson = new JSONObject();
        JSONArray printTest = new JSONArray();
        printTest.put(PrintUtils.setStringContent("银联POS签购单", 2, 3));
        printTest.put(PrintUtils.setStringContent("商户联                请妥善保管", 1, 2));
        printTest.put(PrintUtils.setStringContent("商户名称：" + merchant_name, 1, 2));
        printTest.put(PrintUtils.setStringContent("商户编号：" + merchant_number, 1, 2));
        printTest.put(PrintUtils.setStringContent("银联商编：" + bean.unionPayMerId, 1, 2));
        printTest.put(PrintUtils.setStringContent("收 单 行：联动优势", 1, 2));
        printTest.put(PrintUtils.setStringContent("发 卡 行：" + bean.bankName, 1, 2));
        printTest.put(PrintUtils.setStringContent("卡    号：", 1, 2));
        // The payment type code is mapped to a suffix after the card number: CT to /S, IC to /C,
        // YS to /F. Any other code is appended unchanged.
        String payType = bean.payType;
        if (payType.equals("CT")) {
            payType = "/S";
        } else if (payType.equals("IC")) {
            payType = "/C";
        } else if (payType.equals("YS")) {
            payType = "/F";
        }
        printTest.put(PrintUtils.setStringContent(bean.account + payType, 1, 3));
        printTest.put(PrintUtils.setStringContent("有 效 期：" + bean.cardExpiryDate, 1, 2));
        printTest.put(PrintUtils.setStringContent("流 水 号：" + bean.tradeNo, 1, 2));
        printTest.put(PrintUtils.setStringContent("交易类型：消费", 1, 2));
        printTest.put(PrintUtils.setStringContent("凭 证 号：" + bean.uPayTrace, 1, 2));
        printTest.put(PrintUtils.setStringContent("授 权 码：" + bean.authCode, 1, 2));
        printTest.put(PrintUtils.setStringContent("批 次 号：" + bean.batchId, 1, 2));
        printTest.put(PrintUtils.setStringContent("参 考 号：" + bean.paySeq, 1, 2));

        // Both the date and time lines are inside one try: a bad orderDate skips both lines, while
        // a bad platTime skips only the time line.
        try {
            SimpleDateFormat orderDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);//订单日期格式
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);//输出日期格式
            // orderDate arrives as yyyyMMdd and is printed as yyyy/MM/dd; platTime arrives as
            // HHmmss and is printed as HH:mm, dropping the seconds.
            Date orderDate = orderDateFormat.parse(bean.orderDate);
            printTest.put(PrintUtils.setStringContent("日    期：" + dateFormat.format(orderDate), 1, 2));


            SimpleDateFormat timeFormat1 = new SimpleDateFormat("HHmmss", Locale.CHINA);


            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);//输出时间格式


            Date platTime = timeFormat1.parse(bean.platTime);
            printTest.put(PrintUtils.setStringContent("时    间：" + timeFormat.format(platTime), 1, 2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        printTest.put(PrintUtils.setStringContent("金    额：", 1, 2));
        // amount is the yuan string set in onPaySuccess, e.g. "12.5元", not the cents value from
        // the SDK response.
        printTest.put(PrintUtils.setStringContent("       " + amount + "元", 1, 3));
        printTest.put(PrintUtils.setStringContent("操 作 员：" + CacheInstance.getInstance().getCashier_num(), 1, 2));
        printTest.put(PrintUtils.setStringContent("终端编号：" + bean.unionPayPosId, 1, 2));
        printTest.put(PrintUtils.setStringContent("------------------------------", 1, 2));
        printTest.put(PrintUtils.setStringContent("持卡人签名：", 1, 2));
        printTest.put(PrintUtils.setfreeLine("4"));
        printTest.put(PrintUtils.setStringContent("本人确认以上交易", 1, 1));
        printTest.put(PrintUtils.setfreeLine("3"));
        try {
            // put on a JSONObject throws JSONException only for invalid keys or values, and a
            // failure is just logged. The print call below still runs with whatever was built.
            printJson.put("spos", printTest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        PrintInfo info = new PrintInfo();
        info.imagePath = null;
        info.fontType = "simsun.ttc";
        info.lineSpace = 4;
        // No image is printed, and the slip uses the named font with 4 as the line spacing.
        info.printGary = 0;


        // Every print callback only writes to standard output, so a print failure never reaches
        // the user.
        DallaNex.getInstance().print(printJson.toString(), info, new BasePrintCallback() {



            @Override
            public void onReBind(int errCode, String errMsg) {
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
            public void onError(int errCode, String errMsg) {
                System.out.println("onError");
            }
        });
    }

    private void StartHintDialog(String title){
        // Reuses the one dialog once it exists; both branches retitle and show it, so repeated
        // progress updates do not stack dialogs.
        if (hintDialog==null){
            hintDialog = new HintDialog(this);
            hintDialog.setTitle(title).show();
        }else {
            hintDialog.setTitle(title).show();
        }
    }

    private void ShutHintDialog(){
        // Only dismisses, keeping the instance so a later StartHintDialog can reuse it.
        if (hintDialog!=null){
            hintDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks still in flight keep their own reference to the helper, so clearing this field
        // does not cancel them.
        mHttpHelper = null;
        // On the SDK model, leaving the screen stops any card search still running; a failure to
        // stop is only logged.
        if (CacheInstance.getmodel().equals("P2000L")){
            try {
            DallaNex.getInstance().stopSearchCard(new UMCancelCardCallback() {
                @Override
                public void onReBind(int errCode, String errMsg) {
                }

                @Override
                public void onCancelSuccess() {
                }

                @Override
                public void onCancelFail(String s) {

                }
            });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused only while a pre-order request is pending; otherwise the activity
        // finishes.
        if (creat_order==true)
            BToast.show("发起支付中，请不要退出界面。");
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same guard, and returning true consumes the event so the
        // base handling never runs.
        if (keyCode ==event.KEYCODE_BACK){
                if (creat_order==true)
                    BToast.show("发起支付中，请不要退出界面。");
                else
                    finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
