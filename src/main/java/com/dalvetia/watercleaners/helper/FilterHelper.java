/*
 * Holds a single shared instance that keeps the first caller's context and the shared
 * DatabaseHelper. Its creation locks on DeviceSettingHelper.class, so it contends with that
 * class's getInstance.
 */
package com.dalvetia.watercleaners.helper;

import android.content.Context;

public class FilterHelper {

	private static FilterHelper instance = null;
	private DatabaseHelper mDatabaseHelper;
	Context context;

	public static FilterHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceSettingHelper.class) {
				if (instance == null) {
					instance = new FilterHelper(context);
				}
			}
		}
		return instance;
	}

	private FilterHelper(Context context) {
		this.context = context;

		mDatabaseHelper = DatabaseHelper.getInstance(context);

	}

}
