/*
 * Shows the settings screen: three rows open the new-message tip, password change and about
 * screens, and the exit button logs the user out. Logout blanks the login values in the "token"
 * preferences, clears ExitApplication, finishes MainActivity through ActivityManager and removes
 * the push alias for the stored acuid. It then opens UserLogin and finishes this screen.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACNotificationMgr;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.ActivityManager;
import com.dalvetia.watercleaners.utils.ExitApplication;
import com.dalvetia.watercleaners.utils.MyActivityManager;

public class MySettingActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout rl_editpwd, rl_aboutours;
	private Button btn_exit;
	private ImageView iv_back ;
	private RelativeLayout rl_newmsg;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfosetting);
		MyActivityManager.getInstance().addActivity(this);
		rl_editpwd = (RelativeLayout) findViewById(R.id.rl_editpwd);
		rl_aboutours = (RelativeLayout) findViewById(R.id.rl_aboutours);
		rl_newmsg=(RelativeLayout) findViewById(R.id.rl_newmsg);
		iv_back =  (ImageView) findViewById(R.id.iv_back);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("设置");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		// All five views share this listener, and onClick tells them apart by id.
		iv_back.setOnClickListener(this);
		rl_editpwd.setOnClickListener(this);
		rl_aboutours.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rl_newmsg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.rl_newmsg:
			intent = new Intent(this,NewMsgTipeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_editpwd:
			intent = new Intent(this, EditPWD.class);
			startActivity(intent);
			break;
		case R.id.rl_aboutours:
			intent = new Intent(this, AboutOurs.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:
			btn_exit.setBackgroundResource(R.drawable.logout);
			// commit writes synchronously, so the blanked values and islogin=false are stored
			// before the login screen opens.
			SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("token", "");
			edit.putString("utype", "");
			edit.putString("oldnickname", "");
			edit.putString("nicheng", "");
			edit.putString("nowlogin", "");
			edit.putBoolean("islogin", false);
			edit.commit();
			ExitApplication.getInstance().clear();
			ActivityManager.getInstance().finishActivity("MainActivity");
			//解除蔚蓝推送别名
			outAc();
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing UserLogin in the
			// task and brings it forward; if there is none, a new UserLogin starts.
			intent = new Intent(this, UserLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 解除蔚蓝推送别名绑定
	 */
	private void outAc() {
		try {
			// Only a non-empty acuid triggers the unbind; with none stored the method does
			// nothing.
			String acuid = getSharedPreferences("token", Context.MODE_PRIVATE).getString("acuid", "");//获取蔚蓝id
			if(acuid!=null && !"".equals(acuid)) {//如果acuid有值，进行解绑操作

			ACNotificationMgr notificationMgr = AC.notificationMgr();
			notificationMgr.init();
			// A non-numeric acuid makes Long.parseLong throw; the catch prints it and logout
			// carries on. Both callbacks are empty, so the result of the removal is not checked
			// and logout does not wait for it.
			notificationMgr.removeAlias(Long.parseLong(acuid),new VoidCallback() {

				@Override
				public void success() {

				}

				@Override
				public void error(ACException exception) {
					
				}
			});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
