package com.dalvetia.watercleaners.bean;

/**
 * One service phone number of JApi.getContectMobiles (fastjson), listed by PhoneListAdapter.
 */
public class MobileBean {
    private String title;
    private String mobile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
