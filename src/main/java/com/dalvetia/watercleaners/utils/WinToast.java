/*
 * Shows short toasts from any thread, replacing the previous one. toast cancels the current toast
 * at once, then posts creation and display of the new one to the main looper through handler. The
 * new toast is stored in the shared toast field, so the next call or cancelToast can cancel it.
 * showErrorMsg maps Volley error types to messages.
 */
package com.dalvetia.watercleaners.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;

/**
 * Toast工具类
 */
public class WinToast {

	private static Toast toast = null;

	static Handler handler = new Handler(Looper.getMainLooper());

	public static void toast(Context context, int stringid) {
		if (context != null) {
			CharSequence msg = context.getResources().getText(stringid);
			toast(context, msg);
		}
	}

	/**
	 * 显示toast msg
	 */
	public static void toast(final Context context, final CharSequence msg) {
		// The cancel happens on the caller's thread before the post. The replacement is only
		// assigned once the runnable runs on the main thread.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	
	@SuppressLint("ShowToast")
	private static Toast makeText(Context context, CharSequence msg) {
		// Same cancel-and-replace as toast, but it runs on the calling thread and doesn't show the
		// result.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		return toast;
	}

	
	public static void cancelToast() {
		// The field stays set, so the next toast call cancels it again before replacing it.
		if (toast != null) {
			toast.cancel();
		}
	}
	
	public static void showErrorMsg(Context context,VolleyError volleyError) {
		// The checks run in this order; any error that matches none of them falls through to the
		// generic message.
		if (volleyError instanceof NoConnectionError) {
			WinToast.toast(context, R.string.net_no_connect);
		} else if (volleyError instanceof TimeoutError) {
			WinToast.toast(context, "网络连接超时");
		} else if (volleyError instanceof AuthFailureError) {
			WinToast.toast(context, "服务器拒绝了本次访问");
		} else if (volleyError instanceof ParseError) {
			WinToast.toast(context, "返回结果异常");
		} else if (volleyError instanceof ServerError) {
			WinToast.toast(context, "服务器响应失败");
		} else {
			WinToast.toast(context, "其他错误");
		}
	}
}
