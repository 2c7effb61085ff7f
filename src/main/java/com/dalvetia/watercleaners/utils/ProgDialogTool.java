package com.dalvetia.watercleaners.utils;

import android.app.Dialog;
import android.content.Context;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.controlor.CustomProgressDialog;

/**
 * 全局唯一的加载框. dismissDialog() may be called when nothing is showing.
 */
public class ProgDialogTool {
	private static Dialog dialog;

	public static void showDialog(Context context) {
		dismissDialog();
		dialog = new CustomProgressDialog(context, R.string.testString11);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
