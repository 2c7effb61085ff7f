package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * One filter slot of a device as the filter screens show it, built by DeviceDetailsActivity:
 * life is the text shown (such as the remaining share), filterId is -1 and have false when no filter
 * of the type is fitted. Serializable: lists of it travel in Intents under "filter_list".
 */
public class FilterDetailBean implements Serializable {
    private int typeId;
    private String title;
    private String desc;
    private String life;
    private int filterId;
    private boolean have;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLife() {
        return life;
    }

    public void setLife(String life) {
        this.life = life;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }
}
