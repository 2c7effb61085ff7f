/*
 * Builds a year-month-day wheel picker whose earliest selectable date is set by initMinTime.
 * initArraylist prepares lists that start at the minimum (ten years, the remaining months, the
 * remaining days of the minimum month) plus a full 1 to 12 month list. The year and month
 * listeners swap between the minimum lists and the full lists depending on whether the minimum
 * year, and then month, is selected, and rebuild the day list from CalendarUtil each time. The
 * chosen strings are kept in fields that the getters read. The pickers are bound in
 * onFinishInflate, so initMinTime must be called after inflation.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.utils.CalendarUtil;
import com.dalvetia.watercleaners.utils.LogTool;

import java.util.ArrayList;

public class MyDatePicker extends LinearLayout {

	private static final String TAG = MyDatePicker.class.getSimpleName();
	private ScrollerNumberPicker year_picker, month_picker, day_picker;
	private String yearStr, monthStr, dayStr;
	/**
	 * The min lists start at the minimum date; the normal lists cover a whole year or month and
	 * are shared, so normalDayList is cleared and refilled on each rebuild.
	 */
	private ArrayList<String> minMonthList, minDayList, minYearList,
			normalMonthList, normalDayList;
	private int minYear, minMonth, minDay;
	private static final int MAX_MONTH = 12;

	public MyDatePicker(Context context) {
		super(context);
	}

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置List
	 */
	public void setList(ArrayList<String> minYearList,
			ArrayList<String> minMonthList, ArrayList<String> minDayList) {
		if (minYearList != null && minYearList.size() != 0) {
			year_picker.setData(minYearList);
			year_picker.setDefault(0);
			yearStr = minYearList.get(0);
		}
		if (minMonthList != null && minMonthList.size() != 0) {
			month_picker.setData(minMonthList);
			month_picker.setDefault(0);
			monthStr = minMonthList.get(0);
		}
		if (minDayList != null && minDayList.size() != 0) {
			day_picker.setData(minDayList);
			day_picker.setDefault(0);
			dayStr = minDayList.get(0);
		}

	}

	public void initMinTime(int minYear, int minMonth, int minDay) {
		// 保存这个最小时间
		this.minYear = minYear;
		this.minMonth = minMonth;
		this.minDay = minDay;
		// The fields are set first because the year and month listeners compare against them on
		// every later scroll.
		initArraylist(minYear, minMonth, minDay);
		setList(this.minYearList, this.minMonthList, this.minDayList);
	}

	public void initArraylist(int minYear, int minMonth, int minDay) {
		minYearList = new ArrayList<String>();
		// 年份从最小年份往下顺延10年
		for (int i = 0; i < 10; i++) {
			minYearList.add(minYear + i + "");
		}
		// 月份从限制开始直到12个月
		minMonthList = new ArrayList<String>();
		for (int i = minMonth; i <= MAX_MONTH; i++) {
			minMonthList.add(i + "");
		}
		// 日从最小日期到一个月结束
		minDayList = new ArrayList<String>();
		// maxDay comes from CalendarUtil for the minimum year and month; with minDay 27 and a
		// result of 29, the day wheel shows 27, 28 and 29.
		int maxDay=CalendarUtil.getDaysByYearMonth(minYear, minMonth);
		for (int i = minDay; i<=maxDay; i++) {
			minDayList.add(i + "");
		}
		
		// 初始化普通的list

		normalMonthList = new ArrayList<String>();
		for (int i = 1; i <= MAX_MONTH; i++) {
			normalMonthList.add(i + "");
		}
		// Left empty here; the listeners fill it once a year or month other than the minimum is
		// chosen.
		normalDayList = new ArrayList<String>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_date_picker,
				this);
		year_picker = (ScrollerNumberPicker) findViewById(R.id.datepicker_year);
		year_picker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {
						// 更新显示的值
						if (!TextUtils.isEmpty(text)) {
							yearStr = text;
							// Choosing the minimum year limits the months to minMonth through 12;
							// any other year offers all twelve, and in both cases the month resets
							// to the first row.
							if (text.equals(minYear + "")) {
								month_picker.setData(minMonthList);
								month_picker.setDefault(0);
								monthStr = minMonthList.get(0);
							} else {
								month_picker.setData(normalMonthList);
								month_picker.setDefault(0);
								monthStr = normalMonthList.get(0);
							}
							// The month was just reset, so the days fall back to minDayList only
							// when both year and month equal the minimum; otherwise the days run
							// from 1 to the month's length.
							if (!(text.equals(minYear + "")
									&& monthStr.equals(minMonth + ""))) {
								int size = CalendarUtil.getDaysByYearMonth(
										Integer.parseInt(yearStr),
										Integer.parseInt(monthStr));
								normalDayList.clear();
								for (int i = 1; i <= size; i++) {
									normalDayList.add(i + "");
								}
								day_picker.setData(normalDayList);
								day_picker.setDefault(0);
								dayStr = normalDayList.get(0);
							} else {
								day_picker.setData(minDayList);
								day_picker.setDefault(0);
								dayStr = minDayList.get(0);
							}
						}
						LogTool.d(TAG, "yearStr", text + "");

					}
				});
		month_picker = (ScrollerNumberPicker) findViewById(R.id.datepicker_month);
		month_picker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {
						// 更新显示的值
						if (!TextUtils.isEmpty(text)) {
							monthStr = text;
							// Same rule as the year listener: with minimum 2024-03-15 and year
							// 2024 selected, picking 3 shows days 15 onward, while picking 4
							// rebuilds the days from 1 up to CalendarUtil's count.
							if (!(text.equals(minMonth + "") && yearStr
									.equals(minYear + ""))) {
								int size = CalendarUtil.getDaysByYearMonth(
										Integer.parseInt(yearStr),
										Integer.parseInt(text));
								normalDayList.clear();
								for (int i = 1; i <= size; i++) {
									normalDayList.add(i + "");
								}
								day_picker.setData(normalDayList);
								day_picker.setDefault(0);
								dayStr = normalDayList.get(0);
							} else {
								day_picker.setData(minDayList);
								day_picker.setDefault(0);
								dayStr = minDayList.get(0);
							}
						}
						LogTool.d(TAG, "monthStr", text + "");
					}
				});
		day_picker = (ScrollerNumberPicker) findViewById(R.id.datepicker_day);
		day_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// 更新显示的值
				if (!TextUtils.isEmpty(text)) {
					dayStr = text;
				}
				LogTool.d(TAG, "dayStr", text + "");
			}
		});

	}

	/**
	 * 获取选择的年份
	 */
	public String getYearStr() {
		return yearStr;
	}

	/**
	 * 获取选择的月份
	 */
	public String getMonthStr() {
		return monthStr;
	}

	/**
	 * 获取选择的日期
	 */
	public String getDayStr() {
		return dayStr;
	}

}
