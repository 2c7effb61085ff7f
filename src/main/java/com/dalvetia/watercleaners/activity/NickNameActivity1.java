/*
 * Nickname editor that uses BaseActivity's title bar, where the right-hand "保存" action saves.
 * onResume fills the field from the text already in it, then the cached preference, then the
 * server, in that order. A save checks the length, sends the name, and if no error message comes
 * back it caches the name under "nicheng" in the "token" preferences and returns to MyInfo. The
 * same cache is what onResume reads, so a saved name appears on later visits without a request.
 * Both back paths open MyInfo.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.utils.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity1 extends BaseActivity {

	private TextView tv_save_nickname;
	private EditText et_nickname;
	boolean isupdata = false;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnickname);
		MyActivityManager.getInstance().addActivity(NickNameActivity1.this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save_nickname = (TextView) findViewById(R.id.tv_save_nickname);
		et_nickname=(EditText) findViewById(R.id.et_nickname);
		
		
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("昵称");
		setTitleRightEnable(true);
		requestTitleRightType(1);
		setTitleRightText("保存");

	}
	@Override
	public void onBackPressed() {
		// MyInfo is started before the default back handling closes this screen, so going back
		// lands on a new MyInfo.
		Intent intent = new Intent(this,MyInfo.class);
		startActivity(intent);
		super.onBackPressed();
	}
	@Override
	protected void onTitleLeftPressed() {
		Intent intent = new Intent(this,MyInfo.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onTitleRightPressed() {		
		super.onTitleRightPressed();
		final String nickname=et_nickname.getText().toString();
		
		// The limit uses String.length(), which counts UTF-16 chars: a 15-character name is
		// rejected locally with no request, and a 14-character one is sent.
		if(nickname.length()>14){
			ToastUtil.showToast("昵称不能大于14个字节");
		}else {
			JApi.editnickname(nickname, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {					
					if(response!=null&&!"".equals(response)){
						String msg=null;
						// A response without "error", or whose "error" has no "msg", throws here
						// and leaves msg null, and the branch below treats that as success.
						try {
							String error = response.getString("error");
							msg = new JSONObject(error).getString("msg");
							LogUtil.d("syso", "msg===="+msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(!TextUtils.isEmpty(msg)){
							System.out.println("重置密码接口uid=========="+msg);
							ToastUtil.toast(NickNameActivity1.this, msg);
						}else{
							// Caching the name here lets onResume show it on later visits without
							// calling getUserInfo.
							SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("nicheng", nickname);
							edit.commit();		
								Intent intent=new Intent(NickNameActivity1.this,MyInfo.class);
								startActivity(intent);
								finish();
				}
			}
		}
	},new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
			
    	   }
       });   
	}
}

	@Override
	protected void onResume() {
		String nickname=et_nickname.getText().toString();
		
	    SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
	    // Text already in the field is kept; an empty field takes the cached name, and only an
	    // empty field with no cache falls through to getUserInfo.
	    String data = "".equals(nickname) ? sp.getString("nicheng", "") : nickname;
	  
	    if(!"".equals(data)){
	    	et_nickname.setText(data);	    	
	    }else {
	    	getUserInfo();
	    }
		super.onResume();
	}
	/**
	 * Runs only when neither the field nor the cache holds a name. All five keys are read before
	 * setText, so if any one of them is missing, the JSONException skips setting the nickname. The
	 * other four values are read but never used.
	 */
	private void getUserInfo() {
		JApi.getUserInfo(new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {	
				System.out.println("获得用户信息成功========="+response);
				if(response!=null&&!"".equals(response)){	
					try {
						JSONObject jsonObject = new JSONObject(response.getString("data"));
						String birthday = jsonObject.getString("birthday");//生日
						String logo = jsonObject.getString("logo");//头像地址
						String sex = jsonObject.getString("sex");//性别
						String nickname = jsonObject.getString("nickname");//昵称
						String mobile = jsonObject.getString("mobile");//手机号码
						et_nickname.setText(nickname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
	    }
	},new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
		    System.out.println("获得用户信息失败========="+error);
	    }
   });
  }	
}
