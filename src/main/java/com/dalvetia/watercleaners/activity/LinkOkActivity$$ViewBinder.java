/*
 * Wires the views of LinkOkActivity by id: the cancel TextView, the status TextView and the
 * animated ImageView. Clicks on the cancel view reach the activity's onClick through a debouncing
 * listener, and unbind clears all three fields.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

public class LinkOkActivity$$ViewBinder<T extends com.dalvetia.watercleaners.activity.LinkOkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing tv_linkok2 in the layout fails here with the quoted field and method names.
    view = finder.findRequiredView(source, R.id.tv_linkok2, "field 'tvCancelLink' and method 'onClick'");
    target.tvCancelLink = finder.castView(view, R.id.tv_linkok2, "field 'tvCancelLink'");
    // Debouncing keeps a quick double tap from calling cancelLink twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_linkok1, "field 'tvStates'");
    target.tvStates = finder.castView(view, R.id.tv_linkok1, "field 'tvStates'");
    view = finder.findRequiredView(source, R.id.iv_link_ok, "field 'ivLinkOk'");
    target.ivLinkOk = finder.castView(view, R.id.iv_link_ok, "field 'ivLinkOk'");
  }

  @Override
  public void unbind(T target) {
    // These nulls match the fields set in bind.
    target.tvCancelLink = null;
    target.tvStates = null;
    target.ivLinkOk = null;
  }
}
