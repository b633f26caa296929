/*
 * Formats a Date with the shared long pattern in the device's default time zone. A new
 * SimpleDateFormat is built on each call, so no formatter instance is shared between threads.
 */
package com.yl.shuazhanggui.mytools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 长日期格式"yyyy-MM-dd HH:mm:ss"：查询区间的结束时间、小票上的打印时间。
 * DateUtils、TimeStamp的长格式也用这里的PATTERN_LONG。
 */
public class DateFormat {

    public static final String PATTERN_LONG = "yyyy-MM-dd HH:mm:ss";

    /** 如"2019-03-01 09:05:00" */
    public static String dateToStrLong(Date date) {
        return new SimpleDateFormat(PATTERN_LONG, Locale.CHINA).format(date);
    }

    /** 小票的打印时间：当前时间，长格式 */
    public static String getFakeStringDate() {
        return dateToStrLong(new Date());
    }
}
