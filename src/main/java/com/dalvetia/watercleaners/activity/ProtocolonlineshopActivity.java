/*
 * Shows a fixed image inside the shared title bar with the right-hand action hidden. The btn_back
 * row is the only view wired to this class's listener, and tapping it finishes the activity.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

public class ProtocolonlineshopActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBtnBack;
	private Context mContext;
	private static final String TAG = "BigImageActivity";
	private ImageView iv_building;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocolshop);
		MyActivityManager.getInstance().addActivity(
				ProtocolonlineshopActivity.this);
		mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
		iv_building=(ImageView) findViewById(R.id.iv_building);
		// ---------------------支持自定义actionbar------------------------//
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("在线商城");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		initActions(ProtocolonlineshopActivity.this);
		// The image is set as the view's background rather than its source, so it is stretched to
		// the view's bounds.
		iv_building.setBackgroundResource(R.drawable.building);		
	}

	/**
	 * Stores the given context and registers this activity as the click listener for the back row
	 * only.
	 */
	private void initActions(Context context) {
		mContext = context;
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
