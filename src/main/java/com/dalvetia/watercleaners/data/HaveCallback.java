package com.dalvetia.watercleaners.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在Service的方法上，表示该方法的结果通过回调返回
 * 
 * onSuccess: 服务器返回的有效数据
 * onFailed：请求失败时的异常
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HaveCallback {
	
}
