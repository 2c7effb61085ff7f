/*
 * Method-only annotation retained at runtime; its one required string can be read by reflection.
 */
package com.dalvetia.watercleaners.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在Service的方法上的注解，注解的值是对应接口的URL
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Rest {
	String value();
}
