package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device type of the config ("deviceTypes" of DataService.getConfig), stored through DBUtils and
 * looked up by the column typeId. filters is the comma-separated list of its filter typeIds; sendFlags
 * goes with the devicebind message; pic1 is the picture URL.
 */
@DatabaseTable
public class DeviceTypeBean extends BaseBean {
    @DatabaseField
    private int typeId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String filters;
    @DatabaseField
    private String sendFlags;
    @DatabaseField
    private String model;
    @DatabaseField
    private String pic1;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public String getSendFlags() {
        return sendFlags;
    }

    public void setSendFlags(String sendFlags) {
        this.sendFlags = sendFlags;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
