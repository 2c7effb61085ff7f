package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A town (district) of the place list ("towns" of DataService.getAllPlace), stored through DBUtils.
 * cid names its city; tid is queried as a column.
 */
@DatabaseTable
public class TownBean extends BaseBean {
    @DatabaseField
    private String tid;
    @DatabaseField
    private String cid;
    @DatabaseField
    private String title;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
