package com.dalvetia.watercleaners.utils;

import java.security.MessageDigest;

public class SHA1Util {

	/** Lowercase hex SHA-1 of the UTF-8 bytes (40 characters). */
	public static String encode(String str) {
		return hex("SHA-1", str);
	}

	/** Lowercase hex digest of the UTF-8 bytes with the named algorithm. */
	static String hex(String algorithm, String str) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(str.getBytes("UTF-8"));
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
