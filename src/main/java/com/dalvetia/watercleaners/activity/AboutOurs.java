/*
 * Shows an about screen whose back arrow closes it and whose four rows each open another screen.
 * onCreate inflates the layout, registers the screen with the shared activity manager, sets up the
 * title bar and points every clickable view at this one listener. onClick then picks the action by
 * the clicked view's id, so a view given this listener without a matching case does nothing.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

public class AboutOurs extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_userhelp, rl_userxieyi, rl_guanwang,
			rl_onlineshop;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutours);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_userhelp = (RelativeLayout) findViewById(R.id.rl_userhelp);
		rl_userxieyi = (RelativeLayout) findViewById(R.id.rl_userxieyi);
		rl_guanwang = (RelativeLayout) findViewById(R.id.rl_guanwang);
		rl_onlineshop = (RelativeLayout) findViewById(R.id.rl_onlineshop);
		
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);// 左端 可用
		setTitleMiddleText("关于我们");// 中间 文本
		setTitleRightEnable(false);// 右端 不可用
		requestTitleRightType(1);// 右端 有注册文本
		setTitleRightText("注册");// 右端 注册文本
		iv_back.setOnClickListener(this);
		rl_userhelp.setOnClickListener(this);
		rl_userxieyi.setOnClickListener(this);
		rl_guanwang.setOnClickListener(this);
		rl_onlineshop.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row starts its screen on top of this one without finishing it, so pressing back
		// from that screen returns here.
		switch (v.getId()) {
		case R.id.iv_back:
			// Closing removes this screen and shows whatever activity lies beneath it.
			this.finish();
			break;
		case R.id.rl_userhelp:
			intent = new Intent(this, ProtocolhelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_userxieyi:
			intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_guanwang:
			intent = new Intent(this, ProtocolguanwangActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_onlineshop:
			intent = new Intent(this, ProtocolonlineshopActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
