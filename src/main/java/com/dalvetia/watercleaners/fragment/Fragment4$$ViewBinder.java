/*
 * Looks up news_listview in the source, fails if it is missing, casts it into Fragment4's listView
 * field, and nulls that field again on unbind.
 */
package com.dalvetia.watercleaners.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.R;

public class Fragment4$$ViewBinder<T extends com.dalvetia.watercleaners.fragment.Fragment4> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.news_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
