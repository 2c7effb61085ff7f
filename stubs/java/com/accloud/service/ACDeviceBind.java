/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): a device found by the
 * Wi-Fi activator.
 */
package com.accloud.service;

public class ACDeviceBind {
    private final String physicalDeviceId;
    private final long subDomainId;

    public ACDeviceBind(String physicalDeviceId, long subDomainId) {
        this.physicalDeviceId = physicalDeviceId;
        this.subDomainId = subDomainId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public long getSubDomainId() {
        return subDomainId;
    }
}
