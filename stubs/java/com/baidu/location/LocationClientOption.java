/*
 * Stand-in for the Baidu location SDK (not served by any registry): the options of a location
 * client. Plain stand-in: the fixed location needs none of them.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
