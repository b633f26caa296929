/*
 * Shows one store's turnover and transaction counts, in total, online and offline, for a single
 * day chosen on a month calendar. The store comes from the "merchant_num" intent extra, and the
 * day is kept in date, which starts as today. Tapping a day on the calendar, or picking one in the
 * DatePicker dialog, stores it in date and calls getStoresTradingData. That method posts date and
 * store to the server and fills six text views from the answer. The left and right arrows only
 * change the month shown, between January 2015 and the current month, and fetch nothing.
 */
package com.yl.shuazhanggui.activity.homePage.shopIncome;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.StoresTradingDataDetailsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.calendar.CalendarView;
import com.yl.shuazhanggui.myView.datepicker.DatePicker;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoresTradingDataDetailsActivity extends BaseActivity implements View.OnClickListener,DatePicker.SelectDate {
	private Button button_back;
	private TextView turnover_all,turnover_online,turnover_offline;
	private TextView trading_number_all,trading_number_online,trading_number_offline;
	private CalendarView calendar;
	private TextView calendarLeft, calendarRight, calendarCenter;
	private OkHttpHelper mHttpHelper;
	private String merchant_num ;
	/**
	 * The yyyy-MM-dd pattern used to parse and print the dates handled here.
	 */
	private SimpleDateFormat format;
	private String date ;// 日期
	/**
	 * Header text for the current month, in the same "yyyy-MM " form as calendarCenter, trailing
	 * space included, so the right arrow can compare the two strings.
	 */
	private String no_next_month;//不可再下一月时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stores_trading_data_details);
		// 获取OkHttpHelper实例
		mHttpHelper = OkHttpHelper.getInstance();
		merchant_num = getIntent().getStringExtra("merchant_num");
		initView();
		getStoresTradingData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		turnover_all = (TextView)findViewById(R.id.turnover_all);
		turnover_online = (TextView)findViewById(R.id.turnover_online);
		turnover_offline = (TextView)findViewById(R.id.turnover_offline);
		trading_number_all = (TextView)findViewById(R.id.trading_number_all);
		trading_number_online = (TextView)findViewById(R.id.trading_number_online);
		trading_number_offline = (TextView)findViewById(R.id.trading_number_offline);
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); //单选
		calendarLeft = (TextView) findViewById(R.id.calendarLeft);
		calendarLeft.setOnClickListener(this);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarCenter.setOnClickListener(this);
		calendarRight = (TextView) findViewById(R.id.calendarRight);
		calendarRight.setOnClickListener(this);
		//起始日期
		try {
			// The literal matches the pattern, so ParseException cannot occur here; the catch
			// exists only because parse declares it.
			calendar.setCalendarData(format.parse("2015-01-01"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		date = format.format(calendar.getToDay());
		// Splitting "2016-03-09" on "-" gives year, month and day, so the header becomes "2016-03
		// ". Every later comparison relies on that trailing space.
		String[] yearMonth = date.split("-");
		calendarCenter.setText(yearMonth[0] + "-" + yearMonth[1] + " ");
		//当前月份,用于判断是否还允许下一月
		no_next_month = yearMonth[0] + "-" + yearMonth[1] + " " ;
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
									Date selectedEndDate, Date downDate) {
				// Only single-select taps load data; setSelectMore(false) above keeps this true.
				if (!calendar.isSelectMore()) {
					date = format.format(downDate);
					getStoresTradingData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back://返回
				onBackPressed();
				break;
			case R.id.calendarLeft: // 上个月
				// Stops at January 2015 by comparing against the header text, trailing space
				// included.
				if (calendarCenter.getText().equals("2015-01 ")) {
					BToast.show("没有上一月了");
					break;
				}
				// Moves the calendar back one month and rebuilds the header from its current date;
				// date and the figures shown stay as they were.
				calendar.clickLeftMonth();
				String leftDate = format.format(calendar.getCurDate());
				String[] prevYearMonth = leftDate.split("-");
				calendarCenter.setText(prevYearMonth[0] + "-" + prevYearMonth[1] + " ");
				break;
			case R.id.calendarCenter: // 弹出日历
				DatePicker dataPicker = new DatePicker(this,this);
				// Opens the picker with the header view, the selected day and 2015-01-01; its
				// choice comes back through calendarDate.
				dataPicker.selectDateDialog(calendarCenter,date, "2015-01-01");
				break;
			case R.id.calendarRight: // 下个月
				// no_next_month is the month of today at startup, so forward navigation ends
				// there.
				if (calendarCenter.getText().equals(no_next_month)) {
					BToast.show("没有下一月了");
					break;
				}
				calendar.clickRightMonth();
				String rightDate = format.format(calendar.getCurDate());
				String[] nextYearMonth = rightDate.split("-");
				calendarCenter.setText(nextYearMonth[0] + "-" + nextYearMonth[1] + " ");
				break;
			default:
				break;
		}
	}
	/**
	 * 门店每日起转额以及笔数
	 */
	private void getStoresTradingData() {
		// 请求地址
		String url = HttpPath.httpPath2() + "?g=AppApi&m=Trace&a=getPayDetails";
		Map<String, String> params = new HashMap<String, String>();
		// The selected day, e.g. "2016-03-09", together with the store number from the intent.
		params.put("data_time", date);
		params.put("merchant_num", merchant_num);
		// 发送请求（Get/Post）
		mHttpHelper.post(url, params, new FBSimpleCallBack<StoresTradingDataDetailsResult>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response,StoresTradingDataDetailsResult result) {
				// Figures change only when the server reports success; otherwise the previous
				// day's numbers stay on screen.
				if (result.is_success()) {
					turnover_all.setText(result.getData().getIncome_amount());
					trading_number_all.setText(result.getData().getRecord_count());
					turnover_online.setText(result.getData().getIncome_amount1_s());
					trading_number_online.setText(result.getData().getRecord_count_s());
					turnover_offline.setText(result.getData().getIncome_amount_x());
					trading_number_offline.setText(result.getData().getRecord_count_x());
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				// Server errors show the server message. FBSimpleCallBack shows the network message
				// before onFail, which clears the figures of the previous day.
				CustomToast.showToast(StoresTradingDataDetailsActivity.this, msg, 1000);
			}

			@Override
			public void onFail(Request request, IOException e) {
				turnover_all.setText("");
				trading_number_all.setText("");
				turnover_online.setText("");
				trading_number_online.setText("");
				turnover_offline.setText("");
				trading_number_offline.setText("");
			}
		});
	}

	@Override
	public void calendarDate(String calendar_date) {
		// Stored before the calendar is moved, so the fetch below and later pickers use it. An
		// unparsable string still updates date and still triggers the fetch.
		date = calendar_date;
		try {
			calendar.setCalendarData2(format.parse(calendar_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		getStoresTradingData();
	}


	@Override
	protected void onDestroy() {
		mHttpHelper = null;
		super.onDestroy();
	}
}
