package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * The repair contact and address (DataService.getContact, edited in AddressActivity and posted
 * with modifyContact). An empty contactId means no address was saved yet. sex is 1 for man, 0 for woman.
 * Serializable: it travels in Intents under "contact_intent_key".
 */
public class ContactBean implements Serializable {
    private String contactId;
    private String contact;
    private String mobile;
    private String address;
    private int sex;
    private String pid;
    private String cid;
    private String tid;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
