package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A filter type of the config ("filterTypes" of DataService.getConfig), stored through DBUtils and
 * looked up by the column typeId. The table is the one utils.Constant.CREAT_FILTERTYPESBEAN describes.
 * It must stay its own class: DeviceDetailsActivity tells it apart by getClass().
 */
@DatabaseTable(tableName = "com_dalvetia_watercleaners_bean_FilterTypesBean")
public class FilterTypesBean extends BaseBean {
    @DatabaseField
    private int typeId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String descr;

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

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
