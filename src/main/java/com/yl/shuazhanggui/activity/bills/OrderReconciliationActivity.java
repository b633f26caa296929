/*
 * Shows a paged, filterable list of payment records with totals, and lets the user look up a
 * record's order through an external payment app. Every load goes through
 * getCollectSingleDetailsData, which builds its query from fields set by onCreate, the screening
 * panel's determine callback, refresh, load-more, a 60-second timer and activity results. Each
 * full reload resets page to 1 and empties records before requesting. Responses append to records,
 * and the totals are taken only from page 1. setChioceItem shows or hides the screening panel,
 * with condition tracking which. queryOrderNo stores the chosen record before launching the
 * external app, so onActivityResult can use it.
 */
package com.yl.shuazhanggui.activity.bills;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterOfflineChargeSheet;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.fragment.ScreeningFragment;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReconciliationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, ScreeningFragment.OnScreening {

    private Button button_back;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();
    private AdapterOfflineChargeSheet recordsAdapter;
    private boolean condition;
    private Button screening;
    private Button print_all_billing_details;
    private String all_cashier;
    private String all_merchant;
    private String startTime;
    private String endTime;
    private String orderType;
    private String room_number;
    private int page = 1;
    private int pay_type = 0;
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Day of month minus one: on the 15th this is 14, which is passed as -14 with Calendar.DATE to
     * derive the start of the default date range.
     */
    int nowDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);
    private OkHttpHelper mHttpHelper; //OKHTTP拿包装类
    private ScreeningFragment screening_F;
    /**
     * The print button and queryOrderNo both reuse this one intent.
     */
    private Intent intent = new Intent();
    private TextView isRecode;
    HintDialog hintDialog = null;

    /**
     * Nonzero while a request started by onRefresh or onLoadMore is pending; it suppresses the
     * loading dialog and is reset to 0 by ShutHintDialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;


    /**
     * Creates the dialog lazily, so it never returns null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // Requests from the timer, filters or activity results show the dialog; pull-gesture
        // requests set sendDelayedBegin first and skip it.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed whole seconds, truncated: 2500 ms gives 2. Both timestamps then return to 0,
            // so the next non-gesture request shows the dialog again.
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    /**
     * Status of the last page load, SUCCEED or NO_MORE. onLoadMore reads it one second after
     * starting its request.
     */
    private int pullToRefreshLayoutStats;
    private TimerTask timerTask;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reconciliation);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        screening_F = (ScreeningFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        startTime = Util.Date.getDateString(startDate);
        endTime = Util.Date.getDateString(endDate);
        // The defaults are no status filter and "all" for both cashier and merchant; user levels 1
        // and 2 pin these to cached values in the request.
        condition = true;
        orderType = null;
        all_cashier = "all";
        all_merchant = "all";
        try {
            // The first load starts before the panel state is chosen. The timer fires first after
            // 60 s, and an exception from either call is swallowed.
            getCollectSingleDetailsData();
            startTimer();
        } catch (Exception e) {
        }

        //判断是从哪里推下来的. 来自订单对账的不影藏
        String reconciliation = getIntent().getStringExtra("reconciliation");
        // Arriving with a non-empty "reconciliation" extra opens with the panel shown and
        // condition false; otherwise the panel stays hidden.
        if (reconciliation != null && !reconciliation.isEmpty()) {
            setChioceItem(0);
            condition = false;
        } else {
            setChioceItem(1);
            condition = true;
        }
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        screening = (Button) findViewById(R.id.screening);
        screening.setOnClickListener(this);
        print_all_billing_details = (Button) findViewById(R.id.print_all_billing_details);
        print_all_billing_details.setOnClickListener(this);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        // The adapter is given the records list itself, and records is only changed in place, so
        // notifyDataSetChanged is enough to refresh the view.
        recordsAdapter = new AdapterOfflineChargeSheet(this, records);
        listView.setAdapter(recordsAdapter);
        ptrl.setOnRefreshListener(this);
        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.screening:
                // condition true means the panel is currently hidden, so this click shows it and
                // flips the flag.
                if (condition) {
                    setChioceItem(0);
                    condition = false;
                } else {
                    setChioceItem(1);
                    condition = true;
                }
                break;
            case R.id.print_all_billing_details:
                // The print screen receives only the cashier and merchant filters, not the dates,
                // order type or room.
                intent.setClass(this, PrintAllBillingDetailsActivity.class);
                intent.putExtra("all_cashier", all_cashier);
                intent.putExtra("all_merchant", all_merchant);
                startActivity(intent);
                break;
        }
    }

    //选中的标签
    private void setChioceItem(int index) {
        // Index 0 shows the panel, adding a new one-argument ScreeningFragment on first use; index
        // 1 hides it. Everything is hidden first, so any other index just hides the panel.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //当切换一个 Fragment 之前，先隐藏所有的 Fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (screening_F == null) {
                    screening_F = new ScreeningFragment(this);
                    transaction.add(R.id.screening_view, screening_F);
                } else {
                    transaction.show(screening_F);
                }
                break;
            case 1:
                if (screening_F != null) {
                    transaction.hide(screening_F);
                }
                break;
        }
        transaction.commit();
    }

    //隐藏所有的 Fragment
    private void hideFragments(
            FragmentTransaction transaction) {
        // Only the screening panel is managed here, so hiding it is all this step does.
        if (screening_F != null) {
            transaction.hide(screening_F);
        }
    }

    private void getCollectSingleDetailsData() {
        // onDestroy nulls the helper, so a late timer tick or callback reload does nothing once
        // the screen is gone.
        if (mHttpHelper == null) {
            return;
        }
        StartHintDialog();
        String url;
        // The endpoint path depends on HttpPath.isDebug; both variants share the same base and
        // parameters.
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        } else {
            url = HttpPath.httpPath4() + "unipay/unipayRecords";
        }

        Map<String, String> params = new HashMap<>();
        params.put("start_date", startTime);
        params.put("end_date", endTime);
        // Level 0 sends the chosen cashier and merchant as they are, and level 1 pins the merchant
        // to the cached one. Level 2 pins the merchant and replaces a cashier of "all" with its
        // own cashier number. Any other level sends neither field.
        if (CacheInstance.getInstance().getUserLevel() == 0) {
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", all_merchant);
        } else if (CacheInstance.getInstance().getUserLevel() == 1) {
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        } else if (CacheInstance.getInstance().getUserLevel() == 2) {
            if (all_cashier.equals("all")) {
                params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
            } else {
                params.put("cashier_num", all_cashier);
            }
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        }
        //pay_type 0:全部
        if (pay_type == 0) {
            // An empty pay_type means no payment-type filter; any other value is sent as its
            // number.
            params.put("pay_type", "");
        } else {
            params.put("pay_type", String.valueOf(pay_type));
        }
        params.put("page", String.valueOf(page));
        // The page size of 10 is fixed, so onLoadMore advances by one page of 10.
        params.put("page_size", "10");
        params.put("record_count", "1");//1---查询totalnum
        params.put("trans_status_all", "1");
        // Maps the panel's status choices to server values: "1" sends 1, "2" sends 0 and "3" sends
        // 3. determine only ever stores these three values or null, and null sends "all".
        if (orderType != null) {
            if (orderType.equals("1")) {
                params.put("paytrace_status", "1");
            } else if (orderType.equals("2")) {
                params.put("paytrace_status", "0");
            } else if (orderType.equals("3")) {
                params.put("paytrace_status", "3");
            }
        } else {
            params.put("paytrace_status", "all");
        }
        params.put("dynamic_type", "2");
        params.put("is_admin", "1");
        params.put("mstatus", "1");
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("get_cardfee", "1");
        params.put("paytrace_type", "all");
        params.put("select_branch", "all");
        // room_num is left out entirely when empty, and onRefresh clears it so a pull refresh
        // drops the room filter.
        if (room_number != null && !room_number.isEmpty()) {
            params.put("room_num", room_number);
        }
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                ShutHintDialog();
                // A failed result shows the server's message. A null result shows nothing, and the
                // list and pull status stay unchanged.
                if (result == null || !result.isSuccess()) {
                    if (result != null) {
                        BToast.show(result.getResult_msg());
                    }
                } else {
                    // Each non-empty page is appended to records and hides the "no records" label
                    // that determine shows.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        records.addAll(result.getLists());
                        if (page == 1) {
                            // The summary values come from page 1 only. That first item is flagged
                            // so the adapter can treat it differently, and later pages keep these
                            // totals.
                            result.getLists().get(0).setAccording_hidden(true);
                            recordsAdapter.setIncome_amount(String.valueOf(result.getIncome_amount()));//收款
                            recordsAdapter.setRecord_count(String.valueOf(result.getRecord_count()));//收款总笔数
                            recordsAdapter.setTotal_amount(String.valueOf(result.getTotal_amount()));//实账付款金额
                            recordsAdapter.setRefund_amount(String.valueOf(result.getRefund_amount()));//退款金额
                        }
                        recordsAdapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("数据加载完毕!");
                        // An empty page leaves records as it is and sets NO_MORE, which the next
                        // load-more finish reports.
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }


    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A pull refresh discards the room filter but keeps the merchant, cashier, date and type
        // filters.
        room_number = null;
        page = 1;
        // Removing the list from itself empties it, the same as clear().
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        sendDelayedBegin = System.currentTimeMillis();
        // The request is asynchronous. The refresh indicator is closed with SUCCEED one second
        // later, whatever the response is.
        getCollectSingleDetailsData();
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        // 加载操作
        page = page + 1;
        getCollectSingleDetailsData();
        // The layout's load-more state is closed one second later with whatever
        // pullToRefreshLayoutStats holds at that moment.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void determine(String all_merchant, String all_cashier, String orderType, String startTime, String endTime, String room_number) {
        // Applying filters also hides the panel, and setting condition to true keeps the screening
        // button's toggle in step.
        setChioceItem(1);
        condition = true;
        this.all_merchant = all_merchant;
        this.all_cashier = all_cashier;
        this.startTime = startTime;
        this.endTime = endTime;
        this.room_number = room_number;
        //显示无当时适配器数据
        isRecode.setVisibility(View.VISIBLE);
        page = 1;
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        // orderType is cleared first, so only choices "1" to "3" leave a status filter. Those
        // three leave pay_type as it was.
        this.orderType = null;
        // Choices from "4" up set a payment-type filter with no status filter: "6", for example,
        // gives pay_type 7 and paytrace_status "all". Values outside the cases change nothing.
        switch (orderType) {
            case "0":
                pay_type = 0;
                break;
            case "1":
            case "2":
            case "3":
                this.orderType = orderType;
                break;
            case "4":
                pay_type = 1;
                break;
            case "5":
                pay_type = 2;
                break;
            case "6":
                pay_type = 7;
                break;
            case "7":
                pay_type = 8;
                break;
            case "8":
                pay_type = 5;
                break;
            case "9":
                pay_type = 3;
                break;
            case "10":
                pay_type = 9;
                break;
            case "11":
                pay_type = 6;
                break;
        }
        getCollectSingleDetailsData();
    }

    @Override
    public void synchronizeOption(int pay_type, int paytrace_type) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        switch (requestCode) {
            // Reloads from page 1 with an empty list, so the totals are read again.
            case 10:
                //刷新订单查询界面
                page = 1;
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                getCollectSingleDetailsData();
                break;
            // Request code 12 is the external order query started by queryOrderNo, and it relies
            // on itemRecordsStartPOS set there.
            case 12:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // On success, the card number (priaccount in the txndetail JSON) and
                            // the time_stamp extra are reported back to the server. Malformed JSON
                            // is only logged.
                            JSONObject txndetail = new JSONObject(data.getStringExtra("txndetail"));
                            String cardNo = txndetail.getString("priaccount");
                            String trans_time = data.getStringExtra("time_stamp");
                            getPayByCardData(cardNo, trans_time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any result other than RESULT_OK opens the local detail screen for the stored
                    // record instead.
                    intent = new Intent();
                    intent.setClass(this, OfflineChargeSheetDetailsActivity.class);
                    intent.putExtra("itemjine", String.valueOf(itemRecordsStartPOS.getTotal_fee()));         ///钱
                    intent.putExtra("dynamictype", String.valueOf(itemRecordsStartPOS.getDynamic_type()));   //是动态还是静态码
                    intent.putExtra("itemtime", itemRecordsStartPOS.getTrans_begin());                       //开始交易时间
                    intent.putExtra("tracementNumber", itemRecordsStartPOS.getTrace_num());                  //订单号
                    intent.putExtra("cashiernum", itemRecordsStartPOS.getCashier_num());                     //操作员号
                    intent.putExtra("trans_subject", itemRecordsStartPOS.getTrans_subject());
                    intent.putExtra("trans_type", itemRecordsStartPOS.getTrans_type());
                    intent.putExtra("trans_status", String.valueOf(itemRecordsStartPOS.getTrans_status()));
                    intent.putExtra("item_refund_amount", String.valueOf(itemRecordsStartPOS.getRefund_fee()));
                    intent.putExtra("client_type", itemRecordsStartPOS.getClient_type());
                    intent.putExtra("merchant_num", itemRecordsStartPOS.getMerchant_num());
                    intent.putExtra("alipay_order_no", itemRecordsStartPOS.getOut_trans_no());
                    intent.putExtra("authorization_number", itemRecordsStartPOS.getAli_trade_no());
                    intent.putExtra("token", itemRecordsStartPOS.getToken());
                    intent.putExtra("discount_fee", String.valueOf(itemRecordsStartPOS.getDiscount_fee()));
                    intent.putExtra("a8_gone", "1");

                    startActivity(intent);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // 定义Handler对象
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer runs on its own thread, and this handler moves each tick to the thread
            // that created the activity. The reload and its list updates therefore run where the
            // views live.
            if (msg.what == 1) {
                page = 1;
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                getCollectSingleDetailsData();
            }
        }
    };

    public void startTimer() {
        if (timer == null) {
            // A daemon timer, so it does not keep the process alive by itself.
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    myhandler.sendMessage(msg);
                }
            };
        }

        if (timer != null && timerTask != null) {
            // The first reload comes 60 s after scheduling and then one every 60 s, until
            // stopTimer cancels it.
            timer.schedule(timerTask, 60000, 60000);
        }
    }

    //关闭定时器
    private void stopTimer() {
        // Both fields are cancelled and nulled, so a later startTimer would build a fresh timer
        // and task.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        // Nulling the helper makes any further getCollectSingleDetailsData call return at once.
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }


    /**
     * The record last passed to queryOrderNo; onActivityResult and getPayByCardData read it, and
     * it is null until the first query.
     */
    private RecordsResult.Lists itemRecordsStartPOS;

    public void queryOrderNo(RecordsResult.Lists itemRecords) {
        itemRecordsStartPOS = itemRecords;
        try {
            // Targets a specific activity of an external payment app. If it cannot be launched,
            // the exception is swallowed and nothing happens.
            intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("msg_tp", "0300");
            bundle.putString("pay_tp", "0");
            bundle.putString("proc_tp", "00");
            bundle.putString("proc_cd", "000000");
            bundle.putString("order_no", itemRecordsStartPOS.getTrace_num());
            bundle.putString("appid", getPackageName());
            intent.putExtras(bundle);
            // Request code 12 routes the result to the branch in onActivityResult that reports the
            // card payment or opens the detail screen.
            startActivityForResult(intent, 12);
        }catch (Exception e){
        }
    }


    /**
     * Keeps its previous value, null at first, when a time stamp fails to parse.
     */
    private String query_trans_time;

    private void getPayByCardData(String cardNo, String trans_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date;
        try {
            // Converts a 14-digit yyyyMMddHHmmss stamp into yyyy-MM-dd HH:mm:ss for the server. A
            // parse failure is only logged.
            date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            query_trans_time = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // The record's trace number is sent both as out_transaction_id and as outOrderNo.
        params.put("out_transaction_id", itemRecordsStartPOS.getTrace_num());
        params.put("outOrderNo", itemRecordsStartPOS.getTrace_num());
        params.put("total_fee", String.valueOf(itemRecordsStartPOS.getTotal_fee()));
        // The cashier, merchant and terminal come from the cache, not from the stored record.
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", query_trans_time);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("trans_card_num", cardNo);
        params.put("create_status", "999");
        System.out.println("Bundle===" + url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Any successful response, whatever its content, reloads from page 1 without the
                // room filter. Errors and failures are ignored silently.
                room_number = null;
                page = 1;
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                getCollectSingleDetailsData();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }
}
