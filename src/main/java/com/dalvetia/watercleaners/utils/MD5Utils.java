package com.dalvetia.watercleaners.utils;

public class MD5Utils {

	/** Lowercase hex MD5 of the UTF-8 bytes (32 characters). */
	public static String md5(String str) {
		return SHA1Util.hex("MD5", str);
	}
}
