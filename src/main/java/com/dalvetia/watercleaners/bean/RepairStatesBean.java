package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A repair state of the config ("repairStates" of DataService.getConfig), stored through DBUtils.
 */
@DatabaseTable
public class RepairStatesBean extends BaseBean {
    @DatabaseField
    private int stateId;
    @DatabaseField
    private String title;

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
