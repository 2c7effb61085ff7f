/*
 * ButterKnife binder for FilterDetailsActivity. bind looks up each view by id in source, casts it
 * into the matching public field of the target and gives the buy button a click listener, and
 * unbind clears the same eleven fields. Because the fields are assigned directly, they must not be
 * private in the activity. The ids and types here must match its @Bind annotations.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

public class FilterDetailsActivity$$ViewBinder<T extends com.dalvetia.watercleaners.activity.FilterDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view here is mandatory. castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_filter_details_percentage, "field 'tvPercentage'");
    target.tvPercentage = finder.castView(view, R.id.tv_filter_details_percentage, "field 'tvPercentage'");
    view = finder.findRequiredView(source, R.id.tv_filter_status5, "field 'tvStatus5'");
    target.tvStatus5 = finder.castView(view, R.id.tv_filter_status5, "field 'tvStatus5'");
    view = finder.findRequiredView(source, R.id.tv_filter_status3, "field 'tvStatus3'");
    target.tvStatus3 = finder.castView(view, R.id.tv_filter_status3, "field 'tvStatus3'");
    view = finder.findRequiredView(source, R.id.btn_filter_details_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = finder.castView(view, R.id.btn_filter_details_buy, "field 'btnBuy'");
    // Taps on the buy button go to the no-argument target.onClick(). The debouncing listener drops
    // a repeated click that arrives before it re-enables itself.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_filter_status6, "field 'tvStatus6'");
    target.tvStatus6 = finder.castView(view, R.id.tv_filter_status6, "field 'tvStatus6'");
    view = finder.findRequiredView(source, R.id.tv_filter_status1, "field 'tvStatus1'");
    target.tvStatus1 = finder.castView(view, R.id.tv_filter_status1, "field 'tvStatus1'");
    view = finder.findRequiredView(source, R.id.tv_filter_details_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_filter_details_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_filter_details_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_filter_details_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_filter_status2, "field 'tvStatus2'");
    target.tvStatus2 = finder.castView(view, R.id.tv_filter_status2, "field 'tvStatus2'");
    view = finder.findRequiredView(source, R.id.tv_filter_status4, "field 'tvStatus4'");
    target.tvStatus4 = finder.castView(view, R.id.tv_filter_status4, "field 'tvStatus4'");
    view = finder.findRequiredView(source, R.id.rl_activity_filter_details1, "field 'filterBg'");
    target.filterBg = finder.castView(view, R.id.rl_activity_filter_details1, "field 'filterBg'");
  }

  @Override public void unbind(T target) {
    // Clearing the references stops the activity from holding on to the views; any later use of
    // these fields sees null.
    target.tvPercentage = null;
    target.tvStatus5 = null;
    target.tvStatus3 = null;
    target.btnBuy = null;
    target.tvStatus6 = null;
    target.tvStatus1 = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvStatus2 = null;
    target.tvStatus4 = null;
    target.filterBg = null;
  }
}
