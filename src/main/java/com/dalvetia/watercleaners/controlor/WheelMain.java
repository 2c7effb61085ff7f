package com.dalvetia.watercleaners.controlor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels placed in the given container. They start at the initial
 * "yyyy-MM-dd" date (today if it does not parse); the day wheel always holds the days of the
 * chosen month. getTime returns the chosen date as "yyyy-MM-dd".
 */
public class WheelMain {

	private static final int START_YEAR = 1900;

	private View view;
	private int year;
	private int month;
	private int day;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	public WheelMain(View view, String initTime) {
		this.view = view;
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void initDateTimePicker(Context context) {
		int endYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
		wv_year = new WheelView(context);
		wv_year.setData(numbers(START_YEAR, endYear));
		wv_year.setDefault(year - START_YEAR);
		wv_month = new WheelView(context);
		wv_month.setData(numbers(1, 12));
		wv_month.setDefault(month - 1);
		wv_day = new WheelView(context);
		updateDays();
		wv_day.setDefault(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		LinearLayout row = new LinearLayout(context);
		row.addView(wv_year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(wv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(wv_day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		((ViewGroup) view).addView(row);
	}

	/**
	 * Fills the day wheel for the chosen year and month; a day past the month's end becomes its
	 * last day.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getSelected(), wv_month.getSelected(), 1);
		wv_day.setData(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private static ArrayList<String> numbers(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getSelected(),
				wv_month.getSelected() + 1, wv_day.getSelected() + 1);
	}
}
