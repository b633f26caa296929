package com.yl.shuazhanggui.activity.bills;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.ConfirmRefundActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.ConfirmPaymentOrThawingActivity;
import com.yl.shuazhanggui.adapter.AdapterOfflineChargeSheet2;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.OrderDetaiInfoResult;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.json.QueryRemarkResult;
import com.yl.shuazhanggui.json.RemarkResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.ListViewForScrollView;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single order. It is its own click listener for every button and the remark and
 * room views, and its own refresh listener for the SwipeRefreshLayout, so both kinds of event are
 * routed through onClick and onRefresh below.
 */
public class OfflineChargeSheetDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton button_back;
    private OkHttpHelper mHttpHelper;
    private TextView amount;
    private TextView preferential;
    private TextView refund;
    private TextView payment_method;
    private TextView cashier;
    private TextView order_number;
    private TextView preferential_amount;
    private TextView refund_amount;
    private TextView trading_time;
    private TextView star_pos_tv;
    private TextView remark;
    private Button order_enquiry;
    private Button thaw;
    private Button payment;
    private Button print_the_order;
    private LinearLayout print_space;
    private ListViewForScrollView lv_for_scroll;
    private AdapterOfflineChargeSheet2 adapterOfflineChargeSheet2;
    /**
     * One Intent instance shared by the refund, thaw, payment and external-app launches. setClass
     * or setComponent replaces its target each time, but extras put by an earlier use stay on the
     * object, because it is never recreated.
     */
    private Intent intent = new Intent();
    /**
     * Receipt body built by the fallback branch of goToPrintData. It is overwritten on every
     * print, and the branch that applies decides which amount lines it contains.
     */
    private String print_contents = "";
    /**
     * Filled in onCreate from the "orderNum" extra, or from "tracementNumber" when that extra is
     * absent. It is sent with the detail, remark, room and print requests.
     */
    private String orderNum = "";
    private String merchantNum = "";
    /**
     * Terminal id taken from the external app's reply in onActivityResult and sent as termid by
     * getPayByCardData. It stays empty until such a reply arrives.
     */
    private String termid = "";

    /**
     * Related orders shown in the list. getOrderDetailInfo clears and refills this list on each
     * successful response, and element 0 supplies refund_order_number and token.
     */
    private ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean> records = new ArrayList<>();
    private String message_remark = "";
    /**
     * Sent as the forceRefresh parameter of the detail request. onResume sets it to "false" before
     * loading, and a pull-to-refresh sets it to "true".
     */
    private String forceRefresh = " false";
    /**
     * "1" when the stored print_qrcode_options value is empty, otherwise "0". It is computed once
     * in onCreate.
     */
    private String quickMark = "1";
    /**
     * Printer from the newland mtype library. initPrinter assigns it on the N910 model, and the
     * worker-thread print routines and N900Printer.print use it.
     */
    private Printer printer;

    private Bitmap printPicture;

    /**
     * Last dialog opened by PromptDialog. It is kept in this field so onDestroy can dismiss it if
     * it is still showing.
     */
    private Dialog dialog;
    /**
     * Order number of the first related order in the detail response. It becomes trace_num for the
     * refund screen and out_transaction_id for the PlaceOrder request.
     */
    private String refund_order_number = "";
    private String token = "";
    /**
     * "" for order types 1 and 2, and "freezepay_1" for every other type. It is set per detail
     * response and selects the receipt layout in goToPrintData and the launch rule in
     * getRefundOrderNumber.
     */
    private String client_type = "";
    /**
     * Printer wrapper for the model group that prints through goToPrintA8Data. onResume creates
     * and initialises a new one on every resume for those models.
     */
    private PrinterImpl printer2;
    /**
     * Pay client code from the order. The value 7 changes how refunds are offered in
     * getOrderDetailInfo and how goToPrintData prints.
     */
    private int payClient;
    private String trans_type;
    /**
     * Numeric order type from the server. The switch in getOrderDetailInfo maps values 1 to 9 to
     * orderTypeTitle.
     */
    private int orderType;
    private String orderTypeTitle = "";
    private String ordermerchantNum;
    /**
     * Amounts arrive as decimal strings and are parsed with Double.valueOf wherever arithmetic is
     * needed. Both are null until the first successful detail response, and parsing null throws,
     * so the refund, thaw, payment and fallback print paths need that response first.
     */
    private String totalFee;
    private String refundFee;
    private String DynamicType;
    /**
     * Order start time as sent by the server. getRefundOrderNumber parses it with the pattern
     * yyyy-MM-dd HH:mm:ss, and it also appears on receipts and in the refund intent.
     */
    private String start_trading_time = "";
    private SwipeRefreshLayout srf_ll;
    /**
     * Extra text for the pre-authorization screens. The thaw and payment handlers forward it only
     * when it is not the empty string.
     */
    private String pos_freeze_txt = "";
    private N900Device n900Device;
    private String cashierNumber = "";
    private String orderTitle = "";
    private String pos_order_num = "";
    private TextView authorization_number;
    private TextView alipay_order_no;
    private ImageView lv;
    private String outOrderNo;
    /**
     * sec holds the order start time in epoch milliseconds and today the value from
     * DateUtils.getDateToTime. getRefundOrderNumber compares the two to choose its launch bundle,
     * and both start at 0.
     */
    private long sec = 0;
    private long today = 0;
    private boolean print;
    /**
     * traceNo, cardNo and pos_amount are copied from the external app's reply in onActivityResult
     * before getPayByCardData sends them to the server.
     */
    private String traceNo = "";
    private String cardNo = "";
    /**
     * Transaction time reformatted by getPayByCardData from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss.
     * It keeps its previous value if parsing fails.
     */
    private String time;
    private String pos_amount = "";
    /**
     * Sent as mch_type by getPayByCardData. onActivityResult sets it just before that call.
     */
    String card_passageway = "";
    private TextView authorization_number_title;
    private TextView alipay_order_no_title;
    private TextView room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view setup must come before initPrinter and any request, because the response
        // callbacks write straight into the fields that initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_charge_sheet_details);
        mHttpHelper = OkHttpHelper.getInstance();
        orderNum = getIntent().getStringExtra("orderNum");
        merchantNum = getIntent().getStringExtra("merchantNum");
        // 旧的账单列表（AdapterOfflineChargeSheet、订单对账）以 tracementNumber / merchant_num 传单号和商户号
        if (orderNum == null) {
            orderNum = getIntent().getStringExtra("tracementNumber");
            merchantNum = getIntent().getStringExtra("merchant_num");
        }
        initView();
        initPrinter();
        // Starts as the merchant number from the intent. getOrderDetailInfo replaces it with the
        // order's own merchant number, and that replacement is what the refund, thaw and payment
        // intents and the external print launch send.
        ordermerchantNum = merchantNum;
        // An empty stored print_qrcode_options value selects quickMark "1", so the QR option is on
        // unless a value has been stored.
        if (CacheInstance.getInstance().getStoredData(OfflineChargeSheetDetailsActivity.this, "print_qrcode_options").isEmpty()) {
            quickMark = "1";
        } else {
            quickMark = "0";
        }
        // The receipt prints straight from onCreate only when the print flag is true. Here the
        // shared fields are still unset, so only the model branches that fetch their own data can
        // produce a full receipt.
        if (print) {
            goToPrintData();
        }
    }


    /**
     * Prepares printing per model. The N910 branch takes the printer from the N900Device
     * singleton. The service branch starts and binds the print service through connService;
     * because bindService is asynchronous, the service can be used only after connService has been
     * called back. Other models need no setup here.
     */
    private void initPrinter() {
        if (CacheInstance.getmodel().equals("N910")) {
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // The service is started as well as bound, with BIND_AUTO_CREATE, so that it exists
            // even before a connection is made.
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Looks up the views and wires their listeners. The optional amount fields, the authorization
     * and trade-number rows, and the thaw and payment buttons start hidden, and the detail
     * response later re-shows the buttons and the room field that apply to the order.
     */
    private void initView() {
        srf_ll = (SwipeRefreshLayout) findViewById(R.id.srf_ll);
        srf_ll.setOnRefreshListener(this);
        print_space = (LinearLayout) findViewById(R.id.print_space);
        button_back = (ImageButton) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        amount = (TextView) findViewById(R.id.amount);
        preferential = (TextView) findViewById(R.id.preferential);
        preferential.setVisibility(View.GONE);

        refund = (TextView) findViewById(R.id.refund);
        refund.setVisibility(View.GONE);


        authorization_number_title = (TextView) findViewById(R.id.authorization_number_title);
        authorization_number_title.setVisibility(View.GONE);
        alipay_order_no_title = (TextView) findViewById(R.id.alipay_order_no_title);
        alipay_order_no_title.setVisibility(View.GONE);
        payment_method = (TextView) findViewById(R.id.payment_method);
        cashier = (TextView) findViewById(R.id.cashier);
        order_number = (TextView) findViewById(R.id.order_number);

        preferential_amount = (TextView) findViewById(R.id.preferential_amount);
        preferential_amount.setVisibility(View.GONE);
        refund_amount = (TextView) findViewById(R.id.refund_amount);
        refund_amount.setVisibility(View.GONE);
        alipay_order_no = (TextView) findViewById(R.id.alipay_order_no);
        alipay_order_no.setVisibility(View.GONE);
        authorization_number = (TextView) findViewById(R.id.authorization_number);
        authorization_number.setVisibility(View.GONE);
        trading_time = (TextView) findViewById(R.id.trading_time);
        remark = (TextView) findViewById(R.id.remark);
        remark.setOnClickListener(this);
        room = (TextView) findViewById(R.id.room);
        room.setOnClickListener(this);
        order_enquiry = (Button) findViewById(R.id.order_enquiry);
        order_enquiry.setOnClickListener(this);
        thaw = (Button) findViewById(R.id.thaw);
        thaw.setVisibility(View.GONE);
        thaw.setOnClickListener(this);
        payment = (Button) findViewById(R.id.payment);
        payment.setVisibility(View.GONE);
        payment.setOnClickListener(this);
        print_the_order = (Button) findViewById(R.id.print_the_order);
        print_the_order.setOnClickListener(this);
        lv_for_scroll = (ListViewForScrollView) findViewById(R.id.lv_for_scroll);
        // The adapter gets the records list. getOrderDetailInfo refills that list and calls
        // notifyDataSetChanged to redraw the rows.
        adapterOfflineChargeSheet2 = new AdapterOfflineChargeSheet2(this, records, true);
        lv_for_scroll.setAdapter(adapterOfflineChargeSheet2);


        lv = (ImageView) findViewById(R.id.lv);

        // The remark and room icons have their own ids, and onClick maps each icon to the same
        // dialog as its text view.
        findViewById(R.id.remarkic).setOnClickListener(this);
        findViewById(R.id.roomic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The refund, thaw, payment and print actions run only when
        // ClickIntervalUtils.isFastClick returns true, and its rule decides which repeated taps
        // are dropped.
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.remarkic:
            case R.id.remark:
                editRemarkDialog();
                break;
            case R.id.roomic:
            case R.id.room:
                editRoomDialog();
                break;

            case R.id.order_enquiry:
                if (ClickIntervalUtils.isFastClick()) {
                    // Acts only when the button text is "退款". getOrderDetailInfo sets that text
                    // when the order can still be refunded, so any other text makes the tap do
                    // nothing.
                    if (order_enquiry.getText().toString().equals("退款")) {
                        // Refundable amount is total minus already refunded. For example, totalFee
                        // "100.00" and refundFee "30.00" give 70.0, which is formatted as "70.00"
                        // for the refundable_amount extra.
                        double fee = Double.valueOf(totalFee) - Double.valueOf(refundFee);
                        intent.setClass(OfflineChargeSheetDetailsActivity.this, ConfirmRefundActivity.class);
                        intent.putExtra("trace_num", refund_order_number);
                        intent.putExtra("total_fee", totalFee);
                        intent.putExtra("refundable_amount", String.valueOf(new DecimalFormat("0.00").format(fee)));
                        intent.putExtra("merchant_num", ordermerchantNum);
                        intent.putExtra("orderType", String.valueOf(orderType));
                        intent.putExtra("client_type", client_type);
                        intent.putExtra("token", token);
                        intent.putExtra("payClient", payClient);
                        intent.putExtra("start_trading_time", start_trading_time);
                        intent.putExtra("orderTitle", orderTitle);
                        startActivity(intent);
                        // The detail screen finishes after starting the confirm screen, so this
                        // activity is no longer on the back stack behind it.
                        finish();
                    }
                }
                break;
            case R.id.thaw:
                // Thaw and payment open the same confirm screen with the same extras and differ
                // only in pre_authorization_state. Here trace_num is orderNum itself, not the
                // related order's number. A total of 200 with 50 refunded sends "150.00".
                DecimalFormat df1 = new DecimalFormat("0.00");
                if (ClickIntervalUtils.isFastClick()) {
                    intent.setClass(OfflineChargeSheetDetailsActivity.this, ConfirmPaymentOrThawingActivity.class);
                    intent.putExtra("trace_num", orderNum);
                    intent.putExtra("total_fee", totalFee);
                    intent.putExtra("refundable_amount", df1.format(Double.valueOf(totalFee) - Double.valueOf(refundFee)));
                    intent.putExtra("merchant_num", ordermerchantNum);
                    // payClient is passed as a string through concatenation with "", so 7 becomes
                    // "7".
                    intent.putExtra("dynamic_type", "" + payClient);
                    intent.putExtra("pre_authorization_state", "thawing");
                    if (!"".equals(pos_freeze_txt)) {
                        intent.putExtra("pos_freeze_txt", pos_freeze_txt);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.payment:
                DecimalFormat df2 = new DecimalFormat("0.00");
                if (ClickIntervalUtils.isFastClick()) {
                    intent.setClass(OfflineChargeSheetDetailsActivity.this, ConfirmPaymentOrThawingActivity.class);
                    intent.putExtra("trace_num", orderNum);
                    intent.putExtra("total_fee", totalFee);
                    intent.putExtra("refundable_amount", df2.format(Double.valueOf(totalFee) - Double.valueOf(refundFee)));
                    intent.putExtra("merchant_num", ordermerchantNum);
                    intent.putExtra("dynamic_type", "" + payClient);
                    intent.putExtra("pre_authorization_state", "payment");
                    if (!"".equals(pos_freeze_txt)) {
                        intent.putExtra("pos_freeze_txt", pos_freeze_txt);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.print_the_order:
                if (ClickIntervalUtils.isFastClick()) {
                    goToPrintData();
                }
                break;
        }
    }

    /**
     * Asks the server to place an order for the related order, using the merchant, cashier and
     * terminal from CacheInstance and refund_order_number as out_transaction_id. On SUCCESS with a
     * non-blank returned id, it launches the external app with one of two bundles, both for
     * request code 920. Errors and failures are ignored silently.
     */
    private void getRefundOrderNumber(final String clientType) {
        mHttpHelper = OkHttpHelper.getInstance();
        String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("create_status", "000");
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("out_transaction_id", refund_order_number);
        System.out.println("Bundle===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
                if (result != null) {
                    if ("SUCCESS".equals(result.getResult_code())) {
                        // The returned out_transaction_id is kept in outOrderNo so that
                        // getPayByCardData can send it later as outOrderNo.
                        outOrderNo = result.getOut_transaction_id();
                        Log.d("outOrderNo", outOrderNo);

                        if (!outOrderNo.trim().isEmpty()) {
                            // Converts the order start time to epoch milliseconds in sec, then
                            // reads today. If parsing throws, neither field changes. On a first
                            // call both are still 0, so today > sec is false and the else branch
                            // below runs.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Calendar c = Calendar.getInstance();
                                c.setTime(fmt.parse(start_trading_time));
                                sec = c.getTimeInMillis();
                                today = DateUtils.getDateToTime(new Date());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // When today is greater than sec, the bundle carries proc_cd "500000".
                            // Otherwise it carries "200000", and nothing is launched at all when
                            // clientType is "freezepay_1". The comparison is only meaningful if
                            // DateUtils.getDateToTime returns a value on the same millisecond
                            // scale as sec.
                            if (today > sec) {
                                intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));//包名和activity路径
                                Bundle bundle = new Bundle();
                                bundle.putString("msg_tp", "0200");
                                bundle.putString("pay_tp", "0");
                                bundle.putString("proc_tp", "00");
                                bundle.putString("proc_cd", "500000");
                                bundle.putString("order_no", outOrderNo);//订单号
                                bundle.putString("appid", getPackageName());//告诉财神当前包名
                                intent.putExtras(bundle);
                                // Request code 920 sends the app's reply into the 920 case of
                                // onActivityResult.
                                startActivityForResult(intent, 920);
                            } else {
                                if (!clientType.equals("freezepay_1")) {
                                    intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));//包名和activity路径
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "200000");
                                    bundle.putString("order_no", outOrderNo);//订单号
                                    bundle.putString("appid", getPackageName());//告诉财神当前包名
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 920);
                                }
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
     * Opens an untitled dialog that uses the shared edit layout, titled for the remark. The field
     * starts empty. Cancel only closes the dialog, while complete closes it and sends the trimmed
     * text to getEditRemarkContentData, so an empty entry is sent as an empty remark.
     */
    private void editRemarkDialog() {
        final LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit_remark, null);
        final EditText edit_remark_content = (EditText) mView.findViewById(R.id.edit_remark_content);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        Button complete = (Button) mView.findViewById(R.id.complete);
        ((TextView) mView.findViewById(R.id.edit_remark_title)).setText("备注：");
        // The width is 80% of the display width, applied to the content view and again to the
        // window after show(). On a 720-pixel-wide display both come to 576 pixels.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        p.height = p.height;
        dialog.getWindow().setAttributes(p);
        // Returning false lets the EditText handle the touch normally.
        edit_remark_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // After every edit the cursor moves to the length of the trimmed text. For "ab  " (length
        // 4, trimmed length 2) it lands at 2, before the trailing spaces. setSelection does not
        // change the text, so this listener does not trigger itself again.
        edit_remark_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //设置光标默认在最后
                edit_remark_content.setSelection(edit_remark_content.getText().toString().trim().length());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //备注（接口）
                getEditRemarkContentData(edit_remark_content.getText().toString().trim());
            }
        });
    }

    /**
     * Same dialog as the remark editor, with the title changed to the room label. Complete sends
     * the trimmed text to getEditRoomContentData instead.
     */
    private void editRoomDialog() {
        final LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit_remark, null);
        final EditText edit_remark_content = (EditText) mView.findViewById(R.id.edit_remark_content);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        Button complete = (Button) mView.findViewById(R.id.complete);
        ((TextView) mView.findViewById(R.id.edit_remark_title)).setText("房间号：");
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        p.height = p.height;
        dialog.getWindow().setAttributes(p);
        edit_remark_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        edit_remark_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //设置光标默认在最后
                edit_remark_content.setSelection(edit_remark_content.getText().toString().trim().length());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getEditRoomContentData(edit_remark_content.getText().toString().trim());
            }
        });
    }

    /**
     * Shows the new remark at once, then posts updateRemark with orderNum, merchantNum and the
     * text. A SUCCESS result passes the text with a leading space to
     * LeftPictureLeftAlignmentMethod, and any other non-null result shows its message. Network
     * errors leave the new text on screen with no message.
     */
    private void getEditRemarkContentData(final String remarkText) {
        remark.setText(remarkText);
        String url = HttpPath.httpPath5() + "checkstand/v3/updateRemark?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNum", orderNum);
        params.put("merchantNum", merchantNum);
        params.put("remark", remarkText);
        System.out.println("====" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RemarkResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RemarkResult result) {
                if (result != null && result.getResultCode().equals("SUCCESS")) {
                    LeftPictureLeftAlignmentMethod(" " + remarkText);
                } else if (result != null) {
                    BToast.show(result.getResultMsg());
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
     * Shows the new room number at once, then posts changeRoomNum with the order number as
     * traceNum. Only a non-SUCCESS result gives feedback, as a toast with its message.
     */
    private void getEditRoomContentData(final String roomNum) {
        room.setText(roomNum);
        String url = HttpPath.httpPath5() + "checkstand/v3/changeRoomNum?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("traceNum", orderNum);
        params.put("roomNum", roomNum);
        System.out.println("====" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RemarkResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RemarkResult result) {
                if (result != null && !result.getResultCode().equals("SUCCESS")) {
                    BToast.show(result.getResultMsg());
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
     * Posts to memo_display with no parameters. On success, a memo is passed on with a leading
     * space only when it is non-null and not empty.
     */
    private void getQueryRemarkData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Remarks&a=memo_display";
        Map<String, String> params = new HashMap<String, String>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<QueryRemarkResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, QueryRemarkResult result) {
                if (result.is_success()) {
                    if (result.getResult_data().getMemo() != null && !result.getResult_data().getMemo().isEmpty()) {
                        LeftPictureLeftAlignmentMethod(" " + result.getResult_data().getMemo());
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

    private void LeftPictureLeftAlignmentMethod(String trim) {
    }

    /**
     * Loads the order and its related orders with orderNum, merchantNum and forceRefresh. On
     * SUCCESS it stops the refresh spinner, refills the list, copies the order fields into the
     * views and shared fields, and then decides which action buttons apply. On any other outcome
     * it only stops the spinner, and a non-null failure result also shows its message.
     */
    private void getOrderDetailInfo() {
        String url = HttpPath.httpPath5() + "/checkstand/v3/orderdetail?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNum", orderNum);
        params.put("merchantNum", merchantNum);
        params.put("forceRefresh", forceRefresh);
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderDetaiInfoResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OrderDetaiInfoResult result) {
                if (result != null && result.getResultCode().equals("SUCCESS")) {
                    if (srf_ll.isRefreshing()) {
                        srf_ll.setRefreshing(false);
                    }
                    // Clearing first keeps a repeated load, from onResume or pull-to-refresh, from
                    // appending the same related orders twice.
                    records.clear();
                    records.addAll(result.getResultData().getOrderRelateList());
                    adapterOfflineChargeSheet2.notifyDataSetChanged();
                    amount.setText("￥" + result.getResultData().getOrder().getTotalFee());
                    totalFee = result.getResultData().getOrder().getTotalFee();
                    payment_method.setText(result.getResultData().getOrder().getOrderTitle());
                    order_number.setText(result.getResultData().getOrder().getOrderNum());
                    refundFee = result.getResultData().getOrder().getRefundFee();
                    cashier.setText(result.getResultData().getOrder().getCashierNum());
                    cashierNumber = result.getResultData().getOrder().getCashierNum();
                    message_remark = result.getResultData().getOrder().getRemark();
                    // The refund amount text is set only when the refund is above zero. A refund
                    // of "0.00" leaves whatever text the view already had.
                    if (Double.valueOf(result.getResultData().getOrder().getRefundFee()) > 0.0) {
                        refund_amount.setText(result.getResultData().getOrder().getRefundFee());
                    }
                    trading_time.setText(result.getResultData().getOrder().getTransStart());
                    start_trading_time = result.getResultData().getOrder().getTransStart();
                    ordermerchantNum = result.getResultData().getOrder().getMerchantNum();
                    orderType = result.getResultData().getOrder().getOrderType();
                    payClient = result.getResultData().getOrder().getPayClient();
                    orderTitle = result.getResultData().getOrder().getOrderTitle();
                    // Reads element 0 of the related-order list. An empty list throws here, after
                    // the earlier fields have already been updated.
                    refund_order_number = result.getResultData().getOrderRelateList().get(0).getOrderNum();
                    token = result.getResultData().getOrderRelateList().get(0).getToken();
                    // The order type is compared as a string. Types 1 and 2 give client_type "",
                    // and, for example, type 4 gives "freezepay_1".
                    if ("1".equals("" + result.getResultData().getOrder().getOrderType()) || "2".equals("" + result.getResultData().getOrder().getOrderType())) {
                        client_type = "";
                    } else {
                        client_type = "freezepay_1";
                    }
                    trans_type = result.getResultData().getOrder().getOrderTitle();
                    pos_freeze_txt = result.getResultData().getOrder().getPosFreezeTxt();
                    // Maps the order type to the receipt's order-type label. A value outside 1 to
                    // 9 leaves the previous label in place, which is "" before any response.
                    switch (orderType) {
                        case 1:
                            orderTypeTitle = "支付";
                            break;
                        case 2:
                            orderTypeTitle = "退款";
                            break;
                        case 3:
                            orderTypeTitle = "撤消";
                            break;
                        case 4:
                            orderTypeTitle = "押金冻结（预授权）";
                            break;
                        case 5:
                            orderTypeTitle = "押金解冻（预授权解冻）";
                            break;
                        case 6:
                            orderTypeTitle = "押金冻结撤消";
                            break;
                        case 7:
                            orderTypeTitle = "押金支付（预授权转支付）";
                            break;
                        case 8:
                            orderTypeTitle = "押金支付退款（预授权转支付后退款）";
                            break;
                        case 9:
                            orderTypeTitle = "押金支付撤消";
                            break;
                    }
                    // Only status 2 shows the print button and offers actions. For other statuses
                    // the buttons keep whatever visibility and text they had before.
                    if (result.getResultData().getOrder().getStatus() == 2) {
                        print_the_order.setVisibility(View.VISIBLE);
                        // Type 1 offers a refund while refundFee < totalFee. For example, 100.00
                        // total with 30.00 refunded shows it, and 100.00 with 100.00 refunded
                        // hides it. A type 1 order with payClient 7 also needs CacheInstance to
                        // report a POS device.
                        switch (result.getResultData().getOrder().getOrderType()) {
                            case 1:
                                if (Double.valueOf(result.getResultData().getOrder().getRefundFee()) < Double.valueOf(result.getResultData().getOrder().getTotalFee())) {
                                    if (result.getResultData().getOrder().getOrderType() == 1 && result.getResultData().getOrder().getPayClient() == 7) {
                                        if (CacheInstance.getInstance().isPOS()) {
                                            order_enquiry.setText("退款");
                                            order_enquiry.setVisibility(View.VISIBLE);
                                        } else {
                                            order_enquiry.setVisibility(View.GONE);
                                        }
                                    } else {
                                        order_enquiry.setText("退款");
                                        order_enquiry.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    order_enquiry.setVisibility(View.GONE);
                                }
                                break;
                            case 4:
                                // A deposit order shows both thaw and payment while some amount
                                // remains. For example, 200 − 0 = 200 > 0 shows both, and 200 −
                                // 200 = 0 leaves them hidden.
                                if (Double.valueOf(totalFee) - Double.valueOf(refundFee) > 0) {
                                    thaw.setVisibility(View.VISIBLE);
                                    payment.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 7:
                                // Inside case 7 the orderType is 7, so the orderType == 1 test is
                                // false and the refund button is shown whenever refundFee <
                                // totalFee.
                                if (Double.valueOf(result.getResultData().getOrder().getRefundFee()) < Double.valueOf(result.getResultData().getOrder().getTotalFee())) {
                                    if (result.getResultData().getOrder().getOrderType() == 1 && result.getResultData().getOrder().getPayClient() == 7) {
                                        if (CacheInstance.getInstance().isPOS()) {
                                            order_enquiry.setText("退款");
                                            order_enquiry.setVisibility(View.VISIBLE);
                                        } else {
                                            order_enquiry.setVisibility(View.GONE);
                                        }
                                    } else {
                                        order_enquiry.setText("退款");
                                        order_enquiry.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    order_enquiry.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }

                    //备注

                    remark.setText(result.getResultData().getOrder().getRemark());
                    // The room field appears only when the order title contains "预授权". It then
                    // shows the order's transBizCode.
                    if (result.getResultData().getOrder().getOrderTitle().indexOf("预授权") >= 0) {
                        room.setVisibility(View.VISIBLE);
                        room.setText(result.getResultData().getOrder().getTransBizCode());
                    }
                    // A null remark is replaced by a single space before the call, so
                    // LeftPictureLeftAlignmentMethod never receives null from here.
                    if (message_remark != null) {
                        LeftPictureLeftAlignmentMethod(" " + message_remark);
                    } else {
                        LeftPictureLeftAlignmentMethod(" ");
                    }
                } else {
                    // The spinner is stopped unconditionally here, without the isRefreshing check
                    // used in the success branch. PromptDialog type 3 shows the message in the
                    // blue colour.
                    srf_ll.setRefreshing(false);
                    if (result != null) {
                        PromptDialog(result.getResultMsg(), 3);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Transport errors and failures only stop the refresh spinner and show nothing.
                srf_ll.setRefreshing(false);
            }

            @Override
            public void onFail(Request request, IOException e) {
                srf_ll.setRefreshing(false);
            }
        });

    }

    /**
     * Reprints by model. Three model groups fetch the server receipt through goToGetPic. The
     * N910/N900 group does the same unless payClient is 7, in which case it asks the external app
     * to print. P2000L has its own routine, and every other model builds text locally and prints
     * through FormatTextActivity.
     */
    private void goToPrintData() {
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            goToGetPic();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            goToGetPic();
        } else if (CacheInstance.getmodel().equals("i9100")) {
            goToGetPic();
        } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            // payClient is compared as a string, which gives the same result as payClient == 7.
            if ("7".equals("" + payClient)) {
                try {
                    intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_tp", "0300");
                    bundle.putString("pay_tp", "0");
                    if (!"1".equals("" + orderType)) {
                        // order_no is the merchant number followed by the order number. For
                        // example, "M01" and "123" give "M01123", and both branches build it the
                        // same way.
                        bundle.putString("order_no", ordermerchantNum + orderNum);
                    } else {
                        bundle.putString("order_no", ordermerchantNum + orderNum);
                    }
                    bundle.putString("appid", getPackageName());
                    intent.putExtras(bundle);
                    // The app is started without a request code, so no reply comes back to
                    // onActivityResult from this launch.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                goToGetPic();
            }
        } else if (CacheInstance.getmodel().equals("P2000L")) {
            goToPrintChargeListDetailsP2000LData();
        } else {
            // Deposit-type orders pick one of four layouts from the remaining amount fee = total −
            // refunded and from refundFee. Total 200 with 50 refunded gives fee 150, so the first
            // layout prints both lines and "150.00". Total 200 with 200 refunded gives fee 0, so
            // the third layout prints only the refunded line.
            if (client_type.equals("freezepay_1") || client_type.equals("freezerefund_1")) {
                double fee = Double.valueOf(totalFee) - Double.valueOf(refundFee);
                if (fee != 0.0 && Double.valueOf(refundFee) != 0.0) {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "已退款(元):" + refundFee + "\n" +
                            "预授权支付金额(元):" + new DecimalFormat("0.00").format(fee) + "\n" +
                            "=============================";
                } else if (fee != 0.0 && Double.valueOf(refundFee) == 0.0) {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "预授权支付金额(元):" + new DecimalFormat("0.00").format(fee) + "\n" +
                            "=============================";
                } else if (fee == 0.0 && Double.valueOf(refundFee) != 0.0) {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "已退款(元):" + refundFee + "\n" +
                            "=============================";
                } else if (fee == 0.0 && Double.valueOf(refundFee) == 0.0) {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "=============================";
                }
            } else {
                // Other client types add the refunded line only when refundFee is not zero.
                if (Double.valueOf(refundFee) != 0.0) {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "已退款(元):" + refundFee + "\n" +
                            "=============================";
                } else {
                    print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n" + "订单类型:" + orderTypeTitle + "\n" +
                            "支付方式:" + trans_type + "\n" +
                            "交易时间:" + start_trading_time + "\n" +
                            "=============================\n" +
                            "订单号:" + orderNum + "\n" +
                            "-----------------------------\n" +
                            "交易金额(元):" + totalFee + "\n" +
                            "=============================";
                }
            }
            // Footer with the cashier and merchant numbers from CacheInstance and the print time.
            // Note that the header above uses the order fields, while this footer uses the
            // logged-in values.
            String print_left = "=============================\n" +
                    "收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
                    "门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
                    "打印时间:" + DateFormat.getFakeStringDate() + "\n";
            // Print order is title, body, then an optional QR code of orderNum when
            // print_qrcode_options is empty, and last the footer.
            FormatTextActivity.goToPrintDailyListingData("订单详情");
            FormatTextActivity.goToPrintDailyListingData(print_contents);
            if (CacheInstance.getInstance().getStoredData(OfflineChargeSheetDetailsActivity.this, "print_qrcode_options").isEmpty()) {
                FormatTextActivity.goToPrintFixedReceivingQrCodeData(orderNum);
            }
            FormatTextActivity.goToPrintDailyListingData(print_left);
        }
    }

    /**
     * Prints a fixed set of text lines through woyouService, reporting to mCallback, then advances
     * four lines. A RemoteException from the bound service is only logged.
     */
    private void goToPrintChargeListDetailsV1Data() {
        try {
            woyouService.printerInit(mCallback);
            woyouService.printText("补打小票\n", mCallback);
            woyouService.printText("门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n", mCallback);
            woyouService.printText("收银员:" + cashierNumber + "\n", mCallback);
            woyouService.printText("订单类型:" + orderTypeTitle + "\n", mCallback);
            woyouService.printText("支付方式:" + trans_type + "\n", mCallback);
            woyouService.printText("交易时间:" + start_trading_time + "\n", mCallback);
            woyouService.printText("订单号:" + orderNum + "\n", mCallback);
            woyouService.printText("-----------------------------\n", mCallback);
            woyouService.printText("交易金额(元):" + totalFee + "\n", mCallback);
            woyouService.printText("\n\n-------------------------", mCallback);
            woyouService.lineWrap(4, mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void goToPrintChargeListDetailsP2000LData() {

    }

    /**
     * Shows the message in an untitled dialog at least 80% of the screen wide. Type 1 is grey, 2
     * uses the sales_volume colour, 3 is blue, and any other type keeps the layout's colour. The
     * dialog is stored in the field, so a newer prompt replaces the reference to an older one.
     */
    private void PromptDialog(String message, int type) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        switch (type) {
            case 1:
                text.setTextColor(getResources().getColor(R.color.tv_face_gray));
                break;
            case 2:
                text.setTextColor(getResources().getColor(R.color.sales_volume));
                break;
            case 3:
                text.setTextColor(getResources().getColor(R.color.color_blue));
                break;
        }
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
    }

    @Override
    protected void onDestroy() {
        // A prompt still showing is dismissed before super.onDestroy, so its window is not left
        // attached to a destroyed activity.
        mHttpHelper = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * For the model group that uses printer2, this binds the device service and builds and
     * initialises a fresh PrinterImpl whose crash and info hooks do nothing. Every resume then
     * reloads the details without forcing a refresh, so they are current again after returning
     * from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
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
        forceRefresh = "false";
        getOrderDetailInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For that same model group, the device service is unbound only when the stored
        // self_help_pay_voice value is empty. Otherwise the binding stays across the pause.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
                unbindDeviceService();
            }
        }
    }

    /**
     * Pull-to-refresh repeats the detail load with forceRefresh set to "true". Each response path
     * of getOrderDetailInfo stops the spinner.
     */
    @Override
    public void onRefresh() {
        forceRefresh = "true";
        getOrderDetailInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 920, from getRefundOrderNumber, is handled.
        switch (requestCode) {
            case 920:
                if (resultCode == RESULT_OK) {
                    /**
                     *Newland商家应用处理接收到的返回订单信息
                     */
                    try {
                        Bundle bundle_back = data.getExtras();
                        String msg_tp = bundle_back.getString("msg_tp");
                        // A reply with msg_tp "0210" supplies the order number, the time stamp,
                        // and a txndetail JSON holding priaccount and transamount. These are
                        // stored and sent on through getPayByCardData.
                        if (TextUtils.equals(msg_tp, "0210")) {
                            try {
                                traceNo = data.getStringExtra("order_no");
                                String trans_time = data.getStringExtra("time_stamp");
                                // A JSON error here is only logged, and nothing is posted to the
                                // server. Any other exception, such as a missing data intent,
                                // falls to the outer catch and is ignored.
                                JSONObject obj = new JSONObject(data.getStringExtra("txndetail"));
                                cardNo = obj.getString("priaccount");
                                pos_amount = obj.getString("transamount");
                                termid = data.getStringExtra("termid");
                                card_passageway = "N910";
                                getPayByCardData(trans_time, traceNo, pos_amount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception E) {
                    }
                } else {
                    // A cancelled or failed launch shows the returned reason in grey when one is
                    // present. A null data intent throws inside the try and is ignored.
                    try {
                        String reason = data.getStringExtra("reason");
                        if (reason != null) {
                            PromptDialog(reason, 1);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Prints a text receipt with the mtype printer on a new thread, since each print call waits
     * for the printer up to 60 seconds. It reports through showMessage. A status other than NORMAL
     * stops the print before anything is sent.
     */
    private void goToPrintChargeListDetailsN900Data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        StringBuffer scriptBuffer = new StringBuffer();
                        scriptBuffer.append("补打小票\n");
                        scriptBuffer.append("门店名称:" + CacheInstance.getInstance().getMerchant_name());//商户信息
                        scriptBuffer.append("\n订单类型:" + orderTypeTitle + "");//订单类型
                        scriptBuffer.append("\n支付方式:" + trans_type + "");//支付方式
                        scriptBuffer.append("\n交易时间:" + start_trading_time + "");//交易时间
                        scriptBuffer.append("\n订单号:" + orderNum + "");
                        scriptBuffer.append("\n-----------------------------");
                        scriptBuffer.append("\n交易金额(元):" + totalFee + "");//交易金额
                        if (Double.valueOf(refundFee) != 0.0) {
                        }
                        if (orderType == 7) {
                            double fee = Double.valueOf(totalFee) - Double.valueOf(refundFee);
                        }
                        scriptBuffer.append("\n=============================");
                        String print_contents = scriptBuffer.toString();
                        String print_left = "=============================\n" +
                                "收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
                                "门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
                                "打印时间:" + DateFormat.getFakeStringDate() + "\n";

                        // The printer is initialised before any content. Then come an optional
                        // logo chosen by DynamicType, the body at the PIX_24 word stock, an
                        // optional QR of orderNum, and the footer, with two lines thrown at the
                        // end.
                        printer.init();
                        if ("微信".equals(DynamicType)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei), 60, TimeUnit.SECONDS);
                        } else if ("支付宝".equals(DynamicType)) {
                            printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi), 60, TimeUnit.SECONDS);
                        }
                        printer.setWordStock(WordStockType.PIX_24);
                        printer.print(print_contents, 60, TimeUnit.SECONDS);
                        if (CacheInstance.getInstance().getStoredData(OfflineChargeSheetDetailsActivity.this, "print_qrcode_options").isEmpty()) {
                            printer.print(60, BarCodeGenerateUtils.generateQRCode(orderNum), 60, TimeUnit.SECONDS);
                        }
                        printer.print(print_left, 60, TimeUnit.SECONDS);
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印异常：" + e, 1);
                    }
                }
            }
        }).start();
    }

    /**
     * Requests the server-formatted receipt for this order with fixed options (type "5", quickMark
     * "1", late and picture printing, machine type pos). On SUCCESS with data, it splits the print
     * string into lines and routes them to the routine for the current model. Errors and failures
     * are ignored.
     */
    private void goToGetPic() {
        String url = HttpPath.httpPath5() + "checkstand/v3/print";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantNum", merchantNum);
        params.put("orderNum", orderNum);
        params.put("type", "5");
        params.put("quickMark", "1");
        params.put("latePrint", "true");
        params.put("picturePrint", "1");
        params.put("machineType", "pos");
        Log.d("print:", url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PrintPictureResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                if (printPictureResult != null) {
                    if (printPictureResult.getResultCode().equals("SUCCESS")) {
                        if (printPictureResult.getResultData() != null) {
                            // "{split}" markers are removed and the rest is split on CRLF. For
                            // example, "A{split}\r\n{qrcode}X" gives ["A", "{qrcode}X"]. Each line
                            // may start with a {qrcode}, {barcode} or {enlarge} tag that the
                            // printer routines interpret.
                            String[] words_array = printPictureResult.getResultData().getPrintstr().replace("{split}", "").split("\r\n");
                            if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
                                goToPrintA8Data(words_array);
                            } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                                goToPrintV1Data(words_array);
                            } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                                N900Printer.print(OfflineChargeSheetDetailsActivity.this, words_array, printer, null);
                            } else if (CacheInstance.getmodel().equals("i9100")) {
                                I9100Printer.goToPrintN900Data(words_array, null);
                            } else if (!CacheInstance.getmodel().equals("P2000L") && CacheInstance.getInstance().getStoredData(OfflineChargeSheetDetailsActivity.this, "print_qrcode_options").isEmpty()) {
                                // other models print nothing here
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
     * Feeds each line to printer2. A QR line adds its trimmed payload and a newline, a barcode
     * line is wrapped in newlines, an enlarged line goes through addText2, and any other line is
     * text followed by a newline. Then start() prints and feedLine() advances. Any exception is
     * only logged.
     */
    private void goToPrintA8Data(String[] pstr) {
        try {
            for (int i = 0; i < pstr.length; i++) {
                if (pstr[i].startsWith("{qrcode}")) {
                    String data = pstr[i];
                    printer2.addQR(data.replace("{qrcode}", "").trim());
                    printer2.addText("\n");
                } else if (pstr[i].startsWith("{barcode}")) {
                    String data = pstr[i];
                    printer2.addText("\n");
                    printer2.addBR(data.replace("{barcode}", "").trim());
                    printer2.addText("\n");
                } else if (pstr[i].startsWith("{enlarge}")) {
                    printer2.addText2(pstr[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    printer2.addText(pstr[i]);
                    printer2.addText("\n");
                }
            }
            printer2.start();
            printer2.feedLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints tagged lines on the bound service in three passes. The first pass turns QR and
     * barcode lines into Bitmaps and keeps enlarged lines as marked strings. The second joins
     * adjacent plain strings into one chunk. The third prints each bitmap or chunk, then wraps
     * four lines.
     */
    private void goToPrintV1Data(String[] pstr) {
        try {
            woyouService.printerInit(mCallback);
            ArrayList<Object> temp = new ArrayList<>();
            for (int i = 0; i < pstr.length; i++) {
                if (pstr[i].startsWith("{qrcode}")) {
                    String data = pstr[i];
                    temp.add(BarCodeGenerateUtils.generateQRCode(data.replace("{qrcode}", "").trim()));
                    temp.add("\n");
                } else if (pstr[i].startsWith("{barcode}")) {
                    String data = pstr[i];
                    temp.add("\n");
                    temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                    temp.add("\n");
                } else if (pstr[i].startsWith("{enlarge}")) {
                    temp.add("{enlarge}" + pstr[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    temp.add(pstr[i]);
                    temp.add("\n");
                }
            }
            // Each bitmap or enlarged entry flushes the text gathered so far. For example,
            // ["a","\n",QR,"\n","{enlarge}T\n","b","\n"] becomes ["a\n", QR, "\n", "{enlarge}T\n",
            // "b\n"]. A flush with nothing gathered adds "".
            ArrayList<Object> printdata = new ArrayList<>();
            String line = "";
            for (Object o : temp) {
                if (o instanceof Bitmap) {
                    printdata.add(line);
                    printdata.add(o);
                    line = "";
                } else {
                    String s = (String) o;
                    if (s.startsWith("{enlarge}")) {
                        printdata.add(line);
                        printdata.add(o);
                        line = "";
                    } else {
                        line += o;
                    }
                }
            }
            // Text after the last bitmap or enlarged line would otherwise be lost, so it is
            // flushed here.
            if (line.length() > 0) {
                printdata.add(line);
            }

            for (Object o : printdata) {
                if (o instanceof Bitmap) {
                    woyouService.printBitmap((Bitmap) o, mCallback);
                } else {
                    String s = (String) o;
                    // Empty chunks come from flushes with no text between two bitmaps or enlarged
                    // lines, and they are skipped.
                    if (s.length() == 0) continue;
                    if (s.startsWith("{enlarge}")) {
                        s = s.substring("{enlarge}".length());
                        // Enlarged chunks print at size 32. Size 24 is set again before every
                        // normal chunk, so the larger size never carries over to the next text.
                        woyouService.setFontSize(32, mCallback);
                        woyouService.printText(s, mCallback);
                    } else {
                        woyouService.setFontSize(24, mCallback);
                        woyouService.printText(s, mCallback);
                    }
                }
            }
            woyouService.lineWrap(4, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the printPicture bitmap at offset 0 on a new thread, throws one line and reports the
     * PrinterResult. When printPicture is null, nothing prints after the init and no result is
     * shown.
     */
    private void goToPrintN900Data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        printer.init();
                        if (printPicture != null) {
                            PrinterResult result = printer.print(0, printPicture, 60, TimeUnit.SECONDS);
                            printer.paperThrow(ThrowType.BY_LINE, 1);
                            showMessage("打印结果：" + result.toString(), 3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印字符串异常：" + e, 1);
                    }
                }
            }
        }).start();
    }

    /**
     * Same three-pass layout as goToPrintV1Data, but for the mtype printer on a worker thread.
     * Plain lines get a leading space, enlarged lines carry a fixed script prefix, and flushes add
     * text only when some has been gathered, so no empty chunks are queued here.
     */
    private void goToPrintN900Data(final String[] pstr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    // The warning toast is posted to the UI thread with runOnUiThread, because
                    // this check runs on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });
                } else {
                    try {
                        ArrayList<Object> temp = new ArrayList<>();
                        for (int i = 0; i < pstr.length; i++) {
                            if (pstr[i].startsWith("{qrcode}")) {
                                String data = pstr[i];
                                temp.add(BarCodeGenerateUtils.generateQRCode(data.replace("{qrcode}", "").trim()));
                                temp.add("\n");
                            } else if (pstr[i].startsWith("{barcode}")) {
                                String data = pstr[i];
                                temp.add("\n");
                                temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                                temp.add("\n");
                            } else if (pstr[i].startsWith("{enlarge}")) {
                                temp.add("{enlarge}!hz l\n !asc l\n!yspace 10\n*text l  " + pstr[i].replace("{enlarge}", "").trim() + "\n");
                            } else {
                                temp.add(" " + pstr[i]);
                                temp.add("\n");
                            }
                        }
                        ArrayList<Object> printdata = new ArrayList<>();
                        String line = "";
                        for (Object o : temp) {
                            if (o instanceof Bitmap) {
                                if (line.length() > 0) {
                                    printdata.add(line);
                                }
                                printdata.add(o);
                                line = "";
                            } else {
                                String s = (String) o;
                                if (s.startsWith("{enlarge}")) {
                                    if (line.length() > 0) {
                                        printdata.add(line);
                                    }
                                    printdata.add(o);
                                    line = "";
                                } else {
                                    line += o;
                                }
                            }
                        }
                        if (line.length() > 0) {
                            printdata.add(line);
                        }

                        printer.init();
                        for (Object o : printdata) {
                            if (o instanceof Bitmap) {
                                // Bitmaps print at offset 65 with a 60-second timeout.
                                printer.print(65, (Bitmap) o, 60, TimeUnit.SECONDS);
                            } else {
                                String s = (String) o;
                                if (s.length() == 0) continue;
                                if (s.startsWith("{enlarge}")) {
                                    s = s.substring("{enlarge}".length());
                                    // Enlarged chunks go through printByScript as GBK bytes. The
                                    // printer is initialised again afterwards, before the next
                                    // chunk. An unsupported encoding throws into the catch below,
                                    // which stops the rest of the receipt.
                                    printer.printByScript(PrintContext.defaultContext(), s.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                    printer.init();
                                } else {
                                    printer.print(s, 60, TimeUnit.SECONDS);
                                }
                            }
                        }

                        // Two lines are thrown after the last chunk.
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Reports the card app's reply to the server. trans_time is converted from yyyyMMddHHmmss to
     * yyyy-MM-dd HH:mm:ss (on a parse error, time keeps its previous value), and traceNo is sent
     * as both out_transaction_id and refund_id, alongside outOrderNo from PlaceOrder and the card
     * number, amount, terminal and channel.
     */
    private void getPayByCardData(final String trans_time, final String traceNo, final String pos_amount) {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = formatter.parse(trans_time);
            java.text.SimpleDateFormat formatter2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String url = HttpPath.httpPath3() + "unipay/OrdersDS?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // total_fee and payType are sent empty, and the amount is carried by refund_fee.
        params.put("total_fee", "");
        params.put("out_transaction_id", traceNo);
        params.put("outOrderNo", outOrderNo);
        params.put("termid", termid);

        params.put("payType", "");
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", time);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("refund_fee", pos_amount);
        params.put("refund_id", traceNo);
        params.put("mch_type", card_passageway);
        System.out.println("Bundle===" + url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                // A successful report shows PromptDialog2, which closes the screen. A refused one
                // shows the message in blue and keeps the screen open.
                if (result.isSuccess()) {
                    PromptDialog2(result.getResult_msg());
                } else {
                    PromptDialog(result.getResult_msg(), 3);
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
     * Shows the message, then waits on a background thread before dismissing the dialog and
     * finishing the activity. The wait loop sleeps in 100 ms steps until 1000 ms have passed,
     * about ten sleeps. An interrupt dismisses the dialog early, but the loop still runs until the
     * second is up.
     */
    private void PromptDialog2(String message) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);  // 休息一下
                    } catch (InterruptedException e) {
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
                finish();
            }
        }).start();
    }
}
