/*
 * Bottom popup that wraps a WheelMain date picker inflated from birthday_view. The constructor
 * builds everything and turns an empty initial time into today's date in yyyy-MM-dd form. show()
 * displays the popup. The sure button passes WheelMain.getTime() to the caller's listener and then
 * dismisses, while cancel only dismisses.
 */
package com.dalvetia.watercleaners.controlor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.utils.DateUtil;
import com.dalvetia.watercleaners.utils.StringUtil;

import java.util.Date;

/**
 * 时间选择器的弹出框，
 * 第一个参数是当前的上下文对象
 * 第二个参数是初始化时间(日期)
 * 第三个参数是按钮的点击监听
 */
@SuppressLint("ViewConstructor")
public class CustomDatePicker extends PopupWindow implements
		View.OnClickListener {
	private RelativeLayout view;

	private TextView btn_sure, btn_cancel;
	private TableLayout timePicker;
	private WheelMain wheelMain;
	/**
	 * onClick calls this without a null check, so callers must pass a listener.
	 */
	private OnSureBtnClickLisener onSureBtnClickLisener = null;// 确定按钮的监听事件

	public CustomDatePicker(Context context, String initTime,
			OnSureBtnClickLisener onSureBtnClickLisener) {
		super(context);
		this.onSureBtnClickLisener = onSureBtnClickLisener;

		if (StringUtil.isEmpty(initTime)) {
			initTime = DateUtil.getDateString(
					new Date().getTime(), "yyyy-MM-dd");
		}

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (RelativeLayout) layoutInflater.inflate(
				R.layout.birthday_view, null);

		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_sure = (TextView) view.findViewById(R.id.btn_sure);

		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		timePicker = (TableLayout) view.findViewById(R.id.timePicker);

		// WheelMain receives the table and the initial time string, and initDateTimePicker fills
		// it before the popup can be shown.
		wheelMain = new WheelMain(timePicker, initTime);// 时间选择器的界面赋值
		wheelMain.initDateTimePicker(context);

		// 设置弹出框的属性
		this.setBackgroundDrawable(new BitmapDrawable());
		// Because a background is set and both touchable and outside-touchable are on, a tap
		// outside the popup dismisses it.
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.popuStyle);
	}

	// 显示
	public void show() {
		// With Gravity.BOTTOM, the y offset of 30 lifts the popup 30 pixels above the bottom edge.
		this.showAtLocation(view, Gravity.BOTTOM, 0, 30);
		this.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		// The listener runs before dismiss(), so it receives the selection while the popup is
		// still showing.
		case R.id.btn_sure:
			// 点击确定的时候,
			onSureBtnClickLisener.onSure(wheelMain.getTime());

			dismiss();

			break;
		default:
			break;
		}

	}

	// 确定按钮监听事件的接口
	public interface OnSureBtnClickLisener {
		void onSure(String selectTime);
	}

}
