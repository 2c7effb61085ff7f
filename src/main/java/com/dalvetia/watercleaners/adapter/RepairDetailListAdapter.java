/*
 * Shows a repair record as rows built from "&"-separated strings, with row 1 in a state-and-time
 * layout and every other row in a title-and-content layout. No view is recycled, and each getView
 * call inflates a new row because the layout depends on the position.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

import java.util.List;

/**
 * 报修详情Adapter
 */
public class RepairDetailListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public RepairDetailListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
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
        View view;
        // The layout is chosen by position alone, so the caller must put the state entry at index
        // 1.
        switch (position) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.common_rlayout, null);
                TextView stateTv = (TextView) view.findViewById(R.id.commonrlayout_content_tv);
                TextView timeTv = (TextView) view.findViewById(R.id.commonrlayout_rechark_tv);
                // Row 1 must hold two "&"-separated parts with a non-empty second part. For
                // example, "a&" splits to one part and stateParts[1] throws.
                String[] stateParts = list.get(position).split("&");
                stateTv.setText(stateParts[0]);
                timeTv.setText(stateParts[1]);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_repairdetail_list, null);
                TextView titleTv = (TextView) view.findViewById(R.id.item_repairdetail_title_tv);
                TextView contentTv = (TextView) view.findViewById(R.id.item_repairdetail_content_tv);
                // For "Model&A1" the title is Model and the content A1, while "Model" alone splits
                // to one part and the content view keeps its layout text.
                String[] parts = list.get(position).split("&");
                titleTv.setText(parts[0]);
                if (parts.length > 1) {
                    contentTv.setText(parts[1]);
                }
                // Rows 0 and 2 get a transparent container background, and the other rows keep the
                // layout's background.
                if (position == 0 || position == 2) {
                    View containerLayout = view.findViewById(R.id.item_repairdetail_container_rlayout);
                    containerLayout.setBackgroundResource(android.R.color.transparent);
                }
                break;
        }
        return view;
    }
}
