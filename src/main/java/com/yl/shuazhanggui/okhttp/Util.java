/*
 * Date helpers for request parameters, grouped in the nested Date class.
 */
package com.yl.shuazhanggui.okhttp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 请求参数用到的小工具。
 */
public class Util {

	/**
	 * 查询区间的日期：按Calendar字段推算日期，和按"yyyy-MM-dd"格式化日期。
	 */
	public static class Date {

		/**
		 * 从date起按Calendar字段field加amount(负数往前)，如(今天, Calendar.DATE, -7)是7天前的此刻。
		 */
		public static java.util.Date getDate(java.util.Date date, int field, int amount) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.add carries into larger fields, so -7 days can cross month and year
			// boundaries, and -1 MONTH from a 31st lands on the last day of the previous month.
			calendar.add(field, amount);
			return calendar.getTime();
		}

		/** 日期部分，如"2019-03-01" */
		public static String getDateString(java.util.Date date) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		}
	}
}
