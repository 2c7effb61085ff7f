/*
 * App-wide constants: the server base address, keys, a temporary path on external storage, domain
 * values, and SQL that creates and drops two local tables.
 */
package com.dalvetia.watercleaners.utils;

import android.os.Environment;

public class Constant {
	/** 官方线上环境 */
	public static final String OFFICIAL_URI = "http://203.0.113.10:8000";

	/** apiKey **/
	public static final String apiKey = "YOUR_API_KEY";

	/**
	 * A mutable global flag. Unlike the other members it is not final, so any code may change it.
	 */
	public static boolean ISACTIVED = false;


	/**
	 * 拍摄图片及裁剪图片临时存放路径
	 */
	public static final String USER_HEAD_ICON_TEMP_PATH = Environment.getExternalStorageDirectory()+"/";

	public static final String MAJORDOMAIN = "hjsd";
	public static final long MAJORDOMAINID = 547;

	// message消息表
	public final static String CREAT_MESSAGE = "CREATE TABLE IF NOT EXISTS com_dalvetia_watercleaners_bean_NewsBean("
			+ "_id INTEGER PRIMARY KEY,time TEXT,content TEXT" + ")";
	/**
	 * Each drop statement pairs with the create statement above it and names the same table.
	 */
	public final static String DELETE_MESSAGE = "DROP TABLE IF EXISTS com_dalvetia_watercleaners_bean_NewsBean";

	// FilterTypesBean表
		public final static String CREAT_FILTERTYPESBEAN = "CREATE TABLE IF NOT EXISTS com_dalvetia_watercleaners_bean_FilterTypesBean("
				+ "_id INTEGER PRIMARY KEY,typeId TEXT,title TEXT,descr TEXT" + ")";
		public final static String DELETE_FILTERTYPESBEAN = "DROP TABLE IF EXISTS com_dalvetia_watercleaners_bean_FilterTypesBean";
}
