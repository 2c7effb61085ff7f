package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A filter type as DeviceSettingHelper stores it in helper.DatabaseHelper's tables, filled by hand
 * from JApi.getDeviceCommonSetting; id is the position in the server's array.
 */
@DatabaseTable
public class FilterTypes {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int typeId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String descr;

    public void setId(int id) {
        this.id = id;
    }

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

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
