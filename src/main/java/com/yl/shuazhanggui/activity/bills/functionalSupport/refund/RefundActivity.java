/*
 * Lists card refund records from the backend page by page, lets the cashier filter them by order
 * number, and sends refund results reported by card terminals or the payment plugin to the server.
 * getRefundRecordData posts a fixed month-to-date range, the current page and an optional
 * trace_num filter. Each non-empty page is appended to records, and page then moves forward.
 * Terminal results arrive in onActivityResult or in refund's callback. These copy amount, trace
 * and card values into shared fields and then call getPayByCardData, or getPreLicensingData for
 * request code 950. On success either method resets to page 1 and reloads.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.refund;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterListRefund;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.json.TxndetailTResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款页面
 */
public class RefundActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Pull-to-refresh container; this activity is its listener for both refresh and load-more.
     */
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterListRefund listAdaper;
    private ImageView search;
    private EditText order_no;
    private LinearLayout search_shop_layout;
    private RelativeLayout select_shop_layout;
    private Button button_back;
    /**
     * Rows shown by the list. It is passed to the adapter in initView, and every add or clear here
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();
    /**
     * Next 1-based page to request. It only advances when a response has rows, and it is reset to
     * 1 before every full reload.
     */
    private int page = 1;
    /**
     * Order-number filter for the next records request only. getRefundRecordData clears it as soon
     * as it is placed in the parameters.
     */
    private String trace_num = "";
    public OkHttpHelper mHttpHelper;
    private Button search_or_cancel;
    private LinearLayout enter_order_number_lin;
    private TextView enter_order_number;
    /**
     * Refund amount sent to the server. Most paths convert cents to yuan before storing it, but
     * request codes 920 and 950 store the terminal's value unchanged.
     */
    private String amount = "";
    /**
     * Public and not assigned within this class. It is sent as out_transaction_id by both
     * getPayByCardData overloads and as trace_num by queryOrderInformation.
     */
    public String out_transaction_id = "";  //HA订单号
    private String traceNo = "";    //系统参考号
    private String cardNo = "";   //交易卡号
    private String card_passageway = "";   //交易通道
    /**
     * Set from the plugin's order id in refund. getPreLicensingData clears it after placing it in
     * the request.
     */
    public String outOrderNo = "";  //商户订单号
    /**
     * Copied from the RefundRequest in refund, then sent with every card refund submission.
     */
    private String payType=""; //支付类型
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Days already passed in the current month. For example, on the 15th this is 14, which is
     * passed as -14 to Util.Date.getDate to reach the month start.
     */
    int nowDate = calendar.get(calendar.DATE) - 1;  //本月已过天数，用于推算月初
    /**
     * Computed once when the activity is constructed, so the queried range stays the same while
     * the activity lives.
     */
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);
    private String systraceno;
    private String sysolddate;
    private String referenceNo;
    /**
     * Empty-state view. It is shown only when page 1 comes back with no rows, and hidden when any
     * page has rows.
     */
    private TextView isRecode;
    /**
     * Raw txndetail JSON from a 950 result. getPreLicensingData sends it Base64-encoded as the
     * message parameter.
     */
    private String detail="";
    /**
     * Loading dialog for records requests, created lazily by getHintDialog.
     */
    HintDialog hintDialog = null;
    /**
     * Status that onLoadMore's delayed handler passes to loadmoreFinish. It becomes SUCCEED when
     * rows arrive and NO_MORE when page 1 is empty; other outcomes leave the previous value.
     */
    private int pullToRefreshLayoutStats;

    /**
     * Start time of a pull-triggered request, or 0 when none is pending. While it is non-zero,
     * StartHintDialog shows no loading dialog.
     */
    private long sendDelayedBegin = 0;

    private long sendDelayedEnd = 0;

    /**
     * Whole seconds the last pull-triggered request took, truncated by integer division. It starts
     * at 0, so the first pull finishes its animation at once.
     */
    private long delayedTimes = 0;       //单位 秒


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the first load, because the response callback uses listAdaper
        // and isRecode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // Set before getRefundRecordData, which returns without doing anything while mHttpHelper
        // is null.
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        getRefundRecordData();
    }

    private void initView() {
        select_shop_layout = (RelativeLayout) findViewById(R.id.select_shop_layout);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        search_shop_layout = (LinearLayout) findViewById(R.id.search_shop_layout);
        order_no = (EditText) findViewById(R.id.order_no);
        // The watcher keeps search_or_cancel's label in step with the input. onClick dispatches on
        // that label, so the label itself carries the search-or-cancel state.
        order_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is only whitespace counts as empty and gives the 取消 label.
                if (order_no.getText().toString().trim().isEmpty()) {
                    search_or_cancel.setText("取消");
                } else
                    search_or_cancel.setText("搜索");
            }
        });
        search_or_cancel = (Button) findViewById(R.id.search_or_cancel);
        search_or_cancel.setOnClickListener(this);
        enter_order_number_lin = (LinearLayout) findViewById(R.id.enter_order_number_lin);
        enter_order_number = (TextView) findViewById(R.id.enter_order_number);
        enter_order_number.setOnClickListener(this);
        isRecode = (TextView) findViewById(R.id.isRecode);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        listAdaper = new AdapterListRefund(this, records);
        listView.setAdapter(listAdaper);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.search:
                // removeAll with the list itself empties it. The rows stay cleared until a search
                // or cancel triggers a new request.
                records.removeAll(records);
                listAdaper.notifyDataSetChanged();
                select_shop_layout.setVisibility(View.GONE);
                search_shop_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.search_or_cancel:
                // Branches on the label set by the TextWatcher. A label matching neither case does
                // nothing.
                switch (search_or_cancel.getText().toString().trim()) {
                    case "取消":
                        select_shop_layout.setVisibility(View.VISIBLE);
                        search_shop_layout.setVisibility(View.GONE);
                        // Cancelling restores the unfiltered list. trace_num is already empty here
                        // because every request clears it, so the reload applies no filter.
                        page = 1;
                        records.removeAll(records);
                        listAdaper.notifyDataSetChanged();
                        getRefundRecordData();
                        enter_order_number_lin.setVisibility(View.VISIBLE);
                        break;
                    case "搜索":
                        // The order number is read before the field is cleared. Clearing it fires
                        // the watcher, which switches the label back to 取消 so that the next click
                        // cancels.
                        trace_num = order_no.getText().toString().trim();
                        page = 1;
                        records.removeAll(records);
                        listAdaper.notifyDataSetChanged();
                        order_no.setText("");
                        getRefundRecordData();
                        break;
                }

                break;
            // Opens the search panel and clears the list, but sends no request until 搜索 is
            // pressed.
            case R.id.enter_order_number:
                records.removeAll(records);
                listAdaper.notifyDataSetChanged();
                select_shop_layout.setVisibility(View.GONE);
                search_shop_layout.setVisibility(View.VISIBLE);
                enter_order_number_lin.setVisibility(View.GONE);
                // Focus must be on order_no before showSoftInput so that the keyboard attaches to
                // this field.
                order_no.setFocusable(true);
                order_no.setFocusableInTouchMode(true);
                order_no.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(order_no, 0);
                break;
        }
    }


    /**
     * 获取退款记录数据
     */
    private void getRefundRecordData() {
        // After onDestroy has nulled the helper, a late call here does nothing and shows no
        // dialog.
        if (mHttpHelper == null) return;
        // Shows the loading dialog only when the request was not started by a pull gesture.
        StartHintDialog();
        String url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        Map<String, String> params = new HashMap<>();
        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("cashier_num", "all");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        params.put("record_count", "1");
        params.put("trans_status_all", "1");
        params.put("is_admin", CacheInstance.getInstance().getIs_admin());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("get_cardfee", "1");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("paytrace_status", "2");
        params.put("showPosfreeze", "true");
        // Captured as final because trace_num is cleared right after. This lets the callback know
        // whether this particular request was a search.
        final boolean searching = !trace_num.isEmpty();
        if (searching) {
            params.put("trace_num", trace_num);
            trace_num = "";
        }
        // 日志中不输出 token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        System.out.println("===" + url + logParams);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                // Runs on every outcome. It closes the dialog and, for pull-triggered requests,
                // records how long the request took.
                ShutHintDialog();
                // trace_num is cleared once it is placed in the request, and again here, so a
                // search filter applies to exactly one request.
                trace_num = "";
                if (result != null && result.isSuccess()) {
                    // A non-empty page advances page for the next load-more. For example, page 1
                    // returns 20 rows, page becomes 2, and the next onLoadMore requests page 2.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page++;
                        records.addAll(result.getLists());
                        listAdaper.notifyDataSetChanged();
                        pullToRefreshLayoutStats=PullToRefreshLayout.SUCCEED;
                    } else {
                        // An empty page 1 shows the empty view, plus a prompt if this was a
                        // search. An empty later page only shows a toast and leaves page
                        // unchanged, so the next load-more asks for the same page again.
                        if (page == 1) {
                            pullToRefreshLayoutStats=PullToRefreshLayout.NO_MORE;
                            isRecode.setVisibility(View.VISIBLE);
                            if (searching)
                                PromptDialog2("订单编号不存在！");
                        } else {
                            BToast.show("数据加载完毕!");
                        }
                    }
                }


            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Errors and failures only close the dialog; the list and page are left as they
                // were.
                ShutHintDialog();

            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * 提示对话框
     */
    private void PromptDialog(String message, int colorType) {
        // colorType 1, 2 or 3 picks the text color; any other value keeps the layout's default
        // color. The dialog closes on a tap on its content or on cancel.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        switch (colorType) {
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
        // Gives the prompt at least 80% of the display width.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.80));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // The content view is set again on the window after show(), as well as before it.
        dialog.getWindow().setContentView(mView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提示对话框
     */
    private void PromptDialog2(String message) {
        // Same layout as PromptDialog but without color selection, and it closes itself. A
        // background thread polls in 100 ms steps until about one second has passed, then
        // dismisses the dialog.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.80));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
        new Thread(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt dismisses the dialog at once, but the loop keeps running
                        // until the second is up and then dismisses it again.
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
            }
        }).start();
    }

    //刷新监听
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A full refresh restarts from page 1 with an empty list before loading.
        page = 1;
        records.removeAll(records);
        listAdaper.notifyDataSetChanged();

        // Marks this request as pull-triggered, so no loading dialog is shown and ShutHintDialog
        // measures its duration.
        sendDelayedBegin = System.currentTimeMillis();

        getRefundRecordData();
        // The handler binds to the calling thread's looper. Its delay comes from an earlier
        // request's measured time, because this request has not returned yet. It always reports
        // SUCCEED, whatever the outcome.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes * 1000);
    }

    //加载监听
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        // Load-more keeps page and records, so the response is appended after the existing rows.
        sendDelayedBegin = System.currentTimeMillis();

        getRefundRecordData();
        // pullToRefreshLayoutStats is read when the delayed message runs. If that happens before
        // this response arrives, the status of the previous load is used.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes * 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each terminal branch fills the shared amount, traceNo, cardNo and card_passageway fields
        // before submitting, so the submit methods read whatever the last result stored.
        switch (requestCode) {
            // Reloads the list from page 1 with no filter.
            case 666:
                page = 1;
                records.removeAll(records);
                listAdaper.notifyDataSetChanged();
                getRefundRecordData();
                break;
            case 910://智慧收银（丰付）
                System.out.println("===***智慧收银（丰付）N910");
                try {
                    // Any exception, including null data or a missing responseCode, is swallowed,
                    // so nothing is shown in that case.
                    int transType = data.getIntExtra("transType", 0);
                    String resp = data.getStringExtra("responseCode");
                    // Only responseCode "00" with transType 7 submits a refund; other transTypes
                    // with "00" do nothing.
                    if (resp.equals("00")) {
                        switch (transType) {
                            case 7:
                                String amount1 = String.valueOf(data.getLongExtra("transAmount",0));
                                // transAmount is in cents. For example, 1234 gives 12.34 and is
                                // stored as "12.34"; 1200 is stored as "12.0".
                                amount = String.valueOf(Double.valueOf(amount1) / 100.0).toString().trim();
                                traceNo = data.getStringExtra("voucherNo");
                                cardNo = data.getStringExtra("cardNo");
                                card_passageway = "N910";
                                getPayByCardData();
                                break;
                        }
                    } else {
                        // A non-"00" response shows the terminal's message in color 3.
                        PromptDialog(data.getStringExtra("message"), 3);
                    }
                } catch (Exception e) {
                }
                break;
            case 920://星POS刷卡返回结果处理
                System.out.println("===***星POS N910");
                // Any result code other than RESULT_OK is handled as a failure.
                if (resultCode == RESULT_OK) { // 接口调用成功返回
                    try {
                        Bundle bundle = data.getExtras();
                        String msg_tp = bundle.getString("msg_tp");
                        // Only message type "0210" submits. Any other type, or a bad txndetail,
                        // leaves the fields unchanged and submits nothing.
                        if (TextUtils.equals(msg_tp, "0210")) {
                            try {
                                traceNo = data.getStringExtra("order_no");//系统参考号
                                String trancetime = data.getStringExtra("time_stamp"); // 交易时间时间戳
                                JSONObject obj = new JSONObject(data.getStringExtra("txndetail"));
                                cardNo= obj.getString("priaccount"); //交易卡号
                                amount= obj.getString("transamount");  //订单金额
                                card_passageway = "N910";
                                // time_stamp must be in yyyyMMddHHmmss form for
                                // getPayByCardData(String) to reformat it.
                                getPayByCardData(trancetime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                    }
                } else { // 接口调用失败返回
                    // Failure shows the reason only when present; null data is caught and ignored.
                    try {
                        String reason = data.getStringExtra("reason");
                        if (reason != null)
                            PromptDialog(reason, 1);
                    } catch (Exception ex) {
                    }
                }
                break;
            case 930://星POS主扫返回结果处理
                if (resultCode == RESULT_OK) { // 接口调用成功返回
                    try {
                        // The order query is sent only when txndetail parses as JSON; a parse
                        // error skips it.
                        JSONObject obj = new JSONObject(data.getStringExtra("txndetail"));
                        queryOrderInformation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 940:
                // Only a non-null result with responseCode "00" is handled; anything else is
                // ignored.
                if (data !=null && "00".equals(data.getStringExtra("responseCode"))) {
                    Bundle extras = data.getExtras();
                    // Only key names are logged, not values.
                    for (String key : extras.keySet()) {
                        Log.i("Bundle Content", "Key=" + key);
                    }
                    // transDate (yyyyMMdd) and transTime (HHmmss) together give the 14-digit form
                    // that getPayByCardData(String) parses.
                    String trancetime = extras.getString("transDate") + extras.getString("transTime"); // 交易时间时间戳
                    amount = extras.get("ordAmt").toString(); //订单金额
                    BigDecimal bigDecimalAmount = new BigDecimal(amount);
                    // ordAmt is in cents and divided exactly by 100. For example, "1234" becomes
                    // 12.34 and "5" becomes 0.05. setScale(2) without a rounding mode throws if
                    // the quotient has more than two decimals, as with "1234.5".
                    amount = bigDecimalAmount.divide(BigDecimal.valueOf(100)).setScale(2).toString();
                    traceNo = extras.get("outOrdId").toString(); //系统参考号
                    card_passageway = "N910";
                    getPayByCardData(trancetime);
                }
                break;
            case 950:
                // Results without data or extras are ignored.
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    switch (resultCode) {
                        case RESULT_OK:
                            for (String key : bundle.keySet()) {
                                Log.d("Bundle Content", "Key=" + key);
                            }
                            String msg_tp = bundle.getString("msg_tp");
                            String trancetime = data.getStringExtra("time_stamp"); // 交易时间时间戳
                            if (TextUtils.equals(msg_tp, "0210")) {
                                Gson gson = new Gson();
                                detail = bundle.getString("txndetail");
                                // Gson maps txndetail into TxndetailTResult. The raw string is
                                // kept in detail as well, for Base64 upload.
                                TxndetailTResult txndetail = gson.fromJson(bundle.getString("txndetail"), TxndetailTResult.class);
                                amount= txndetail.getTransamount(); //订单金额
                                traceNo = txndetail.getAuthcode();  //系统参考号
                                Log.d("traceNo:",traceNo);
                                cardNo= txndetail.getPriaccount(); //交易卡号
                                card_passageway = "N910";
                                // Unlike the other branches, this one syncs a pre-authorization
                                // record instead of submitting a refund.
                                getPreLicensingData(trancetime);
                            }
                            break;
                        case RESULT_CANCELED: //接口调用失败返回
                            // Cancellation shows the reason as a toast when one is present.
                            String reason = bundle.getString("reason");
                            if (reason != null)
                                BToast.show(reason);
                            break;
                    }

                }
                break;
            case 998:
                if (resultCode == RESULT_OK) {
                    amount = data.getStringExtra("amount"); //订单金额
                    // The amount string is in cents. For example, "1000" becomes 10.0 and is
                    // stored as "10.0". referenceNo is stored but not sent by getPayByCardData.
                    amount = String.valueOf(Double.valueOf(amount) / 100.0).toString().trim();
                    traceNo = data.getStringExtra("traceNo");  //流水号
                    referenceNo = data.getStringExtra("referenceNo");   //系统参考号
                    cardNo = data.getStringExtra("cardNo");  //交易卡号
                    card_passageway = "APOS A8 fuyou";
                    getPayByCardData();
                } else {
                    try {
                        String reason = data.getStringExtra("reason");
                        if (reason != null)
                            BToast.show(reason);
                    } catch (Exception ex) {

                    }
                }
                break;  //富友
            case 999:
                if (resultCode == RESULT_OK) {
                    try {
                        amount = data.getStringExtra("amount"); //订单金额
                        // Same conversion as request code 998. Any exception here, such as a
                        // missing amount, skips the submission silently.
                        amount = String.valueOf(Double.valueOf(amount) / 100.0).toString().trim();
                        traceNo = data.getStringExtra("traceNo"); //流水号
                        referenceNo = data.getStringExtra("referenceNo");   //系统参考号
                        cardNo = data.getStringExtra("cardNo");  //交易卡号
                        card_passageway = "APOS A8 fengfu";
                        getPayByCardData();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        String reason2 = data.getStringExtra("reason");
                        if (reason2 != null)
                            BToast.show(reason2);
                    } catch (Exception ex) {
                    }
                }
                break;  //丰付
        }

    }

    /**
     * 提交卡退款订单，失败时提示
     */
    private void getPayByCardData() {
        // Submits a refund stamped with the device's current time rather than a terminal time, and
        // sends total_fee empty. On success it shows an auto-closing prompt and reloads from page
        // 1; a business failure shows the server message in color 3.
        final String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", "");
        params.put("out_transaction_id", out_transaction_id);
        params.put("outOrderNo", outOrderNo);
        params.put("payType", payType);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", DateUtils.getCurrentTime());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("refund_fee", amount);
        params.put("refund_id", traceNo);//系统参考号
        params.put("mch_type", card_passageway);
        // 日志中不输出卡号
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("trans_card_num");
        System.out.println("Bundle===" + url + logParams);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Success triggers a full reload, so the new refund shows up in the list.
                if (result.isSuccess()) {
                    PromptDialog2(result.getResult_msg());
                    page = 1;
                    records.removeAll(records);
                    listAdaper.notifyDataSetChanged();
                    getRefundRecordData();
                } else PromptDialog(result.getResult_msg(), 3);
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // An HTTP error or I/O failure is shown to the user without resubmitting.
                PromptDialog("退款订单提交失败，请核对退款记录", 3);
            }

            @Override
            public void onFail(Request request, IOException e) {
                PromptDialog("退款订单提交失败，请核对退款记录", 3);

            }
        });
    }

    /**
     * Last formatted transaction time, written by both methods that take a timestamp and sent as
     * their trans_time.
     */
    private String time;

    /**
     * 提交卡退款订单（带交易时间），失败时提示
     */
    private void getPayByCardData(String trans_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", amount);
        params.put("out_transaction_id", out_transaction_id);
        params.put("outOrderNo", outOrderNo);
        params.put("payType", payType);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", time);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("refund_fee", amount);
        params.put("refund_id", traceNo);//系统参考号
        params.put("mch_type", card_passageway);
        // 日志中不输出卡号
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("trans_card_num");
        System.out.println("Bundle===" + url + logParams);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Same success handling as the overload without a timestamp: a prompt, then a
                // reload from page 1.
                if (result.isSuccess()) {
                    PromptDialog2(result.getResult_msg());
                    page = 1;
                    records.removeAll(records);
                    listAdaper.notifyDataSetChanged();
                    getRefundRecordData();
                } else PromptDialog(result.getResult_msg(), 3);
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // An HTTP error or I/O failure is shown to the user without resubmitting.
                PromptDialog("退款订单提交失败，请核对退款记录", 3);
            }

            @Override
            public void onFail(Request request, IOException e) {
                PromptDialog("退款订单提交失败，请核对退款记录", 3);
            }
        });
    }

    /**
     * Starts a refund through the payment plugin and shows its progress in the StartDialog dialog.
     * Success converts the amount from cents and submits through getPayByCardData, using the
     * plugin's order id and account. Fail, unknown and rebind outcomes show the returned text. A
     * null request only shows a toast.
     */
    public void refund(RefundRequest request) {
        if (request != null) {
            // payType is stored before the plugin call so that the later submission carries it.
            payType=request.payType;
            StartDialog("开始退款...");
            DallaNex.getInstance().refund(request, new UMRefundCallback() {
                @Override
                public void onRefundSuccess(RefundResponse refundResponse) {
                    ShutDialog();
                    amount = refundResponse.amount; //订单金额
                    // refundResponse.amount is in cents. For example, "250" is stored as "2.5".
                    amount = String.valueOf(Double.valueOf(amount) / 100.0).toString().trim();
                    traceNo = refundResponse.tradeNo;  //流水号
                    outOrderNo = refundResponse.orderId;
                    cardNo = refundResponse.account;
                    card_passageway = "P2000L";
                    getPayByCardData();
                }

                @Override
                public void onRefundFail(RefundResponse refundResponse) {
                    ShutDialog();
                    PromptDialog(refundResponse.message, 3);
                }

                @Override
                public void onRefundUnknown(RefundResponse refundResponse) {
                    ShutDialog();
                    PromptDialog(refundResponse.message, 3);
                }

                @Override
                public void onReBind(int code, String responseStr) {
                    ShutDialog();
                    PromptDialog(responseStr, 3);
                }

                @Override
                public void onProgressUpdate(RefundResponse refundResponse) {
                    // Specific progress codes change the dialog title; codes that match no branch
                    // leave the dialog unchanged.
                    if (60050100 == refundResponse.code) {
                        StartDialog("开始下载密钥！");
                    } else if (60050107 == refundResponse.code) {
                        StartDialog("密钥下载成功，开始刷卡！");
                    } else if (60050107 == refundResponse.code) {
                        StartDialog("刷卡成功，请输入密码");
                    } else if (60050106 == refundResponse.code) {
                        StartDialog("密码输入成功，发起退款");
                    }
                }

            });

        } else {
            Toast.makeText(this, "ScanPayResponse对象为空，不能退款", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the dialog on first use and returns the same instance afterwards, so it never
     * returns null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // A pull-triggered request has already set sendDelayedBegin, so it shows no dialog.
        if (sendDelayedBegin == 0)
            getHintDialog().setTitle("正在加载数据...").show();
    }

    private void ShutHintDialog() {
        // Measures a pull-triggered request. For example, a start at 10000 ms and an end at 12700
        // ms gives delayedTimes = 2. Resetting sendDelayedBegin lets the next request that is not
        // pull-triggered show the dialog again.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;

            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }

        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    /**
     * Progress dialog for plugin refunds, kept apart from hintDialog so the two do not overwrite
     * each other's titles.
     */
    HintDialog dialog = null;

    /**
     * Only the first call creates the dialog. Later calls, including after ShutDialog, change its
     * title and show it again.
     */
    private void StartDialog(String title) {
        if (dialog == null) {
            dialog = new HintDialog(this);
            dialog.setTitle(title).show();
        } else dialog.setTitle(title).show();
    }

    private void ShutDialog() {
        // Does nothing if StartDialog has never run.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Clearing the helper makes any later getRefundRecordData call return early.
        mHttpHelper = null;
        records.clear();
        // Card searching is stopped only for the model string used in refund's callback. A failure
        // is printed and ignored so that super.onDestroy still runs.
        if (CacheInstance.getmodel().equals("P2000L")) {
            try {
                DallaNex.getInstance().stopSearchCard(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
    /**
     * Posts out_transaction_id as trace_num. Success only logs the result code, and errors and
     * failures are ignored.
     */
    public void queryOrderInformation() {
        String url = HttpPath.httpPath3() + "unipay/StarQryCardPay";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("trace_num", out_transaction_id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                Log.d("result",result.getResult_code());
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
     * Syncs a pre-authorization record. It uses the same timestamp reformatting as
     * getPayByCardData(String), sends traceNo as out_transaction_id, and sends the raw transaction
     * detail Base64-encoded. Results are reported only as toasts, and the list is not reloaded.
     */
    private void getPreLicensingData(String trans_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String url = HttpPath.httpPath3() + "unipay/synchronorder2?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("consume_fee", amount);
        params.put("out_transaction_id", traceNo);//系统参考号
        params.put("out_trade_no", outOrderNo);
        // outOrderNo is cleared right after being placed in the request, so it is not sent again
        // by a later submission.
        outOrderNo="";
        params.put("trans_card_num", cardNo);
        params.put("trans_time", time);
        params.put("client_type", "4");
        params.put("refund_id", "");
        params.put("mch_type", card_passageway);
        // Base64.DEFAULT inserts line breaks in long output. detail is empty unless a 950 result
        // has set it.
        params.put("message",Base64.encodeToString(detail.getBytes(),Base64.DEFAULT));
        params.put("freezeVersion", "2");
        // 日志中不输出卡号及交易明细
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("trans_card_num");
        logParams.remove("message");
        System.out.println("===" + url + logParams);
        Log.d("预授权接口信息：", url + logParams);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    // The switch is on the literal "4", so a success always shows the 预授权完成撤销成功
                    // toast.
                    switch ("4") {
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
                } else {
                    BToast.show(result.getResult_msg());
                    Log.d("预授权返回数据",result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // HTTP errors and I/O failures both show the same toast and are not retried.
                BToast.show("预授权同步失败，请核对交易记录");
            }

            @Override
            public void onFail(Request request, IOException e) {
                BToast.show("预授权同步失败，请核对交易记录");
            }
        });
    }
}
