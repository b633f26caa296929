/*
 * Date helpers built on DateFormat's long pattern and Util.Date's day format, all in the default
 * time zone. getDateToTime cuts a time back to local midnight so that two instants can be compared
 * by calendar day.
 */
package com.yl.shuazhanggui.mytools;

import com.yl.shuazhanggui.okhttp.Util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 查询和下单用的日期：当前日期/时间、按日比较交易日与今天、年月日分段。
 */
public class DateUtils {

    /** 当前日期，如"2019-03-01" */
    public static String getCurrentDate() {
        return Util.Date.getDateString(new Date());
    }

    /** 当前时间，如"2019-03-01 09:05:00"(substring(10, 19)是" 09:05:00") */
    public static String getCurrentTime() {
        return DateFormat.dateToStrLong(new Date());
    }

    /** 解析"yyyy-MM-dd HH:mm:ss"；解析不了返回null */
    public static Date strToDateLong(String strDate) {
        // parse with a ParsePosition returns null instead of throwing, and it does not check any
        // text after the seconds field.
        return new SimpleDateFormat(DateFormat.PATTERN_LONG, Locale.CHINA).parse(strDate, new ParsePosition(0));
    }

    /**
     * date当天0点的毫秒数。同一天的两个时刻得到同一个值，所以可以按日比较(当日交易撤销、隔日交易退款)。
     */
    public static long getDateToTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: a 09:05:00 and a 23:59:59 time on the same day both come back as that day's
        // 00:00:00.000, so equal results mean the same local day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 毫秒时间的年，如"2019" */
    public static String getYearInMills(long millis) {
        return format("yyyy", millis);
    }

    /** 毫秒时间的月，两位，如"03" */
    public static String getMonthInMills(long millis) {
        return format("MM", millis);
    }

    /** 毫秒时间的日，两位，如"01" */
    public static String getDayInMills(long millis) {
        return format("dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
