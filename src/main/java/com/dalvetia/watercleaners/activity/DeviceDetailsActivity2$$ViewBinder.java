/*
 * Binds the ivState and listView fields of DeviceDetailsActivity2. Each view is looked up by id in
 * source, where findRequiredView fails if the view is absent, then cast to the field's type and
 * assigned.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.R;

public class DeviceDetailsActivity2$$ViewBinder<T extends com.dalvetia.watercleaners.activity.DeviceDetailsActivity2>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_state_device_details, "field 'ivState'");
        target.ivState = finder.castView(view, R.id.iv_state_device_details, "field 'ivState'");
        view = finder.findRequiredView(source, R.id.lv_device_details, "field 'listView'");
        target.listView = finder.castView(view, R.id.lv_device_details, "field 'listView'");
    }

    /**
     * Sets both fields back to null, so the activity no longer holds the views.
     */
    @Override public void unbind(T target) {
        target.ivState = null;
        target.listView = null;
    }
}
