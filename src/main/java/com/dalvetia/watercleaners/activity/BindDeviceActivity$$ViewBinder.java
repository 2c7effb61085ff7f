/*
 * Connects the views of the customer-details screen to the activity's public fields and sends
 * clicks on four of them to a single handler. bind looks up each required view by resource id in
 * the given source and casts it into the matching field of the target. For the confirm button, the
 * password eye icon, the area field and the send-code text, it also attaches a debouncing listener
 * that calls onAreaClick. unbind nulls the same eighteen fields, so it pairs with a prior bind
 * call.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

/**
 * Generic in T so the same binder serves BindDeviceActivity and any subclass of it. The fields it
 * writes are assigned directly, so they must stay non-private in the activity.
 */
public class BindDeviceActivity$$ViewBinder<T extends BindDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the source, and its description string names
   * the field and method involved. castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup, so each setOnClickListener call must
    // come right after the lookup of its own view.
    view = finder.findRequiredView(source, R.id.btn_sure_activation, "field 'btnSure' and method 'onAreaClick'");
    target.btnSure = finder.castView(view, R.id.btn_sure_activation, "field 'btnSure'");
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being handled. A quick double tap on the confirm button therefore reaches onAreaClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAreaClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_bind_device_user_card, "field 'etUserCard'");
    target.etUserCard = finder.castView(view, R.id.et_bind_device_user_card, "field 'etUserCard'");
    view = finder.findRequiredView(source, R.id.et_bind_device_sail_phone, "field 'etServicePhone'");
    target.etServicePhone = finder.castView(view, R.id.et_bind_device_sail_phone, "field 'etServicePhone'");
    view = finder.findRequiredView(source, R.id.et_bind_device_phone_verify, "field 'etUserVerify'");
    target.etUserVerify = finder.castView(view, R.id.et_bind_device_phone_verify, "field 'etUserVerify'");
    view = finder.findRequiredView(source, R.id.et_bind_device_sail_name, "field 'etServiceName'");
    target.etServiceName = finder.castView(view, R.id.et_bind_device_sail_name, "field 'etServiceName'");
    view = finder.findRequiredView(source, R.id.iv_is_pswd_visible, "field 'ivEye' and method 'onAreaClick'");
    target.ivEye = finder.castView(view, R.id.iv_is_pswd_visible, "field 'ivEye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAreaClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_bind_device_user_name, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.et_bind_device_user_name, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.et_bind_device_towns, "field 'etTowns'");
    target.etTowns = finder.castView(view, R.id.et_bind_device_towns, "field 'etTowns'");
    // The area field gets a click listener as well, because onAreaClick opens the place picker
    // from it instead of taking typed text.
    view = finder.findRequiredView(source, R.id.et_bind_device_area, "field 'etArea' and method 'onAreaClick'");
    target.etArea = finder.castView(view, R.id.et_bind_device_area, "field 'etArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAreaClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_bind_device_install_name, "field 'etInstallName'");
    target.etInstallName = finder.castView(view, R.id.et_bind_device_install_name, "field 'etInstallName'");
    view = finder.findRequiredView(source, R.id.ll_bind_device_1, "field 'llVerifyCode'");
    target.llVerifyCode = finder.castView(view, R.id.ll_bind_device_1, "field 'llVerifyCode'");
    view = finder.findRequiredView(source, R.id.et_bind_install_phone, "field 'etInstallPhone'");
    target.etInstallPhone = finder.castView(view, R.id.et_bind_install_phone, "field 'etInstallPhone'");
    view = finder.findRequiredView(source, R.id.tv_bind_device_send, "field 'tvSendVerify' and method 'onAreaClick'");
    target.tvSendVerify = finder.castView(view, R.id.tv_bind_device_send, "field 'tvSendVerify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAreaClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_bind_device_passwords, "field 'etdPasswords'");
    target.etdPasswords = finder.castView(view, R.id.et_bind_device_passwords, "field 'etdPasswords'");
    view = finder.findRequiredView(source, R.id.et_bind_device_user_phone, "field 'etUserPhone'");
    target.etUserPhone = finder.castView(view, R.id.et_bind_device_user_phone, "field 'etUserPhone'");
    view = finder.findRequiredView(source, R.id.et_bind_device_sure_passwords, "field 'etdSurePasswords'");
    target.etdSurePasswords = finder.castView(view, R.id.et_bind_device_sure_passwords, "field 'etdSurePasswords'");
    view = finder.findRequiredView(source, R.id.ll_bind_device_2, "field 'llPasswords'");
    target.llPasswords = finder.castView(view, R.id.ll_bind_device_2, "field 'llPasswords'");
    view = finder.findRequiredView(source, R.id.et_bind_device_location, "field 'etLocation'");
    target.etLocation = finder.castView(view, R.id.et_bind_device_location, "field 'etLocation'");
  }

  /**
   * Clears exactly the fields that bind assigns. A field added to bind needs a matching line here,
   * or the activity keeps holding that view.
   */
  @Override public void unbind(T target) {
    target.btnSure = null;
    target.etUserCard = null;
    target.etServicePhone = null;
    target.etUserVerify = null;
    target.etServiceName = null;
    target.ivEye = null;
    target.etUserName = null;
    target.etTowns = null;
    target.etArea = null;
    target.etInstallName = null;
    target.llVerifyCode = null;
    target.etInstallPhone = null;
    target.tvSendVerify = null;
    target.etdPasswords = null;
    target.etUserPhone = null;
    target.etdSurePasswords = null;
    target.llPasswords = null;
    target.etLocation = null;
  }
}
