package com.dalvetia.watercleaners.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/** Epoch seconds to "yyyy-MM-dd HH:mm:ss". */
	public static String convertTime(long seconds) {
		return DateUtil.getDateString(seconds * 1000, DateUtil.FORMAT_FULL_DATE);
	}

	/**
	 * Whether lastTime lies more than offset seconds before nowTime; both are epoch seconds as
	 * text. A time that is not a number (never reported) counts as timed out.
	 */
	public static boolean isTimeOutOffset(String lastTime, String nowTime, int offset) {
		try {
			return Long.parseLong(nowTime) - Long.parseLong(lastTime) > offset;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** Number of days in the month; month runs from 1 to 12. */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The date amount days from today. */
	public static Date getDateNext(int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, amount);
		return calendar.getTime();
	}

	/** "yyyy-MM-dd" */
	public static String getDateStr(Date date) {
		return DateUtil.getDateString(date.getTime(), DateUtil.FORMAT_YYYY_MM_DD);
	}

	public static Date getCurrentDate() {
		return new Date();
	}
}
