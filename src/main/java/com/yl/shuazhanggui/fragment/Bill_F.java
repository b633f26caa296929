/*
 * Shows a paged list of bill records with four totals: amount, count, refunds and income. Every
 * filter (status popup, date and time popup, store popup, cashier popup, the filter screen's
 * result, the public determine method) writes into shared fields, then calls
 * getCollectSingleDetailsDataNew. That method builds its request from those fields, sums the
 * reply's typeStat into the totals, and either replaces or appends the order list in records2,
 * depending on ismore. It also keeps the reply's attach value as the cursor for the next page, so
 * a fresh query must first set ismore false, page 1 and attach empty. Records can also be handed
 * to an external payment app through request codes 1002 and 1003, whose results come back in
 * onActivityResult.
 */
package com.yl.shuazhanggui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.bills.ChooseForOrderInfoActivity;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.bills.PrintAllBillingDetailsActivity;
import com.yl.shuazhanggui.activity.bills.SearchBillActivity;
import com.yl.shuazhanggui.activity.homePage.preLicensing.PreLicensingActivity;
import com.yl.shuazhanggui.adapter.AdapterBillFPopWindowList;
import com.yl.shuazhanggui.adapter.AdapterOfflineChargeSheet3;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.json.OrderTypeResult;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.json.RecordsResult2;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.datepicker.DailyListingDatePicker;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单主界面
 */

public class Bill_F extends Fragment implements View.OnClickListener, DailyListingDatePicker.SelectDate, PullToRefreshLayout.OnRefreshListener {

    private TextView income_amount;  //总收入
    private TextView number_paid_pens;  //交易笔数
    private TextView total_amount;  //交易金额
    private TextView refund_amount;   //已退款金额
    /**
     * Pull-to-refresh container around the list. Its current height also sizes every filter popup.
     */
    private PullToRefreshLayout ptrl;
    /**
     * A single popup slot, rebuilt by initmPopupWindowView each time a filter bar opens one. While
     * it is showing, tapping any filter bar only closes it.
     */
    private PopupWindow popupwindow;
    private ListView listView; //销售集合

    private RelativeLayout chooseordertype;   //交易类型筛选按钮
    private RelativeLayout choosetime;    //时间筛选按钮
    private RelativeLayout choosestore;  //门店筛选按钮
    private RelativeLayout choosecashier;   //收银员筛选按钮
    private Button button_flit;   //筛选
    private Button button_print;   //打印
    private Button button_search;  //搜索

    private AdapterBillFPopWindowList adapterBillFPopWindowList;
    private ListView popList;

    private AdapterOfflineChargeSheet3 recordsAdapter;
    /**
     * Cleared, with an adapter notify, by determine, onRefresh and a successful card report. The
     * list view's adapter is bound to records2 instead.
     */
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();

    private TextView calendarCenter;
    private ImageView calendarLeft, calendarRight;
    private CalendarViewScreenTime calendarView;
    private LinearLayout choose_date_pop_ll;
    private RelativeLayout choose_date_pop_rl;
    private TextView isRecode;

    private Button determine; //时间选择器的确认按钮

