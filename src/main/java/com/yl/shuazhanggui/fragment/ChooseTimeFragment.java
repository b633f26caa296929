/*
 * Shows a single-select month calendar limited to months from January 2015 through the current
 * month, and reports the chosen day as a "yyyy-MM-dd" string through OnChooseTime.determine. A day
 * can be picked by tapping the calendar or through a DatePicker dialog opened from the header,
 * whose result comes back through calendarDate. The header text, in the form "yyyy-MM " with a
 * trailing space, is both what the user sees and what the paging buttons compare against to stop
 * at either limit.
 */
package com.yl.shuazhanggui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.calendar.CalendarView;
import com.yl.shuazhanggui.myView.datepicker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择时间
 *
 */
public class ChooseTimeFragment extends Fragment implements View.OnClickListener, DatePicker.SelectDate {
	/**
	 * Selected day in "yyyy-MM-dd" form; initView sets it to today, and each tap or dialog choice
	 * replaces it before it is forwarded.
	 */
	private String date;
	private TextView calendarLeft, calendarRight, calendarCenter;
	private CalendarView calendar;
	private SimpleDateFormat format;
	private OnChooseTime onChooseTime;
	private String no_next_month;//向后翻页的上限月份

	public ChooseTimeFragment() {
	}

	public ChooseTimeFragment(OnChooseTime onChooseTime) {
		this.onChooseTime = onChooseTime;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_time_f, container, false);
		// Falls back to the hosting activity when no listener was passed in; determine() uses the
		// listener without a null check, so one of the two must supply it.
		if (onChooseTime == null && getActivity() instanceof OnChooseTime) {
			onChooseTime = (OnChooseTime) getActivity();
		}
		initView(view);
		return view;
	}

	/**
	 * 选择日历
	 *
	 */
	private void initView(View view) {
		calendarLeft = (TextView) view.findViewById(R.id.calendarLeft);
		calendarLeft.setOnClickListener(this);
		calendarRight = (TextView) view.findViewById(R.id.calendarRight);
		calendarRight.setOnClickListener(this);
		calendarCenter = (TextView) view.findViewById(R.id.calendarCenter);
		calendarCenter.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) view.findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		try {
			Date date = format.parse("2015-01-01");//控件可以展示的日期控制
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		date = format.format(calendar.getToDay());
		String[] yearMonth = date.split("-");
		// The trailing space is part of the header text, and the paging checks compare against
		// strings built the same way, so both must keep it.
		calendarCenter.setText(yearMonth[0] + "-" + yearMonth[1] + " ");
		no_next_month = yearMonth[0] + "-" + yearMonth[1] + " ";//当前月份

		/**
		 * 监听所选中的日期
		 */
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				if (!calendar.isSelectMore()) {//单选
					date = format.format(downDate);
					determine();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.calendarLeft:
				// Matches the first month passed to setCalendarData in initView.
				if (calendarCenter.getText().equals("2015-01 ")) {//限制日历显示可操作的日期
					BToast.show("没有上一月了");
				} else {
					calendar.clickLeftMonth();
					String[] prevYearMonth = format.format(calendar.getCurDate()).split("-");
					calendarCenter.setText(prevYearMonth[0] + "-" + prevYearMonth[1] + " ");
				}
				break;
			case R.id.calendarCenter:
				// Opens a picker seeded with the current selection and the same 2015-01-01 start;
				// the chosen date arrives in calendarDate.
				DatePicker dataPicker = new DatePicker(getContext(), this);
				dataPicker.selectDateDialog(calendarCenter, date, "2015-01-01");
				break;
			case R.id.calendarRight:
				if (calendarCenter.getText().equals(no_next_month)) {
					BToast.show("没有下一月了");
				} else {
					calendar.clickRightMonth();
					String[] nextYearMonth = format.format(calendar.getCurDate()).split("-");
					calendarCenter.setText(nextYearMonth[0] + "-" + nextYearMonth[1] + " ");
				}

				break;
		}

	}

	@Override
	public void calendarDate(String calendar_date) {
		date = calendar_date;
		try {
			Date date = format.parse(calendar_date);
			// If parsing fails the calendar is not moved, but the raw string is still stored and
			// forwarded by determine().
			calendar.setCalendarData2(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		determine();
	}

	/**
	 * 选择日期后传回
	 * 接口
	 * 实现
	 */
	public interface OnChooseTime {
		public void determine(String date);
	}

	public void determine() {
		// date    选中的日期
		onChooseTime.determine(date);
	}
}
