/*
 * Carries the nine values of one request as a mutable get/set bean, and toString prints all of
 * them; nothing here checks or converts any value.
 */
package com.dalvetia.watercleaners.bean;

public class AddRepairBean extends BaseBean {
	/**
	 * Marker for "no type chosen". typeId starts at this value, so a new bean reports no
	 * selection until setTypeId is called.
	 */
	public static final int NONE_SELECTE_TYPE=-1;
	
	/**
	 * repairUserId : 2
	 * deviceId : 1
	 * contactId : 2
	 * orderTime : 2018-04-06 10:20
	 * start : 12:12
	 * end : 10:00
	 * typeId : 0
	 * memo : gfgkgfkgk
	 * filterTypeIds : 1,2,3
	 */

	private int repairUserId;
	/**
	 * Every id except repairUserId is a string and passes through unparsed, so "1" and "01" stay
	 * distinct values.
	 */
	private String deviceId;
	private String contactId;
	private String orderTime;
	private String start;
	private String end;
	private int typeId=NONE_SELECTE_TYPE;
	private String memo;
	/**
	 * One string holds the whole list, comma-separated in the sample above (for example "1,2,3");
	 * splitting it is left to whoever reads it.
	 */
	private String filterTypeIds;
	
	/**
	 * Accepts any int with no range check; passing NONE_SELECTE_TYPE returns the bean to the
	 * unselected state.
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public int getTypeId() {
		return typeId;
	}

	public int getRepairUserId() {
		return repairUserId;
	}

	public void setRepairUserId(int repairUserId) {
		this.repairUserId = repairUserId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}


	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFilterTypeIds() {
		return filterTypeIds;
	}

	public void setFilterTypeIds(String filterTypeIds) {
		this.filterTypeIds = filterTypeIds;
	}

	@Override
	public String toString() {
		// Null string fields print as "null", and typeId prints -1 when no type was ever set.
		return "AddRepairBean [repairUserId=" + repairUserId + ", deviceId=" + deviceId + ", contactId=" + contactId
				+ ", orderTime=" + orderTime + ", start=" + start + ", end=" + end + ", typeId=" + typeId + ", memo="
				+ memo + ", filterTypeIds=" + filterTypeIds + "]";
	}
}
