/*
 * Reports the default display's height in pixels, read into fresh DisplayMetrics through the
 * Activity's window manager.
 */
package com.dalvetia.watercleaners.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class WidgetUtil {

	/** 屏幕高度 in pixels. */
	public static int getWindowsHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
