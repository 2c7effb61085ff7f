/*
 * A single wheel that shows a caller-supplied list of strings and keeps the last settled choice in
 * content, which getContent returns.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.utils.LogTool;

import java.util.ArrayList;

public class SinglePicker extends LinearLayout {
    private static final String TAG = SinglePicker.class.getSimpleName();
    private ScrollerNumberPicker single_picker;
    private ArrayList<String> contentList;
    private String content;

    public SinglePicker(Context context) {
        super(context);
    }

    public SinglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty list leaves the wheel and content as they were; otherwise the first item is
     * selected.
     */
    public void setList(ArrayList<String> list) {
        if (list != null && list.size() != 0) {
            single_picker.setData(list);
            single_picker.setDefault(0);
            content = list.get(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wheel exists only after inflation, so setList must not be called before
        // onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_single_picker, this);
        single_picker = (ScrollerNumberPicker) findViewById(R.id.singlepicker_picker);
        single_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override public void selecting(int id, String text) {}

            @Override
            public void endSelect(int id, String text) {
                // Empty text is ignored so that content keeps the previous choice, but the log
                // line below still records it.
                if (!TextUtils.isEmpty(text)) {
                    content = text;
                }
                LogTool.d(TAG, "endSelect", text + "");
            }
        });
    }

    public String getContent() {
        return content;
    }
}
