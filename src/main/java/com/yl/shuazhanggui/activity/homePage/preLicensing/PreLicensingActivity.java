/*
 * Runs the four card pre-authorisation transactions (pre-authorise, completion request, revoke and
 * completion revoke) by handing each one to an external payment app chosen by device model, then
 * reports the outcome to the server. On APOS devices a tap launches one of two card apps with
 * request code 9 or 10, and onActivityResult converts the returned amount and posts it through
 * getPreLicensingData(). On N900/N910 terminals, pre-authorise first gets an amount from
 * InputAmountActivity, creates a server order in getoutOrderNo, then launches the terminal payment
 * app with code 11, while completion and revoke launch that app directly. Code 11 results are
 * parsed from a JSON txndetail, printed for pre-authorise, and posted by
 * getPreLicensingData(String). The fields client_type, outOrderNo, amount, traceNo and cardNo
 * carry state from the launch through the result callback to the upload, so each must be set
 * before the step that reads it.
 */
package com.yl.shuazhanggui.activity.homePage.preLicensing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.json.TxndetailTResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.EStringUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @desc 预授权
 */
public class PreLicensingActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private ImageView record_white;
    private LinearLayout pre_licensing1,pre_licensing2,pre_licensing3,pre_licensing4;

    /**
     * Sent to the server as mch_type. onActivityResult sets it to one of three fixed labels,
     * depending on which app returned the result.
     */
    private String card_passageway;
    private OkHttpHelper mHttpHelper;
    private String amount;
    private String traceNo;
    private String cardNo;
    /**
     * Transaction type "1" to "4", set when a launch is made and read again when the result and
     * the server reply arrive. It picks the toast text, the receipt title and the client_type
     * parameter, so a second tap before the first result returns overwrites it.
     */
    private String client_type;
    /**
     * Starts as the launching intent's outOrderNo extra. getoutOrderNo replaces it with the
     * server's out_transaction_id, and getPreLicensingData(String) clears it to "" once its
     * parameters are built. Receipts and terminal extras use only the part from index 15 on, so a
     * 20-character number shows its last 5 characters.
     */
    private String outOrderNo = "";
    /**
     * One instance is reused for every APOS launch and for the record screen, so extras put on it
     * for one start are still present on later starts.
     */
    private Intent intent = new Intent();;
    private String print_contents_left;
    private String trans_time;
    private String total_fee;
    private String referenceNo;
    private String time;
    /**
     * Raw txndetail JSON from the last terminal result, sent Base64-encoded as the message
     * parameter.
     */
    private String detail ="";
    /**
     * Terminal id returned by the terminal payment app. It is only read by the synchronorder2
     * upload.
     */
    private String termid;
    HintDialog hintDialog = null;
    //打印机相关
    private N900Device n900Device;
    /**
     * Assigned only on N910/N900 models. Every request-code 11 launch, and so every print, comes
     * from a branch taken on those models.
     */
    private Printer printer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pre_licensing);
        mHttpHelper = OkHttpHelper.getInstance();
        outOrderNo = getIntent().getStringExtra("outOrderNo");
        //打印相关
        if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900") ) {
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        }
        initView();
    }
    /**
     * Binds the back button, the record icon and the four transaction rows, and routes all of
     * their taps to onClick.
     */
    private void initView() {
        button_back=findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        record_white=findViewById(R.id.record_white);
        record_white.setOnClickListener(this);
        pre_licensing1=findViewById(R.id.pre_licensing1);
        pre_licensing1.setOnClickListener(this);
        pre_licensing2=findViewById(R.id.pre_licensing2);
        pre_licensing2.setOnClickListener(this);
        pre_licensing3=findViewById(R.id.pre_licensing3);
        pre_licensing3.setOnClickListener(this);
        pre_licensing4=findViewById(R.id.pre_licensing4);
        pre_licensing4.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.record_white://记录
                intent.setClass(this, PreLicensingRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.pre_licensing1://预授权

                // The launch runs only when ClickIntervalUtils.isFastClick() returns true; taps it
                // rejects are dropped.
                if (ClickIntervalUtils.isFastClick()) {
                    if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS")>=0 ) {
                        // startActivityForResult throws ActivityNotFoundException when the
                        // component isn't installed. That drops into the catch, which retries with
                        // the second card app under request code 10.
                        try {
                            //调用APOS收款
                            client_type="1";
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "预授权");
                            intent.putExtra("version", "1.0.7");
                            startActivityForResult(intent, 9);

                        }catch (Exception e){
                            //调用APOS收款
                            try {
                            client_type="1";
                            intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                            intent.putExtra("transName", "预授权");

                            startActivityForResult(intent, 10);
                        }catch (Exception e2){
                            // If neither card app can be started, the user sees a toast instead of
                            // a crash.
                            BToast.show("找不到活动");
                            }
                        }
                    } else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900") ) {
                        try {
                            //调用N900收款
                            Intent intent2=new Intent();
                            intent2.setClass(this, InputAmountActivity.class);
                            intent2.putExtra("payment_method", 5);
                            startActivityForResult(intent2, 12);

                        }catch (ActivityNotFoundException e){

                        }catch (Exception e){

                        }
                    }
                }
                break;
            case R.id.pre_licensing2://预授权完成（请求）

                if (ClickIntervalUtils.isFastClick()) {

                    if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS")>=0 ) {
                        try {
                            //调用APOS收款
                            client_type="2";
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "预授权完成（请求）");
                            intent.putExtra("version", "1.0.7");
                            startActivityForResult(intent, 9);

                        }catch (Exception e){
                            //调用APOS收款
                            try {
                            client_type="2";
                            intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                            intent.putExtra("transName", "预授权完成（请求）");

                            startActivityForResult(intent, 10);
                        }catch (Exception e2){
                            BToast.show("找不到活动");
                            }
                        }
                    } else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900") ) {
                        try {
                            //调用N900收款
                            client_type="2";
                            // Launches the terminal payment app directly with the stored order.
                            // The result comes back under request code 11, and proc_cd is the only
                            // extra that differs from the revoke launch.
                            ComponentName componentName = new ComponentName(
                                    "com.newland.caishen",
                                    "com.newland.caishen.ui.activity.MainActivity");
                            Intent intent = new Intent();
                            intent.setComponent(componentName);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_tp", "0200");
                            bundle.putString("pay_tp", "0");
                            bundle.putString("proc_tp", "00");
                            bundle.putString("proc_cd", "330000");
                            // order_no is added only when the stored order number isn't blank.
                            if (EStringUtils.isNotBlank(outOrderNo)) {
                                bundle.putString("order_no", outOrderNo);
                            }
                            // substring(15) needs at least 15 characters, hence the guard. A
                            // number of exactly 15 characters yields an empty string for both
                            // extras.
                            if (outOrderNo.length()>=15) {
                                bundle.putString("customize_pre_auth_qr",outOrderNo.substring(15));
                                bundle.putString("print_info",outOrderNo.substring(15));
                            }
                            bundle.putString("appid", getPackageName());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 11);

                        }catch (ActivityNotFoundException e){

                        }catch (Exception e){

                        }
                    }
                }
                break;
            case R.id.pre_licensing3://预授权撤销
                if (ClickIntervalUtils.isFastClick()) {

                    if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS")>=0 ) {
                        try {
                            //调用APOS收款
                            client_type="3";
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "预授权撤销");
                            intent.putExtra("version", "1.0.7");
                            startActivityForResult(intent, 9);

                        }catch (Exception e){
                            //调用APOS收款
                            try {
                            client_type="3";
                            intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                            intent.putExtra("transName", "预授权撤销");
                            startActivityForResult(intent, 10);
                        }catch (Exception e2){
                            BToast.show("找不到活动");
                            }
                        }
                    } else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900") ) {
                        try {
                            //调用N900收款
                            client_type="3";

                            // Carries the same extras as the completion request except proc_cd.
                            // Putting appid before the order extras makes no difference to the
                            // bundle.
                            ComponentName componentName = new ComponentName(
                                    "com.newland.caishen",
                                    "com.newland.caishen.ui.activity.MainActivity");
                            Intent intent = new Intent();
                            intent.setComponent(componentName);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_tp", "0200");
                            bundle.putString("pay_tp", "0");
                            bundle.putString("proc_tp", "00");
                            bundle.putString("proc_cd", "400000");
                            if (EStringUtils.isNotBlank(outOrderNo)) {
                                bundle.putString("order_no", outOrderNo);
                            }
                            bundle.putString("appid", getPackageName());
                            if (outOrderNo.length()>=15) {
                                bundle.putString("customize_pre_auth_qr",outOrderNo.substring(15));
                                bundle.putString("print_info",outOrderNo.substring(15));
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 11);


                        }catch (ActivityNotFoundException e){

                        }catch (Exception e){

                        }
                    }
                }
                break;
            case R.id.pre_licensing4://预授权完成撤销

                if (ClickIntervalUtils.isFastClick()) {

                    if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS")>=0 ) {
                    try {
                        //调用APOS收款
                        client_type="4";
                        intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.MainActivity"));
                        intent.putExtra("transName", "预授权完成撤销");
                        intent.putExtra("version", "1.0.7");
                        startActivityForResult(intent, 9);

                    }catch (Exception e){
                        //调用APOS收款
                        try {
                        client_type="4";
                        intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay", "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                        intent.putExtra("transName", "预授权完成撤销");
                        startActivityForResult(intent, 10);
                    }catch (Exception e2){
                        BToast.show("找不到活动");
                        }
                    }
                } else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900") ) {

                    try {
                        //调用N900收款
                        client_type="4";
                        // Completion revoke sends no order number, amount or print text, only the
                        // message and processing codes and appid.
                        ComponentName componentName = new ComponentName(
                                "com.newland.caishen",
                                "com.newland.caishen.ui.activity.MainActivity");
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        Bundle bundle = new Bundle();
                        bundle.putString("msg_tp", "0200");
                        bundle.putString("pay_tp", "0");
                        bundle.putString("proc_tp", "00");
                        bundle.putString("proc_cd", "440000");
                        bundle.putString("appid", getPackageName());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 11);
                    }catch (Exception e) {

                    }
                    }
                }
                break;
        }
    }


    /**
     * Each request code belongs to one launcher: 9 and 10 are the two APOS card apps, 11 is the
     * terminal payment app and 12 is InputAmountActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        amount = data.getStringExtra("amount");
                       // The returned amount is an integer string in hundredths, so dividing by
                       // 100 turns "1250" into 12.5 and then "12.5". A missing or non-numeric
                       // amount throws, and the catch skips the upload silently.
                       amount= String.valueOf(Double.valueOf(amount)/100).toString().trim();
                        traceNo = data.getStringExtra("traceNo");
                        referenceNo= data.getStringExtra("referenceNo");
                        cardNo = data.getStringExtra("cardNo");
                        card_passageway="APOS A8 fuyou";
                        getPreLicensingData();

                    }catch (Exception e){
                    }
                } else {
                    try {
                        // On cancel, data may be null. getStringExtra then throws, and the empty
                        // catch keeps that quiet.
                        String msg = data.getStringExtra("reason");
                        if (msg != null) {
                            BToast.show(msg);
                        }
                    }catch (Exception e){}
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        Bundle bundle = data.getExtras();
                        // Every returned key is logged for inspection before the fields are
                        // read.
                        for (String key : bundle.keySet()) {
                            Log.d("丰付", "Key=" + key);
                        }
                        amount = data.getStringExtra("amount");
                        amount= String.valueOf(Double.valueOf(amount)/100).toString().trim();
                        // This app returns an authCode, not a trace number. It fills traceNo,
                        // which the server receives as out_transaction_id.
                        traceNo = data.getStringExtra("authCode");
                        referenceNo= data.getStringExtra("referenceNo");
                        cardNo = data.getStringExtra("cardNo");
                        card_passageway="APOS A8 fengfu";
                        getPreLicensingData();

                    }catch (Exception e){
                    }
                } else {
                    try {
                        String msg = data.getStringExtra("reason");
                        if (msg!= null) {
                            BToast.show(msg);
                        }
                    }catch (Exception e){}
                }
                break;
            case 11:
                // Both success and cancel need a non-null extras bundle; without one the result is
                // ignored.
                if (data != null&&data.getExtras()!=null) {
                     Bundle bundle = data.getExtras();
                    switch (resultCode) {
                        case Activity.RESULT_OK:

                            for (String key : bundle.keySet()) {
                                Log.d("Bundle Content", "Key=" + key); // Bundle Content
                            }
                            String msg_tp = bundle.getString("msg_tp");
                            // This local hides the field of the same name. The receipt and the
                            // upload both parse time_stamp as yyyyMMddHHmmss.
                            String trans_time = data.getStringExtra("time_stamp");
                            // Only msg_tp "0210" is treated as the reply to the "0200" request.
                            // Any other value ends with no upload and no message.
                            if (TextUtils.equals(msg_tp, "0210")) {
                                Gson gson = new Gson();
                                detail = bundle.getString("txndetail");
                                // txndetail is mapped onto TxndetailTResult. Here amount is taken
                                // straight from transamount, without the /100 applied on the APOS
                                // path.
                                TxndetailTResult txndetail = gson.fromJson(bundle.getString("txndetail"), TxndetailTResult.class);
                                amount=txndetail.getTransamount();
                                traceNo=txndetail.getAuthcode();
                                termid = data.getStringExtra("termid");
                                Log.d("traceNo:",traceNo);
                                cardNo=txndetail.getPriaccount();
                                card_passageway="N910";
                                // Only the pre-authorise result is printed. getPrintCotentFront
                                // must run before getPreLicensingData(String), because the upload
                                // clears outOrderNo, which the receipt and the QR code read.
                                if (client_type.equals("1")) {
                                    String print_contents = getPrintCotentFront(trans_time);
                                    print_contents_left = getPrintCotentleft();
                                    goToPrintN900Data(print_contents, outOrderNo.substring(15));
                                }
                                getPreLicensingData( trans_time);
                            }
                            break;
                        case Activity.RESULT_CANCELED:
                            // 处理返回码为0的业务逻辑

                            String msg = bundle.getString("reason");
                            if (msg != null) {
                                BToast.show(msg);
                            }
                            break;
                    }
                }
                break;
            case 12://N900预授权
                // InputAmountActivity signals success with result code 12 itself rather than
                // RESULT_OK. Any other code leaves the flow stopped with no order created.
                if (resultCode == 12) {
                    total_fee = data.getStringExtra("total_fee");
                    getoutOrderNo();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }




    /**
     * 发起预授权 交易
     */
    private void getoutOrderNo() {
        // Creates a pending order on the server for total_fee. The terminal app is launched only
        // on a SUCCESS reply with a non-blank out_transaction_id, so the card step always carries
        // a server-issued order number.
        String	url = HttpPath.httpPath3() + "unipay/preCreateOrder?";
        // 1、封装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());//商户号
        params.put("total_fee", total_fee);//订单总金额
        params.put("create_status", "000");//创建状态
        params.put("trans_status", "0");//交易状态
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());//操作人
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());//终端唯一编号
        params.put("payType", "freeze_0");//预授权
        params.put("freezeVersion","2");
        // The dialog stays up until onSuccess, onError or onFail dismisses it; onRequestBefore
        // leaves it alone.
        StartHintDialog("正在发起预授权！");
        System.out.println("Bundle==="+url+params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {


            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
                if (result != null && "SUCCESS".equals(result.getResult_code())) {
                    ShutHintDialog();

                    // The returned id becomes the order number for the launch, the receipt and the
                    // later upload. trim().isEmpty() treats a whitespace-only id as missing.
                    outOrderNo = result.getOut_transaction_id();
                    if(!outOrderNo.trim().isEmpty()){
                        try {
                            client_type = "1";//预授权
                            ComponentName componentName = new ComponentName(
                                    "com.newland.caishen",
                                    "com.newland.caishen.ui.activity.MainActivity");
                            Intent intent = new Intent();
                            intent.setComponent(componentName);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_tp", "0200");
                            bundle.putString("pay_tp", "0");
                            bundle.putString("proc_tp", "00");
                            // amt is the total_fee string exactly as InputAmountActivity returned
                            // it.
                            bundle.putString("proc_cd", "300000");
                            bundle.putString("amt", total_fee);
                            bundle.putString("order_no", outOrderNo);
                            bundle.putString("appid", getPackageName());
                            // print_info and discount_infos both show the order number from index
                            // 15 on. An id shorter than 15 characters throws here, and the empty
                            // catch skips the launch.
                            bundle.putString("print_info", "订单号：" + outOrderNo.substring(15));
                            bundle.putString("discount_infos", "订单号：" + outOrderNo.substring(15));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 11);
                        }catch (Exception e){

                        }

                    }else  {
                        BToast.show(result.getResult_msg());
                    }

                } else {
                    ShutHintDialog();
                    if (result != null && result.getResult_msg() != null) {
                        BToast.show(result.getResult_msg());
                    } else {
                        BToast.show("发起预授权失败！");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Shows the error message passed to onError before closing the dialog. onFail
                // closes the dialog without a message.
                BToast.show(msg);
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }
    /**
     * 预授权请求
     */
    private void getPreLicensingData() {
        // Upload used by the APOS path. total_fee and refund_fee both take the converted amount,
        // and trans_time is this device's current time rather than a time from the card app.
        String	url = HttpPath.httpPath3() + "unipay/synchronorder?";
        // 1、封装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());//商户号
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());//操作人员id
        params.put("total_fee", amount);//消费金额
        params.put("out_transaction_id", traceNo);
        params.put("trans_card_num", cardNo);//交易卡号
        params.put("trans_time", DateUtils.getCurrentTime());//交易时间
        params.put("client_type", client_type);//交易类型
        params.put("refund_id", "");
        params.put("refund_fee", amount);
        params.put("mch_type", card_passageway);//设备类型
        Log.d("预授权接口信息：",url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {


            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // client_type is read when the reply arrives, so the toast names the most recent
                // tap's transaction type. A failed reply shows and logs the server's result_msg.
                if (result.isSuccess()) {
                    switch (client_type) {
                        case "1":
                            BToast.show("预授权成功");
                            break;
                        case "2":
                             BToast.show("预授权完成请求成功");
                            break;
                        case "3":
                            BToast.show("预授权撤销成功");
                            break;
                        case "4":
                            BToast.show("预授权完成撤销成功");
                            break;
                    }
                } else  {
                    BToast.show(result.getResult_msg());
                    Log.d("预授权返回数据",result.getResult_msg());
                }
            }

            // Errors and network failures on this upload are not shown to the user.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }


    /**
     * 预授权请求
     */
    private void getPreLicensingData(String trans_time) {
        // Converts the terminal's yyyyMMddHHmmss stamp to yyyy-MM-dd HH:mm:ss. On ParseException,
        // time keeps its earlier value, which for pre-authorise is the one getPrintCotentFront
        // just set from the same stamp.
        SimpleDateFormat formatter  = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String	url = HttpPath.httpPath3() + "unipay/synchronorder2?";
        // 1、封装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());//商户号
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());//操作人员id
        // Unlike synchronorder, this request sends consume_fee plus the order number, terminal id
        // and raw detail, and no refund_fee.
        params.put("consume_fee", amount);//消费金额
        params.put("out_transaction_id", traceNo);
        params.put("out_trade_no", outOrderNo);//orderNum
        params.put("termid", termid);//终端号
        // Cleared after being put into the map so that the next transaction doesn't reuse this
        // order; the map already holds the old string.
        outOrderNo = "";
        params.put("trans_card_num", cardNo);//交易卡号
        params.put("trans_time", time);//交易时间
        params.put("client_type", client_type);//交易类型
        params.put("refund_id", "");
        params.put("mch_type", card_passageway);//设备类型
        // detail is turned into bytes with the platform default charset. Base64.DEFAULT inserts
        // line breaks into long output.
        params.put("message", android.util.Base64.encodeToString(detail.getBytes(),Base64.DEFAULT));
        params.put("freezeVersion","2");
        System.out.println("==="+url);
        Log.d("预授权接口信息：",url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {


            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // The same reply handling as the APOS upload: a type-specific toast on success,
                // otherwise the server message.
                if (result.isSuccess()) {
                    switch (client_type) {
                        case "1":
                            BToast.show("预授权成功");
                            break;
                        case "2":
                            BToast.show("预授权完成请求成功");
                            break;
                        case "3":
                            BToast.show("预授权撤销成功");
                            break;
                        case "4":
                            BToast.show("预授权完成撤销成功");
                            break;
                    }
                } else  {
                    BToast.show(result.getResult_msg());
                    Log.d("预授权返回数据",result.getResult_msg());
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
     * The dialog is created only once; later calls change its title and show it again.
     */
    private void StartHintDialog(String title){
        if(hintDialog == null){
            hintDialog = new HintDialog(this);
            hintDialog.setTitle(title).show();
        }else {
            hintDialog.setTitle(title).show();
        }
    }
    private void ShutHintDialog() {
        // Does nothing if no dialog has been created yet.
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
    }
    /**
     * N900打印
     */
    private void goToPrintN900Data(final String printContents, final String ordernum) {
        // Printing runs on a new thread because each printer call can block for up to 60 seconds.
        // showMessage reports progress and the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A printer not in NORMAL status ends the job before init, so nothing is printed.
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        printer.init();
                        // A script header in GBK bytes sets the Chinese and ASCII fonts and line
                        // spacing, then prints the slip title.
                        printer.printByScript(PrintContext.defaultContext(), "!hz l\n !asc l\n!yspace 10\n*text l       预授权签购单\n".getBytes("GBK"), 60l, TimeUnit.SECONDS);
                        printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_card), 60l, TimeUnit.SECONDS);
                        printer.setWordStock(WordStockType.PIX_24);
                        // Only the main body's PrinterResult is reported. Results from the header,
                        // logo, QR code and footer are not checked.
                        PrinterResult printerResult = (printer.print(printContents, 60l, TimeUnit.SECONDS));
                        // The QR code encodes the order number passed in, which the caller cuts to
                        // the part from index 15 on.
                        printer.print(60, BarCodeGenerateUtils.generateQRCode(ordernum), 60l, TimeUnit.SECONDS);
                        printer.print(print_contents_left, 60l, TimeUnit.SECONDS);
                        showMessage("打印结果：" + printerResult.toString() , 3);
                        // Feeds paper by one line after the footer.
                        printer.paperThrow(ThrowType.BY_LINE,1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e, 1);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
    //打印数据
    private String getPrintCotentFront(String transtime) {
        // Builds the receipt text printed above the QR code. As a side effect it sets the shared
        // time field, and it reads outOrderNo and amount as they stand at the time of the call.
        SimpleDateFormat formatter  = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = formatter.parse(transtime);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String payMethod = "POS刷卡预授权";
        String type="";
        // Only pre-authorise results reach the printer, so type is "预授权成功" in practice. An unknown
        // client_type leaves it empty.
        switch (client_type) {
            case "1":
                type="预授权成功";
                break;
            case "2":
                type="预授权完成请求成功";
                break;
            case "3":
                type="预授权撤销成功";
                break;
            case "4":
                type="预授权完成撤销成功";
                break;
        }
        String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n";
        print_contents += "订单类型:"+type+"\n";
        print_contents += "支付方式:"+payMethod+"\n";
        print_contents += "交易时间:" +time + "\n";
        print_contents += "=============================" + "\n";
        print_contents += "订单号:" + outOrderNo.substring(15) + "\n";
        print_contents += "-----------------------------" + "\n";
        print_contents += "交易金额(元):" + amount + "\n";
        print_contents += "=============================";
        return print_contents;
    }
    private String getPrintCotentleft() {
        // Footer printed below the QR code: cashier, merchant number and print time from
        // DateFormat.getFakeStringDate, ending with a blank line.
        String print_contents = "=============================" + "\n";
        print_contents += "收银员:" + CacheInstance.getInstance().getCashier_num() + "\n";
        print_contents += "门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n";
        print_contents += "打印时间:" + DateFormat.getFakeStringDate() + "\n";
        print_contents += "" + "\n";
        return print_contents;
    }
}
