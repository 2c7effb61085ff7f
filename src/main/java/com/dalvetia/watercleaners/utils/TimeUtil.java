package com.dalvetia.watercleaners.utils;

public class TimeUtil {

	/** 当前时间, e.g. "2016-03-01 12:30:05", shown as the list's last refresh time. */
	public static String getTime() {
		return DateUtil.getNowDateString(DateUtil.FORMAT_FULL_DATE);
	}
}
