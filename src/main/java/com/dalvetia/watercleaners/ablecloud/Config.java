/*
 * Holds shared constants: numeric keys for the device's data points, the domain and subdomain ids,
 * a version string, a secret key, and the int codes for each message operation type.
 */
package com.dalvetia.watercleaners.ablecloud;

public class Config {
	// 数据点位的唯一标识
	public final static int KEY_SWITCH = 1; // 开关量
	public final static int KEY_TYPE = 2; // 类型
	public final static long DOMAINID = 547; // 域id
	public final static long SUBDOMAINID = 549; // 子域id
	public final static String VERSION = "v1";
	public final static String SECRETKEY = "YOUR_SECRET_KEY";
	// 操作类型
	public final static int CODE_KLV = 0x45; // KLV格式透传
	public final static int CODE_JSON = 0x46; // JSON格式透传
	public final static int CODE_SWITCH_REQ = 0x44; // 开关量请求
	public final static int CODE_SWITCH_RESP = 0x66; // 开关量响应
	public final static int CODE_REPORT = 0xCB; // 上报点位值


}
