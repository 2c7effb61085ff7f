package com.dalvetia.watercleaners.controlor;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvetia.watercleaners.widget.ScrollerNumberPicker;

/**
 * A scrolling column (see ScrollerNumberPicker) that reports each new resting item to an
 * OnWheelChangedListener with the old and the new index.
 */
public class WheelView extends ScrollerNumberPicker {

	private int current;
	private OnWheelChangedListener changedListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSelectListener(new OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				int old = current;
				current = id;
				if (changedListener != null && old != id) {
					changedListener.onChanged(WheelView.this, old, id);
				}
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	@Override
	public void setDefault(int index) {
		super.setDefault(index);
		current = getSelected();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}
}
