/*
 * Fills each rating row from an AppraiseBean. The avatar URL goes to the shared ImageLoader, the
 * star count goes to the project's RatingBar, and the text fields are set as given.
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
import com.dalvetia.watercleaners.bean.AppraiseBean;
import com.dalvetia.watercleaners.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Ratings of a technician: the rater's avatar and name, the stars, the text and the time.
 */
public class AppraiseListAdapter extends BaseAdapter {

	private Context context;
	private List<AppraiseBean> list;

	public AppraiseListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
	 * A null list shows zero rows.
	 */
	public void setList(List<AppraiseBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder tag. A recycled row
		// reuses those views and only gets new values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_appraise_logo_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_appraise_name_tv);
			holder.star = (RatingBar) convertView.findViewById(R.id.item_appraise_ratingbar);
			holder.content = (TextView) convertView.findViewById(R.id.item_appraise_content_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_appraise_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView runs only for positions below getCount, so the list is non-null here.
		AppraiseBean bean = list.get(position);
		// Every bind sets the image again, so a recycled row does not keep the previous rater's
		// avatar.
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logo);
		holder.name.setText(bean.getNickname());
		holder.star.setStar(bean.getStar());
		holder.content.setText(bean.getApprise());
		holder.time.setText(bean.getTime());
		return convertView;
	}

	class ViewHolder {
		public ImageView logo;
		public TextView name;
		public RatingBar star;
		public TextView content;
		public TextView time;
	}
}
