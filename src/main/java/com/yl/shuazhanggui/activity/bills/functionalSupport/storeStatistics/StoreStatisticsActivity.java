/*
 * Shows per-store payment statistics for a chosen time span, fetched ten rows at a time into a
 * pull-to-refresh list. The span starts at midnight on the first day of the current month and runs
 * to the current time. The user picks dates in a folding month calendar and times in a picker
 * dialog, then presses confirm to clear the list and fetch page one again. Each successful
 * response appends rows to the list the adapter shows. Pull-down reloads up to the current time,
 * pull-up fetches the next page, and the sendDelayedBegin timestamp tells the dialog helpers and
 * the load-more handler whether a gesture's request is still running.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.storeStatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.yl.shuazhanggui.adapter.AdapterStoreStatistics;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.StoreStatisticsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.datepicker.DailyListingDatePicker;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;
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

/**
 * Acts as its own click listener, refresh and load-more listener, and time picker callback, so all
 * three paths read and write the same fields below.
 */
public class StoreStatisticsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        DailyListingDatePicker.SelectDate {

    private Button button_back;
    private LinearLayout start_time_linearLayout;
    private LinearLayout end_time_linearLayout;
    private TextView start_time_text;
    private TextView end_time_text;
    private TextView start_time;
    private TextView end_time;
    private Button determine;

    private OkHttpHelper mHttpHelper;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterStoreStatistics adapter;
    /**
     * The adapter is given this list when it is created, so the code changes it in place and then
     * calls notifyDataSetChanged; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<StoreStatisticsResult.Lists> records = new ArrayList<>();
    private LinearLayout screening_f_time_lin;
    private TextView start_or_end_time;
    private ImageView shut_down_time;
    /**
     * Set to 0 when the start time picker opens and to 1 for the end one; calendarDate reads it to
     * decide which time it has received.
     */
    private int start_or_end;
    private CalendarViewScreenTime calendarView;
    private SimpleDateFormat format;
    private ImageView calendarLeft, calendarRight;
    private TextView calendarCenter;
    private String no_next_month;//当前月份, 不能再往后翻

