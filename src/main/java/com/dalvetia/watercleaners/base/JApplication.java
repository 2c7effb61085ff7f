package com.dalvetia.watercleaners.base;

import android.app.Application;
import android.content.Context;

import com.dalvetia.watercleaners.net.JApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用全局上下文. ToastUtil, UserInfoUtil and DBUtils read getContext() in static initialisers,
 * and DataManager reads JApi.sp, so both are set here before any screen starts.
 */
public class JApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		JApi.sp = getSharedPreferences("token", MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return context;
	}
}
