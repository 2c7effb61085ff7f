/*
 * An ORMLite table row for one device type. It holds the type id, its comma-separated filter list,
 * a title, two picture URLs and a model.
 */
package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device type as DeviceSettingHelper stores it in helper.DatabaseHelper's tables, filled by hand
 * from JApi.getDeviceCommonSetting; id is the position in the server's array.
 */
@DatabaseTable
public class DeviceTypes {
    /**
     * The primary key is supplied by the caller rather than generated. Here it is the element's
     * position in the server's array, so position 0 becomes id 0.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int typeId;
    /**
     * Read back through getFilters; typeId, title and pic2 can only be written from outside the
     * class.
     */
    @DatabaseField
    private String filters;
    @DatabaseField
    private String title;
    @DatabaseField
    private String pic1;
    @DatabaseField
    private String pic2;
    @DatabaseField
    private String model;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
