/*
 * Connects DeviceScanOkActivity's annotated fields to its views. bind looks up the time text, the
 * next-step button and the title by id, assigns them to the target, and wires the button to
 * onBtnDeviceNextClick. unbind sets the three fields back to null.
 */
package com.dalvetia.watercleaners.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvetia.watercleaners.R;

public class DeviceScanOkActivity$$ViewBinder<T extends DeviceScanOkActivity>
        implements
            ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found, so all three views must exist in the
        // source being bound.
        view = finder.findRequiredView(source, R.id.tv_device_ok_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_device_ok_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.btn_device_ok_next_step, "field 'btnNextStep' and method 'onBtnDeviceNextClick'");
        target.btnNextStep = finder.castView(view, R.id.btn_device_ok_next_step, "field 'btnNextStep'");
        // The debouncing listener drops rapid repeat taps, so one press cannot start
        // LinkAbleCloudActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
        target.onBtnDeviceNextClick(p0);
    
                }
        });
        
        view = finder.findRequiredView(source, R.id.ss, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.ss, "field 'tvTitle'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to the bound views.
        target.tvTime = null;
        target.btnNextStep = null;
        target.tvTitle = null;
        
    }
}
