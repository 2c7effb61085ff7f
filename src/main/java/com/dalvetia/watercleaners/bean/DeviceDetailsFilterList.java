package com.dalvetia.watercleaners.bean;

import java.io.Serializable;

/**
 * One filter fitted to a device: an element of DeviceFilterBean's filterList (fastjson), and
 * the rows DeviceDetailsActivity2 fills by hand from JApi.getDeviceDetail. The screens read and
 * write the public fields as well as the getters. life is the used life out of mlife (0 when
 * the filter is not bound); show is the text shown under it. Serializable: lists of it travel in
 * Intents under "DeviceDetailsFilterList". It must stay its own class: DeviceDetailsActivity tells
 * it apart by getClass(). Same properties as DevcieNewsBean.
 */
public class DeviceDetailsFilterList implements Serializable {
    public String title;
    public int life;
    public int mlife;
    public int stateId;
    public int filterId;
    public int typeId;
    public String show;

    public String getTitle() {
        return title;
    }

    public int getMlife() {
        return mlife;
    }

    public int getFilterId() {
        return filterId;
    }

    public int getTypeId() {
        return typeId;
    }
}
