package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * One bound device of DataService.getDeviceList (fastjson). dtype is 0 for an own device and 1 for a
 * shared one; deviceId and acdeviceId hold numbers; time is the last state time in epoch seconds.
 * Serializable: it travels in Intents. Same keys as MyDevice, which the JApi screens fill by hand.
 */
public class DeviceBean implements Serializable {
    private String title;
    private int typeId;
    private int stateId;
    private String time;
    private int dtype;
    private String deviceId;
    private String acdeviceId;
    private String physicalDeviceId;
    private String userId;
    private int repairUserId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAcdeviceId() {
        return acdeviceId;
    }

    public void setAcdeviceId(String acdeviceId) {
        this.acdeviceId = acdeviceId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public void setPhysicalDeviceId(String physicalDeviceId) {
        this.physicalDeviceId = physicalDeviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRepairUserId() {
        return repairUserId;
    }

    public void setRepairUserId(int repairUserId) {
        this.repairUserId = repairUserId;
    }
}
