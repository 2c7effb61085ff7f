/*
 * Plain data holder: fourteen private fields, each with one getter and one setter that store and
 * return the value exactly as given, with no checks, trimming or conversion. Being Serializable
 * with only String and int fields, the whole object can be written into an Intent extra and read
 * back as a new copy on the receiving screen.
 */
package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * The owner and dealer details entered while binding a device (BindDeviceActivity, BindDeviceActivity2),
 * sent with the devicebind message. Serializable: it travels in Intents under "extInfoBean".
 */
public class ExtInfoBean implements Serializable {
    private String userName;
    private String userMobile;
    /**
     * The password and the code are kept as plain strings like every other field; nothing here
     * checks length or format, so empty or null values pass through to whoever reads them.
     */
    private String password;
    private String code;
    private String userCard;
    /**
     * pid, cid and tid are primitive ints, so they read 0 until set and can never be null; an
     * unset id and an id of 0 look the same.
     */
    private int pid;
    private int cid;
    private int tid;
    /**
     * town is free text kept beside the numeric tid; the bean does not keep the two in step.
     */
    private String town;
    private String address;
    private String serviceContact;
    private String serviceMobile;
    private String repairContact;
    private String repairMobile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public void setServiceMobile(String serviceMobile) {
        this.serviceMobile = serviceMobile;
    }

    public String getRepairContact() {
        return repairContact;
    }

    public void setRepairContact(String repairContact) {
        this.repairContact = repairContact;
    }

    public String getRepairMobile() {
        return repairMobile;
    }

    public void setRepairMobile(String repairMobile) {
        this.repairMobile = repairMobile;
    }
}
