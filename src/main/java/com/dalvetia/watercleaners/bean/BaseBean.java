package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the beans that DBUtils stores: the ORMLite id column. DBUtils.saveListToDB sets it to
 * the row's position in the saved list right before each insert.
 */
public class BaseBean {
    @DatabaseField(id = true, columnName = "_id")
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
