/*
 * Shows a screening panel where the user picks a start and an end date and time, and on confirm
 * passes both as text to an OnDailyListingScreening listener. Two panes share the layout: the
 * summary pane (screening_linearLayout) and a month calendar pane (screening_f_time_lin). Tapping
 * a date row swaps the panes and sets start_end_date_flag, so the calendar's click callback knows
 * which date text to fill. Times come from DailyListingDatePicker, which calls back calendarDate,
 * and start_or_end records which time text that pick belongs to. A stored "last_print_time" can be
 * pasted into the start fields, and the allowed span in days is read from shared preferences and
 * checked on confirm.
 */
package com.yl.shuazhanggui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.datepicker.DailyListingDatePicker;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener for every tappable view, and as the time picker's SelectDate
 * callback.
 */
public class DailyListingScreeningFragment extends Fragment implements View.OnClickListener,DailyListingDatePicker.SelectDate {
    private OnDailyListingScreening onScreening;
    public void setOnScreening(OnDailyListingScreening onScreening) {
        this.onScreening = onScreening;
    }
    private LinearLayout start_date_linearLayout;//开始时间选择布局
    private TextView start_date_text;//开始时间
    private TextView start_time;//开始时间分时
    private LinearLayout end_date_linearLayout;//结束时间选择布局
    private TextView end_time_text;//结束时间
    private TextView end_time;//结束时间分时
    private Button determine;//确定
    /**
     * Holds the header text of the month shown at start-up, which is the upper limit for the right
     * arrow.
     */
    private String no_next_month;
    private TextView start_time_copy;


    private LinearLayout screening_f_lin;
    private LinearLayout screening_linearLayout;

    private ImageView shut_down_time;//关闭分时选择
    private TextView start_or_end_time;//开始时间或者结束时间
    private LinearLayout screening_f_time_lin;
    private TextView calendarCenter;
    private ImageView calendarLeft, calendarRight;
    private CalendarViewScreenTime calendarView;
    private SimpleDateFormat format;

    /**
     * Is set to 0 or 1 just before a picker dialog opens, so calendarDate can tell which time text
     * the picked value is for.
     */
    private int start_or_end;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public DailyListingScreeningFragment() {
    }

    public DailyListingScreeningFragment(OnDailyListingScreening onScreening) {
        setOnScreening(onScreening);
    }

