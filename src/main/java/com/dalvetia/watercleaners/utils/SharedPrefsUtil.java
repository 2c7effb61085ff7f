/*
 * Reads and writes string preferences for a Context through SPData. Removal instead edits the
 * private preferences file named by FILE directly.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;

import com.dalvetia.watercleaners.bean.SPData;

/**
 * 字符串键值存取, in the same preferences file as SPData's generic setString/getString.
 */
public class SharedPrefsUtil {
	/** SPData's file */
	private static final String FILE = "dalvetia";

	public static String getValue(Context context, String key, String defValue) {
		return SPData.getString(context, key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		SPData.setString(context, key, value);
	}

	public static void removeValue(Context context, String key) {
		// commit() writes synchronously, and its boolean result is dropped.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
