package com.dalvetia.watercleaners.adapter;

import android.content.Context;

import com.dalvetia.watercleaners.bean.MessageBean;

import java.util.List;

/**
 * The messages of one device; the same rows as MessageListAdapter.
 */
public class DeviceListAdapter extends MessageListAdapter {

	public DeviceListAdapter(Context context, List<MessageBean> list) {
		super(context, list);
	}
}
