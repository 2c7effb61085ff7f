/*
 * Named accessors over SharedPrefsUtil for seven string settings: isLogin, title, userId, version,
 * token, acUid and acToken. Each setting has a getter, a setter and a remover, and all three use
 * one fixed key literal, so a key changed in only one of them breaks the round trip. Every method
 * calls the parent's static methods with the passed Context and keeps no state of its own. Login
 * state is stored as a String, not a boolean.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;

/**
 * 此类封装{@link SharedPrefsUtil}的方法，以实现特定参数的保存和获取
 */
public class Preferences extends SharedPrefsUtil {

	/*************************** 游客 **************************/
	public static String getIsLogin(Context mContext) {
		return SharedPrefsUtil.getValue(mContext, "isLogin", "");
	}

	public static void setIsLogin(Context mContext, String isLogin) {
		SharedPrefsUtil.putValue(mContext, "isLogin", isLogin);
	}

	public static void removeIsLogin(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "isLogin");
	}

	/*************************** 本地app名称**************************/
	public static String getIstitle(Context mContext) {
		return SharedPrefsUtil.getValue(mContext, "title", "");
	}

	public static void setIstitle(Context mContext, String title) {
		SharedPrefsUtil.putValue(mContext, "title", title);
	}

	public static void removeIstitle(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "title");
	}

	/*************************** 用户的id（用户识别码）**************************/
	public static String getIsuserIde(Context mContext) {
		// This getter is named getIsuserIde, while its setter and remover are named setIsuserId
		// and removeIsuserId. All three share the "userId" key.
		return SharedPrefsUtil.getValue(mContext, "userId", "");
	}

	public static void setIsuserId(Context mContext, String userId) {
		SharedPrefsUtil.putValue(mContext, "userId", userId);
	}

	public static void removeIsuserId(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "userId");
	}


	/*************************** 服务器URL的版本 **************************/
	public static String getIsversion(Context mContext) {
		return SharedPrefsUtil.getValue(mContext, "version", "");
	}

	public static void setIsversion(Context mContext, String version) {
		SharedPrefsUtil.putValue(mContext, "version", version);
	}

	public static void removeIsversion(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "version");
	}


	/*************************** 令牌码 **************************/
	public static String getIstoken(Context mContext) {
		return SharedPrefsUtil.getValue(mContext, "token", "");
	}

	public static void setIstoken(Context mContext, String token) {
		SharedPrefsUtil.putValue(mContext, "token", token);
	}

	public static void removeIstoken(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "token");
	}


	/*************************** 登录用户的id **************************/
	public static String getIsacUid(Context mContext) {
		// "acUid" and "acToken" are separate keys from "userId" and "token", so clearing one pair
		// leaves the other stored.
		return SharedPrefsUtil.getValue(mContext, "acUid", "");
	}

	public static void setIsacUid(Context mContext, String acUid) {
		SharedPrefsUtil.putValue(mContext, "acUid", acUid);
	}

	public static void removeIsacUid(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "acUid");
	}


	/*************************** 登录用户的令牌码 **************************/
	public static String getIsacToken(Context mContext) {
		return SharedPrefsUtil.getValue(mContext, "acToken", "");
	}

	public static void setIsacToken(Context mContext, String acToken) {
		SharedPrefsUtil.putValue(mContext, "acToken", acToken);
	}

	public static void removeIsacToken(Context mContext) {
		SharedPrefsUtil.removeValue(mContext, "acToken");
	}


}
