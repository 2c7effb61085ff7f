/*
 * Connects ShareDeviceListActivity's grid and title fields to the views with the matching ids.
 * bind fails with the quoted field description when an id is missing from the layout and casts
 * each view to its field's type. unbind sets both fields back to null.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.R;

/**
 * Compiler 生成辅助类用以简化工作
 */
// class name=ShareDeviceListActivity   targetType=T
public class ShareDeviceListActivity$$ViewBinder<T extends ShareDeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // field com.dalvetia.watercleaners.activity.ShareDeviceListActivity.gv
    View view = finder.findRequiredView(source, R.id.gv_share_list, "field 'gv'");
    target.gv = finder.castView(view, R.id.gv_share_list, "field 'gv'");
    // field com.dalvetia.watercleaners.activity.ShareDeviceListActivity.tvTitle
    view = finder.findRequiredView(source, R.id.tv_share_list_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_share_list_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.gv = null;
    target.tvTitle = null;
  }
}