    /**
     * Page number sent with each request, starting at 1: load-more raises it, a failed request
     * lowers it again, and confirm or pull-down resets it to 1.
     */
    private int page = 1;
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Day of the month minus one, for example 14 on the 15th; it is negated and used as a
     * Calendar.DATE offset from endDate to reach the first day of the month.
     */
    int nowDate = calendar.get(Calendar.DATE) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);

    private String startTime;
    private String endTime;
    /**
     * Status passed to loadmoreFinish; only a successful response sets it, so a rejected or failed
     * request leaves the previous value in place.
     */
    private int pullToRefreshLayoutStats;
    private Intent intent = new Intent();
    HintDialog hintDialog = null;
    /**
     * Nonzero while a pull gesture's request is running: it is stamped before the request starts
     * and cleared to 0 in ShutHintDialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_statistics);

        mHttpHelper = OkHttpHelper.getInstance();
        // The default start is midnight of the first day of the month, and the default end is the
        // current time.
        startTime = Util.Date.getDateString(startDate) + " 00:00:00";
        endTime = DateUtils.getCurrentTime();

        initView();
        getStoreStatisticsData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        start_time_linearLayout = (LinearLayout) findViewById(R.id.start_time_linearLayout);
        start_time_linearLayout.setOnClickListener(this);
        start_time_text = (TextView) findViewById(R.id.start_time_text);
        start_time_text.setText(Util.Date.getDateString(startDate));
        start_time = (TextView) findViewById(R.id.start_time);
        start_time.setOnClickListener(this);
        end_time_linearLayout = (LinearLayout) findViewById(R.id.end_time_linearLayout);
        end_time_linearLayout.setOnClickListener(this);
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        end_time_text.setText(Util.Date.getDateString(endDate));
        end_time = (TextView) findViewById(R.id.end_time);
        // Keeps characters 10 to 18 of the current-time string, the time part after the date; any
        // leading blank is removed by the trim when the query is built.
        end_time.setText(endTime.substring(10, 19));
        end_time.setOnClickListener(this);
        determine = (Button) findViewById(R.id.determine);
        determine.setOnClickListener(this);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterStoreStatistics(this, records);
        listView.setAdapter(adapter);
        ptrl.setOnRefreshListener(this);

        screening_f_time_lin = (LinearLayout)findViewById(R.id.screening_f_time_lin);
        start_or_end_time = (TextView)findViewById(R.id.start_or_end_time);
        shut_down_time = (ImageView)findViewById(R.id.shut_down_time);
        shut_down_time.setOnClickListener(this);

        calendarLeft = (ImageView)findViewById(R.id.calendarLeft);
        calendarLeft.setOnClickListener(this);
        calendarCenter = (TextView)findViewById(R.id.calendarCenter);
        calendarRight = (ImageView)findViewById(R.id.calendarRight);
        calendarRight.setOnClickListener(this);
        calendarView = (CalendarViewScreenTime)findViewById(R.id.calendar);
        calendarView.setSelectMore(false);
        format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The calendar's data begins in January 2015, which is why the left arrow refuses to
            // go past "2015 - 01".
            Date date = format.parse("2015-01-01");
            calendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] yearMonth = format.format(calendarView.getToDay()).split("-");
        calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
        // Today's month is the last month that can be shown; the right arrow compares the header
        // text with this string.
        no_next_month = yearMonth[0] + " - " + yearMonth[1];
        calendarView.setOnItemClickListener(new CalendarViewScreenTime.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Only single-date mode is handled. The label text set when a date row was tapped
                // decides which date field receives the day, so both must use the same label
                // strings.
                if (!calendarView.isSelectMore()) {
                    //点击下按钮 , 给开始时间 或 结束时间的文本赋值
                    if (start_or_end_time.getText().toString().equals("开始时间")) {//看是点击的开始还是结束 , 点击开始的话,给开始赋值
                        start_time_text.setText(format.format(downDate));
                    } else {//否则, 给结束文本赋值
                        end_time_text.setText(format.format(downDate));
                    }
                    //逐个展开赋值 只展开一个时间 , 赋值就关闭当前的折叠的界面
                    screening_f_time_lin.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.determine:
                // Trim strips surrounding blanks before a single space joins date and time, so the
                // text stays in date-space-time form.
                startTime = start_time_text.getText().toString().trim() + " " + start_time.getText().toString().trim();
                endTime = end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim();

                //清空上次查询的数据
                page = 1;
                // Resets the list before the fetch so that rows from the new span replace the old
                // rows instead of being appended to them.
                records.removeAll(records);
                adapter.notifyDataSetChanged();

                getStoreStatisticsData();
                break;
            case R.id.start_time:
                start_or_end = 0;
                DailyListingDatePicker dataPicker = new DailyListingDatePicker(StoreStatisticsActivity.this, this);
                dataPicker.selectDateDialog(start_time);
                break;
            case R.id.end_time:
                start_or_end = 1;
                DailyListingDatePicker dataPicker2 = new DailyListingDatePicker(StoreStatisticsActivity.this, this);
                dataPicker2.selectDateDialog(end_time);
                break;
            case R.id.calendarLeft:
                // The header holds text such as "2015 - 01", so these string comparisons are the
                // month bounds; the header is rebuilt in the same format after every move.
                if (calendarCenter.getText().equals("2015 - 01")) {
                    BToast.show("没有上一月了");
                } else {
                    calendarView.clickLeftMonth();
                    String[] yearMonth = format.format(calendarView.getCurDate()).split("-");
                    calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
                }
                break;
            case R.id.calendarRight:
                if (calendarCenter.getText().equals(no_next_month)) {
                    BToast.show("没有下一月了");
                } else {
                    calendarView.clickRightMonth();
                    String[] yearMonth = format.format(calendarView.getCurDate()).split("-");
                    calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
                }
                break;
            case R.id.start_time_linearLayout:
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("开始时间");
                break;
            case R.id.end_time_linearLayout:
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("结束时间");
                break;
            case R.id.shut_down_time:
                screening_f_time_lin.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Posts the current span and page and hands the result to the callbacks below. Every callback
     * path closes the waiting dialog, and that also clears sendDelayedBegin for the load-more
     * handler.
     */
    private void getStoreStatisticsData() {
        StartHintDialog();

        String url = HttpPath.httpPath3() + "unipay/statswithMerchant?";

        Map<String, String> params = new HashMap<>();
        params.put("serial_no", CacheInstance.getInstance().getSerial_no());
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("page", String.valueOf(page));
        // Each page holds ten rows, so page 3 asks for rows 21 to 30.
        params.put("page_size", "10");

        System.out.println("===" + url + params);

        mHttpHelper.post(url, params, new FBSimpleCallBack<StoreStatisticsResult>(StoreStatisticsActivity.this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, StoreStatisticsResult result) {

                ShutHintDialog();
                if (result != null && result.isSuccess()) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        // Appends rather than replaces, because callers clear records themselves
                        // when a fresh query starts.
                        records.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                        // onLoadMore reads this value once the request has finished: 0 when the
                        // page had rows, 2 when it was empty.
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("数据加载完毕!");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                } else if (result != null) {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                if (page > 1) {
                    page--;
                }
                ShutHintDialog();
            }
        });
    }

    @Override
    public void calendarDate(String date) {

        if (start_or_end == 0) {
            // The start is checked against the end currently shown; it must be strictly earlier,
            // so equal times are refused and the old start time stays.
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + date));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim()));
            long currentTime = System.currentTimeMillis();

            if (time_start < time_end) {
                start_time.setText(date);
            } else {
                BToast.show("开始时间不能超过结束时间");
            }
        } else if (start_or_end == 1) {
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + start_time.getText().toString().trim()));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + date));
            long currentTime = System.currentTimeMillis();

            if (time_start < time_end) {
                // The end must be after the start and before the current time; for example, an end
                // set one minute ahead of now is refused with a message.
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
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        //清空上次查询的数据
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();

        // Pull-down always moves the end of the span to now and shows it in both end fields; the
        // start is kept.
        endTime = DateUtils.getCurrentTime();
        end_time.setText(endTime.substring(10, 19));
        end_time_text.setText(endTime.substring(0, 10));

        // Must be stamped before the fetch so StartHintDialog sees a gesture is running and skips
        // the modal dialog.
        sendDelayedBegin = System.currentTimeMillis();

        getStoreStatisticsData();

        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Refresh ends after a fixed second, with the success state, whatever the
                // request's outcome.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        sendDelayedBegin = System.currentTimeMillis();

        page++;
        getStoreStatisticsData();

        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Polls every 100 ms after the first second until the response clears
                // sendDelayedBegin. For example, a reply after 1.25 s is seen at the 1.3 s check,
                // and then the stored status is used.
                if (sendDelayedBegin != 0) {
                    sendEmptyMessageDelayed(0, 100);
                    return;
                }
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Creates the dialog on first use and reuses it for every later request.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * 启动等待框
     */
    private void StartHintDialog() {
        // During a pull gesture the list shows its own progress, so the dialog appears only for
        // loads started from onCreate or the confirm button.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    /**
     * 关闭等待框
     */
    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed request time in whole seconds by integer division, so 2500 ms gives 2.
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / (1000);
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Only this field is cleared; callbacks already queued never read it.
        mHttpHelper = null;

        super.onDestroy();
    }
}
