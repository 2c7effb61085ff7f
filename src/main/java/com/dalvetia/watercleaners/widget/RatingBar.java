/*
 * Draws five star outlines in grey and paints each one gold across the fraction of its width that
 * the rating covers. Star size and gap come from the screen density (20dp and 4dp). On a view of
 * another size, the drawn star size follows the height or the width share, whichever is smaller.
 * Touch handling only runs once a listener is set. It maps the finger's x to a whole star number,
 * stores it through setStar and reports it.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars filled up to a rating, fractions included (3.5 fills three and a half).
 * When a listener is set, touching the n-th star sets the rating to n and reports n; without a
 * listener the bar only shows its rating.
 */
public class RatingBar extends View {

	private static final int STAR_COUNT = 5;

	private float star;
	private float starSize;
	private float spacing;
	private Paint emptyPaint;
	private Paint fillPaint;
	private Path starPath = new Path();
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		starSize = 20 * density;
		spacing = 4 * density;
		emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		emptyPaint.setColor(0xFFDDDDDD);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(0xFFFFB400);
	}

	public void setStar(float star) {
		// Clamps the rating to 0..5: -1 becomes 0 and 7 becomes 5.
		this.star = Math.max(0, Math.min(STAR_COUNT, star));
		invalidate();
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred width is five stars and four gaps; at density 2 that is 5*40 + 4*8 = 232
		// pixels.
		setMeasuredDimension(
				resolveSize((int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing), widthMeasureSpec),
				resolveSize((int) starSize, heightMeasureSpec));
	}

	private float drawnSize() {
		// Star size that fits both height and width. For a 300x40 view at density 2, (300 - 32) /
		// 5 = 53.6, so the height of 40 wins.
		return Math.min(getHeight(), (getWidth() - (STAR_COUNT - 1) * spacing) / STAR_COUNT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = drawnSize();
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = i * (size + spacing);
			makeStar(left + size / 2, getHeight() / 2f, size / 2);
			canvas.drawPath(starPath, emptyPaint);
			if (star > i) {
				canvas.save();
				// The clip width is this star's share of the rating. With 3.5, stars 0..2 fill
				// completely and star 3 fills half its width.
				canvas.clipRect(left, 0, left + size * Math.min(1, star - i), getHeight());
				canvas.drawPath(starPath, fillPaint);
				canvas.restore();
			}
		}
	}

	private void makeStar(float cx, float cy, float radius) {
		starPath.reset();
		// Ten points 36 degrees apart alternate between the outer radius and 0.4 of it, starting
		// at -90 degrees so the star points up.
		for (int k = 0; k < 10; k++) {
			double angle = Math.toRadians(-90 + k * 36);
			float r = k % 2 == 0 ? radius : radius * 0.4f;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (k == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onRatingChangeListener == null) {
			return super.onTouchEvent(event);
		}
		// x divided by one star plus gap gives a 0-based slot. With size 40 and spacing 8, x = 100
		// gives 100 / 48 = 2, so star 3; a gap counts for the star on its left.
		int num = (int) (event.getX() / (drawnSize() + spacing)) + 1;
		// Touches beyond either end of the bar still give 1 or 5.
		num = Math.max(1, Math.min(STAR_COUNT, num));
		// The float rating is compared with an int, so a rating like 3.5 always changes on touch;
		// an unchanged whole rating is not reported again.
		if (num != star) {
			setStar(num);
			onRatingChangeListener.onRatingChange(num);
		}
		// Taking every event keeps the whole gesture here, so dragging along the bar keeps
		// updating the rating.
		return true;
	}

	public interface OnRatingChangeListener {
		void onRatingChange(int num);
	}
}
