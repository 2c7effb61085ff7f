/*
 * Binds each RepairDetailBean.State's state text and time into a recycled row, in the order the
 * list holds them.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.RepairDetailBean;

import java.util.List;

/**
 * The states a repair order went through, each with its time, in the server's order.
 */
public class ServiceStateListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. A null list gives zero rows.
	 */
	private List<RepairDetailBean.State> list;

	public ServiceStateListAdapter(Context context, List<RepairDetailBean.State> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list without a null check. It is only reached when getCount is above zero.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_state, null);
			holder = new ViewHolder();
			holder.state = (TextView) convertView.findViewById(R.id.item_servicestate_state_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_servicestate_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites both TextViews, so no text is left over from a recycled row.
		RepairDetailBean.State state = list.get(position);
		holder.state.setText(state.getState());
		holder.time.setText(state.getTime());
		return convertView;
	}

	class ViewHolder {
		public TextView state;
		public TextView time;
	}
}