    /**
     * The next four initializers depend on one another and run in declaration order. For example,
     * on the 17th of a month nowDate is 16, so startDate is 16 days before today, which is the
     * 1st.
     */
    Calendar calendar = Calendar.getInstance(); // 当前日期
    Date endDate = new Date();// 结束时间
    int nowDate = calendar.get(Calendar.DATE) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate); // 起始时间
    private String startTime = Util.Date.getDateString(startDate) + " 00:00:00"; // 默认显示为本月1号至当前时间
    private String endTime = DateFormat.dateToStrLong(new Date());
    /**
     * "all" is sent as-is in cashierNum and merchantNum. synchronizeOption maps "all" back to row
     * 0 of the store and cashier popups.
     */
    private String all_merchant = "all";
    private String all_cashier = "all";
    private String merchant_name = "所有分店";

    private TextView start_time_text, end_time_text;   //自定义日期的选择
    private LinearLayout start_time_linearLayout, end_time_linearLayout;
    private TextView start_time, end_time;    //时分秒的选择

    private PullToRefreshLayout loadMoreLayout;
    /**
     * Reset to 1 before every fresh query. Only getCollectSingleDetailsData sends it; the newer
     * query pages with attach instead.
     */
    private int page = 1;
    /**
     * In onActivityResult this holds the filter screen's first index and is reused as the index
     * into orderTypeData when picking payClient.
     */
    private int pay_type = 0;
    private String room_number = "";
    private String orderType = "";

    private List<Cashier_numList.LoginResult> merchantData = new ArrayList<>();//分店数据实体类
    private List<Cashier_numList.LoginResult> cashiersData = new ArrayList<>();//收银员数据实体类
    private List<OrderTypeResult.ResultDataBean> orderTypeData=new ArrayList<>();  //交易类型
    /**
     * Passed to the filter screen as "index" and checked in the status popup, so both show the
     * same row.
     */
    private int mChooseType = 0; //记录按交易单筛选弹出框的选择位置
    private int mChooseType2 = 0; //记录按交易类型单筛选弹出框的选择位置

    /**
     * Row indices in the store and cashier popups, where row 0 is "all". Store row i maps to
     * merchantData.get(i - 1). Cashier rows are mapped the same way, except the last three rows.
     */
    private int mChoosemerchant = 0;
    private int mChoosechasier = 0;
    /**
     * 0 means the start side and 1 means the end side. It decides which text view a calendar tap
     * or a time-picker result writes into, and which check calendarDate applies.
     */
    private int start_or_end = 0;
    /**
     * One Intent is reused for every launch. setClass or setComponent replaces the target, but
     * extras put by earlier launches stay on it.
     */
    private Intent intent = new Intent();
    /**
     * Set just before getShopsCashierNumbersData so that its reply knows whether to rebuild the
     * store list (true) or the cashier list (false).
     */
    private boolean merchantOrCashier = true;


    private OkHttpHelper mHttpHelper; //okhttp请求框架

    private SimpleDateFormat format;

    /**
     * Today's month as "yyyy - MM", set when the date popup is built. The right calendar arrow
     * compares the header text against it.
     */
    private String no_next_month;
    private boolean condition = true;

    private String start_time_value = "00:00:00";   //时分秒初始化
    /**
     * The current time's characters 10 to 18, shown in the end-time row; values read from that row
     * are trimmed.
     */
    private String end_time_value = DateUtils.getCurrentTime().substring(10, 19);

    /**
     * True only from onLoadMore until the next query. It makes a successful reply append to
     * records2 instead of replacing it.
     */
    private boolean ismore = false;

    /**
     * The store popup's rows before the shop list arrives; the reply swaps in a longer array.
     */
    private String[] merchant = new String[]{"所有门店"};

    private int orderTypeIndex;  //订单状态  0表示全部   1表示未支付    2表示交易成功
    private int orderTypeIndex2;  //交易类型
    private int pay_type2;

    /**
     * The record last handed to queryOrderNo or queryFreezeOrderNo. onActivityResult (1002, 1003)
     * and getPayByCardData read it back, so those results rely on it being set first.
     */
    private RecordsResult.Lists itemRecordsStartPOS;

    private String query_trans_time;

    /**
     * Parameters for the newer order query. A success replaces the map with an empty one. After an
     * error or failure, the next call reuses the old map and overwrites the same keys.
     */
    private HashMap<String, String> paramsnew = new HashMap<>();  //okhttp请求集合

    /**
     * Paging cursor for the order query. An empty string asks for the first page. After each
     * success it holds the reply's attach object as JSON, which the next call sends so a load-more
     * continues from there.
     */
    private String attach = "";

    private ArrayList<RecordsResult2.ResultDataBean.OrderListBean> records2 = new ArrayList<>();  //销售集合

    /**
     * Sent as "payClient". Set from orderTypeData in onActivityResult or from codes in determine,
     * and cleared by onRefresh.
     */
    private String payClient = ""; //接口传值参数

    /**
     * Sent as "status". It holds the status popup's chosen code, where an empty string means no
     * status filter.
     */
    private String status = "";     //接口传值参数

    /**
     * Sent as "orderType". Mapped from the filter screen's second index.
     */
    private String orderType2 = "";     //接口传值参数   交易类型的参数值


    /**
     * Inflates the layout, binds the views and fires two requests: the first page of orders and
     * the trade-type list. Both are asynchronous, so the view is returned before any data arrives,
     * and any exception from starting them is swallowed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        Log.d("onCreateView", "onCreateView");
        view = LayoutInflater.from(getActivity()).inflate(R.layout.bill_f, null);
        mHttpHelper = OkHttpHelper.getInstance();
        initView(view);
        try {
            getCollectSingleDetailsDataNew();    //获取销售数据
            getOrderTypeData();     //获取交易类型数据
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Loads the trade-type list into orderTypeData. The filter screen receives that list, and
     * onActivityResult indexes it to choose payClient. Until this reply arrives the list is empty,
     * so payClient falls back to an empty string.
     */
    private void getOrderTypeData() {
        String url = HttpPath.httpPath5() + "/checkstand/v3/ordertpyeslist?";
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());   //商户ID
        params.put("businessId", CacheInstance.getInstance().getParentid());    //业务员ID
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderTypeResult>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, OrderTypeResult result) {
                // On success the list is replaced wholesale, so repeated calls never duplicate
                // entries.
                if (result != null && result.getResultCode().equals("SUCCESS")) {
                    orderTypeData.clear();
                    orderTypeData.addAll(result.getResultData());
                } else {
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
     * Binds the summary texts, the list and the four filter bars, and routes their clicks to
     * onClick. Each filter bar is a RelativeLayout whose child 0 is a TextView and child 1 an
     * ImageView; the highlight code and resetAllTextColor cast on that layout.
     */
    private void initView(View view) {
        income_amount = (TextView) view.findViewById(R.id.income_amount);
        number_paid_pens = (TextView) view.findViewById(R.id.number_paid_pens);
        total_amount = (TextView) view.findViewById(R.id.total_amount);
        refund_amount = (TextView) view.findViewById(R.id.refund_amount);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        listView = (ListView) view.findViewById(R.id.content_view);
        // The list adapter wraps records2, so every query result shows after notifyDataSetChanged.
        recordsAdapter = new AdapterOfflineChargeSheet3(getActivity(), records2, this);
        listView.setAdapter(recordsAdapter);
        ptrl.setOnRefreshListener(this);

        isRecode = (TextView) view.findViewById(R.id.isRecode);     //空数据界面


        chooseordertype = (RelativeLayout) view.findViewById(R.id.rl_choose_order_type);
        chooseordertype.setOnClickListener(this);

        choosetime = (RelativeLayout) view.findViewById(R.id.rl_choose_time);
        choosetime.setOnClickListener(this);

        choosestore = (RelativeLayout) view.findViewById(R.id.rl_choose_store);
        choosestore.setOnClickListener(this);

        choosecashier = (RelativeLayout) view.findViewById(R.id.rl_choose_cashier);
        choosecashier.setOnClickListener(this);

        button_flit = (Button) view.findViewById(R.id.button_flit);
        button_flit.setOnClickListener(this);

        button_print = (Button) view.findViewById(R.id.button_print);
        button_print.setOnClickListener(this);

        button_search = (Button) view.findViewById(R.id.button_search);
        button_search.setOnClickListener(this);
    }

    /**
     * One handler serves the bar buttons and the date popup's buttons. The determine button and
     * the two calendar arrows only exist, and are only registered, after initmPopupWindowView(3)
     * has built the date popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commits the date popup. Each bound is the date text plus a space plus the time text,
            // in "yyyy-MM-dd HH:mm:ss" form. Paging is reset first so that the reply replaces the
            // list.
            case R.id.determine:
                ismore = false;
                page = 1;
                popupwindow.dismiss();
                resetAllTextColor();
                startTime = start_time_text.getText().toString().trim() + " " + start_time.getText().toString().trim();
                endTime = end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim();

                // format is created with the date popup, which must exist for this button to be
                // clicked. The parsed dates seed the popup's date texts the next time it opens. On
                // a parse error the old dates are kept.
                try {
                    startDate = format.parse(start_time_text.getText().toString().trim());
                    endDate = format.parse(end_time_text.getText().toString().trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Kept so that a reopened popup shows the last committed times.
                start_time_value = start_time.getText().toString().trim();
                end_time_value = end_time.getText().toString().trim();
                attach = "";    //刷新的时候
                getCollectSingleDetailsDataNew();
                break;
            case R.id.button_print:
                // Passes only the cashier and store filters; the time and status filters are not
                // sent.
                intent.setClass(getActivity(), PrintAllBillingDetailsActivity.class);
                intent.putExtra("all_cashier", all_cashier);
                intent.putExtra("all_merchant", all_merchant);
                startActivity(intent);
                break;
            case R.id.button_flit:
                // Request code 1001. The list is passed as Serializable; it is an ArrayList at
                // runtime, because it is only ever cleared and refilled.
                intent.setClass(getActivity(), ChooseForOrderInfoActivity.class);
                intent.putExtra("index", mChooseType);
                intent.putExtra("index2", mChooseType2);  //交易类型
                intent.putExtra("orderTypeList", (Serializable) orderTypeData);
                startActivityForResult(intent, 1001);
                break;
            case R.id.calendarLeft:
                // Month labels read "yyyy - MM". The left arrow stops at the month of the
                // calendar's fixed start, 2015-01-01. The right arrow stops at today's month, held
                // in no_next_month.
                if (calendarCenter.getText().equals("2015 - 01")) {
                    BToast.show("没有上一月了");
                } else {
                    // After moving the calendar, the header is rebuilt from its current date as
                    // "yyyy - MM", the same form as the two limit strings compared above.
                    calendarView.clickLeftMonth();
                    String[] prevYearMonth = format.format(calendarView.getCurDate()).split("-");
                    calendarCenter.setText(prevYearMonth[0] + " - " + prevYearMonth[1]);
                }
                break;
            case R.id.calendarRight:
                if (calendarCenter.getText().equals(no_next_month)) {
                    BToast.show("没有下一月了");
                } else {
                    calendarView.clickRightMonth();
                    String[] nextYearMonth = format.format(calendarView.getCurDate()).split("-");
                    calendarCenter.setText(nextYearMonth[0] + " - " + nextYearMonth[1]);
                }
                break;

            case R.id.button_search: //搜索
                // Passes the full start and end strings and the store filter.
                intent.setClass(getActivity(), SearchBillActivity.class);
                intent.putExtra("start_time_value", startTime);
                intent.putExtra("end_time_value", endTime);
                intent.putExtra("merchant_num", all_merchant);
                startActivity(intent);
                break;

            case R.id.rl_choose_order_type:
                // The same toggle is used for every bar: highlight this bar and point its arrow
                // up, then, if any popup is already showing, close it and reset every bar instead
                // of opening a new one.
                resetAllTextColor();
                ((TextView) chooseordertype.getChildAt(0)).setTextColor(Color.rgb(53, 151, 231));
                ((ImageView) chooseordertype.getChildAt(1)).setImageResource(R.drawable.arrow_up);
                if (popupwindow != null && popupwindow.isShowing()) {
                    resetAllTextColor();
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(0);
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.rl_choose_time:
                resetAllTextColor();
                ((TextView) choosetime.getChildAt(0)).setTextColor(Color.rgb(53, 151, 231));
                ((ImageView) choosetime.getChildAt(1)).setImageResource(R.drawable.arrow_up);
                if (popupwindow != null && popupwindow.isShowing()) {
                    resetAllTextColor();
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(3);
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;

            case R.id.rl_choose_store:
                resetAllTextColor();
                // Only user level 0 may pick a store; other levels get a toast and no popup.
                if (CacheInstance.getInstance().getUserLevel() == 0) {
                    ((TextView) choosestore.getChildAt(0)).setTextColor(Color.rgb(53, 151, 231));
                    ((ImageView) choosestore.getChildAt(1)).setImageResource(R.drawable.arrow_up);
                    if (popupwindow != null && popupwindow.isShowing()) {
                        resetAllTextColor();
                        popupwindow.dismiss();
                        return;
                    } else {
                        // The popup opens at once with the current store rows, and the shop reply
                        // later swaps in the full list.
                        merchantOrCashier = true;
                        getShopsCashierNumbersData();
                        initmPopupWindowView(1);
                        popupwindow.showAsDropDown(v, 0, 0);
                    }
                } else {
                    BToast.show("您不是管理员");
                }
                break;
            case R.id.rl_choose_cashier:
                Log.d("cashier", "" + CacheInstance.getInstance().getUserLevel());
                resetAllTextColor();
                ((TextView) choosecashier.getChildAt(0)).setTextColor(Color.rgb(53, 151, 231));
                ((ImageView) choosecashier.getChildAt(1)).setImageResource(R.drawable.arrow_up);
                if (popupwindow != null && popupwindow.isShowing()) {
                    resetAllTextColor();
                    popupwindow.dismiss();
                    return;
                } else {
                    // The popup first shows four fixed rows. The shop reply may replace them with
                    // a list built for the user's level.
                    merchantOrCashier = false;
                    getShopsCashierNumbersData();
                    initmPopupWindowView(2);
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
        }
    }

    /**
     * Builds a new popup for a filter type: 0 status, 1 store, 2 cashier, 3 date and time. It is
     * sized to the full width and to the refresh container's height plus 20 pixels, and each call
     * replaces the previous popup and popList.
     */
    private void initmPopupWindowView(int type) {
        if (type == 3) {
            // The date popup has two states. The summary rows (choose_date_pop_ll) and the
            // calendar (calendar plus choose_date_pop_rl) are shown one at a time by toggling
            // visibility.
            View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_choose_data_and_time, null, false);
            popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ptrl.getHeight() + 20);
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupwindow != null && popupwindow.isShowing()) {
                    }
                    return false;
                }
            });
            choose_date_pop_ll = (LinearLayout) customView.findViewById(R.id.choose_date_pop_ll);
            choose_date_pop_rl = (RelativeLayout) customView.findViewById(R.id.choose_date_pop_rl);
            calendarView = (CalendarViewScreenTime) customView.findViewById(R.id.calendar);
            determine = (Button) customView.findViewById(R.id.determine);
            determine.setOnClickListener(this);
            calendarLeft = (ImageView) customView.findViewById(R.id.calendarLeft);
            calendarLeft.setOnClickListener(this);
            calendarCenter = (TextView) customView.findViewById(R.id.calendarCenter);
            calendarRight = (ImageView) customView.findViewById(R.id.calendarRight);
            calendarRight.setOnClickListener(this);
            calendarView.setSelectMore(false); //只选择单个日期
            // The same pattern parses and formats dates in onClick, so onClick depends on this
            // popup having been built.
            format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The calendar's first available month, also used as the left arrow's limit.
                Date date = format.parse("2015-01-01");
                calendarView.setCalendarData(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The header starts at today's month, which is also stored as the right arrow's limit.
            String[] yearMonth = format.format(calendarView.getToDay()).split("-");
            calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
            no_next_month = yearMonth[0] + " - " + yearMonth[1];
            calendarView.setOnItemClickListener(new CalendarViewScreenTime.OnItemClickListener() {
                @Override
                public void OnItemClick(Date selectedStartDate,
                                        Date selctedEndDate, Date downDate) {
                    // Single-date mode, so downDate is the tapped day. It goes to the start or end
                    // text according to start_or_end, and then the popup returns to the summary
                    // state.
                    if (!calendarView.isSelectMore()) {
                        if (start_or_end == 0)
                            start_time_text.setText(format.format(downDate));
                        else
                            end_time_text.setText(format.format(downDate));
                        choose_date_pop_ll.setVisibility(View.VISIBLE);
                        calendarView.setVisibility(View.GONE);
                        choose_date_pop_rl.setVisibility(View.GONE);
                    }
                }
            });
            start_time_text = (TextView) customView.findViewById(R.id.start_time_text);
            // Seeded from startDate and endDate: the month start and today by default, or the last
            // committed range after determine.
            start_time_text.setText(Util.Date.getDateString(startDate));
            end_time_text = (TextView) customView.findViewById(R.id.end_time_text);
            end_time_text.setText(Util.Date.getDateString(endDate));
            start_time_linearLayout = (LinearLayout) customView.findViewById(R.id.start_time_linearLayout);
            end_time_linearLayout = (LinearLayout) customView.findViewById(R.id.end_time_linearLayout);
            // Tapping the start or end date row records which side is being edited and switches to
            // the calendar.
            end_time_linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_or_end = 1;
                    choose_date_pop_ll.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    choose_date_pop_rl.setVisibility(View.VISIBLE);
                }
            });
            start_time_linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_or_end = 0;
                    choose_date_pop_ll.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    choose_date_pop_rl.setVisibility(View.VISIBLE);
                }
            });
            start_time = (TextView) customView.findViewById(R.id.start_time);
            start_time.setText(start_time_value);
            // Opens a time picker whose result comes back through calendarDate, which checks it
            // against the other bound before accepting it.
            start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_or_end = 0;
                    DailyListingDatePicker dataPicker = new DailyListingDatePicker(getContext(), Bill_F.this, 0);
                    dataPicker.selectDateDialog(start_time);
                }
            });
            end_time = (TextView) customView.findViewById(R.id.end_time);
            end_time.setText(end_time_value);
            end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_or_end = 1;
                    DailyListingDatePicker dataPicker2 = new DailyListingDatePicker(getContext(), Bill_F.this, 1);
                    dataPicker2.selectDateDialog(end_time);
                }
            });
        } else {
            View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_item, null, false);
            popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ptrl.getHeight() + 20);
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupwindow != null && popupwindow.isShowing()) {

                    }
                    return false;
                }
            });
            popList = (ListView) customView.findViewById(R.id.pop_list);
            if (type == 0) {
                // Row index maps to the status code sent as "status". Row 0 sends an empty string,
                // meaning no status filter.
                String[] mfrom = new String[]{"全部", "未支付", "交易成功"};     //交易单
                adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), mfrom);
                popList.setAdapter(adapterBillFPopWindowList);
                popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // A new filter restarts paging: replace mode, page 1 and an empty attach.
                        ismore = false;
                        page = 1;
                        mChooseType = i;
                        adapterBillFPopWindowList.checkItem(mChooseType);
                        adapterBillFPopWindowList.notifyDataSetChanged();
                        switch (i) {
                            case 0:
                                status = "";
                                break;
                            case 1:
                                status = "0";
                                break;
                            case 2:
                                status = "2";
                                break;
                            case 3:
                                status = "6";
                                break;
                            case 4:
                                status = "8";
                                break;
                        }

                        attach = "";    //不同筛选后
                        getCollectSingleDetailsDataNew();
                        resetAllTextColor();
                        popupwindow.dismiss();
                    }
                });
                // Marks the remembered row as checked when the popup opens.
                adapterBillFPopWindowList.checkItem(mChooseType);
            } else if (type == 1) {
                // Starts with the array in merchant. Once the shop reply swaps the adapter, this
                // listener stays on popList and reads merchantData at i - 1.
                adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), merchant);
                popList.setAdapter(adapterBillFPopWindowList);
                popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ismore = false;
                        page = 1;
                        mChoosemerchant = i;
                        // A new store invalidates the remembered cashier row, so that row goes
                        // back to 0 and the cashier back to all.
                        mChoosechasier = 0;
                        all_cashier = "all";
                        adapterBillFPopWindowList.checkItem(mChoosemerchant);
                        adapterBillFPopWindowList.notifyDataSetChanged();
                        if (i == 0) {
                            all_merchant = "all";
                            merchant_name = "所有分店";
                        } else {
                            // For example, row 2 selects merchantData.get(1), the second store in
                            // the reply.
                            all_merchant = merchantData.get(i - 1).getMerchant_num();
                            merchant_name = merchantData.get(i - 1).getMerchant_name();
                        }
                        attach = "";    //不同筛选后
                        getCollectSingleDetailsDataNew();
                        resetAllTextColor();
                        popupwindow.dismiss();
                    }
                });
            } else if (type == 2) {
                // Each cashier list ends with three self-service rows, so they are found by
                // distance from the end and the mapping works for any length. With these four
                // rows, rows 1, 2 and 3 are self-service. With two listed cashiers there are six
                // rows: rows 1 and 2 map to cashiersData.get(0) and get(1), and rows 3 to 5 map to
                // the three self-service codes.
                String[] cashiers = new String[]{"所有收银员", "支付宝自助支付", "微信自助支付", "银联自助支付"};

                adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), cashiers);
                popList.setAdapter(adapterBillFPopWindowList);
                popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ismore = false;
                        mChoosechasier = i;
                        adapterBillFPopWindowList.checkItem(mChoosechasier);
                        adapterBillFPopWindowList.notifyDataSetChanged();

                        // Row 0 always means "all". At level 2 its label is the user's own cashier
                        // number, and the order query then sends that number in place of "all".
                        if (i == 0) {
                            all_cashier = "all";
                        } else if (i >= adapterBillFPopWindowList.getCount() - 3) {
                            if (i == adapterBillFPopWindowList.getCount() - 3)
                                all_cashier = "autoali";
                            else if (i == adapterBillFPopWindowList.getCount() - 2)
                                all_cashier = "autowx";
                            else if (i == adapterBillFPopWindowList.getCount() - 1)
                                all_cashier = "autojd";
                        } else {
                            all_cashier = cashiersData.get(i - 1).getCashier_num();
                        }

                        attach = "";    //不同筛选后
                        getCollectSingleDetailsDataNew();
                        resetAllTextColor();
                        popupwindow.dismiss();
                    }
                });
            }
        }
    }

    /**
     * One request returns both stores and cashiers. The reply is used only when the store list is
     * non-empty, and merchantOrCashier decides which list is rebuilt. Each branch swaps the
     * adapter on popList, the list in the most recently built popup, and checks the row recomputed
     * by synchronizeOption.
     */
    private void getShopsCashierNumbersData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.shops");
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList>(getContext()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Cashier_numList result) {
                if (result != null && result.getMerchant().size() > 0) {
                    if (merchantOrCashier) {
                        // The array is one longer than the store list: row 0 is all stores and row
                        // i + 1 is store i. merchantData is replaced with the reply's list, so the
                        // popup's i - 1 lookup stays in step with the rows.
                        String[] bmerchant = new String[result.getMerchant().size() + 1];
                        bmerchant[0] = "所有门店";
                        merchantData = result.getMerchant();
                        for (int i = 0; i < result.getMerchant().size(); i++) {
                            bmerchant[i + 1] = result.getMerchant().get(i).getMerchant_name();
                        }

                        adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), bmerchant);
                        // Recomputes mChoosemerchant from all_merchant, so the checked row follows
                        // the current filter even if the store order changed.
                        synchronizeOption();
                        popList.setAdapter(adapterBillFPopWindowList);
                        adapterBillFPopWindowList.checkItem(mChoosemerchant);
                    } else {
                        // Level 2 keeps only the user's own cashier entry and shows four rows: the
                        // own cashier number and the three self-service rows, each with the status
                        // value "2".
                        if (CacheInstance.getInstance().getUserLevel() == 2) {
                            cashiersData.clear();
                            for (int i = 0; i < result.getCashiers().size(); i++) {
                                if (result.getCashiers().get(i).getCashier_num().equals(CacheInstance.getInstance().getCashier_num()))
                                    cashiersData.add(result.getCashiers().get(i));
                            }
                            String[] cashiers = new String[]{CacheInstance.getInstance().getCashier_num(),
                                    "支付宝自助支付", "微信自助支付", "银联自助支付"};
                            String[] mstatus = new String[]{"2", "2", "2", "2"};

                            adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), cashiers,mstatus);
                            synchronizeOption();
                        } else if (CacheInstance.getInstance().getUserLevel() == 0) {
                            // Level 0 keeps only cashiers whose store number equals all_merchant.
                            // There are kept + 1 + 3 rows; for example, 2 kept cashiers give 6
                            // rows: "all", two cashiers and three self-service rows.
                            cashiersData.clear();//集合清零
                            for (int i = 0; i < result.getCashiers().size(); i++) {
                                if (result.getCashiers().get(i).getMerchant_num().equals(all_merchant))
                                    cashiersData.add(result.getCashiers().get(i));      //加进集合
                            }
                            // mstatus runs parallel to cashiers. Each listed cashier's row carries
                            // that cashier's own mstatus, and the fixed rows carry "2".
                            String[] cashiers = new String[cashiersData.size() + 1 + 3];
                            String[] mstatus = new String[cashiersData.size() + 1 + 3];
                            cashiers[0] = "所有收银员";
                            mstatus[0] = "2";
                            for (int i = 0; i < cashiersData.size(); i++) {
                                cashiers[i + 1] = cashiersData.get(i).getCashier_num() + "   " + cashiersData.get(i).getCashier_name();
                                mstatus[i + 1] = cashiersData.get(i).getMstatus();
                            }
                            cashiers[cashiersData.size() + 1] = "支付宝自助支付";
                            cashiers[cashiersData.size() + 2] = "微信自助支付";
                            cashiers[cashiersData.size() + 3] = "银联自助支付";
                            mstatus[cashiersData.size() + 1] = "2";
                            mstatus[cashiersData.size() + 2] = "2";
                            mstatus[cashiersData.size() + 3] = "2";

                            adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), cashiers,mstatus);
                            synchronizeOption();
                        } else if (CacheInstance.getInstance().getUserLevel() == 1) {
                            // Level 1 does the same filtering against the user's own store number.
                            cashiersData.clear();
                            for (int i = 0; i < result.getCashiers().size(); i++) {
                                if (result.getCashiers().get(i).getMerchant_num().equals(CacheInstance.getInstance().getMerchant_num()))
                                    cashiersData.add(result.getCashiers().get(i));
                            }
                            String[] cashiers = new String[cashiersData.size() + 1 + 3];
                            String[] mstatus = new String[cashiersData.size() + 1 + 3];
                            cashiers[0] = "所有收银员";
                            mstatus[0] = "2";
                            for (int i = 0; i < cashiersData.size(); i++) {
                                cashiers[i + 1] = cashiersData.get(i).getCashier_num() + "    " + cashiersData.get(i).getCashier_name();
                                mstatus[i + 1] = cashiersData.get(i).getMstatus();
                            }
                            cashiers[cashiersData.size() + 1] = "支付宝自助支付";
                            cashiers[cashiersData.size() + 2] = "微信自助支付";
                            cashiers[cashiersData.size() + 3] = "银联自助支付";
                            mstatus[cashiersData.size() + 1] = "2";
                            mstatus[cashiersData.size() + 2] = "2";
                            mstatus[cashiersData.size() + 3] = "2";

                            adapterBillFPopWindowList = new AdapterBillFPopWindowList(getActivity(), cashiers,mstatus);
                            synchronizeOption();
                        }
                        // The checked row is mChoosechasier, which synchronizeOption has just
                        // recomputed against the new row count.
                        popList.setAdapter(adapterBillFPopWindowList);
                        adapterBillFPopWindowList.checkItem(mChoosechasier);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(getContext(), msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * Returns all four bars to grey text with a down arrow. It relies on each bar's child 0 and
     * child 1 types.
     */
    private void resetAllTextColor() {
        ((TextView) chooseordertype.getChildAt(0)).setTextColor(Color.rgb(153, 153, 153));
        ((ImageView) chooseordertype.getChildAt(1)).setImageResource(R.drawable.arrow_down);
        ((TextView) choosetime.getChildAt(0)).setTextColor(Color.rgb(153, 153, 153));
        ((ImageView) choosetime.getChildAt(1)).setImageResource(R.drawable.arrow_down);
        ((TextView) choosestore.getChildAt(0)).setTextColor(Color.rgb(153, 153, 153));
        ((ImageView) choosestore.getChildAt(1)).setImageResource(R.drawable.arrow_down);
        ((TextView) choosecashier.getChildAt(0)).setTextColor(Color.rgb(153, 153, 153));
        ((ImageView) choosecashier.getChildAt(1)).setImageResource(R.drawable.arrow_down);
    }

    @Override
    public void onDestroy() {
        // Drops this fragment's reference to the helper instance obtained in onCreateView.
        mHttpHelper = null;
        super.onDestroy();
    }

    /**
     * Older summary query; the base path depends on HttpPath.isDebug. The store and cashier scope
     * follows the user level: level 0 uses the chosen filters, level 1 is fixed to the own store,
     * and level 2 is fixed to the own store and, when the cashier filter is "all", the own
     * cashier. Only the four summary texts are updated.
     */
    private void getCollectSingleDetailsData() {
        String url = "";
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        } else {
            url = HttpPath.httpPath4() + "unipay/unipayRecords";
        }
        Map<String, String> params = new HashMap<>();
        params.put("start_date", startTime);
        params.put("end_date", endTime);
        if (CacheInstance.getInstance().getUserLevel() == 0) {
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", all_merchant);
        } else if (CacheInstance.getInstance().getUserLevel() == 1) {
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        } else if (CacheInstance.getInstance().getUserLevel() == 2) {
            if (all_cashier.equals("all"))
                params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
            else
                params.put("cashier_num", all_cashier);
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        }
        // pay_type 0 is sent as an empty string, other values as their number.
        if (pay_type == 0) params.put("pay_type", "");
        else params.put("pay_type", String.valueOf(pay_type));
        params.put("page", String.valueOf(page));
        params.put("page_size", "10");
        params.put("record_count", "1");
        params.put("trans_status_all", "1");
        // An empty orderType, the default, matches no branch, so no paytrace_status is sent. Only
        // null sends "all".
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
        if (room_number != null && !room_number.isEmpty())
            params.put("room_num", room_number);
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                // Totals are shown as String.valueOf of the reply's values, without the
                // two-decimal rounding the newer query applies.
                if (result != null && result.isSuccess()) {
                    income_amount.setText(String.valueOf(result.getIncome_amount()));
                    number_paid_pens.setText(String.valueOf(result.getRecord_count()));
                    total_amount.setText(String.valueOf(result.getTotal_amount()));
                    refund_amount.setText(String.valueOf(result.getRefund_amount()));
                } else {
                    BToast.show(result.getResult_msg());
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
     * Public entry that applies a full set of filters and reloads the first page. orderType must
     * not be null, since a switch on a null String throws. Each code sets pay_type and some set
     * payClient; codes 0 to 3 and 7 leave payClient as it was, and an unknown code changes
     * neither. this.orderType is cleared whatever is passed.
     */
    public void determine(String all_merchant, String all_cashier, String orderType, String startTime, String endTime, String room_number) {
        condition = true;
        this.all_merchant = all_merchant;
        this.all_cashier = all_cashier;
        this.startTime = startTime;
        this.endTime = endTime;
        this.room_number = room_number;
        page = 1;
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        this.orderType = "";
        ismore = false;
        attach = "";
        switch (orderType) {
            case "0":
                pay_type = 0;
                break;
            case "1":
                pay_type = 0;
                break;
            case "2":
                pay_type = 0;
                break;
            case "3":
                pay_type = 0;
                break;
            case "4":
                pay_type = 1;
                payClient = "1";
                break;
            case "5":
                pay_type = 2;
                payClient = "2";
                break;
            case "6":
                pay_type = 7;
                payClient = "7";
                break;
            case "7":
                pay_type = 8;
                break;
            case "8":
                pay_type = 5;
                payClient = "5";
                break;
            case "9":
                pay_type = 3;
                payClient = "3";
                break;
            case "10":
                pay_type = 9;
                payClient = "9";
                break;
            case "11":
                pay_type = 6;
                payClient = "11";
                break;
        }
        getCollectSingleDetailsDataNew();
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Clears paging and the type, payment-client and status filters, then queries.
        page = 1;
        isRecode.setVisibility(View.GONE);
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        orderType = "";
        payClient = "";
        status = "";
        orderType2 = "";
        mChooseType2 = 0;
        attach = "";
        getCollectSingleDetailsDataNew();
        // The spinner is closed after 500 ms whether or not the reply has arrived. The Handler is
        // bound to the calling thread's looper.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 500);
        // Also resets the date range, store and cashier, and fires a second first-page query with
        // those defaults.
        resetState();
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefrBTeshLayout) {
        // Keeps the layout so that finishLoadMore can close it when the reply arrives. page is not
        // advanced; the request continues from the attach value stored by the last success.
        ismore = true;   //加载更多
        loadMoreLayout = pullToRefrBTeshLayout;
        getCollectSingleDetailsDataNew();
    }

    /** Finishes a pending load-more with the state its reply gave. */
    private void finishLoadMore(int stats) {
        // Null unless a load-more is pending, so fresh queries leave the layout alone. It is
        // cleared so that a later reply cannot finish it twice.
        if (loadMoreLayout != null) {
            loadMoreLayout.loadmoreFinish(stats);
            loadMoreLayout = null;
        }
    }

    @Override
    public void calendarDate(String date) {
        if (start_or_end == 0) {
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + date));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim()));
            long currentTime = System.currentTimeMillis();
            // A start is accepted only if it is strictly earlier than the current end, so an equal
            // time is rejected.
            if (time_start < time_end) {
                start_time.setText(date);
            } else {
                BToast.show("开始时间不能超过结束时间");
            }
        } else if (start_or_end == 1) {
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + start_time.getText().toString().trim()));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + date));
            long currentTime = System.currentTimeMillis();
            // An end is accepted only if it is strictly after the start and before the current
            // time.
            if (time_start < time_end) {
                if (time_end < currentTime) {
                    end_time.setText(date);
                } else {
                    BToast.show("结束时间不能超过当前时间");
                }
            } else {
                BToast.show("结束时间不能小于开始时间");
            }
        }
    }

    @Override
    public void onPause() {
        // Closes any open popup, so that none stays up when another screen takes over.
        super.onPause();
        Log.d("Bill_F", "onPause");
        if (popupwindow != null) {
            popupwindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the filter screen.
            case 1001:
                if (data != null) {
                    attach = "";    //不同筛选后
                    ismore = false;
                    page = 1;
                    // The first index is used three ways: as the checked row for the next launch,
                    // as pay_type, and as the index into orderTypeData. For example, index 2 with
                    // five trade types takes the third type's value as payClient; an index at or
                    // past the list size gives an empty string.
                    orderTypeIndex = data.getIntExtra("orderTypeIndex", 0);  //订单状态
                    mChooseType = orderTypeIndex;  //记录按交易单筛选弹出框的选择位置
                    pay_type = orderTypeIndex; //支付类型参数

                    orderTypeIndex2 = data.getIntExtra("orderTypeIndex2", 0);    //交易类型
                    mChooseType2 = orderTypeIndex2;  //记录按交易类型单筛选弹出框的选择位置
                    pay_type2=orderTypeIndex2;      //交易类型值

                    payClient= pay_type < orderTypeData.size() ? orderTypeData.get(pay_type).getValue() : "";
                    // Maps the second index to the orderType code sent to the server. Indices
                    // above 6 keep the previous code.
                    switch (orderTypeIndex2) {
                        case 0:
                            orderType2 = "";
                            break;
                        case 1:
                            orderType2 = "1";
                            break;
                        case 2:
                            orderType2 = "2";
                            break;
                        case 3:
                            orderType2 = "4";
                            break;
                        case 4:
                            orderType2 = "5";
                            break;
                        case 5:
                            orderType2 = "7";
                            break;
                        case 6:
                            orderType2 = "8";
                            break;
                    }
                    // Sent as "transBizCode". getStringExtra gives null if the screen set no such
                    // extra.
                    room_number = data.getStringExtra("room_number");
                    getCollectSingleDetailsDataNew();
                }
                break;
            // Return from the external payment app. A missing JSON field throws JSONException,
            // which is printed, and no card payment is reported.
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.getStringExtra("txndetail"));
                            String cardNo = jsonObject.getString("priaccount");   //卡号
                            // The app's stamp in yyyyMMddHHmmss form, reformatted in
                            // getPayByCardData.
                            String trans_time = data.getStringExtra("time_stamp");     //时间戳
                            getPayByCardData(cardNo, trans_time);   //刷卡支付接口
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On any non-OK result, the details screen opens for the record remembered by
                    // queryOrderNo, with its fields passed as string extras.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OfflineChargeSheetDetailsActivity.class);
                    intent.putExtra("itemjine", String.valueOf(itemRecordsStartPOS.getTotal_fee()));
                    intent.putExtra("dynamictype", String.valueOf(itemRecordsStartPOS.getDynamic_type()));
                    intent.putExtra("itemtime", itemRecordsStartPOS.getTrans_begin());
                    intent.putExtra("tracementNumber", itemRecordsStartPOS.getTrace_num());
                    intent.putExtra("cashiernum", itemRecordsStartPOS.getCashier_num());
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

            case 1003:
                // The order number is store number plus trace number, built the same way as the
                // number sent in queryFreezeOrderNo.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PreLicensingActivity.class);
                    intent.putExtra("outOrderNo", itemRecordsStartPOS.getMerchant_num() + itemRecordsStartPOS.getTrace_num());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Splits the committed "date time" strings back into parsed dates and time parts for the date
     * popup. Both strings must contain a space, or indexing [1] throws.
     */
    private void synchronizeTime() {
        String[] start = startTime.split(" ");
        String[] end = endTime.split(" ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate = sdf.parse(start[0]);
            endDate = sdf.parse(end[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        start_time_value = start[1];
        end_time_value = end[1];
    }

    /**
     * Maps the current filter values back to popup rows. For stores, the last matching store wins,
     * and with no match mChoosemerchant keeps its old value. The self-service codes are placed at
     * count - 3, count - 2 and count - 1, mirroring the cashier popup's listener; other cashiers
     * are searched in cashiersData.
     */
    private void synchronizeOption() {
        if ("all".equals(all_merchant)) {
            merchant_name = "所有分店";
            mChoosemerchant = 0;
        } else {
            for (int i = 0; i < merchantData.size(); i++) {
                if (merchantData.get(i).getMerchant_num().equals(all_merchant)) {
                    merchant_name = merchantData.get(i).getMerchant_name();
                    mChoosemerchant = i + 1;
                }
            }
        }
        if ("all".equals(all_cashier)) {
            mChoosechasier = 0;
        } else if ("autoali".equals(all_cashier)) {
            mChoosechasier = adapterBillFPopWindowList.getCount() - 3;
        } else if ("autowx".equals(all_cashier)) {
            mChoosechasier = adapterBillFPopWindowList.getCount() - 2;
        } else if ("autojd".equals(all_cashier)) {
            mChoosechasier = adapterBillFPopWindowList.getCount() - 1;
        } else {
            for (int i = 0; i < cashiersData.size(); i++) {
                if (cashiersData.get(i).getCashier_num().equals(all_cashier)) {
                    mChoosechasier = i + 1;
                }
            }
        }
    }

    /**
     * Remembers the record and launches the external payment app with request code 1002, using the
     * record's trace number as the order number. Any exception from the launch, such as the app
     * not being installed, is swallowed, and nothing happens.
     */
    public void queryOrderNo(RecordsResult.Lists itemRecords) {
        itemRecordsStartPOS = itemRecords;
        try {
            // Sets an explicit component on the shared intent. A later setClass replaces it.
            intent.setComponent(new ComponentName("com.newland.caishen",
                    "com.newland.caishen.ui.activity.MainActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("msg_tp", "0300");
            bundle.putString("pay_tp", "0");
            bundle.putString("proc_tp", "00");
            bundle.putString("proc_cd", "000000");
            bundle.putString("order_no", itemRecordsStartPOS.getTrace_num());
            bundle.putString("appid", getActivity().getPackageName());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
        }
    }

    /**
     * Same launch as queryOrderNo, but with a different processing code, store number plus trace
     * number as the order number, and request code 1003.
     */
    public void queryFreezeOrderNo(RecordsResult.Lists itemRecords) {
        itemRecordsStartPOS = itemRecords;
        try {
            intent.setComponent(new ComponentName("com.newland.caishen",
                    "com.newland.caishen.ui.activity.MainActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("msg_tp", "0300");
            bundle.putString("pay_tp", "0");
            bundle.putString("proc_tp", "00");
            bundle.putString("proc_cd", "300000");
            bundle.putString("order_no", itemRecords.getMerchant_num() + itemRecordsStartPOS.getTrace_num());
            bundle.putString("appid", getActivity().getPackageName());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
        } catch (Exception e) {
        }
    }

    /**
     * Reports the card payment for the remembered record. The app's yyyyMMddHHmmss stamp is
     * reformatted as yyyy-MM-dd HH:mm:ss; if parsing fails, query_trans_time keeps its previous
     * value.
     */
    private void getPayByCardData(String cardNo, String trans_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = formatter.parse(trans_time);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            query_trans_time = formatter2.format(date);   //交易完成的时间戳
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";

        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("out_transaction_id", itemRecordsStartPOS.getTrace_num());
        params.put("outOrderNo", itemRecordsStartPOS.getTrace_num());
        params.put("total_fee", String.valueOf(itemRecordsStartPOS.getTotal_fee()));
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", query_trans_time);
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("trans_card_num", cardNo);
        params.put("create_status", "999");
        System.out.println("Bundle===" + url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Any successful reply, whatever its contents, clears the booking filter and
                // reloads the first page.
                room_number = "";
                page = 1;
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                ismore = false;
                attach = "";
                getCollectSingleDetailsDataNew();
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
     * Restores the filter, selection and date fields to their initial values, recomputing the
     * month start from the current date, then queries. It leaves status, payClient and orderType2
     * alone, which onRefresh clears beforehand. The lists are replaced with new empty ones until
     * the next shop reply refills them.
     */
    private void resetState() {
        calendar = Calendar.getInstance(); // 当前日期
        endDate = new Date();// 结束时间
        nowDate = calendar.get(Calendar.DATE) - 1;
        startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate); // 起始时间
        startTime = Util.Date.getDateString(startDate) + " 00:00:00"; // 默认显示为本月1号至当前时间
        endTime = DateFormat.dateToStrLong(new Date());
        all_merchant = "all";
        all_cashier = "all";
        merchant_name = "所有分店";
        page = 1;
        pay_type = 0;
        room_number = "";
        orderType = "";
        merchantData = new ArrayList<>();
        cashiersData = new ArrayList<>();
        mChooseType = 0;
        mChoosemerchant = 0;
        mChoosechasier = 0;
        start_or_end = 0;
        merchantOrCashier = true;
        condition = true;
        no_next_month = "";

        start_time_value = "00:00:00";   //时分秒初始化
        end_time_value = DateUtils.getCurrentTime().substring(10, 19);

        ismore = false;
        orderTypeIndex = 0;
        query_trans_time = "";
        getCollectSingleDetailsDataNew();   //获取销售数据
    }


    /**
     * Main order query. The scope by user level matches getCollectSingleDetailsData: level 2
     * substitutes the own cashier number for "all". The filters come from the shared fields, and
     * attach selects the first page when empty or the next page otherwise.
     */
    private void getCollectSingleDetailsDataNew() {
        String url = "";
        url = HttpPath.httpPath5() + "/checkstand/v3/orderlist?";

        if (CacheInstance.getInstance().getUserLevel() == 0) {
            paramsnew.put("cashierNum", all_cashier); //收银员
            paramsnew.put("merchantNum", all_merchant); //商户ID
        } else if (CacheInstance.getInstance().getUserLevel() == 1) {
            paramsnew.put("cashierNum", all_cashier); //收银员
            paramsnew.put("merchantNum", CacheInstance.getInstance().getMerchant_num()); //商户ID
        } else if (CacheInstance.getInstance().getUserLevel() == 2) {
            if (all_cashier.equals("all"))
                paramsnew.put("cashierNum", CacheInstance.getInstance().getCashier_num()); //收银员
            else paramsnew.put("cashierNum", all_cashier); //收银员

            paramsnew.put("merchantNum", CacheInstance.getInstance().getMerchant_num()); //商户ID
        }

        paramsnew.put("startTime", startTime); //开始时间
        paramsnew.put("endTime", endTime); //结束时间
        paramsnew.put("size", "10"); //分页条目数

        paramsnew.put("orderType", orderType2); //订单类型
        paramsnew.put("payClient", payClient); //支付方式
        paramsnew.put("status", status); //订单状态
        paramsnew.put("attach", attach);
        paramsnew.put("transBizCode", room_number); //业务类型
        paramsnew.put("businessId", CacheInstance.getInstance().getParentid());
        System.out.println("===" + url + paramsnew);
        mHttpHelper.post(url, paramsnew, new FBSimpleCallBack<RecordsResult2>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RecordsResult2 result) {
                // A fresh map for the next call.
                paramsnew = new HashMap<String, String>();      //okhttp请求集合
                if (result != null && result.getResultCode().equals("SUCCESS")) {
                    Double total_amount_Data = 0.0;     //交易金额
                    Double refund_amount_Data = 0.0;    //退款金额
                    Double income_amount_Data = 0.0;    //实际收入

                    int paid_pens_Data = 0;     //总笔数


                    // typeStat values come from Gson as LinkedTreeMap, with numbers as Double, so
                    // each is read through toString. Keys "1" and "7" add to the amount and the
                    // count, and keys "2" and "8" add to the refunds. A count such as "3.0" is
                    // parsed as a double and truncated to 3. Missing keys or fields add nothing.
                    if (result.getResultData().getTypeStat().containsKey("1")) {
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("1")).get("totalFee") != null)
                            total_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getTypeStat().get("1")).get("totalFee").toString());
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("1")).get("orderCount") != null)
                            paid_pens_Data += (int) Double.parseDouble(((LinkedTreeMap) result.getResultData().getTypeStat().get("1")).get("orderCount").toString());
                    }

                    if (result.getResultData().getTypeStat().containsKey("7")) {
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("7")).get("totalFee") != null)
                            total_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getTypeStat().get("7")).get("totalFee").toString());
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("7")).get("orderCount") != null)
                            paid_pens_Data += (int) Double.parseDouble(((LinkedTreeMap) result.getResultData().getTypeStat().get("7")).get("orderCount").toString());
                    }

                    if (result.getResultData().getTypeStat().containsKey("2")) {
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("2")).get("totalFee") != null)
                            refund_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getTypeStat().get("2")).get("totalFee").toString());
                    }

                    if (result.getResultData().getTypeStat().containsKey("8")) {
                        if (((LinkedTreeMap) result.getResultData().getTypeStat().get("8")).get("totalFee") != null)
                            refund_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getTypeStat().get("8")).get("totalFee").toString());
                    }

                    // For example, "1" with totalFee 100.5, "7" with 20 and "2" with 10.25 give an
                    // amount of 120.5, refunds of 10.25 and an income of 110.25.
                    income_amount_Data = total_amount_Data - refund_amount_Data;

                    // Each double is rounded half-up to two places for display; for example,
                    // 0.30000000000000004 shows as "0.30" and 110.25 as "110.25".
                    income_amount.setText(new BigDecimal(income_amount_Data).setScale(2, BigDecimal.ROUND_HALF_UP).toString());   //实际收入
                    number_paid_pens.setText(paid_pens_Data + "");  //总笔数
                    total_amount.setText(new BigDecimal(total_amount_Data).setScale(2, BigDecimal.ROUND_HALF_UP).toString());     //交易金额
                    refund_amount.setText(new BigDecimal(refund_amount_Data).setScale(2, BigDecimal.ROUND_HALF_UP).toString());    //已退款金额

                    // Both branches keep the new attach cursor. Load-more appends the page, and
                    // any other query replaces the list.
                    if (ismore) {
                        Gson gson = new Gson();
                        attach = gson.toJson(result.getResultData().getAttach());
                        records2.addAll(result.getResultData().getOrderList());
                    } else {
                        Gson gson = new Gson();
                        attach = gson.toJson(result.getResultData().getAttach());
                        records2.clear();
                        records2.addAll(result.getResultData().getOrderList());
                    }
                    recordsAdapter.notifyDataSetChanged();
                    // An empty page tells a pending load-more that there is nothing more. It has
                    // no effect when no load-more is pending.
                    finishLoadMore(result.getResultData().getOrderList().isEmpty() ? PullToRefreshLayout.NO_MORE : PullToRefreshLayout.SUCCEED);
                } else {
                    finishLoadMore(PullToRefreshLayout.FAIL);
                    BToast.show(result.getResultMsg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Errors and connection failures close a pending load-more as failed and leave the
                // list and totals unchanged.
                finishLoadMore(PullToRefreshLayout.FAIL);
                BToast.show("服务端返回异常！");
            }

            @Override
            public void onFail(Request request, IOException e) {
                finishLoadMore(PullToRefreshLayout.FAIL);
                BToast.show("服务端连接异常！");
            }
        });
    }
}
