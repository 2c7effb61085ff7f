/*
 * Static factories for the app's selection popups. The multi-select method builds a platform
 * AlertDialog with check items. Each other method inflates a layout, finds its list or picker
 * widget, loads the caller's data into it, and builds a MyPopWindow with a title, that view, a
 * confirm button and a cancel button. Confirm reads the widget's current state at click time,
 * passes it to the caller's listener, then closes the window. Cancel only closes it.
 */
package com.dalvetia.watercleaners.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.MutiLisitAdapter;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.widget.DevicePicker;
import com.dalvetia.watercleaners.widget.MyDatePicker;
import com.dalvetia.watercleaners.widget.MyPopWindow;
import com.dalvetia.watercleaners.widget.MyTimePicker;
import com.dalvetia.watercleaners.widget.PlacePicker;
import com.dalvetia.watercleaners.widget.SinglePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state. Each factory call builds a fresh view tree, so two popups never share a picker,
 * adapter or selection array.
 */
public class DialogCreater {
    /**
     * 创建多选对话框
     * 
     * @param content
     *            选项列表
     * @return 返回创建的AlertDialog
     */
    public static Dialog createMutiSelectDialog(Context context,
            String[] content, onMutiSelectDialogListener listener) {
        // 初始化每一项都未被选中
        final boolean[] selected = new boolean[content.length];

        // 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置Title的内容
        builder.setTitle("\u9009\u62e9\u82af\u7247");
        // 设置一个MutiChoice的对话框
        /**
         * 第一个参数指定我们要显示的一组下拉多选框的数据集合,第二个参数代表索引,指定默认哪些多选框被选 第三个参数给每一个多选项绑定一个监听器
         */
        builder.setMultiChoiceItems(content, selected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                            boolean isChecked) {
                        // selected serves two roles. It is the initial state given to the dialog, all
                        // false, and it is the live record of toggles, indexed like content. Null
                        // content fails at content.length. Empty content gives a dialog with no
                        // items and an empty array on confirm.
                        selected[which] = isChecked;
                    }
                });
        // AlertDialog's own buttons close the dialog after their handler returns, so this handler
        // calls no dismiss, unlike the popup factories below.
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The array itself is passed, not a copy. There is no cancel button, so toggles
                // made before the dialog is closed some other way stay in selected. A later confirm on
                // the same dialog reports them.
                listener.onMutiSelect(selected);

            }
        });

        // 创建一个AlertDialog对话框
        return builder.create();
    }

    // 多选确定回调接口
    public interface onMutiSelectDialogListener {
        /**
         * mSelects[i] is true when content[i] is ticked. For example, content {a, b, c} with only
         * c ticked gives {false, false, true}.
         */
        public void onMutiSelect(boolean mSelects[]);
    }

    // 多选列表对话框
    public static PopupWindow createMutiListDialog(Context context,
            List<String> content, onMutiListListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because the builder takes this view as the popup's content
        // rather than attaching it here.
        View dialogView = inflater.inflate(R.layout.dialog_mutilistview, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        ListView listView = (ListView) dialogView
                .findViewById(R.id.dialog_muti_lv);
        // Confirm reads the ticks back through adapter.getChecked(), so this same adapter instance
        // must stay the one attached to the list.
        final MutiLisitAdapter adapter = new MutiLisitAdapter(context);
        listView.setAdapter(adapter);
        adapter.setList(content);

        builder.setTitle("\u9009\u62e9\u8bbe\u5907\u5217\u8868");
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        // The handlers capture the pWindow array, not a window variable. The window is created
        // only after the handlers are registered, and a captured local must be effectively final,
        // so slot 0 is filled afterwards. By the time a button can be clicked, slot 0 holds the
        // window.
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the popup is still open during the
                // callback. If the listener throws, the dismiss call is never reached.
                listener.onMutiList(adapter.getChecked());
                pWindow[0].dismiss();
            }
        });
        // Cancel closes the popup without calling the listener, so the caller gets no callback
        // when the user cancels.
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        // Returns the same instance the two button handlers dismiss.
        return pWindow[0];

    }

    // 多选列表确定回调接口
    public interface onMutiListListener {
        public void onMutiList(boolean[] checked);
    }

    // 选择设备回调接口
    public interface onDevicePickerListener {
        public void onDevicePicker(String device, int position);
    }

    // 选择设备列表选择器
    public static PopupWindow createDevicePickerdialog(Context context,
            ArrayList<String> content, onDevicePickerListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_devicepicker, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        final DevicePicker devicePicker;
        devicePicker = (DevicePicker) dialogView.findViewById(R.id.citypicker);
        devicePicker.setList(content);

        builder.setTitle("\u9009\u62e9\u8bbe\u5907\u5217\u8868");
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text and index are both read when confirm is pressed, not when the popup was
                // built. They reflect the picker's position at that moment.
                listener.onDevicePicker(devicePicker.getText(),
                        devicePicker.getSelectedIndex());
                pWindow[0].dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        return pWindow[0];
    }

    // 单项选择回调接口
    public interface onSinglePickerListener {
        public void onSinglePicker(String itemName);
    }

    // 选择表单列表选择器
    public static PopupWindow createSinglePickerdialog(Context context,
            String title, ArrayList<String> content,
            onSinglePickerListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_singlepicker, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        final SinglePicker singlePicker;
        singlePicker = (SinglePicker) dialogView
                .findViewById(R.id.dialog_singlepicker_picker);
        singlePicker.setList(content);

        // This is the one popup whose title comes from the caller instead of a fixed literal.
        builder.setTitle(title);
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the chosen item's text is passed on, with no index, so callers must match
                // items by their string.
                listener.onSinglePicker(singlePicker.getContent());
                pWindow[0].dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        return pWindow[0];
    }

    // 选择时间回调接口
    public interface onTimePickerListener {
        /**
         * Hour and minute arrive as strings, in the form MyTimePicker's getters produce.
         */
        public void onTimePicker(String houre, String minute);
    }

    // 选择时间选择器
    public static PopupWindow createTimePickerdialog(Context context,
            final int minHour, final int minMinute, final int maxHour,
            final int maxMinute, onTimePickerListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_timepicker, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        final MyTimePicker timePicker;
        timePicker = (MyTimePicker) dialogView.findViewById(R.id.dialog_timepick);
        // Both bounds are stored before updatePicker is called, so whatever that call rebuilds
        // sees the minimum and the maximum together.
        timePicker.setMinTime(minHour, minMinute);
        timePicker.setMaxTime(maxHour, maxMinute);
        timePicker.updatePicker();

        builder.setTitle("\u9009\u62e9\u65f6\u95f4");
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time and passed as the picker's own string forms.
                listener.onTimePicker(timePicker.getHourStr(),timePicker.getMinuteStr());
                pWindow[0].dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        return pWindow[0];
    }

    // 选择日期回调接口
    public interface onDatePickerListener {
        /**
         * Year, month and day arrive as three separate strings from MyDatePicker's getters.
         */
        public void onDatePicker(String year,String month,String day);
    }

    // 选择日期选择器
    public static PopupWindow createDatePickerdialog(Context context,
            final int minYear, final int minMonth, final int minDay, 
            onDatePickerListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_datepicker, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        // Only a lower bound is set; no maximum date is given here.
        final MyDatePicker datePicker;
        datePicker = (MyDatePicker) dialogView.findViewById(R.id.dialog_datepick);
        datePicker.initMinTime(minYear, minMonth, minDay);

        // Uses the same title literal as the time popup.
        builder.setTitle("\u9009\u62e9\u65f6\u95f4");
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDatePicker(datePicker.getYearStr(),datePicker.getMonthStr(),datePicker.getDayStr());
                pWindow[0].dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        return pWindow[0];
    }
    
    // 选择城市回调接口
    public interface onPlacePickerListener {
        /**
         * Six strings: three names, then three codes, both in province, city, town order.
         */
        public void onPlacePicker(String province,String city,String town,
                String provinceCode,String cityCode,String townCode);
    }

    // 选择城市列表选择器
    public static PopupWindow createPlacePickerdialog(Context context,
            List<ProvinceBean> provinces,List<CityBean> citys,
            List<TownBean> towns,onPlacePickerListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_citypicker, null);

        MyPopWindow.Builder builder = new MyPopWindow.Builder(context);

        final PlacePicker placePicker;
        placePicker = (PlacePicker) dialogView.findViewById(R.id.citypicker);
        placePicker.setList(provinces,citys,towns);

        builder.setTitle("\u9009\u62e9\u57ce\u5e02\u5217\u8868");
        builder.setContentView(dialogView);
        // 持有弹出窗口，供按钮回调中关闭
        final MyPopWindow[] pWindow = new MyPopWindow[2];
        builder.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order must match the interface: the three names first, then the
                // three codes.
                listener.onPlacePicker(placePicker.getProvince(),placePicker.getCity(),placePicker.getTown(),
                        placePicker.getProvinceCode(),placePicker.getCityCode(), placePicker.getTownCode());
                pWindow[0].dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow[0].dismiss();
            }
        });

        // 创建弹出窗口
        pWindow[0] = builder.create();
        return pWindow[0];
    }
}
