/*
 * ORMLite entity that maps one row of the check_filters table to ten fields, keyed by typeId.
 * Every column sets useGetSet, so ORMLite moves values through the getters and setters instead of
 * reaching the fields directly, and each column's accessor pair must keep its name for the mapping
 * to work.
 */
package com.dalvetia.watercleaners.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "check_filters")
public class MyDevice {
    /**
     * id = true makes type_id the primary key, so two rows can't share a typeId and lookups by id
     * use this value.
     */
    @DatabaseField(columnName = "type_id", id = true, useGetSet = true)
    private int typeId;
    /**
     * With no columnName, each of these columns takes its field's name, so renaming a field means
     * it no longer matches a column created under the old name.
     */
    @DatabaseField(useGetSet = true)
    private int dtype;
    @DatabaseField(useGetSet = true)
    private String physicalDeviceId;
    @DatabaseField(useGetSet = true)
    private String acdeviceId;
    @DatabaseField(useGetSet = true)
    private String deviceId;
    @DatabaseField(useGetSet = true)
    private int repairUserId;
    @DatabaseField(useGetSet = true)
    private String pic;
    @DatabaseField(useGetSet = true)
    private int userId;
    @DatabaseField(useGetSet = true)
    private String title;
    @DatabaseField(useGetSet = true)
    private int stateId;

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Because useGetSet is set, ORMLite calls this setter when it loads a row, so any logic added
     * here runs on every load.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public void setPhysicalDeviceId(String physicalDeviceId) {
        this.physicalDeviceId = physicalDeviceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAcdeviceId() {
        return acdeviceId;
    }

    public void setAcdeviceId(String acdeviceId) {
        this.acdeviceId = acdeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRepairUserId() {
        return repairUserId;
    }

    public void setRepairUserId(int repairUserId) {
        this.repairUserId = repairUserId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
}
