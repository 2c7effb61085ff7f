/*
 * Butter Knife binder for MainActivity: bind finds the required vPager view in source, failing if
 * it is absent, and casts it into target.viewPager; unbind sets that field back to null.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.vPager, "field 'viewPager'");
    }

    @Override public void unbind(T target) {
        target.viewPager = null;
    }
}
