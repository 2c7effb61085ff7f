/*
 * Data holder with a getter and setter for each of its fourteen fields and no logic of its own. A
 * reply is bound onto it field by field through the setters, and anything the reply leaves out
 * keeps its default: null, or 0 for the int fields. The nested State type carries one entry of the
 * states list in the same way.
 */
package com.dalvetia.watercleaners.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of DataService.getRepairDetail (fastjson): the repair type, its technician (name, store,
 * average stars, photo), the contact, the device and filters, and the progress states.
 * Serializable: it travels in Intents.
 */
public class RepairDetailBean implements Serializable {
    private int typeId;
    private String repairUserName;
    private String repairStore;
    /**
     * avgStar is held as text, not a number, so callers must parse it themselves before any
     * arithmetic on it.
     */
    private String avgStar;
    private String repairLogo;
    private int repairUserId;
    private String contactUserName;
    private String contactMobile;
    private String contactAddress;
    private String deviceDesc;
    /**
     * filterTypeIds is one String rather than a list; splitting it into separate ids is left to
     * whoever reads it.
     */
    private String filterTypeIds;
    private String repairSn;
    private String memo;
    /**
     * states is null, not empty, when it was never set; getStates returns this same list object,
     * so changes made through it show up in the bean.
     */
    private List<State> states;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getRepairUserName() {
        return repairUserName;
    }

    public void setRepairUserName(String repairUserName) {
        this.repairUserName = repairUserName;
    }

    public String getRepairStore() {
        return repairStore;
    }

    public void setRepairStore(String repairStore) {
        this.repairStore = repairStore;
    }

    public String getAvgStar() {
        return avgStar;
    }

    public void setAvgStar(String avgStar) {
        this.avgStar = avgStar;
    }

    public String getRepairLogo() {
        return repairLogo;
    }

    public void setRepairLogo(String repairLogo) {
        this.repairLogo = repairLogo;
    }

    public int getRepairUserId() {
        return repairUserId;
    }

    public void setRepairUserId(int repairUserId) {
        this.repairUserId = repairUserId;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getFilterTypeIds() {
        return filterTypeIds;
    }

    public void setFilterTypeIds(String filterTypeIds) {
        this.filterTypeIds = filterTypeIds;
    }

    public String getRepairSn() {
        return repairSn;
    }

    public void setRepairSn(String repairSn) {
        this.repairSn = repairSn;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<State> getStates() {
        return states;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    /**
     * One step of the repair's progress: its state text and time. states[0] is the latest.
     */
    public static class State implements Serializable {
        /**
         * State is static, so it can be built and serialized on its own without an enclosing
         * RepairDetailBean; both of its fields are plain text, the time included, with no date
         * parsing here.
         */
        private String state;
        private String time;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
