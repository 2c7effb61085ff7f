package com.dalvetia.watercleaners.utils;

public class ValidateUtil {

	/** 手机号校验, the same rule as UserInfoUtil.verifyPhone. */
	public static boolean isMobileNO(String mobile) {
		return UserInfoUtil.verifyPhone(mobile);
	}
}
