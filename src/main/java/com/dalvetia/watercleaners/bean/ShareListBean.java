package com.dalvetia.watercleaners.bean;

/**
 * A user that one of my devices is shared with (JApi.shareList): deviceId, userId, nickname and
 * logo, the same properties as a SharedConfirmList row, filled by hand from org.json.
 */
public class ShareListBean extends SharedConfirmList {
}
