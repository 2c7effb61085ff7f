/*
 * Shows an hour wheel and a minute wheel whose only minute choices are "00" and "30". The hour
 * range and the half-hour limits at both ends come from setMinTime and setMaxTime. After
 * inflation, callers set the bounds and call updatePicker, which builds the lists and fills both
 * wheels. Scrolling the hour wheel then swaps the minute list, so the first hour can offer only
 * :30 and the last only :00 when those bounds are set. The current texts are kept in hourStr and
 * minuteStr for the getters.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;

import java.util.ArrayList;

public class MyTimePicker extends LinearLayout {
    private static final String TAG = MyTimePicker.class.getSimpleName();

    private static final int THIRTY = 30;
    private static final int ZERO = 0;
    private static final int DEFAULT_MIN_HOUR = 9;
    private static final int DEFAULT_MAX_HOUR = 18;
    private ScrollerNumberPicker hour_picker;
    private ScrollerNumberPicker minute_picker;
    private ArrayList<String> hourList;
    /**
     * Minute lists rebuilt by updatePicker: zeroList holds only "00", thirtyList only "30" and
     * fullList both; the hour listener swaps between them.
     */
    private ArrayList<String> zeroList;
    private ArrayList<String> thirtyList;
    private ArrayList<String> fullList;

    private String hourStr;
    private String minuteStr;

    private int minHour;
    private int maxHour;
    private int minMinute;
    private int maxMinute = DEFAULT_MAX_HOUR;

    /**
     * True while fullList is on the minute wheel, so picking another middle hour does not reset
     * the minute position back to its first entry.
     */
    private boolean isSetFullList = false;


    public MyTimePicker(Context context) {
        super(context);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces either wheel's data directly, bypassing the bound logic; a null or empty list
     * leaves that wheel and its stored text unchanged.
     */
    public void setList(ArrayList<String> hourlist, ArrayList<String> minutelist) {
        if (hourlist != null && hourlist.size() != 0) {
            hour_picker.setData(hourlist);
            hour_picker.setDefault(ZERO);
            hourStr = hourlist.get(ZERO);
        }
        if (minutelist != null && minutelist.size() != 0) {
            minute_picker.setData(minutelist);
            minute_picker.setDefault(ZERO);
            minuteStr = minutelist.get(ZERO);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pickers exist only after this inflation, so setList and updatePicker must not run
        // before onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_picker, this);
        hour_picker = (ScrollerNumberPicker) findViewById(R.id.timepicker_hour);
        hour_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (!TextUtils.isEmpty(text)) {
                    hourStr = text;
                    // Hour labels are plain i + "" with no padding, so comparing against minHour +
                    // "" matches. Example: with min 9:30 and max 18:00, picking "9" shows ["30"],
                    // "18" shows ["00"] and "12" shows ["00","30"].
                    if (text.equals(minHour + "") && minMinute == THIRTY) {
                        minute_picker.setData(thirtyList);
                        minute_picker.setDefault(ZERO);
                        minuteStr = thirtyList.get(ZERO);
                        isSetFullList = false;
                    } else if (text.equals(maxHour + "") && maxMinute == ZERO) {
                        minute_picker.setData(zeroList);
                        minute_picker.setDefault(ZERO);
                        minuteStr = zeroList.get(ZERO);
                        isSetFullList = false;
                    } else if (!isSetFullList) {
                        minute_picker.setData(fullList);
                        minute_picker.setDefault(ZERO);
                        minuteStr = fullList.get(ZERO);
                        isSetFullList = true;
                    }
                }
            }

            @Override public void selecting(int id, String text) {}
        });

        minute_picker = (ScrollerNumberPicker) findViewById(R.id.timepicker_minute);
        minute_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override public void selecting(int id, String text) {}

            @Override
            public void endSelect(int id, String text) {
                if (!TextUtils.isEmpty(text)) {
                    minuteStr = text;
                }
            }
        });
    }

    public String getHourStr() {
        return hourStr;
    }

    public String getMinuteStr() {
        return minuteStr;
    }

    public void setMinTime(int hour, int minute) {
        this.minHour = hour;
        this.minMinute = minute;
    }
    public void setMaxTime(int hour, int minute) {
        this.maxHour = hour;
        this.maxMinute = minute;
    }
    
    public void updatePicker() {
        isSetFullList = false;
        zeroList = new ArrayList<String>();
        zeroList.add("00");
        thirtyList = new ArrayList<String>();
        thirtyList.add("30");
        fullList = new ArrayList<String>();
        fullList.add("00");
        fullList.add("30");
        
        hourList = new ArrayList<String>();
        // Hours are inclusive at both ends, so min 9 and max 18 give ten entries, "9" to "18".
        // minHour must not exceed maxHour, because an empty list makes get(ZERO) throw.
        for (int i = minHour; i <= maxHour; i++) {
            hourList.add(i + "");
        }
        hour_picker.setData(hourList);
        hour_picker.setDefault(ZERO);
        hourStr = hourList.get(ZERO);
        // The first hour is selected, so the minute list follows minMinute. With :00 and a single
        // hour only "00" fits, and with :30 only "30" fits.
        if (minMinute == ZERO) {
            if (maxHour != minHour) {
                minute_picker.setData(fullList);
            } else {
                minute_picker.setData(zeroList);
            }
            minuteStr = fullList.get(ZERO);
        } else if (minMinute == THIRTY) {
            minute_picker.setData(thirtyList);
            minuteStr = thirtyList.get(ZERO);
        }
        minute_picker.setDefault(ZERO);
    }
}
