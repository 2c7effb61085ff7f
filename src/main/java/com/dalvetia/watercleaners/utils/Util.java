package com.dalvetia.watercleaners.utils;

import java.math.BigDecimal;

public class Util {

	/** part of total as a whole percentage, e.g. (30, 120) gives "25%"; a total of 0 gives "0%". */
	public static String getPercentage(int part, int total) {
		return BigDecimalTool.divide(part * 100, total, 0, BigDecimal.ROUND_HALF_UP) + "%";
	}
}
