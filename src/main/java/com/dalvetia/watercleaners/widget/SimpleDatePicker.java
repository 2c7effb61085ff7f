/*
 * A single wheel of day labels running from today to seven days ahead, with a text view showing
 * the calendar date for the selected label. updateDate fills the wheel and shows today's date.
 * When scrolling ends, the label's position becomes a day offset handed to CalendarUtil, and the
 * formatted date is posted to the text view through a Handler. getTimeStr reads that displayed
 * text back.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.utils.CalendarUtil;
import com.dalvetia.watercleaners.utils.LogTool;

import java.util.ArrayList;
import java.util.Date;

public class SimpleDatePicker extends LinearLayout {
    private static final String TAG = SimpleDatePicker.class.getSimpleName();

    private ScrollerNumberPicker date_picker;
    private TextView display;

    private ArrayList<String> dateList;
    
    private String selectedText;

    /**
     * Created with the no-argument constructor, so it delivers to the looper of the thread that
     * builds the view, and setText runs there.
     */
    private Handler displayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            display.setText((String) msg.obj);
        }

    };

    public SimpleDatePicker(Context context) {
        super(context);
    }

    public SimpleDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the wheel data and stores the first entry as selectedText; getTextIndex still
     * searches the list built by updateDate.
     */
    public void setList(ArrayList<String> list) {
        if (list != null && list.size() != 0) {
            date_picker.setData(list);
            date_picker.setDefault(0);
            selectedText = list.get(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_time_picker, this);
        date_picker = (ScrollerNumberPicker) findViewById(R.id.simple_time);
        display = (TextView) findViewById(R.id.simpledate_display_tv);
        date_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override public void selecting(int id, String text) {}
            @Override
            public void endSelect(int id, String text) {
                if (!TextUtils.isEmpty(text)) {
                    // The label's position is the offset: the first label gives 0, the second 1,
                    // and so on. Unknown text falls back to 0.
                    int amount = getTextIndex(text);
                    
                    Date date = CalendarUtil.getDateNext(amount);
                    String format = CalendarUtil.getDateStr(date);
                    
                    LogTool.d(TAG, "amount", amount + "");
                    LogTool.d(TAG, "date", date + "");
                    LogTool.d(TAG, "format", format + "");
                    
                    Message message = displayHandler.obtainMessage();
                    message.obj = format;
                    displayHandler.sendMessage(message);
                }
            }
        });
    }

    public void updateDate() {
        dateList = new ArrayList<String>();
        dateList.add("今天");
        dateList.add("明天");
        dateList.add("3天后");
        dateList.add("4天后");
        dateList.add("5天后");
        dateList.add("6天后");
        dateList.add("7天后");
        
        date_picker.setData(dateList);
        date_picker.setDefault(0);
        // Shows today's date because the wheel was reset to the first label.
        display.setText(CalendarUtil.getDateStr(CalendarUtil.getCurrentDate()));
    }

    /**
     * Linear search over the labels. dateList is created only by updateDate, which must run first.
     */
    public int getTextIndex(String text) {
        for (int i = 0; i < dateList.size(); i++) {
            if (text.equals(dateList.get(i))) {
                return i;
            }
        }
        return 0;
    }
    
    public String getText() {
        return selectedText;
    }

    public String getTimeStr() {
        return display.getText().toString();
    }
}
