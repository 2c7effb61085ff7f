package com.dalvetia.watercleaners.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/** Lowercase hex MD5 of the UTF-8 bytes (32 characters). */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
