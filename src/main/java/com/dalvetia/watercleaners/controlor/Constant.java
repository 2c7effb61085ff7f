/*
 * App-wide constants: server base addresses and the endpoints built from them, fixed shop-site
 * addresses, JSON field names, limits, third-party app identifiers and string sensor type codes.
 * Most fields are final, but ifWeiXinShare, deviceListPosition and the two cloud credential fields
 * are plain statics that any class can reassign, so they act as shared state for the whole
 * process.
 */
package com.dalvetia.watercleaners.controlor;

import android.os.Environment;

public class Constant {
    /**
     * DataManager.MyInvokHandler declares its own APPKEY_VALUE and does not read this one, so
     * changing the key here does not change request headers.
     */
    public static final String APPKEY_VALUE = "YOUR_APP_KEY";
    // 服务器网址
    public static final String SERVER_URL_BASE = "http://203.0.113.10:8000";
    /**
     * Only SERVER_URL_BASE feeds the endpoints built below; neither extra base is used by any
     * constant here.
     */
    public static final String SERVER_URL_BASE2 = "http://203.0.113.10:8000";
    public static final String SERVER_URL_BASE3 = "http://203.0.113.10:8000";

    public static final String DSOrderList = "http://user.shop.example/mobile/user.php?act=order_list";// 电商订单列表
    public static final String DSURL = "http://user.shop.example/mobile/app_user_apiv2.1.php?act=app_act_login&AppType=Android"; // 登录电商服务器
    public static final String DSTime = "http://user.shop.example/mobile/app_user_apiv2.1.php?act=app_act_login_return_time";
    public static final String DSHomePage = "http://user.shop.example/mobile/package.php?1=1";
    /**
     * Built from a compile-time constant, so the whole string is itself a compile-time constant
     * and is inlined into callers when they are compiled.
     */
    public static final String USER_FEEDBACK = SERVER_URL_BASE + "/User/FeedBack";    //意见反馈接口
    public static final String USER_INFO = SERVER_URL_BASE + "/user/info";


    public static final String DEVICES_FORBIDDENLIST = SERVER_URL_BASE + "/Devices/ForbiddenList";
    // 服务器数据
    public static final String TYPEID = "typeid";
    public static final String TITLE = "title";
    public static final String CONTENT = "content"; // 资讯正文对应服务器字段
    public static final String GUID = "guid"; // 资讯的id号
    public static final String PINGLUN = "pinglun";   // pl
    public static final int DEFAULT_SENSOR_LIST_VERSION_VALUE = 1;//默认的SensorListVersion的值
    public static final int PAGE_SIZE = 20;

    // 应用id
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    // 第三方应用的微信APP_ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String PUBLIC_WX_APP_ID = "YOUR_PUBLIC_WX_APP_ID";

    /**
     * Not final, so this flag is shared and writable through the class for the life of the
     * process.
     */
    public static boolean ifWeiXinShare = false;

    public static int deviceListPosition = 0;

    // 头像缓存路径(保存头像的路径 ， 以及拍照后裁剪图片的中间路径)
    public static final String USER_HEAD_ICON_TEMP_PATH = Environment.getExternalStorageDirectory() + "/"; 

    //LeanCloud的AppId和AppKey
    public static  String LEANCLOUDAPPID = "YOUR_LEANCLOUD_APP_ID";
    public static  String LEANCLOUDAPPKEY = "YOUR_LEANCLOUD_APP_KEY";
    // 传感器信息列表
    public static final String Temperature = "1";
    /**
     * Sensor type codes are String values, so compare them with equals rather than ==.
     */
    public static final String SunShine = "2";
    public static final String Humidity = "3";
    public static final String Noise = "4";
    public static final String PM25 = "5";
    public static final String Co2 = "6";
    public static final String Methanal = "7";
    public static final String MultiPollute = "8";
    public static final String DecorPollute = "9";
    public static final int CHAR_LENTH_LIMIT = 14;

}
