/*
 * Shows strings as check-box rows in which the listener path leaves at most one flag true. A
 * boolean flag per row, sized by setList, decides each box's state, and selectedPosition remembers
 * the checked row so that checking another row can clear it. After each change the list is redrawn
 * from the flags and the optional listener receives the selected index. setList must run with a
 * non-empty list before rows are shown.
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

public class SingleListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Holds the checked state of each row, indexed like list, and stays null until setList
     * receives a non-empty list.
     */
    private boolean[] flags;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public SingleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A non-empty list gets a fresh all-false flags array and no selection. A null or empty list
     * keeps the old array.
     */
    public void setList(List<String> list) {
        this.list = list;
        if(null != list && !list.isEmpty()){
            flags = new boolean[list.size()];
            selectedPosition = -1;
        }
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

    private onSelectedListener listener;

    public void setonSelectedListener(onSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // With an empty list no row is built and null is returned, but getCount is 0 then, so the
        // list view does not ask for rows.
        if (null != list && !list.isEmpty()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_singleview, null);
            TextView content = (TextView) view.findViewById(R.id.singleview_content_tv);
            CheckBox single_chbox = (CheckBox) view.findViewById(R.id.singleview_single_chbox);
           
            // The box is set from flags before the listener is attached, so restoring its state
            // fires no selection.
            single_chbox.setChecked(flags[position]);
            content.setText(list.get(position));
            single_chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking row 3 while row 1 is selected clears flags[1], sets flags[3] and
                    // sets selectedPosition to 3. Unchecking changes no flag, so the redraw checks
                    // the box again.
                    if (isChecked) {
                        if(selectedPosition != -1){
                            flags[selectedPosition] = false;
                        }
                        flags[position] = true;
                        selectedPosition = position;
                    }
                    // Redrawing rebinds every row from flags, which unchecks the previously
                    // selected box on screen.
                    notifyDataSetChanged();
                    if(null != listener){
                        listener.onSelected(selectedPosition);
                    }
                }
            });
        }
        return view;
    }
    
    /**
     * Scans flags for the first true entry instead of reading selectedPosition, and it needs flags
     * to exist, so setList must have had a non-empty list.
     */
    public int getSelectedId(){
        int selectedPosition = -1;
        for(int i = 0;i<flags.length;i++){
            if(flags[i]){
                return i;
            }
        }
        return selectedPosition;
    }

    public interface onSelectedListener {
        void onSelected(int selectedPosition);
    }
}
