/*
 * Classifies the device's active network as none, Wi-Fi, mobile or other through
 * ConnectivityManager, and reports whether there is no network. HttpTask calls noNet at the start
 * of each request.
 */
package com.dalvetia.watercleaners.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetUtil {
	private static final String TAG = NetUtil.class.getSimpleName();
	/**
	 * 没有网络
	 */
	public static final int NO_NET = -1;

	/**
	 * WIFI网络
	 */
	public static final int WIFI_NET = 1;

	/**
	 * MOBILE网络
	 */
	public static final int MOBILE_NET = 2;
	/**
	 * 其他网络
	 */
	public static final int UNKNOWN_NET = 6;
	
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Returns NO_NET when the service is missing or no active, available network exists. Otherwise
	 * it maps the type, and every type other than Wi-Fi and mobile gives UNKNOWN_NET (6).
	 */
	public static int checkNetType(Context context) {
		int netType = NO_NET;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return netType;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return netType;
		}
		
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			netType = WIFI_NET;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			netType = MOBILE_NET;
			break;
		default:
			netType = UNKNOWN_NET;
			break;
		}
		return netType;
	}

	/**
	 * True only for NO_NET, so UNKNOWN_NET counts as connected.
	 */
	public static boolean noNet(Context context) {
		return checkNetType(context) == NO_NET;

	}
}
