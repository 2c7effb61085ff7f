/*
 * Fills a list view with one row per MyDevice, showing a state label, the title, and a model name
 * and picture looked up in the device type list and loaded through Universal Image Loader. Rows
 * are recycled through a ViewHolder kept in each view's tag, so getView inflates only when the
 * list hands it no old view. The type list can be replaced later through setDeviceTypes, which
 * redraws the rows.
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
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.bean.MyDevice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
	private List<MyDevice> list;	
	private Context context;
	/**
	 * model, url and typeId are scratch values that each getView call overwrites, so they carry
	 * nothing from one row to the next.
	 */
	private String model = null;
	private String url = null;
	private int typeId;
	/**
	 * Refers to the holder of whichever row was bound last, and getView sets it before each use.
	 */
	private ViewHolder viewHolder = null;
	List<DeviceTypes> deviceTypes;
	List<FilterTypes> filterTypes;
	public MyDeviceAdapter(Context context,List<MyDevice> list,List<DeviceTypes> deviceTypes,List<FilterTypes> filterTypes){
		this.list = list;
		this.context = context;
		this.deviceTypes = deviceTypes;
		this.filterTypes = filterTypes;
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
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means no recycled row is available, so one is inflated and its four child
		// views are cached in the tag so later calls skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.mydevice_adpter, null);
			viewHolder.titleTv = (TextView) view.findViewById(R.id.tv_1_mydevice);
			viewHolder.modelTv = (TextView) view.findViewById(R.id.tv_2_mydevice);
			viewHolder.stateTv = (TextView) view.findViewById(R.id.tv_3_mydevice);
			viewHolder.picImg = (ImageView) view.findViewById(R.id.iv_mydevice);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MyDevice device = list.get(position);
		int statusId = device.getStateId();
		// Only state codes 0 to 4, 15 and -1 have a label; any other code shows none.
		if(statusId == 0){
			viewHolder.stateTv.setText("检修");
		}else if(statusId == 1){
			viewHolder.stateTv.setText("缺水");
		}else if(statusId == 2){
			viewHolder.stateTv.setText("冲洗");
		}else if(statusId == 3){
			viewHolder.stateTv.setText("制水");
		}else if(statusId == 4){
			viewHolder.stateTv.setText("满水");
		}else if(statusId == 15){
			viewHolder.stateTv.setText("产测");
		}else if(statusId == -1){
			viewHolder.stateTv.setText("离线");
		}else{
			viewHolder.stateTv.setText("");
		}
		// Appending "" turns a null title into the text "null" instead of passing null to setText.
		viewHolder.titleTv.setText(device.getTitle()+"");
		// Type ids start at 1 and the list starts at 0, so type 3 reads deviceTypes.get(2).
		// deviceTypes must therefore hold the entry for type n at index n - 1. A type it does not
		// hold (yet) shows no model and the default picture.
		typeId = device.getTypeId() -1;
		boolean known = typeId >= 0 && typeId < deviceTypes.size();
		model = known ? deviceTypes.get(typeId).getModel() : "";
		url = known ? deviceTypes.get(typeId).getPic1() : null;
		viewHolder.modelTv.setText(model);		
		// The options are rebuilt for every row, and the builder keeps only the last displayer
		// set, so RoundedBitmapDisplayer(1) is the one applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)//加载图片时的图片
		.showImageForEmptyUri(R.drawable.ic_launcher)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.ic_launcher) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.displayer(new FadeInBitmapDisplayer(100))//设置显示风格
		.considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(100))
        .displayer(new RoundedBitmapDisplayer(1))//设置显示圆角图片
        .build();
		// For an unknown type url is null, which shows the empty-URI image ic_launcher.
		ImageLoader.getInstance().displayImage(url, viewHolder.picImg,options);
		return view;
	}

	class ViewHolder {
		public TextView titleTv,modelTv,stateTv;
		public ImageView picImg;
	}
	
	/**
	 * Calling notifyDataSetChanged makes every visible row look up its model and picture again in
	 * the new type list.
	 */
	public void setDeviceTypes(List<DeviceTypes> deviceTypes){
		this.deviceTypes = deviceTypes;
		this.notifyDataSetChanged();
	}
	
	public void setFilterTypes(List<FilterTypes> filterTypes){
		this.filterTypes = filterTypes;
		this.notifyDataSetChanged();
	}
}
