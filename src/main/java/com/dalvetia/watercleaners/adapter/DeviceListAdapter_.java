/*
 * Binds DeviceBean devices to rows showing title, model, a state label and a picture. For each row
 * it looks up the device's type in the local database by typeId to get the model and image URL. It
 * decides whether the device is offline by comparing the device's time with the current time in
 * seconds. Offline devices show the offline label and also have their stateId overwritten with
 * -1000 in the bound list, so later readers of that list see the change.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.CalendarUtil;
import com.dalvetia.watercleaners.utils.LogTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DeviceListAdapter_ extends BaseAdapter {
private final static String TAG = DeviceListAdapter_.class.getSimpleName();
	
	/**
	 * Null until setList is called; getCount and getItem guard against that, and getView is only
	 * reached for positions below getCount.
	 */
	private List<DeviceBean> list;
	private Context context;
	
	public DeviceListAdapter_(Context context){
		this.context = context;
	}
	
	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setList(List<DeviceBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list != null  ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_device_list_, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView)convertView.findViewById(R.id.devicelist_title_tv);
			mHolder.model = (TextView)convertView.findViewById(R.id.devicelist_model_tv);
			mHolder.state = (TextView)convertView.findViewById(R.id.devicelist_state_tv);
			mHolder.pic = (ImageView)convertView.findViewById(R.id.devicelist_pic_img);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		int typeId = list.get(position).getTypeId();
		// Looks up the type row for each bound item. The model and picture come from the first
		// row; a type with no row shows no model and the default picture.
		List<DeviceTypeBean> deviceTypeBeans = DBUtils.getListFromDB(TAG, DeviceTypeBean.class, "typeId", typeId);
		LogTool.d(TAG, "deviceTypeBeans", deviceTypeBeans + "");
		
		mHolder.title.setText(list.get(position).getTitle());
		mHolder.model.setText(deviceTypeBeans.isEmpty() ? "" : deviceTypeBeans.get(0).getModel());
		
		int state = list.get(position).getStateId();
		
		// The millisecond clock currently has 13 digits, so its first 10 are whole seconds:
		// 1700000000123 becomes "1700000000".
		String curTimeStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		boolean isOffLine = CalendarUtil.isTimeOutOffset(list.get(position).getTime(), curTimeStr, 1200);//20分钟 1200
		
		// -1000 matches none of getStateStr's cases and so gives the offline label; writing it
		// back makes the item stay offline in the list until its stateId is set again or the list
		// is replaced.
		if(isOffLine){
			mHolder.state.setText(getStateStr(-1000));
			list.get(position).setStateId(-1000);//临时处理
		}else{
			mHolder.state.setText(getStateStr(list.get(position).getStateId()));
		}
		
		// A null URL makes the loader show its empty-URI image, which, like the loading and
		// failure images, is the launcher icon.
		String imgUrl = deviceTypeBeans.isEmpty() ? null : deviceTypeBeans.get(0).getPic1();
		//显示图片的配置
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher).
		showImageForEmptyUri(R.drawable.ic_launcher).
		showImageOnFail(R.drawable.ic_launcher).
		cacheInMemory(true).
		cacheOnDisk(true).
		displayer(new FadeInBitmapDisplayer(100)).
		considerExifParams(true).
		displayer(new FadeInBitmapDisplayer(100)).
		displayer(new RoundedBitmapDisplayer(1)).
		build();  
    	// The builder keeps only the last displayer given, so images appear through the rounded
    	// displayer with radius 1 rather than a fade; memory and disk caching keep the repeated
    	// per-row calls cheap.
    	ImageLoader.getInstance()
    	.displayImage(imgUrl, mHolder.pic, options);
		
		
		return convertView;
	}

	/**
	 * Maps ids 0 to 4 to maintenance, water shortage, flushing, making water and full, and -1 to
	 * fetching status; any other id, including -1000, gives offline.
	 */
	private String getStateStr(int id){
		String state = "";
		if(id == 0){state = "检修";}
		else if(id == 1){state = "缺水";}
		else if(id == 2){state = "冲洗";}
		else if(id == 3){state = "制水";}
		else if(id == 4){state = "满水";}
		else if(id == -1){state = "状态获取中";}
		else{state = "离线";}
		return state;
	}
	
	class ViewHolder{
		public TextView title;
		public TextView model;
		public TextView state;
		public ImageView pic;
	}
}
