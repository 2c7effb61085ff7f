package com.dalvetia.watercleaners.utils;

import android.util.Log;

public class LogTool {
	/**
	 * 是否开启日志开关
	 */
	private static boolean canDebug = true;

	/**
	 * 日志打印输出方法
	 * 
	 * @param TAG
	 *            Log标识
	 * @param tip
	 *            打印标示（可主要输出调用位置）
	 * @param str
	 *            打印字符串
	 */
	public static void d(String TAG, String tip, String str) {
		// canDebug is private and never reassigned in this class, so every call logs.
		if (canDebug) {
			Log.d("dalvetia:" + TAG, tip + "--->" + str);
		}
	}

	/**
	 * 日志打印输出方法
	 * 
	 * @param TAG
	 *            Log标识
	 * @param tip
	 *            打印标示（可主要输出调用位置）
	 * @param strs
	 *            打印字符串数组
	 */
	public static void d(String TAG, String tip, String... strs) {
		if (canDebug) {
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0, len = strs.length; i < len; i++) {
				// Strings are read as pairs, so ("id","5","n","x") gives "id : 5 ;  n : x ;  ". An
				// odd count leaves the last key without a value.
				if (i % 2 == 0) {
					strBuf.append(strs[i]).append(" : ");
				} else {
					strBuf.append(strs[i]).append(" ;  ");
				}
			}
			// This tag has a space after the colon and the other overload's does not, so the two
			// log under different tags.
			Log.d("dalvetia: " + TAG, tip + "---->" + strBuf.toString());
		}
	}
}
