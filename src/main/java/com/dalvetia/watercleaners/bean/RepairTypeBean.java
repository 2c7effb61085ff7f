package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A repair type of the config ("repairTypes" of DataService.getConfig), stored through DBUtils and
 * looked up by the column typeId.
 */
@DatabaseTable
public class RepairTypeBean extends BaseBean {
    @DatabaseField
    private int typeId;
    @DatabaseField
    private String title;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
