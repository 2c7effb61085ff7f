package com.dalvetia.watercleaners.bean;

import java.util.List;

/**
 * Reply of DataService.getDeviceFitlersDetail: the device state, its time (epoch seconds, "" when
 * unknown) and the filters fitted to the device.
 */
public class DeviceFilterBean {
    private List<DeviceDetailsFilterList> filterList;
    private String time;
    private int stateId;

    public List<DeviceDetailsFilterList> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<DeviceDetailsFilterList> filterList) {
        this.filterList = filterList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
}
