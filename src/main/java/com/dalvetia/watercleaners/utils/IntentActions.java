package com.dalvetia.watercleaners.utils;

/**
 * Intent的Action，主要用于App内部的Activity之间跳转
 */
public class IntentActions {

    /** 设备详情界面 */
    public static final String DEVICE_DETAIL = "com.dalvetia.watercleaners.activity.DeviceDetailsActivity";
    /** 滤芯详情界面 */
    public static final String FILTER_DETAILS = "com.dalvetia.watercleaners.activity.FilterDetailsActivity";
    /** 滤芯详情五级界面 */
    public static final String FILTER_DETAILS_FIVE = "com.dalvetia.watercleaners.activity.FilterDetailsFiveActivity";
    /** 投诉界面 */
    public static final String COMPLAIN = "com.dalvetia.watercleaners.activity.ComplainActivity";
    /** 评价界面 */
    public static final String APPRAISE = "com.dalvetia.watercleaners.activity.AppraiseActivity";
    /** 服务状态界面 */
    public static final String SERVICE_STATE = "com.dalvetia.watercleaners.activity.ServiceStateActivity";
    /** 地址界面 */
    public static final String ADDRESS = "com.dalvetia.watercleaners.activity.AddressActivity";
    /** 备注界面 */
    public static final String REMARK = "com.dalvetia.watercleaners.activity.RemarkActivity";
    /** 报修界面 */
    public static final String REPAIR = "com.dalvetia.watercleaners.activity.RepairActivity";
    /** 添加报修界面 */
    public static final String ADD_REPAIR = "com.dalvetia.watercleaners.activity.AddRepairActivity";
    /** 报修详细界面 */
    public static final String REPAIR_DETAIL = "com.dalvetia.watercleaners.activity.RepairDetailActivity";
    /** 报修人员详细界面 */
    public static final String REPAIR_USER_DETAIL = "com.dalvetia.watercleaners.activity.RepairUserDetailActivity";

}
