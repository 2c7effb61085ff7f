/*
 * Binds each MessageBean's time and content into a recycled row, caching that row's two TextViews
 * in a ViewHolder.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.MessageBean;

import java.util.List;

/**
 * Messages, each with its time and text. The adapter shows the caller's list itself, so changes
 * to it appear after notifyDataSetChanged.
 */
public class MessageListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A null list yields zero rows from getCount, and then getItem and getView are not reached.
	 */
	private List<MessageBean> list;

	public MessageListAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this indexes the list without a null check. It relies on positions
		// coming from a non-empty list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row. A recycled row takes its holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.item_message_time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.item_message_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = list.get(position);
		holder.time.setText(bean.getTime());
		holder.content.setText(bean.getContent());
		return convertView;
	}

	class ViewHolder {
		public TextView time;
		public TextView content;
	}
}
