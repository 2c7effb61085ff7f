package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch: a rounded track, blue when on and grey when off, with the knob at the right or
 * the left. A tap toggles it, as with any CompoundButton.
 */
public class UISwitchButton extends CheckBox {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		track.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? 0xFF23C0FE : 0xFFCCCCCC);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(0xFFFFFFFF);
		float knobX = isChecked() ? getWidth() - radius : radius;
		canvas.drawCircle(knobX, radius, radius - h / 10, paint);
	}
}
