package com.dalvetia.watercleaners.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects texts, listeners and an optional content view, and create() builds the dialog from
	 * them. The context must be an Activity, because create() reads its window manager.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private String title;
		private View contentView;

		OnClickListener positiveButtonClickListener;
		OnClickListener negativeButtonClickListener;

		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Store the cancelable flag
		 */
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource must be plain text. getText returns a CharSequence, and styled text
			// cannot be cast to String. The same holds for every resource-id setter here.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the content view to display in the dialog.
		 */
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(OnClickListener listener) {
			// Uses the sure string resource as the label.
			this.positiveButtonText = context.getString(R.string.sure);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(OnClickListener listener) {
			// Uses the cancel string resource as the label.
			this.negativeButtonText = context.getString(R.string.cancel);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A message takes precedence over contentView. The content view is added only when no
		 * message is set, and it replaces whatever the content area held.
		 */
		public MyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyDialog dialog = new MyDialog(context, R.style.myDialog);
			View layout = inflater.inflate(R.layout.layout_mydialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.mydialog_sure_tv))
						.setText(positiveButtonText);
				// A button with text but no listener stays visible but disabled. A click only
				// forwards the dialog and BUTTON_POSITIVE to the listener, so the listener must
				// dismiss the dialog itself.
				if (positiveButtonClickListener != null) {
					layout.findViewById(R.id.mydialog_sure_tv)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				} else
					layout.findViewById(R.id.mydialog_sure_tv)
							.setEnabled(false);
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.mydialog_sure_tv).setVisibility(
						View.GONE);
				// Hiding either button also hides the middle view between the two buttons.
				layout.findViewById(R.id.mydialog_middle_view).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.mydialog_negative_tv))
						.setText(negativeButtonText);
				// Same as the positive button: a button without a listener is disabled, and a
				// click does not dismiss the dialog.
				if (negativeButtonClickListener != null) {
					layout.findViewById(R.id.mydialog_negative_tv)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				} else {
					layout.findViewById(R.id.mydialog_negative_tv)
							.setEnabled(false);
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.mydialog_negative_tv).setVisibility(
						View.GONE);
				layout.findViewById(R.id.mydialog_middle_view).setVisibility(
						View.GONE);
			}

			// set the dialog title
			if (title != null)
				((TextView) layout.findViewById(R.id.mydialog_title)).setText(title);

			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.mydialog_message))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.mydialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.mydialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

			}
			dialog.setContentView(layout);
			WindowManager windowManager = ((Activity) context).getWindowManager();
			Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// The int cast truncates. For example, a 1080 px wide display gives 864 px.
			params.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕的0.8
			dialog.getWindow().setAttributes(params);
			// The back key cancels the dialog unless setCancelable(false) was called; touches
			// outside it do not.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

}
