/*
 * Lists the users a device is shared with, each row showing a circular avatar and a nickname, with
 * a fixed fallback name and logo address when either is blank. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.ShareListBean;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分享好友列表
 */
public class ShareListAdapter extends BaseAdapter {
    /**
     * Refers to the holder of the row bound last, and is reassigned before use in every getView
     * call.
     */
    private ViewHolder viewHolder;
    private List<ShareListBean> list;
    private Context context;

    public ShareListAdapter(List<ShareListBean> list, Context context) {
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
        ShareListBean bean = list.get(position);
        if (null == convertView) {
            convertView = LinearLayout.inflate(context, R.layout.adapter_share_list, null);
            viewHolder = new ViewHolder();
            viewHolder.civLogo = (CircularImage) convertView.findViewById(R.id.civ_share_list_logo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_share_list_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String nickname = bean.getNickname();
        String logo = bean.getLogo();
        // Nickname and logo must be non-null, because trim runs on them before the blank check.
        viewHolder.tvName.setText(StringUtil.isNullContent(nickname.trim())?"范范":nickname);
        // A blank logo falls back to a fixed server image, so every row still shows an avatar.
        ImageLoader.getInstance().displayImage(StringUtil.isNullContent(logo.trim()) ? "http://203.0.113.10:8000/images/logo/faea1b2976000000ea353819889f6750.png" :
                logo, viewHolder.civLogo);
        return convertView;
    }


    public static class ViewHolder {
        CircularImage civLogo;
        TextView tvName;
    }

    public List<ShareListBean> getList() {
        return list;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must start the redraw.
     */
    public void setList(List<ShareListBean> list) {
        this.list = list;
    }
}
