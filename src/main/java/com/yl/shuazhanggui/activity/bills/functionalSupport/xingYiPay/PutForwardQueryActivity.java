/*
 * Queries the cached merchant's withdrawal records for one chosen day and shows them in a list, or
 * an empty-state label when nothing comes back. The "Cash_Method" intent extra picks one of two
 * paths when the screen is created. A value of 0 uses the default endpoint, a compact yyyyMMdd
 * date and the default adapter. Any other value uses the second endpoint, a dashed yyyy-MM-dd date
 * and the second adapter. Tapping the date row opens a calendar panel; picking a day or pressing
 * confirm re-runs the query with the shared ac_dt field, and each successful response replaces the
 * list contents.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterHuiFuPutForwardQuery;
import com.yl.shuazhanggui.adapter.AdapterPutForwardQuery;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.HuiFuPresentQueryResult;
import com.yl.shuazhanggui.json.PresentQueryResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.mytools.DateUtils;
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

public class PutForwardQueryActivity extends BaseActivity implements View.OnClickListener{
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private TextView start_date_text;//查询开始时间
    private LinearLayout start_date_lin;
    private Button determine;//确定按钮
    private TextView isRecode;//是否有记录
    private ListView listView;//提现查询列表
    private AdapterPutForwardQuery listAdaper;
    private AdapterHuiFuPutForwardQuery HuiFulistAdaper;
    private SimpleDateFormat format;

    private LinearLayout screening_f_time_lin;//筛选时间日历布局
    private ImageView calendarLeft;//日历月份向左切换
    private TextView calendarCenter;//日历当前显示月份
    private ImageView calendarRight;//日历月份向右切换
    private CalendarViewScreenTime calendarView;//日历

    private ArrayList<PresentQueryResult.RespBody> records_content = new ArrayList<>();
    private ArrayList<HuiFuPresentQueryResult.RespBody> records_content_HuiFu= new ArrayList<>();

    /**
     * The day sent to the server, kept in the format the active path's endpoint takes: yyyyMMdd
     * when cash_method is 0, yyyy-MM-dd otherwise.
     */
    private String ac_dt;
    /**
     * The "yyyy - MM" label of the calendar's today month; the right arrow refuses to move past
     * it.
     */
    private String no_next_month;
    private int cash_method;//提现模块类型：0走默认提现查询，其他值走汇付提现查询
    Date currentTime = new Date();
    /**
     * Computed once when the activity object is built; it seeds both the first ac_dt and the date
     * shown in start_date_text.
     */
    Date endDate = Util.Date.getDate(currentTime, Calendar.DAY_OF_MONTH, 0);  //查询的结束时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_query);
        mHttpHelper = OkHttpHelper.getInstance();
        // A missing extra gives 0, so the default query path is taken.
        cash_method = getIntent().getIntExtra("Cash_Method",0);
        initView();
        if (cash_method==0){
            ac_dt = DateUtils.getYearInMills(endDate.getTime()) + DateUtils.getMonthInMills(endDate.getTime()) + DateUtils.getDayInMills(endDate.getTime());
        } else {
            ac_dt = DateUtils.getYearInMills(endDate.getTime())+ "-" + DateUtils.getMonthInMills(endDate.getTime()) + "-" + DateUtils.getDayInMills(endDate.getTime());
        }
        // The first query runs as soon as the screen opens, for the day held in endDate.
        if (cash_method==0){
            getPresentQueryData();//网络请求
        } else {
            getHuiFuPresentQueryData();//汇付网络请求
        }
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        start_date_lin = (LinearLayout) findViewById(R.id.start_date_lin);
        start_date_lin.setOnClickListener(this);
        start_date_text = (TextView) findViewById(R.id.start_date_text);
        start_date_text.setText(DateUtils.getYearInMills(endDate.getTime()) + "-" + DateUtils.getMonthInMills(endDate.getTime()) + "-" + DateUtils.getDayInMills(endDate.getTime()));
        determine = (Button) findViewById(R.id.determine);
        determine.setOnClickListener(this);
        //暂无记录
        isRecode = (TextView) findViewById(R.id.isRecode);
        //ListView
        listView = (ListView) findViewById(R.id.listView);
        // Only the adapter for the active path is created and the other stays null, so every call
        // site branches on cash_method to call only the matching query method.
        if (cash_method==0){
            listAdaper = new AdapterPutForwardQuery(this, records_content);
            listView.setAdapter(listAdaper);
        } else {
            HuiFulistAdaper = new AdapterHuiFuPutForwardQuery(this,records_content_HuiFu);
            listView.setAdapter(HuiFulistAdaper);
        }

        screening_f_time_lin = (LinearLayout) findViewById(R.id.screening_f_time_lin);
        calendarLeft = (ImageView)findViewById(R.id.calendarLeft);
        calendarLeft.setOnClickListener(this);
        calendarCenter = (TextView)findViewById(R.id.calendarCenter);
        calendarRight = (ImageView)findViewById(R.id.calendarRight);
        calendarRight.setOnClickListener(this);
        calendarView = (CalendarViewScreenTime)findViewById(R.id.calendar);
        calendarView.setSelectMore(false);//是否设置多选模式
        // format is shared with the calendar tap handler and both month-arrow handlers, so it must
        // be set here before any of them can fire.
        format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // The calendar's data starts at this day, and the left-arrow check in onClick stops at
            // the matching "2015 - 01" label.
            date = format.parse("2015-01-01");
            calendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The label is "yyyy - MM" with spaces around the dash; both arrow checks compare against
        // this exact text, so a change here must be made there too.
        String[] yearMonth = format.format(calendarView.getToDay()).split("-");
        calendarCenter.setText(yearMonth[0]+" - "+yearMonth[1]);
        no_next_month = yearMonth[0]+" - "+yearMonth[1];
        //日历单击事件
        calendarView.setOnItemClickListener(new CalendarViewScreenTime.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Multi-select was turned off above, so a tap is handled as a single-day pick.
                if(!calendarView.isSelectMore()){
                    start_date_text.setText(format.format(downDate));
                    String[] time = format.format(downDate).split("-");
                    if (cash_method==0){
                        // Rebuilds ac_dt from the tapped day in the active path's format, then
                        // hides the calendar and queries at once.
                        ac_dt = time[0] + time[1] + time[2];
                    } else {
                        ac_dt = time[0] + "-" + time[1] + "-" + time[2];
                    }
                    screening_f_time_lin.setVisibility(View.GONE);
                    if (cash_method==0){
                        getPresentQueryData();
                    } else {
                        getHuiFuPresentQueryData();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            // Re-queries with the current ac_dt, the same day a calendar tap may already have
            // queried.
            case R.id.determine:
                screening_f_time_lin.setVisibility(View.GONE);
                if (cash_method==0){
                    getPresentQueryData();
                } else {
                    getHuiFuPresentQueryData();
                }
                break;
            case R.id.start_date_lin:
                // Both the list and the empty label are hidden while picking; onSuccess is the
                // only callback that shows one of them again.
                screening_f_time_lin.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                isRecode.setVisibility(View.GONE);
                break;
            case R.id.calendarLeft:
                // Lower bound: the calendar data begins in January 2015.
                if(calendarCenter.getText().equals("2015 - 01")){
                    BToast.show("没有上一月了");
                    return;
                }
                calendarView.clickLeftMonth();
                // After the calendar moves, the label is rebuilt from its current date rather than
                // by doing arithmetic on the label text.
                String[] y = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(y[0]+" - "+y[1]);
                break;
            case R.id.calendarRight:
                // Upper bound: the month that contained today when the view was set up.
                if(calendarCenter.getText().equals(no_next_month)){
                    BToast.show("没有下一月了");
                    return;
                }
                calendarView.clickRightMonth();
                String[] yearMonth = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(yearMonth[0]+" - "+yearMonth[1]);
                break;
        }
    }

    //查询提现结果:主动查询
    private void getPresentQueryData() {
        // Sends the merchant number and the compact ac_dt to the default withdrawal-result
        // endpoint.
        String url = HttpPath.httpPath3() + "unipay/StarGetFundResult?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("ac_dt", ac_dt);//查询的时间
        mHttpHelper.post(url, params, new FBSimpleCallBack<PresentQueryResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PresentQueryResult result) {
                if (result.isSuccess()) {
                    // Removing the list from itself empties it; the adapter is told at once so
                    // stale rows vanish even if no new data follows.
                    records_content.removeAll(records_content);
                    listAdaper.notifyDataSetChanged();
                    // A null or empty body leaves the list cleared and shows the empty-state
                    // label instead of the list.
                    if (result.getRespBody() != null && result.getRespBody().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        isRecode.setVisibility(View.GONE);
                        records_content.addAll(result.getRespBody());
                        listAdaper.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        isRecode.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a business failure the list is hidden and the server message is toasted;
                    // records_content is not cleared on this branch, so it keeps the earlier rows
                    // while they are hidden.
                    listView.setVisibility(View.GONE);
                    isRecode.setVisibility(View.VISIBLE);
                    BToast.show(result.getResult_msg());
                }
            }

            // Transport-level errors and failures change no views and show nothing.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    //查询汇付提现结果:主动查询
    private void getHuiFuPresentQueryData() {
        // Sends the merchant number and the dashed ac_dt, under the name trans_date, to the second
        // endpoint.
        String url = HttpPath.httpPath3() + "unipay/HuifGetCashQuery";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("trans_date", ac_dt);
        mHttpHelper.post(url, params, new FBSimpleCallBack<HuiFuPresentQueryResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, HuiFuPresentQueryResult result) {
                if (result.isSuccess()) {
                    records_content_HuiFu.removeAll(records_content_HuiFu);
                    HuiFulistAdaper.notifyDataSetChanged();
                    // Same rule as the default path: a null or empty data list leaves the cleared
                    // list hidden and shows the empty-state label.
                    if (result.getData() != null && result.getData().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        isRecode.setVisibility(View.GONE);
                        records_content_HuiFu.addAll(result.getData());
                        HuiFulistAdaper.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        isRecode.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    isRecode.setVisibility(View.VISIBLE);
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

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
