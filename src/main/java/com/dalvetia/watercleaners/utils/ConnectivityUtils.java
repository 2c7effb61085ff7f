package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
	private static ConnectivityManager manager;
	
	public static boolean isNetWorkConnectivity(Context c){
		boolean flage = false;
		manager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能没有移动网络或WIFI模块，此时对应的NetworkInfo为null
		if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())){
			flage = false;
		}else{
			flage = true;
		}
		
		return flage;
	}
}
