package com.dalvetia.watercleaners.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 一组高精度计算工具类
 */
public class BigDecimalTool {

    public static int multiply(String x1, String x2) {
    	int ret = 0;
    	if (!TextUtils.isEmpty(x1) && !TextUtils.isEmpty(x2)) {
    		BigDecimal a = new BigDecimal(x1);
        	BigDecimal b = new BigDecimal(x2);
        	ret = a.multiply(b).intValue();
    	}
    	return ret;
    }
    
    /** 
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，由t参数指定舍入方式。 
     * @param v1 被除数 
     * @param v2 除数 
     * @param scale 表示需要精确到小数点以后几位。 
     * @param t 舍入方式
     * @return 两个参数的商 
     */  
    public static String divide(String v1, String v2, int scale, int t){  
        BigDecimal b1 = new BigDecimal(v1);  
        BigDecimal b2 = new BigDecimal(v2);  
        return b1.divide(b2, scale, t).toString();  
    }  
    
    /** 
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，由t参数指定舍入方式。除数为0时返回"0"。 
     * @param v1 被除数 
     * @param v2 除数 
     * @param scale 表示需要精确到小数点以后几位。 
     * @param t 舍入方式
     * @return 两个参数的商 
     */  
    public static String divide(int v1, int v2, int scale, int t){  
    	if (v2 == 0) {
    		return "0";
    	} else {
    		BigDecimal b1 = new BigDecimal(v1);  
            BigDecimal b2 = new BigDecimal(v2);  
            return b1.divide(b2, scale, t).toString();
    	}
    }  
}
