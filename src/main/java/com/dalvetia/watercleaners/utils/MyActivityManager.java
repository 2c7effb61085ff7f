package com.dalvetia.watercleaners.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 已打开界面的栈, 用于一次退出全部界面. ActivityManager and ExitApplication work
 * through this one list.
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	final List<Activity> activities = new LinkedList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/** An activity that is already in the list is not added again. */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public boolean contain(Activity activity) {
		return activities.contains(activity);
	}

	/** 关闭所有界面 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
