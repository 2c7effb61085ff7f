/*
 * Shows filter life on the device detail page from a list that mixes two kinds of item.
 * FilterTypesBean entries stand for filter types with nothing bound and show a placeholder.
 * DeviceDetailsFilterList entries show remaining hours and a percentage bar, with remaining life
 * taken as mlife minus life. The bar switches to a second drawable below 10 percent, which also
 * covers unbound and still-loading rows at 0.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.DeviceDetailsFilterList;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.utils.BigDecimalTool;

import java.util.List;

/**
 * 设备详情页面,滤芯寿命
 * FilterListAdapter.java
 * 
 */
public class FilterListAdapter extends BaseAdapter {

	/**
	 * Items must be FilterTypesBean or DeviceDetailsFilterList; getView tells them apart by exact
	 * class.
	 */
	private List<Object> list;//寿命，可能获取失败
	private Context context;

private final static String TAG = FilterListAdapter.class.getSimpleName();
	
	public FilterListAdapter(Context context){
		this.context = context;
	}
	
	public void setList(List<Object> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_details_filter_list_adapter, null);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.tv_device_details_filter_title);
			mHolder.life = (TextView) convertView
					.findViewById(R.id.tv_device_details_filter_life);
			mHolder.percentage = (TextView) convertView
					.findViewById(R.id.tv_percentage);
			mHolder.percent_bar = (ProgressBar) convertView
					.findViewById(R.id.device_details_progress_progbar);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		// The test compares classes with equals, so a subclass of FilterTypesBean goes to the else
		// branch and is cast to DeviceDetailsFilterList.
		if(list.get(position).getClass().equals(FilterTypesBean.class)){
			FilterTypesBean bean = (FilterTypesBean)list.get(position);
			mHolder.title.setText(bean.getTitle());
			mHolder.life.setText("该滤芯未绑定");
			mHolder.percentage.setText("--%");
			mHolder.percent_bar.setProgress(0);
		}else{
			DeviceDetailsFilterList myFilter = (DeviceDetailsFilterList)list.get(position);
			
			// 显示滤芯名
			mHolder.title.setText(myFilter.title + "");

			// Here life counts hours used: mlife 1000 with life 250 shows 750 hours.
			mHolder.life.setText("预计可使用" + (myFilter.mlife - myFilter.life) + "时");
			// A zero mlife means the figures have not arrived yet, and this branch also keeps
			// divide from getting a zero divisor.
			if(myFilter.mlife == 0){
				mHolder.percentage.setText("状态获取中");
				mHolder.percent_bar.setProgress(0);
			}else{
				// 显示百分比
				int percent = BigDecimalTool.multiply(BigDecimalTool.divide(myFilter.mlife - myFilter.life, myFilter.mlife, 2, 2), "100");
				// Continuing the example, 750 is divided by 1000 and multiplied by 100, giving 75
				// for both the text and the bar.
				mHolder.percentage.setText(percent + "%");
				mHolder.percent_bar.setProgress(percent);
			}
		}
		
		// Runs after both branches have set the progress, so it reads this row's value; a recycled
		// row has its drawable reset every time.
		if(mHolder.percent_bar.getProgress() < 10){
			mHolder.percent_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progress_bar1));
		}else{
			mHolder.percent_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progress_bar));
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView life;
		private TextView percentage;
		private ProgressBar percent_bar;
	}

}
