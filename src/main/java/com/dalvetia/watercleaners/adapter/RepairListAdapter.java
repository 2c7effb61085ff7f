/*
 * Binds each RepairInfoBean into a recycled row: the order number, the current state text and a
 * visit-time line built from three fields.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.RepairInfoBean;

import java.util.List;

/**
 * Repair orders: order number, latest state and visit time ("orderTime start-end").
 */
public class RepairListAdapter extends BaseAdapter {

	private Context context;
	private List<RepairInfoBean> list;

	public RepairListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the reference. The caller triggers the redraw with notifyDataSetChanged.
	 */
	public void setList(List<RepairInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than failing when no list has been set.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_repair, null);
			holder = new ViewHolder();
			holder.sn = (TextView) convertView.findViewById(R.id.item_repair_sn_tv);
			holder.state = (TextView) convertView.findViewById(R.id.item_repair_state_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_repair_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepairInfoBean bean = list.get(position);
		holder.sn.setText(bean.getRepairSn());
		holder.state.setText(bean.getState());
		// Example: orderTime "Mon", start "9:00" and end "11:00" give "Mon 9:00-11:00". String
		// concatenation turns a null part into the text "null".
		holder.time.setText(bean.getOrderTime() + " " + bean.getStart() + "-" + bean.getEnd());
		return convertView;
	}

	class ViewHolder {
		public TextView sn;
		public TextView state;
		public TextView time;
	}
}
