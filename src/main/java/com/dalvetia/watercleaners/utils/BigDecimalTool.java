package com.dalvetia.watercleaners.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 一组高精度计算工具类
 */
public class BigDecimalTool {

    public static int multiply(String multiplicand, String multiplier) {
    	int ret = 0;
    	if (!TextUtils.isEmpty(multiplicand) && !TextUtils.isEmpty(multiplier)) {
    		BigDecimal a = new BigDecimal(multiplicand);
        	BigDecimal b = new BigDecimal(multiplier);
        	ret = a.multiply(b).intValue();
    	}
    	return ret;
    }
    
    /** 
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，由roundingMode参数指定舍入方式。 
     * @param dividend 被除数 
     * @param divisor 除数 
     * @param scale 表示需要精确到小数点以后几位。 
     * @param roundingMode 舍入方式
     * @return 两个参数的商 
     */  
    public static String divide(String dividend, String divisor, int scale, int roundingMode){  
        BigDecimal dividendValue = new BigDecimal(dividend);  
        BigDecimal divisorValue = new BigDecimal(divisor);  
        return dividendValue.divide(divisorValue, scale, roundingMode).toString();  
    }  
    
    /** 
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，由roundingMode参数指定舍入方式。除数为0时返回"0"。 
     * @param dividend 被除数 
     * @param divisor 除数 
     * @param scale 表示需要精确到小数点以后几位。 
     * @param roundingMode 舍入方式
     * @return 两个参数的商 
     */  
    public static String divide(int dividend, int divisor, int scale, int roundingMode){  
    	if (divisor == 0) {
    		return "0";
    	} else {
    		BigDecimal dividendValue = new BigDecimal(dividend);  
            BigDecimal divisorValue = new BigDecimal(divisor);  
            return dividendValue.divide(divisorValue, scale, roundingMode).toString();
    	}
    }  
}
