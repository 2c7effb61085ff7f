/*
 * Connects ShareDeviceActivity's name field and confirm button to the views with the matching ids
 * and sends taps on that button to the activity's onClick. bind fails with the quoted field
 * description when an id is missing from the layout. unbind clears only the two fields.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

/**
 * Compiler 生成辅助类用以简化工作
 */
// class name=ShareDeviceActivity   targetType=T
public class ShareDeviceActivity$$ViewBinder<T extends ShareDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // field com.dalvetia.watercleaners.activity.ShareDeviceActivity.etName
    View view = finder.findRequiredView(source, R.id.et_share_device_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_share_device_name, "field 'etName'");
    // field com.dalvetia.watercleaners.activity.ShareDeviceActivity.btnSure and method onClick
    view = finder.findRequiredView(source, R.id.btn_share_device_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = finder.castView(view, R.id.btn_share_device_sure, "field 'btnSure'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps does not start two
    // share requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etName = null;
    target.btnSure = null;
  }
}
