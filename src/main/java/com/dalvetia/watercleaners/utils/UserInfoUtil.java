/*
 * Stores user flags and a version number in the private cleaner_user_info preferences, and offers
 * two input helpers. Reads go through sp and writes through a single shared editor. Each setter
 * commits synchronously and returns commit's success flag. getSexId maps a label to MAN or WOMEN,
 * and verifyPhone checks a mobile-number pattern.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.JApplication;

public class UserInfoUtil {

	private static final String CLEANER_USER_INFO = "cleaner_user_info";
	public static final String IS_BIND_DEVICE = "is_bind_device";
	private static final String IS_LOGIN = "is_login";
	private static final String CONFIG_SAVED = "config_saved";
	private static final String PLACE_SAVED = "place_saved";
	private static final SharedPreferences sp = JApplication.getContext()
			.getSharedPreferences(CLEANER_USER_INFO, Context.MODE_PRIVATE);
	private static final String VERSION = "version";
	/**
	 * One editor is shared by every setter, so each commit also writes any other puts still
	 * pending on it.
	 */
	private static final SharedPreferences.Editor editor = sp.edit();
	public static final int WOMEN = 0;
	public static final int MAN = 1;

	public static boolean getConfigSaved() {
		return sp.getBoolean(CONFIG_SAVED, false);
	}

	public static boolean setConfigSaved(boolean flag) {
		return editor.putBoolean(CONFIG_SAVED, flag).commit();
	}

	public static boolean getPlaceSaved() {
		return sp.getBoolean(PLACE_SAVED, false);
	}

	
	public static boolean setPlaceSaved(boolean flag) {
		return editor.putBoolean(PLACE_SAVED, flag).commit();
	}
	
	
	public static int getVersion() {
		// A result of -1 means no version has been stored yet.
		return sp.getInt(VERSION, -1);
	}

	public static boolean setVersion(int version) {
		return editor.putInt(VERSION, version).commit();
	}
	
	
	public static boolean putBoolean(String key, boolean flag) {
		return editor.putBoolean(key, flag).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public static int getSexId(Context context, String textString) {
		// String.equals is true only when the resource text comes back as an equal String. Any
		// other result, including an unknown label, yields WOMEN.
		if (textString.equals(context.getText(R.string.man))) {
			return MAN;
		} else {
			return WOMEN;
		}
	}

	public static boolean verifyPhone(String phone) {
		String telRegex = "[1][3587]\\d{9}";// "[1]"代表第1位为数字1，"[3587]"代表第二位可以为3、5、8、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches requires the whole string to fit, so a number needs exactly 11 digits:
		// 13812345678 passes, while 12812345678 and 138123456789 fail. phone must be non-null.
		return phone.matches(telRegex);
	}
	
}
