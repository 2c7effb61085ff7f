/*
 * Themed dialog that shows custom_progress_dialog_layout. The three constructors differ only in
 * the text put into cust_prog_dial_tv: none, a given string, or a string resource.
 */
package com.dalvetia.watercleaners.controlor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

public class CustomProgressDialog extends Dialog{

	//提供可指定提示文字的构造方法
	public CustomProgressDialog(Context context) {
		
		// The layout is set by id, so the text view keeps whatever text the layout defines.
		super(context, R.style.dialog);
		setContentView(R.layout.custom_progress_dialog_layout);
	}
	
	public CustomProgressDialog(Context context, String message) {
		
		super(context, R.style.dialog);
		View layout = ((LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_progress_dialog_layout, null);
		setContentView(layout);
		TextView tv = (TextView)layout.findViewById(R.id.cust_prog_dial_tv);
		tv.setText(message);
	}
	
	public CustomProgressDialog(Context context, int strResourceId) {
		
		super(context, R.style.dialog);
		View layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_progress_dialog_layout, null);
				setContentView(layout);
		TextView tv = (TextView)layout.findViewById(R.id.cust_prog_dial_tv);
		// An unknown resource id throws Resources.NotFoundException here, during construction.
		tv.setText(context.getResources().getString(strResourceId));
	}
}
