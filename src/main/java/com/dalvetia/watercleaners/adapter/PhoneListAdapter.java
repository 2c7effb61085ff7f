/*
 * Binds each MobileBean's title and number into a recycled row, caching both TextViews in a
 * ViewHolder tag.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.MobileBean;

import java.util.List;

/**
 * Service phone numbers, each with its title. Shows the caller's list itself.
 */
public class PhoneListAdapter extends BaseAdapter {

	private Context context;
	private List<MobileBean> list;

	public PhoneListAdapter(Context context, List<MobileBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no null check, so it assumes the list is non-empty whenever a position is asked for.
		// getCount returns 0 for a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled convertView brings its holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_phone_title_tv);
			holder.mobile = (TextView) convertView.findViewById(R.id.item_phone_mobile_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never shows the previous entry's
		// text.
		MobileBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.mobile.setText(bean.getMobile());
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView mobile;
	}
}
