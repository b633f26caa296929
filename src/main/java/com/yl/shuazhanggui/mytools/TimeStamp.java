/*
 * Converts between timestamp text in seconds or milliseconds and the long date pattern, in the
 * default time zone.
 */
package com.yl.shuazhanggui.mytools;

import java.util.Date;

/**
 * 时间戳与"yyyy-MM-dd HH:mm:ss"互转。
 */
public class TimeStamp {

    /**
     * 服务器给的秒级时间戳(如"1551402300")转成"yyyy-MM-dd HH:mm:ss"。
     */
    public static String getStrTime(String cc_time) {
        // Seconds times 1000 give milliseconds, so "1551402300" becomes 1551402300000. Text that
        // is not a number throws NumberFormatException.
        return DateFormat.dateToStrLong(new Date(Long.valueOf(cc_time.trim()) * 1000L));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转成毫秒时间戳的文本，可以和System.currentTimeMillis()比较；
     * 解析不了时返回""。
     */
    public static String getTime(String user_time) {
        Date date = DateUtils.strToDateLong(user_time);
        return date == null ? "" : String.valueOf(date.getTime());
    }
}
