package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province of the place list ("provinces" of DataService.getAllPlace), stored through DBUtils.
 * pid is queried as a column with a String or an int.
 */
@DatabaseTable
public class ProvinceBean extends BaseBean {
    @DatabaseField
    private String pid;
    @DatabaseField
    private String title;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
