/*
 * Wraps one ScrollerNumberPicker, inflated from layout_device_picker, and loads either device
 * beans or plain strings into it. For beans, each title becomes a wheel row and also a key into a
 * map back to its bean, so a finished scroll can turn the chosen row into a DeviceBean. Both
 * loaders select row 0 and record it, and the select listener keeps the text and device current
 * after that. The wheel is bound only in onFinishInflate, so the loaders must run after inflation.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePicker extends LinearLayout {

	private ScrollerNumberPicker device_picker;
	private String selectedText;
	private DeviceBean selectedDevice;
	private ArrayList<String> deviceList;
	/**
	 * Keyed by title, so two beans with the same title leave only the later one in the map while
	 * both titles stay in the row list.
	 */
	private Map<String, DeviceBean> deviceMap;
	private static final String TAG="DevicePicker";

	public DevicePicker(Context context) {
		super(context);
	}

	public DevicePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<DeviceBean> deviceList) {
		this.deviceList=new ArrayList<String>();
		this.deviceMap=new HashMap<String, DeviceBean>();
		handleDeviceBean(deviceList);
		device_picker.setData(this.deviceList);
		device_picker.setDefault(0);
		// Row 0 is read directly, so the bean list must hold at least one entry.
		selectedDevice=this.deviceMap.get(this.deviceList.get(0));
	}

	/**
	 * 设置List
	 */
	public void setList(ArrayList<String> list) {
		if (list == null || list.size() == 0)
			return;
		device_picker.setData(list);
		device_picker.setDefault(0);
		selectedText = list.get(0);
	}

	private void handleDeviceBean(List<DeviceBean> deviceList) {
		for (int i = 0; i < deviceList.size(); i++) {
			String key=deviceList.get(i).getTitle();
			this.deviceList.add(key);
			deviceMap.put(key, deviceList.get(i));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_device_picker,
				this);
		device_picker = (ScrollerNumberPicker) findViewById(R.id.device);
		device_picker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void selecting(int id, String text) {
					}

					@Override
					public void endSelect(int id, String text) {
						// 更新显示的值
						if (!TextUtils.isEmpty(text)) {
							selectedText = text;
							if (deviceMap != null) {
								selectedDevice = deviceMap.get(text);
							}
						}
						LogTool.d(TAG, "endSelect", text + "");
					}
				});
	}

	/**
	 * 获取选择的文本
	 */
	public String getText() {
		return selectedText;
	}
	/**
	 * 获取选择的行
	 */
	public int getSelectedIndex() {
		return device_picker.getSelected();
	}
	/**
	 * 获取选择的设备
	 */
	public DeviceBean getSelectedDevice() {
		return selectedDevice;
	}

}
