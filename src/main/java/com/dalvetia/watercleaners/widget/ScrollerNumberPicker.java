/*
 * Draws a vertical column of texts around a pixel scroll offset, with two lines marking the middle
 * band. Dragging moves the offset directly. A fast release flings it through a Scroller, which
 * computeScroll advances frame by frame. moveTo clamps the offset, rounds it to the nearest item
 * and keeps selected in step, reporting each change as selecting. settle then animates the offset
 * onto the selected item and reports endSelect once it sits exactly there.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * One column of texts that scrolls vertically; the text in the middle band is the selection.
 * While a drag or fling passes a new text, the listener's selecting(index, text) is called; when
 * the column comes to rest, endSelect(index, text). setData and setDefault call neither.
 */
public class ScrollerNumberPicker extends View {

	/**
	 * Preferred height holds five rows; at density 2 that is 80 * 5 = 400 pixels.
	 */
	private static final int SHOW_COUNT = 5;

	private ArrayList<String> data = new ArrayList<String>();
	/**
	 * Stays 0 on an empty list, which is why every data.get(selected) checks the size first.
	 */
	private int selected;
	/** Scroll position in pixels: selected * itemHeight when at rest. */
	private int scrollPos;
	private int itemHeight;
	private int defaultWidth;
	private Paint normalPaint;
	private Paint selectedPaint;
	private Paint linePaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	/**
	 * A y coordinate in view pixels. A finger moving up 10 pixels makes lastY - y = 10, scrolling
	 * 10 pixels further down the list.
	 */
	private float lastY;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		itemHeight = (int) (40 * dm.density);
		defaultWidth = (int) (80 * dm.density);
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setTextSize(16 * dm.scaledDensity);
		normalPaint.setColor(0xFF999999);
		// The copy keeps normalPaint's centre alignment and anti-aliasing, then gets larger,
		// darker text.
		selectedPaint = new Paint(normalPaint);
		selectedPaint.setTextSize(20 * dm.scaledDensity);
		selectedPaint.setColor(0xFF333333);
		linePaint = new Paint();
		linePaint.setColor(0xFF23C0FE);
		linePaint.setStrokeWidth(dm.density);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * Shows a copy of the list. The selection keeps its index, or moves to the last item when the
	 * list is shorter.
	 */
	public void setData(ArrayList<String> list) {
		// Copying means later changes to the caller's list don't show here.
		data = new ArrayList<String>(list);
		// With selected 7 and a 3-item list, 7 becomes 2; an empty list gives max(0, -1) = 0.
		setDefault(Math.max(0, Math.min(selected, data.size() - 1)));
	}

	/**
	 * Selects the item at index without telling the listener. An index outside the list is ignored.
	 */
	public void setDefault(int index) {
		// max(1, size) lets index 0 pass on an empty list, so setData can reset an empty picker to
		// 0.
		if (index < 0 || index >= Math.max(1, data.size())) {
			return;
		}
		// Stops a running fling or settle, which computeScroll would otherwise keep applying after
		// the jump.
		scroller.forceFinished(true);
		selected = index;
		scrollPos = index * itemHeight;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
				resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Only rows within half the height of the centre are drawn. With scrollPos 160, itemHeight
		// 80 and height 400: first = floor(-40 / 80) = -1, clamped to 0; last = ceil(360 / 80) =
		// 5, clamped to size - 1.
		int first = Math.max(0, (int) Math.floor((scrollPos - centerY) / itemHeight));
		int last = Math.min(data.size() - 1, (int) Math.ceil((scrollPos + centerY) / itemHeight));
		for (int i = first; i <= last; i++) {
			Paint paint = i == selected ? selectedPaint : normalPaint;
			// Row i sits i*itemHeight down the list, shifted up by scrollPos, so at rest the
			// selected row lands on centerY.
			float y = centerY + i * itemHeight - scrollPos;
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(data.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained at the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = ev.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger up gives a positive difference, which moves toward later items.
			moveTo(scrollPos + (int) (lastY - ev.getY()));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// The velocity is read before the tracker is recycled, and the field is cleared so the
			// next gesture obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// The finger's velocity is negated because a downward finger must scroll toward
				// earlier items; the fling is bounded to 0..maxScroll.
				scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, maxScroll());
				invalidate();
			} else {
				// A slow release only snaps to the nearest item.
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// After a fling ends, settle starts a short scroll onto the rounded item. When that scroll
		// ends, settle runs again at the target and reports endSelect.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}

	private int maxScroll() {
		// Offset of the last item: 3 items at 80 pixels give 160; an empty list gives 0.
		return Math.max(0, data.size() - 1) * itemHeight;
	}

	private void moveTo(int pos) {
		scrollPos = Math.max(0, Math.min(maxScroll(), pos));
		// Rounds to the nearest row: 130 / 80 = 1.625 gives 2, so a row is chosen once passed
		// halfway.
		int index = Math.round((float) scrollPos / itemHeight);
		// The size check covers the empty list, where index 0 has no item.
		if (index != selected && index < data.size()) {
			selected = index;
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, data.get(selected));
			}
		}
		invalidate();
	}

	/**
	 * Scrolls the selection into the middle band, or reports it when it is already there.
	 */
	private void settle() {
		int target = selected * itemHeight;
		if (scrollPos != target) {
			// A 200 ms animation that computeScroll drives; when it finishes, it calls settle
			// again.
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			invalidate();
		} else if (onSelectListener != null && selected < data.size()) {
			onSelectListener.endSelect(selected, data.get(selected));
		}
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
