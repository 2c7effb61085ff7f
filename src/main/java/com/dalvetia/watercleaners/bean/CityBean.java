package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of the place list ("citys" of DataService.getAllPlace), stored through DBUtils.
 * pid names its province; cid is queried as a column (queryForEq("cid", ..)) with a String or an int.
 */
@DatabaseTable
public class CityBean extends BaseBean {
    @DatabaseField
    private String cid;
    @DatabaseField
    private String pid;
    @DatabaseField
    private String title;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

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
