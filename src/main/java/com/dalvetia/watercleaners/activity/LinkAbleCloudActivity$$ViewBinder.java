/*
 * Wires the views of LinkAbleCloudActivity by id: two EditText fields and the next-step TextView,
 * whose clicks reach the activity's onClick through a debouncing listener. unbind clears the same
 * three fields.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

public class LinkAbleCloudActivity$$ViewBinder<T extends com.dalvetia.watercleaners.activity.LinkAbleCloudActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so layout
    // and field must change together.
    view = finder.findRequiredView(source, R.id.et_link_ableclund, "field 'etWifiName'");
    target.etWifiName = finder.castView(view, R.id.et_link_ableclund, "field 'etWifiName'");
    view = finder.findRequiredView(source, R.id.tv_linkother_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = finder.castView(view, R.id.tv_linkother_next_step, "field 'btnNextStep'");
    // DebouncingOnClickListener ignores a second click that comes straight after the first, so one
    // tap starts the link screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.et_link_ableclund2, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_link_ableclund2, "field 'etPassword'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields means the activity holds no view references after ButterKnife.unbind in
    // onDestroy.
    target.etWifiName = null;
    target.btnNextStep = null;
    target.etPassword = null;
  }
}
