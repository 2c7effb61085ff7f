/*
 * Assembles a PopupWindow from a builder. create inflates layout_mypopwindow, puts the caller's
 * content view in its content area, fills in the title and the two buttons, and then applies the
 * size and animation settings. Button text and listeners are applied only when the text is
 * non-empty, so a button left unset keeps whatever the layout defines. The returned window is
 * focusable and can be dismissed by a touch outside it; showing it is left to the caller.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

public class MyPopWindow extends PopupWindow {

	/**
	 * Static, so it is shared by every instance and holds the title view of the most recently
	 * created window.
	 */
	private static TextView title_tv;

	public MyPopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPopWindow(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * The defaults give a full-width, content-height window that uses popuStyle for its show
		 * and hide animation.
		 */
		private int animationStyle = R.style.popuStyle;
		private int width = ViewGroup.LayoutParams.MATCH_PARENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		private Context context;
		private String title;

		private String positiveButtonText;
		private String negativeButtonText;

		private View.OnClickListener positiveButtonClickListener;
		private View.OnClickListener negativeButtonClickListener;
		private boolean cancelable;

		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the popwindow title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the popwindow title from resource
		 */
		public Builder setTitle(int titleId) {
			this.title = (String) context.getText(titleId);
			return this;
		}

		/**
		 * Set the content view to display in the popwindow.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the animationStyle
		 */
		public Builder setAnimationStyle(int animationStyle) {
			this.animationStyle = animationStyle;
			return this;
		}

		/**
		 * Set the width
		 */
		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		/**
		 * Set the height
		 */
		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the cancelable
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public MyPopWindow create() {

			View layout = LayoutInflater.from(context).inflate(
					R.layout.layout_mypopwindow, null);
			LinearLayout contentLayout = (LinearLayout) layout
					.findViewById(R.id.mypopwindow_content_llayout);
			// The content view fills the content area; it must be set before create and must not
			// already have a parent, since addView rejects a child that is attached elsewhere.
			contentLayout.addView(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			title_tv = (TextView) layout.findViewById(R.id.mypopwindow_title_tv);
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
			}
			// When text is set but no listener is given, the button shows the text, but no click
			// listener is attached here.
			if (!TextUtils.isEmpty(positiveButtonText)) {
				((Button) layout.findViewById(R.id.mypopwindow_sure_btn))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					layout.findViewById(R.id.mypopwindow_sure_btn)
							.setOnClickListener(positiveButtonClickListener);
				}
			}
			if (!TextUtils.isEmpty(negativeButtonText)) {
				((Button) layout.findViewById(R.id.mypopwindow_cancel_btn))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					layout.findViewById(R.id.mypopwindow_cancel_btn)
							.setOnClickListener(negativeButtonClickListener);
				}
			}
			MyPopWindow popWindow = new MyPopWindow(context);
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
			// A non-null background is what lets the window react to outside touches and the back
			// key on older platform versions, so together with the two flags above, a tap outside
			// dismisses it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setContentView(layout);
			// Width and height may be exact pixels or the MATCH_PARENT and WRAP_CONTENT constants
			// stored by the builder.
			popWindow.setWidth(width);
			popWindow.setHeight(height);
			popWindow.setAnimationStyle(animationStyle);
			return popWindow;
		}
	}

}
