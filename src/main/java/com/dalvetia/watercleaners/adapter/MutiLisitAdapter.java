/*
 * Shows strings with a checkbox each and keeps each row's checked state in a parallel boolean
 * array indexed by position. The state lives in that array rather than in the views, because every
 * getView builds a new view.
 */
package com.dalvetia.watercleaners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

import java.util.List;

/**
 * Multiple-choice list: one checkbox per row, each checked on its own. getChecked() holds one
 * flag per row.
 */
public class MutiLisitAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Has the same length as the list given to setList. After changing the list's size, the caller
	 * must call setList again, or getView indexes past the array.
	 */
	private boolean[] flags = new boolean[0];

	public MutiLisitAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Starts every row unchecked.
	 */
	public void setList(List<String> list) {
		this.list = list;
		// Example: a list of three gives {false, false, false}. A null list gives an empty array.
		flags = new boolean[list == null ? 0 : list.size()];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No recycling: each call inflates a new row, and the row's state comes only from flags.
		View view = LayoutInflater.from(context).inflate(R.layout.item_singleview, null);
		TextView content = (TextView) view.findViewById(R.id.singleview_content_tv);
		CheckBox chbox = (CheckBox) view.findViewById(R.id.singleview_single_chbox);
		content.setText(list.get(position));
		// Restored before the listener is attached, so restoring fires no change.
		chbox.setChecked(flags[position]);
		chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes into whichever array was current when this row was built.
				flags[position] = isChecked;
			}
		});
		return view;
	}

	/**
	 * Returns the live array, not a copy. A later setList replaces it, so a reference taken
	 * earlier stops tracking the rows.
	 */
	public boolean[] getChecked() {
		return flags;
	}
}
