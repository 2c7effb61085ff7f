package com.dalvetia.watercleaners.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 按类名关闭界面. The activities are kept in MyActivityManager's list.
 */
public class ActivityManager {
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivityToMap(Activity activity) {
		MyActivityManager.getInstance().addActivity(activity);
	}

	/** Finishes every registered activity whose simple class name is name, e.g. "MainActivity". */
	public void finishActivity(String name) {
		MyActivityManager manager = MyActivityManager.getInstance();
		for (Activity activity : new ArrayList<Activity>(manager.activities)) {
			if (activity.getClass().getSimpleName().equals(name)) {
				activity.finish();
				manager.remove(activity);
			}
		}
	}
}
