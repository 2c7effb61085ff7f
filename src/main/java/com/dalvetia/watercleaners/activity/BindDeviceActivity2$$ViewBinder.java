/*
 * Binds the five views of BindDeviceActivity2 by resource id into the activity's public fields and
 * routes clicks on the confirm button to its onAreaClick method. The bind method looks each view
 * up in the given source and casts it to the field's type. The description string passed with each
 * lookup names the field, so a missing view can be reported by name. The unbind method clears the
 * same five fields again.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

public class BindDeviceActivity2$$ViewBinder<T extends com.dalvetia.watercleaners.activity.BindDeviceActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_bind_install_phone, "field 'etInstallPhone'");
    target.etInstallPhone = finder.castView(view, R.id.et_bind_install_phone, "field 'etInstallPhone'");
    view = finder.findRequiredView(source, R.id.et_bind_device_install_name, "field 'etInstallName'");
    target.etInstallName = finder.castView(view, R.id.et_bind_device_install_name, "field 'etInstallName'");
    view = finder.findRequiredView(source, R.id.et_bind_device_sail_name, "field 'etServiceName'");
    target.etServiceName = finder.castView(view, R.id.et_bind_device_sail_name, "field 'etServiceName'");
    // The description names both the field and the click method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.btn_sure_activation, "field 'btnSure' and method 'onAreaClick'");
    target.btnSure = finder.castView(view, R.id.btn_sure_activation, "field 'btnSure'");
    // The debouncing listener keeps a quick burst of taps from starting several bind requests at
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onAreaClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.et_bind_device_sail_phone, "field 'etServicePhone'");
    target.etServicePhone = finder.castView(view, R.id.et_bind_device_sail_phone, "field 'etServicePhone'");
  }

  /**
   * Only the field references are cleared here. The click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.etInstallPhone = null;
    target.etInstallName = null;
    target.etServiceName = null;
    target.btnSure = null;
    target.etServicePhone = null;
  }
}
