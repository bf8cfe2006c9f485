/*
 * Formats millisecond timestamps as date strings and turns the gap between two millisecond
 * timestamps into a short relative-age label. Each method builds its own SimpleDateFormat per
 * call.
 */
package com.cytalor.mobilesecurity.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * The time is boxed as a Long, which SimpleDateFormat formats as epoch milliseconds.
	 */
	public static String formatDate(String format, long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(Long.valueOf(time));
	}

	/**
	 * Both arguments are epoch milliseconds as decimal text, and an empty start means now. Only
	 * the largest nonzero unit is reported: a 90,000,000 ms gap gives 1 day and "1\ndays ago".
	 * Unparseable input is caught and returns an empty string.
	 */
	@SuppressWarnings("unused")
	public static String dateDiff(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数

		long diff;
		String content = "";
		try {
			if(TextUtils.isEmpty(startTime)) {
				startTime = String.valueOf(System.currentTimeMillis());
			}
			diff = Long.valueOf(endTime) - Long.valueOf(startTime);
			long day = diff / nd;// 计算差多少天
			long hour = diff % nd / nh;// 计算差多少小时
			long min = diff % nd % nh / nm;// 计算差多少分钟
			// 输出结果
			if(day > 0) {
				content = day + "\n" + "days ago";
			} else if(hour > 0) {
				content = hour + "\n" + "hours ago";
			} else {
				content = min + "\n" + "mins ago";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	/** 时间转换的 */
	public static String toTime(long time) {
		String result = "";
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = sd.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
