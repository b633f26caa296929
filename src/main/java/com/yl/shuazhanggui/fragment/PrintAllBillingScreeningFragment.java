/*
 * Screen for choosing a start and end date-time for filtering print billing. It toggles between a
 * summary panel and a month calendar. The calendar sets only the start date, and only to today or
 * yesterday. Start and end clock times come from DailyListingDatePicker, which calls back
 * calendarDate. start_or_end records which field the picker is editing. The confirm button joins
 * each date and time with a space and passes both strings to the OnDailyListingScreening listener.
 */
package com.yl.shuazhanggui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.datepicker.DailyListingDatePicker;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;
import com.yl.shuazhanggui.okhttp.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrintAllBillingScreeningFragment extends Fragment implements
		View.OnClickListener, DailyListingDatePicker.SelectDate {
	private LinearLayout screening_linearLayout;
	private LinearLayout screening_f_time_lin;
	private LinearLayout start_date_linearLayout;
	private LinearLayout screening_f_lin;
	private Button determine;
	private TextView start_date_text;
	private TextView end_time_text;
	private TextView start_time;
	private TextView end_time;
	/**
	 * Title shown above the calendar panel; only ever set to the start-time label when the start
	 * date row is tapped.
	 */
	private TextView start_or_end_time;
	private OnDailyListingScreening onScreening;
	private ImageView shut_down_time;
	private ImageView calendarLeft;
	private TextView calendarCenter;
	private ImageView calendarRight;
	private CalendarViewScreenTime calendarView;
	/**
	 * Shared yyyy-MM-dd pattern, used both to parse the calendar's lower bound and to format dates
	 * for labels and comparisons.
	 */
	private SimpleDateFormat format;
	// 0 表示开始时间，1表示结束时间
	private int start_or_end;
	// 不能跳到下一月的标识,格式为：yyyy - MM
	private String no_next_month;

	public PrintAllBillingScreeningFragment() {
	}

	/**
	 * Sets the listener directly. When the empty constructor is used, onCreateView falls back to
	 * the hosting activity if it implements the interface.
	 */
	public PrintAllBillingScreeningFragment(
			OnDailyListingScreening onScreening) {
		setOnScreening(onScreening);
	}

	public void setOnScreening(OnDailyListingScreening onScreening) {
		this.onScreening = onScreening;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.print_all_billing_screening_f,
				container, false);
		// The constructor or setter takes precedence; the activity is only used when no listener
		// has been set yet.
		if (onScreening == null && getActivity() instanceof OnDailyListingScreening) {
			onScreening = (OnDailyListingScreening) getActivity();
		}
		initView(view);

		return view;
	}

	private void initView(View view) {
		screening_f_lin = (LinearLayout) view.findViewById(R.id.screening_f_lin);
		screening_f_lin.setOnClickListener(this);
		screening_linearLayout = (LinearLayout) view.findViewById(R.id.screening_linearLayout);
		start_date_linearLayout = (LinearLayout) view.findViewById(R.id.start_date_linearLayout);
		start_date_linearLayout.setOnClickListener(this);
		start_date_text = (TextView) view.findViewById(R.id.start_date_text);
		// Both date labels start at the current date, so the default range runs from today's start
		// time to now.
		start_date_text.setText(DateUtils.getCurrentDate());
		start_time = (TextView) view.findViewById(R.id.start_time);
		start_time.setOnClickListener(this);
		
		end_time_text = (TextView) view.findViewById(R.id.end_time_text);
		end_time_text.setText(DateUtils.getCurrentDate());
		end_time = (TextView) view.findViewById(R.id.end_time);
		// Keeps characters 10 through 18 of the current time string as the initial end time; the
		// confirm step trims the result.
		end_time.setText(DateUtils.getCurrentTime().substring(10, 19));
		end_time.setOnClickListener(this);
		determine = (Button) view.findViewById(R.id.determine);
		determine.setOnClickListener(this);
		screening_f_time_lin = (LinearLayout) view.findViewById(R.id.screening_f_time_lin);
		start_or_end_time = (TextView) view.findViewById(R.id.start_or_end_time);
		
		shut_down_time = (ImageView) view.findViewById(R.id.shut_down_time);
		shut_down_time.setOnClickListener(this);

		// 初始化日历控件
		calendarLeft = (ImageView) view.findViewById(R.id.calendarLeft);
		calendarLeft.setOnClickListener(this);
		calendarCenter = (TextView) view.findViewById(R.id.calendarCenter);
		calendarRight = (ImageView) view.findViewById(R.id.calendarRight);
		calendarRight.setOnClickListener(this);

		// 获取控件
		calendarView = (CalendarViewScreenTime) view.findViewById(R.id.calendar);
		calendarView.setSelectMore(false); // 单选
		// 开始日期
		format = new SimpleDateFormat("yyyy-MM-dd");
		// Sets the calendar's data to begin at 2015-01-01; the left-arrow check below keeps
		// navigation at or after that month.
		try {
			Date date = format.parse("2015-01-01");
			calendarView.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Records today's month as the last reachable month, in the same "yyyy - MM" form as the
		// header, so the right-arrow check can match the header text.
		String[] yearMonth = format.format(calendarView.getToDay()).split("-");
		calendarCenter.setText(yearMonth[0] + " - " + yearMonth[1]);
		no_next_month = yearMonth[0] + " - " + yearMonth[1];

		calendarView.setOnItemClickListener(new CalendarViewScreenTime.OnItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,Date downDate) {
				// 单选
				if(!calendarView.isSelectMore()){
					Date date = new Date();
					date  = Util.Date.getDate(date, Calendar.DATE, -1);
					// Accepts the tapped day only if its yyyy-MM-dd string equals yesterday's or
					// today's; any other day shows a toast and keeps the calendar open.
					if(!format.format(downDate).equals(Util.Date.getDateString(date)) && !format.format(downDate).equals(DateUtils.getCurrentDate())){
						BToast.show("开始时间只能选择前一天范围内");
					}else{
						// On a valid pick, writes the start date and returns to the summary panel.
						start_date_text.setText(format.format(downDate));
						screening_linearLayout.setVisibility(View.VISIBLE);
						screening_f_time_lin.setVisibility(View.GONE);
					}
					
				}
			}
		});
		
		// The summary panel is shown first, with the calendar hidden.
		screening_linearLayout.setVisibility(View.VISIBLE);
		screening_f_time_lin.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			// Builds "date time" strings from the labels. The listener receives whatever text they
			// hold, with no further checks at this point.
			String startTime =start_date_text.getText().toString().trim() + " "
					+ start_time.getText().toString().trim();
			String endTime = end_time_text.getText().toString().trim() + " "
					+ end_time.getText().toString().trim();
			onScreening.determine(startTime, endTime);
			break;
		case R.id.start_time:
			// Marks which field the picker edits, so calendarDate knows which side of the range to
			// validate.
			start_or_end = 0;
			DailyListingDatePicker dataPicker = new DailyListingDatePicker(
					getContext(), this);
			dataPicker.selectDateDialog(start_time);
			break;
		case R.id.end_time:
			start_or_end = 1;
			DailyListingDatePicker dataPicker2 = new DailyListingDatePicker(
					getContext(), this);
			dataPicker2.selectDateDialog(end_time);
			break;
		case R.id.calendarLeft:
			// 上个月
			// 不能显示早于2015-01的日历
			if (calendarCenter.getText().equals("2015 - 01")) {
				BToast.show("没有上一月了");
				return;
			}
			// The header is updated from getCurDate after the calendar moves, so it always mirrors
			// the calendar's own month.
			calendarView.clickLeftMonth();

			String[] prevYearMonth = format.format(calendarView.getCurDate()).split("-");
			calendarCenter.setText(prevYearMonth[0] + " - " + prevYearMonth[1]);

			break;
		case R.id.calendarRight:
			// Blocks moving past the current month by comparing the header with the month captured
			// in initView.
			if (calendarCenter.getText().equals(no_next_month)) {
				BToast.show("没有下一月了");
				return;
			}
			calendarView.clickRightMonth();

			String[] nextYearMonth = format.format(calendarView.getCurDate()).split("-");
			calendarCenter.setText(nextYearMonth[0] + " - " + nextYearMonth[1]);
			break;
		case R.id.shut_down_time:
			screening_linearLayout.setVisibility(View.VISIBLE);
			screening_f_time_lin.setVisibility(View.GONE);
			break;
		case R.id.start_date_linearLayout:
			// Tapping the start date row swaps the summary panel for the calendar.
			screening_linearLayout.setVisibility(View.GONE);
			screening_f_time_lin.setVisibility(View.VISIBLE);
			start_or_end_time.setText("开始时间");
			break;
		default:
			break;
		}

	}

	public interface OnDailyListingScreening {
		public void determine(String startTime, String endTime);
	}

	@Override
	public void calendarDate(String date) {
		// Builds full timestamps for both ends, replacing the side being edited with the picked
		// time, then compares them in milliseconds.
		if (start_or_end == 0) {
			long time_start = Long.valueOf(TimeStamp.getTime(start_date_text
					.getText().toString().trim() + " " + date));
			long time_end = Long.valueOf(TimeStamp.getTime(end_time_text
					.getText().toString().trim()
					+ " "
					+ end_time.getText().toString().trim()));
			long currentTime = System.currentTimeMillis();
			// 开始时间不能超过结束时间
			if (time_start < time_end) {
				// Strict comparison, so equal start and end times are rejected; for example, a
				// start of 10:00 against an end of 10:00 shows the toast.
				start_time.setText(date);
			} else {
				BToast.show("开始时间不能超过结束时间");
			}
		} else if (start_or_end == 1) {
			// The end branch keeps the same strict start-before-end rule and also requires the end
			// to be before the current system time.
			long time_start = Long.valueOf(TimeStamp
					.getTime(start_date_text.getText().toString().trim()
							+ " " + start_time.getText().toString().trim()));
			long time_end = Long.valueOf(TimeStamp.getTime(end_time_text
					.getText().toString().trim()
					+ " " + date));
			long currentTime = System.currentTimeMillis();
			// 结束时间不能小于开始时间
			if (time_start < time_end) {
				// 结束时间不能超过当前时间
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
}
