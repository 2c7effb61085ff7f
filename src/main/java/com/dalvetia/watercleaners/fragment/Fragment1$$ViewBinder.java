/*
 * A ButterKnife binder that finds the three views Fragment1 marks with @Bind and casts each one
 * into its field. unbind sets the same fields back to null, so the fragment stops holding the
 * views.
 */
package com.dalvetia.watercleaners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvetia.watercleaners.R;

public class Fragment1$$ViewBinder<T extends Fragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id must exist under source. The quoted field description is what a failed lookup or
    // cast reports.
    view = finder.findRequiredView(source, R.id.empty_fragment1, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.empty_fragment1, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.srl_fresh_group, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.srl_fresh_group, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview_fragment1, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview_fragment1, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.tvEmpty = null;
    target.swipeRefreshLayout = null;
    target.listview = null;
  }
}
