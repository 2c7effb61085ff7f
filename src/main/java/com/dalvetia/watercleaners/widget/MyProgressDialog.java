/*
 * Shows a modal loading dialog whose image runs a frame animation, with a tip text shown only when
 * the single-argument constructor is used. The view is built in onCreate, which the platform runs
 * on the first show, so show starts the animation only after super.show has created it.
 */
package com.dalvetia.watercleaners.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

public class MyProgressDialog extends ProgressDialog {
	private ImageView tipImage;
	private TextView tipTextView;
	private boolean isNeedTip;
	private Context context;
	private AnimationDrawable animation;

	public MyProgressDialog(Context context, int theme) {
		super(context, R.style.myProgressDialog);
		this.context = context;
	}

	/**
	 * 创建显示提示文字的进度框
	 */
	public MyProgressDialog(Context context) {
		super(context, R.style.myProgressDialog);
		this.context = context;
		isNeedTip = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this.context).inflate(
				R.layout.loading_dialog1, null);

		tipImage = (ImageView) v.findViewById(R.id.img);
		if (isNeedTip) {
			tipTextView = (TextView) v.findViewById(R.id.tipTextView);
			tipTextView.setVisibility(View.VISIBLE);
		}
		// Back presses do not close it; only dismiss does.
		setCancelable(false);
		// The image's drawable in loading_dialog1 must be an AnimationDrawable, or this cast
		// throws.
		animation = (AnimationDrawable) tipImage.getDrawable();
		setContentView(v);
	}

	@Override
	public void show() {
		super.show();
		animation.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// animation is only created in onCreate, so a dialog never shown has none to stop.
		if (animation != null) {
			animation.stop();
		}
	}

}
