/*
 * Reports disconnected unless the mobile or the Wi-Fi network is connected. Other network types
 * are not checked, so a device on only another type counts as disconnected.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
	private static ConnectivityManager manager;
	
	public static boolean isDisconnected(Context context){
		boolean disconnected = false;
		// The static field is overwritten on each call.
		manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能没有移动网络或WIFI模块，此时对应的NetworkInfo为null
		if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())){
			disconnected = false;
		}else{
			disconnected = true;
		}
		
		return disconnected;
	}
}
