/*
 * Connects SharedListActivity to its layout. The two name texts and the logo image are found by
 * id, checked to exist and cast into the activity's fields. The upper and lower buttons each get a
 * click listener that calls onClick with the tapped view. unbind clears the three fields; the
 * buttons have no fields and keep their listeners.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

/**
 * Compiler 生成辅助类用以简化工作
 */
// class name=SharedListActivity   targetType=T
public class SharedListActivity$$ViewBinder<T extends SharedListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // field com.dalvetia.watercleaners.activity.SharedListActivity.tv2
    View view = finder.findRequiredView(source, R.id.tv_shared_name2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv_shared_name2, "field 'tv2'");
    // field com.dalvetia.watercleaners.activity.SharedListActivity.tv1
    view = finder.findRequiredView(source, R.id.tv_shared_name1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv_shared_name1, "field 'tv1'");
    // field com.dalvetia.watercleaners.activity.SharedListActivity.civLogo
    view = finder.findRequiredView(source, R.id.civ_confirm_shared_activity_logo, "field 'civLogo'");
    target.civLogo = finder.castView(view, R.id.civ_confirm_shared_activity_logo, "field 'civLogo'");
    // method onClick
    view = finder.findRequiredView(source, R.id.btn_shared_activity_up, "method 'onClick'");
    // Both buttons pass the tapped view on because onClick tells the two answers apart by its id;
    // the debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // method onClick
    view = finder.findRequiredView(source, R.id.btn_shared_activity_bellow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv2 = null;
    target.tv1 = null;
    target.civLogo = null;
  }
}
