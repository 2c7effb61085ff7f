package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * One repair order of DataService.getRepairInfo (fastjson), listed by RepairListAdapter: state is its
 * latest state, orderTime the visit date, start and end the visit hours. Serializable: it travels in
 * Intents under "intent_key_repair_info".
 */
public class RepairInfoBean implements Serializable {
    private String repairId;
    private String repairSn;
    private int typeId;
    private String state;
    private String orderTime;
    private String start;
    private String end;

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public String getRepairSn() {
        return repairSn;
    }

    public void setRepairSn(String repairSn) {
        this.repairSn = repairSn;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