    /**
     * START_DATE and END_DATE tag which date row opened the calendar. The initial flag value 0
     * matches neither case, so calendar taps do nothing until a row is tapped.
     */
    private final int START_DATE = 1, END_DATE = -1;
    private int start_end_date_flag = 0;
    /**
     * Maximum number of days allowed between start and end. It defaults to 1 and is replaced in
     * onCreate by the stored value.
     */
    private int time_span = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences("SetSpan_SharedPreference", Context.MODE_PRIVATE);
        // If the key "old" was never written, the span stays 1 day.
        time_span = sp.getInt("old", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daily_listing_screening_f, container, false);
        // Falls back to the host activity as the listener when none was passed to the constructor.
        if (onScreening == null && getActivity() instanceof OnDailyListingScreening) {
            onScreening = (OnDailyListingScreening) getActivity();
        }
        initView(view);
        // Runs after initView, so a stored print time replaces the default "00:00:00" paste label
        // set there. The first ten characters of the stored value go to TimeStamp.getStrTime, and
        // the result is split on a space into a date part and a time part.
        if (!CacheInstance.getInstance().getStoredData(getActivity(), "last_print_time").isEmpty()) {
            String[] strs = TimeStamp.getStrTime(CacheInstance.getInstance().getStoredData(getActivity(), "last_print_time").substring(0, 10)).split(" ");
            String str = "“" + strs[0] + " " + strs[1] + "” | <font color='#0000FF'>粘贴</font>";
            start_time_copy.setText(Html.fromHtml(str));
        }
        return view;
    }

    private void initView(View view) {
        screening_f_lin = (LinearLayout) view.findViewById(R.id.screening_f_lin);
        screening_f_lin.setOnClickListener(this);

        screening_linearLayout = (LinearLayout) view.findViewById(R.id.screening_linearLayout);
        start_date_linearLayout = (LinearLayout) view.findViewById(R.id.start_date_linearLayout);
        start_date_linearLayout.setOnClickListener(this);
        end_date_linearLayout = (LinearLayout) view.findViewById(R.id.end_date_linearLayout);
        end_date_linearLayout.setOnClickListener(this);
        start_date_text = (TextView) view.findViewById(R.id.start_date_text);
        // Both dates start at today's date.
        start_date_text.setText(DateUtils.getCurrentDate());
        start_time = (TextView) view.findViewById(R.id.start_time);
        start_time.setOnClickListener(this);
        start_time_copy = (TextView) view.findViewById(R.id.start_time_copy);
        String str = "“00:00:00” | <font color='#0000FF'>粘贴</font>";
        start_time_copy.setText(Html.fromHtml(str));
        start_time_copy.setOnClickListener(this);

        end_time_text = (TextView) view.findViewById(R.id.end_time_text);
        end_time_text.setText(DateUtils.getCurrentDate());
        end_time = (TextView) view.findViewById(R.id.end_time);
        // Takes characters 10 to 18 of the current time string as the end time. Any surrounding
        // space is removed by trim() on confirm.
        end_time.setText(DateUtils.getCurrentTime().substring(10, 19));
        end_time.setOnClickListener(this);
        determine = (Button) view.findViewById(R.id.determine);
        determine.setOnClickListener(this);

        screening_f_time_lin = (LinearLayout) view.findViewById(R.id.screening_f_time_lin);
        start_or_end_time = (TextView) view.findViewById(R.id.start_or_end_time);
        shut_down_time = (ImageView) view.findViewById(R.id.shut_down_time);
        shut_down_time.setOnClickListener(this);

        calendarLeft = (ImageView) view.findViewById(R.id.calendarLeft);
        calendarLeft.setOnClickListener(this);
        calendarCenter = (TextView) view.findViewById(R.id.calendarCenter);
        calendarRight = (ImageView) view.findViewById(R.id.calendarRight);
        calendarRight.setOnClickListener(this);
        calendarView = (CalendarViewScreenTime) view.findViewById(R.id.calendar);
        calendarView.setSelectMore(false);
        // This day format drives both the calendar header and the date texts, so they share one
        // yyyy-MM-dd shape.
        format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // The calendar data starts at 2015-01-01, which matches the "2015 - 01" limit checked
            // by the left arrow.
            Date date = format.parse("2015-01-01");
            calendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The header shows today's year and month, for example "2024 - 05". Saving it as
        // no_next_month stops the right arrow from passing the current month.
        String yearMonth[] = format.format(calendarView.getToDay()).split("-");
        calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
        no_next_month = yearMonth[0] + " - " + yearMonth[1];

        calendarView.setOnItemClickListener(new CalendarViewScreenTime.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Single-select mode was set above, so this branch handles each tap.
                if (!calendarView.isSelectMore()) {
                    Date date = new Date();
                    switch (start_end_date_flag) {
                        case START_DATE:
                            // A tapped day whose Date is not earlier than the current moment is
                            // rejected. The calendar pane then stays open, because break skips the
                            // pane swap.
                            if ((date.getTime() - downDate.getTime()) <= 0) {
                                Toast.makeText(getContext(), "不能超过当天", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            start_date_text.setText(format.format(downDate));
                            screening_linearLayout.setVisibility(View.VISIBLE);
                            screening_f_time_lin.setVisibility(View.GONE);
                            break;
                        case END_DATE:
                            if ((date.getTime() - downDate.getTime()) <= 0) {
                                Toast.makeText(getContext(), "不能超过当天", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            end_time_text.setText(format.format(downDate));
                            screening_linearLayout.setVisibility(View.VISIBLE);
                            screening_f_time_lin.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:
                // Joins the date and time texts as "yyyy-MM-dd HH:mm:ss" for judgeIsRightDate to
                // parse.
                String dateStart = start_date_text.getText().toString().trim() + " " + start_time.getText().toString().trim();
                String dateEnd = end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim();
                if (judgeIsRightDate(dateStart) > judgeIsRightDate(dateEnd)) {
                    Toast.makeText(getContext(), "开始时间不能超过结束时间！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (judgeIsRightDate(dateEnd) - judgeIsRightDate(dateStart) > 24 * 60 * 60 * 1000.0 * time_span) {
                    BToast.show("超过设置的打印时间");
                    return;
                }
                // The listener gets the joined strings, not parsed times.
                onScreening.determine(dateStart, dateEnd);
                break;
            case R.id.start_time:
                start_or_end = 0;
                //时间选择器
                DailyListingDatePicker dataPicker = new DailyListingDatePicker(getContext(), this);
                //弹出选择时间对话框
                dataPicker.selectDateDialog(start_time);
                break;
            case R.id.end_time:
                start_or_end = 1;
                //时间选择器
                DailyListingDatePicker dataPicker2 = new DailyListingDatePicker(getContext(), this);
                //弹出选择时间对话框
                dataPicker2.selectDateDialog(end_time);
                break;
            case R.id.calendarLeft:
                // The header text acts as the lower bound: at "2015 - 01" the calendar is not
                // moved back.
                if (calendarCenter.getText().equals("2015 - 01")) {
                    BToast.show("没有上一月了");
                    return;
                }
                calendarView.clickLeftMonth();
                // The header is rebuilt from the calendar's current month after it moves.
                String prevYearMonth[] = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(prevYearMonth[0] + " - " + prevYearMonth[1]);
                break;
            case R.id.calendarRight:
                if (calendarCenter.getText().equals(no_next_month)) {
                    BToast.show("没有下一月了");
                    return;
                }
                calendarView.clickRightMonth();
                String nextYearMonth[] = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(nextYearMonth[0] + " - " + nextYearMonth[1]);
                break;
            case R.id.shut_down_time:
                screening_linearLayout.setVisibility(View.VISIBLE);
                screening_f_time_lin.setVisibility(View.GONE);
                break;
            case R.id.start_date_linearLayout:
                // Hides the summary and shows the calendar with a "start" title. The flag set here
                // is what the OnItemClick switch reads.
                screening_linearLayout.setVisibility(View.GONE);
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("开始时间");
                start_end_date_flag = START_DATE;
                break;
            case R.id.end_date_linearLayout:
                screening_linearLayout.setVisibility(View.GONE);
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("结束时间");

                start_end_date_flag = END_DATE;
                break;
            case R.id.start_time_copy:
                // If nothing is stored, the start fields stay unchanged, but the paste label below
                // is still hidden.
                if (!CacheInstance.getInstance().getStoredData(getActivity(), "last_print_time").isEmpty()) {
                    String[] strs = TimeStamp.getStrTime(CacheInstance.getInstance().getStoredData(getActivity(), "last_print_time").substring(0, 10)).split(" ");
                    start_date_text.setText(strs[0]);
                    start_time.setText(strs[1]);
                }
                // The paste works once: the label is hidden and made unclickable after the first
                // tap.
                start_time_copy.setVisibility(View.INVISIBLE);
                start_time_copy.setClickable(false);
                break;
        }
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string. A parse failure returns 0, so
     * an unreadable value compares as earlier than any real time.
     */
    private long judgeIsRightDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = null;
        long time = 0;
        try {
            date = sdf.parse(dateStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The start branch takes the picked time without checks. The end branch keeps it only when
     * start < end < now. For example, with start 10:00 and now 15:00 on the same day, picking
     * 09:00 is refused as earlier than start, and 16:00 is refused as later than now.
     */
    @Override
    public void calendarDate(String s) {
        if (start_or_end == 0) {
            long time_start = Long.valueOf(TimeStamp.getTime(start_date_text.getText().toString().trim() + " " + s));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + (end_time.getText().toString().trim())));
            start_time.setText(s);

        } else if (start_or_end == 1) {
            long time_start = Long.valueOf(TimeStamp.getTime(start_date_text.getText().toString().trim() + " " + start_time.getText().toString().trim()));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + (s)));
            long currentTime = (new Date().getTime());

            if (time_start < time_end) {
                if (time_end < currentTime) {
                    end_time.setText(s);
                } else {
                    BToast.show("结束时间不能超过当前时间");
                }
            } else {
                BToast.show("结束时间不能小于开始时间");
            }
        }
    }

    /**
     * Callback that receives the confirmed start and end strings.
     */
    public interface OnDailyListingScreening {
        void determine(String dateStart, String dateEnd);
    }
}
