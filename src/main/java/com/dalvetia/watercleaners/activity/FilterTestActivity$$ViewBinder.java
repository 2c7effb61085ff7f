/*
 * Connects FilterTestActivity's public view fields to layout views by id, and later clears them.
 * bind looks up each view by id in source through the finder, casts it to the field's type and
 * stores it on target. The next-step button also gets a debounced click listener that calls
 * target.onClick(). unbind sets the same fields back to null, so fields are usable only between a
 * bind and the matching unbind.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

/**
 * The type bound lets one binder serve FilterTestActivity or any subclass, because it only touches
 * fields and the onClick method that the activity declares public.
 */
public class FilterTestActivity$$ViewBinder<T extends com.dalvetia.watercleaners.activity.FilterTestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is independent, so their order is free. findRequiredView raises an error when its
   * id is missing from source, and the quoted text names the affected field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field follows the same two steps: find the view by id, then castView to the declared
    // TextView or Button type. A layout view of another type makes the cast fail, and the failure
    // message carries the description text.
    view = finder.findRequiredView(source, R.id.tv_filter_title3, "field 'tvTitle3'");
    target.tvTitle3 = finder.castView(view, R.id.tv_filter_title3, "field 'tvTitle3'");
    view = finder.findRequiredView(source, R.id.tv_filter_num7, "field 'tvNum7'");
    target.tvNum7 = finder.castView(view, R.id.tv_filter_num7, "field 'tvNum7'");
    view = finder.findRequiredView(source, R.id.tv_filter_line1, "field 'tvLine1'");
    target.tvLine1 = finder.castView(view, R.id.tv_filter_line1, "field 'tvLine1'");
    view = finder.findRequiredView(source, R.id.filter_state6, "field 'tvStatus6'");
    target.tvStatus6 = finder.castView(view, R.id.filter_state6, "field 'tvStatus6'");
    view = finder.findRequiredView(source, R.id.filter_state7, "field 'tvStatus7'");
    target.tvStatus7 = finder.castView(view, R.id.filter_state7, "field 'tvStatus7'");
    view = finder.findRequiredView(source, R.id.tv_filter_title6, "field 'tvTitle6'");
    target.tvTitle6 = finder.castView(view, R.id.tv_filter_title6, "field 'tvTitle6'");
    view = finder.findRequiredView(source, R.id.tv_filter_line2, "field 'tvLine2'");
    target.tvLine2 = finder.castView(view, R.id.tv_filter_line2, "field 'tvLine2'");
    view = finder.findRequiredView(source, R.id.tv_filter_num6, "field 'tvNum6'");
    target.tvNum6 = finder.castView(view, R.id.tv_filter_num6, "field 'tvNum6'");
    view = finder.findRequiredView(source, R.id.tv_filter_num8, "field 'tvNum8'");
    target.tvNum8 = finder.castView(view, R.id.tv_filter_num8, "field 'tvNum8'");
    view = finder.findRequiredView(source, R.id.filter_state2, "field 'tvStatus2'");
    target.tvStatus2 = finder.castView(view, R.id.filter_state2, "field 'tvStatus2'");
    view = finder.findRequiredView(source, R.id.tv_filter_num5, "field 'tvNum5'");
    target.tvNum5 = finder.castView(view, R.id.tv_filter_num5, "field 'tvNum5'");
    // The description names both the field and the method because this one view feeds two
    // bindings. The local view is reused for setOnClickListener before the next lookup overwrites
    // it.
    view = finder.findRequiredView(source, R.id.btn_filter_ok_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = finder.castView(view, R.id.btn_filter_ok_next_step, "field 'btnNextStep'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view p0 is not used, because the activity's onClick takes no argument.
          target.onClick();
        }
      });
    // The remaining lookups return to the plain find-and-cast pattern for the status, title,
    // number and line text views.
    view = finder.findRequiredView(source, R.id.filter_state5, "field 'tvStatus5'");
    target.tvStatus5 = finder.castView(view, R.id.filter_state5, "field 'tvStatus5'");
    view = finder.findRequiredView(source, R.id.filter_state1, "field 'tvStatus1'");
    target.tvStatus1 = finder.castView(view, R.id.filter_state1, "field 'tvStatus1'");
    view = finder.findRequiredView(source, R.id.filter_state3, "field 'tvStatus3'");
    target.tvStatus3 = finder.castView(view, R.id.filter_state3, "field 'tvStatus3'");
    view = finder.findRequiredView(source, R.id.tv_filter_title5, "field 'tvTitle5'");
    target.tvTitle5 = finder.castView(view, R.id.tv_filter_title5, "field 'tvTitle5'");
    view = finder.findRequiredView(source, R.id.filter_state4, "field 'tvStatus4'");
    target.tvStatus4 = finder.castView(view, R.id.filter_state4, "field 'tvStatus4'");
    view = finder.findRequiredView(source, R.id.tv_filter_title7, "field 'tvTitle7'");
    target.tvTitle7 = finder.castView(view, R.id.tv_filter_title7, "field 'tvTitle7'");
    view = finder.findRequiredView(source, R.id.tv_filter_num1, "field 'tvNum1'");
    target.tvNum1 = finder.castView(view, R.id.tv_filter_num1, "field 'tvNum1'");
    view = finder.findRequiredView(source, R.id.tv_filter_title4, "field 'tvTitle4'");
    target.tvTitle4 = finder.castView(view, R.id.tv_filter_title4, "field 'tvTitle4'");
    view = finder.findRequiredView(source, R.id.tv_filter_title1, "field 'tvTitle1'");
    target.tvTitle1 = finder.castView(view, R.id.tv_filter_title1, "field 'tvTitle1'");
    view = finder.findRequiredView(source, R.id.tv_filter_line7, "field 'tvLine7'");
    target.tvLine7 = finder.castView(view, R.id.tv_filter_line7, "field 'tvLine7'");
    view = finder.findRequiredView(source, R.id.tv_filter_line6, "field 'tvLine6'");
    target.tvLine6 = finder.castView(view, R.id.tv_filter_line6, "field 'tvLine6'");
    view = finder.findRequiredView(source, R.id.tv_filter_num4, "field 'tvNum4'");
    target.tvNum4 = finder.castView(view, R.id.tv_filter_num4, "field 'tvNum4'");
    view = finder.findRequiredView(source, R.id.tv_filter_num2, "field 'tvNum2'");
    target.tvNum2 = finder.castView(view, R.id.tv_filter_num2, "field 'tvNum2'");
    view = finder.findRequiredView(source, R.id.tv_filter_line3, "field 'tvLine3'");
    target.tvLine3 = finder.castView(view, R.id.tv_filter_line3, "field 'tvLine3'");
    view = finder.findRequiredView(source, R.id.tv_filter_num3, "field 'tvNum3'");
    target.tvNum3 = finder.castView(view, R.id.tv_filter_num3, "field 'tvNum3'");
    view = finder.findRequiredView(source, R.id.tv_filter_title8, "field 'tvTitle8'");
    target.tvTitle8 = finder.castView(view, R.id.tv_filter_title8, "field 'tvTitle8'");
    view = finder.findRequiredView(source, R.id.tv_filter_line5, "field 'tvLine5'");
    target.tvLine5 = finder.castView(view, R.id.tv_filter_line5, "field 'tvLine5'");
    view = finder.findRequiredView(source, R.id.tv_filter_title2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tv_filter_title2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.filter_state8, "field 'tvStatus8'");
    target.tvStatus8 = finder.castView(view, R.id.filter_state8, "field 'tvStatus8'");
  }

  /**
   * Clears the same 31 fields that bind sets, btnNextStep included. The click listener stays
   * attached to the button view itself; only the activity's references are released.
   */
  @Override public void unbind(T target) {
    target.tvTitle3 = null;
    target.tvNum7 = null;
    target.tvLine1 = null;
    target.tvStatus6 = null;
    target.tvStatus7 = null;
    target.tvTitle6 = null;
    target.tvLine2 = null;
    target.tvNum6 = null;
    target.tvNum8 = null;
    target.tvStatus2 = null;
    target.tvNum5 = null;
    target.btnNextStep = null;
    target.tvStatus5 = null;
    target.tvStatus1 = null;
    target.tvStatus3 = null;
    target.tvTitle5 = null;
    target.tvStatus4 = null;
    target.tvTitle7 = null;
    target.tvNum1 = null;
    target.tvTitle4 = null;
    target.tvTitle1 = null;
    target.tvLine7 = null;
    target.tvLine6 = null;
    target.tvNum4 = null;
    target.tvNum2 = null;
    target.tvLine3 = null;
    target.tvNum3 = null;
    target.tvTitle8 = null;
    target.tvLine5 = null;
    target.tvTitle2 = null;
    target.tvStatus8 = null;
  }
}
