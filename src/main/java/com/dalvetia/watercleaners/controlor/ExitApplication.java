package com.dalvetia.watercleaners.controlor;

import com.dalvetia.watercleaners.utils.MyActivityManager;

/**
 * 退出应用: closes every screen in MyActivityManager.
 */
public class ExitApplication {
	private static ExitApplication instance;

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void clear() {
		MyActivityManager.getInstance().exit();
	}
}
