/*
 * Binds a list of DeviceDetailsFilterList filters to rows showing name, remaining hours and a
 * percentage. Rows reuse their views through a ViewHolder stored as the view's tag. An item whose
 * life or mlife is zero is shown in red as an unbound filter instead of with figures.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.DeviceDetailsFilterList;
import com.dalvetia.watercleaners.utils.Util;

import java.util.List;

/**
 * 设备详情滤芯列表的adapter
 * DeviceDetailsFilterListAdapter.java
 * 
 */
public class DeviceDetailsFilterListAdapter extends BaseAdapter {

	/**
	 * Must be non-null: getCount and getView read it without a check.
	 */
	private List<DeviceDetailsFilterList> list;

	private Context context;

	public DeviceDetailsFilterListAdapter(Context context,
			List<DeviceDetailsFilterList> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and the four view lookups happen only for a new row; recycled rows take the
		// holder from their tag, which is why the branches below set every text field again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_details_filter_list_adapter, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_device_details_filter_title);
			viewHolder.life = (TextView) convertView
					.findViewById(R.id.tv_device_details_filter_life);
			viewHolder.percentage = (TextView) convertView
					.findViewById(R.id.tv_percentage);
			viewHolder.percent_bar = (ProgressBar) convertView
					.findViewById(R.id.device_details_progress_progbar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DeviceDetailsFilterList myFilter = list.get(position);
		// 显示滤芯名
		viewHolder.title.setText(myFilter.title + "");
		// 显示百分比
		String percentage = Util.getPercentage(myFilter.life, myFilter.mlife);
		// A zero in either value marks the filter as unbound, and the percentage computed above is
		// not shown; the colour is set in both branches so a recycled row never keeps the other
		// state's colour.
		if (myFilter.mlife == 0 || myFilter.life == 0) {
			viewHolder.life.setText("该滤芯未绑定");
			viewHolder.percentage.setTextColor(Color.parseColor("#ec4c40"));
			viewHolder.percentage.setText("--%");
		} else {
			// 显示可以用时
			viewHolder.life.setText("预计可使用" + myFilter.life + "时");
			viewHolder.percentage.setTextColor(Color.parseColor("#1c9ce3"));
			viewHolder.percentage.setText(percentage);
		}
		viewHolder.percent_bar.setProgress(80);
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView life;
		private TextView percentage;
		private ProgressBar percent_bar;
	}

	public List<DeviceDetailsFilterList> getList() {
		return list;
	}

	/**
	 * Replaces only the reference; the caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setList(List<DeviceDetailsFilterList> list) {
		this.list = list;
	}
}
