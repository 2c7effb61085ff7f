/*
 * String constants that serve as key names: lowercase or camelCase words such as "mobile",
 * "deviceId" and "pageindex". Alongside them sit two values of another kind: a success marker
 * string and one negative int. Each key is compared as an exact, case-sensitive literal, so
 * editing a value changes the key itself and not just the constant's name.
 */
package com.dalvetia.watercleaners.utils;

/**
 * 键值
 */
public class Keys {

    /** 服务器成功返回码 */
    public static final String RESULT_SUCCESS = "{}";

    public static final String MOBILE = "mobile";//电话号码

    /**
     * This ADDRESS holds the plain string "address". IntentActions also declares an ADDRESS,
     * holding a full activity class name, so the class prefix decides which value is used.
     */
    public static final String ADDRESS = "address";// 详情地址

    public static final String CID = "cid";// 城市代码

    public static final String PID = "pid";// 省份代码

    public static final String TID = "tid";// 地区代码

    public static final String START = "start";// 开始

    public static final String END = "end";// 结束

    public static final String USER_ID = "userId";// userId投诉人id

    public static final String CONTACT_ID = "contactId";

    public static final String DETAIL = "detail";//投诉说明详情

    public static final String DTYPE = "dtype";//投诉标题

    public static final String DEVICE_ID = "deviceId";//设备ID

    public static final String REPAIR_ID = "repairId";//报修ID

    public static final String REPAIR_USER_ID = "repairUserId";//维修用户ID

    public static final String TYPE_ID = "typeId";//投诉类型ID

    public static final String CONTACT = "contact";//联系人姓名

    public static final String STAR = "star";//服务评价星级

    /**
     * The value is all lowercase, unlike the camelCase keys around it, so it must be written
     * exactly as "pageindex".
     */
    public static final String PAGE_INDEX = "pageindex";// 第几页

    public static final String APPRISE = "apprise";// 评价

    public static final String CONTENT = "content";//投诉内容 

    public static final String ANONYMOUS = "anonymous";//是否匿名

    public static final String DEVICE_TYPES = "deviceTypes";//设备类型

    public static final String FILTERS = "filters";

    public static final String FILTER_TYPES = "filterTypes";

    public static final String DEVICE_STATES = "deviceStates";//设备状态

    public static final String REPAIR_TYPES = "repairTypes";//报修类型

    public static final String REPAIR_STATES = "repairStates";//报修状态

    public static final String PROVINCES = "provinces";

    public static final String CITYS = "citys";

    public static final String TOWNS = "towns";

    public static final String TITLE = "title";

    public static final String MEMO = "memo";

    public static final String FILTER_TYPE_IDS = "filterTypeIds";

    public static final String ORDER_TIME = "orderTime";// 预约时间

    /** 未入网设备 */
    public static final int DEVICE_NOT_INLINE = -1000;//未入网设备id生成方式
}
