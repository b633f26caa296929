package com.yl.shuazhanggui.myView.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选时间用的日历（账单、门店统计、提现查询等筛选面板里选开始/结束日期）。
 * It is the month calendar of CalendarView; CalendarViewScreenTime.OnItemClickListener is
 * CalendarView's listener.
 */
public class CalendarViewScreenTime extends CalendarView {

    public CalendarViewScreenTime(Context context) {
        super(context);
    }

    public CalendarViewScreenTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
