package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * A device share waiting for the user's answer (JApi.getSharedConfirmList): the sharer (userId,
 * nickname, logo), the device and the share text. Filled by hand from org.json. Serializable: lists of
 * it travel in Intents under "shared_list".
 */
public class SharedConfirmList implements Serializable {
    private String deviceId;
    private String userId;
    private String nickname;
    private String logo;
    private String descr;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
