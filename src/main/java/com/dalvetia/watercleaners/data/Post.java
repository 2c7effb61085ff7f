/*
 * Runtime-retained method annotation whose single required value carries the POST URL, readable
 * through reflection.
 */
package com.dalvetia.watercleaners.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 客户端POST方法请求的注解，请求的URL从注解的值中获取
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Post {
	String value();
}
