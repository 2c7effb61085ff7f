/*
 * Shows and changes the user's message-push setting. On create it asks the server for the current
 * setting, and the response sets `content` to "1" or "0" and shows the matching switch icon.
 * Tapping the switch row flips the icons and `content` locally, then sends the opposite value
 * through startmsgtuisong. `content` is the only state shared by the response callback and the
 * click handler, so it is the screen's record of the current setting. The back icon finishes the
 * screen.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accloud.utils.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgTipeActivity extends BaseActivity implements View.OnClickListener {

	
	private RelativeLayout rl_swith;
	private ImageView iv_swith_close;
	private ImageView iv_swith_open;
	/**
	 * Holds the setting as the server sends it: "1" is on and "0" is off. It stays null until the
	 * first response arrives, and until then a tap on the switch matches neither branch and does
	 * nothing.
	 */
	private String content;
	private ImageView iv_back;
	public  int enable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmsgtipe);
		MyActivityManager.getInstance().addActivity(NewMsgTipeActivity.this);
		// Volley delivers the response on the main thread after onCreate returns, so the image
		// fields are already assigned when the callback touches them.
		getmsgsetting();
		rl_swith = (RelativeLayout) findViewById(R.id.rl_swith);
		iv_swith_close = (ImageView) findViewById(R.id.iv_swith_close);
		iv_swith_open = (ImageView) findViewById(R.id.iv_swith_open);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		// ---------------------支持自定义actionbar------------------------//
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		
		rl_swith.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		LogUtil.d("syso", "content======="+"content"+content);
	}
	private void getmsgsetting() {
		JApi.getmsgsetting(new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d("syso", "得到消息推送设置接口请求成功======="+response);
				if(response!=null&&!"".equals(response)){
					try {
						// "data" is read as a string and parsed again as its own JSON object. A
						// missing key or a value that is not an object throws here, the exception
						// is only printed, and the icons keep their layout defaults.
						JSONObject jsonObject = new JSONObject(response.getString("data"));
						 content = jsonObject.getString("content");
						 LogUtil.d("syso", "content========"+content);
						 // Any value other than "1" or "0" leaves both icons unchanged.
						 if("1".equals(content)){
							 iv_swith_open.setVisibility(View.VISIBLE);
							 iv_swith_close.setVisibility(View.GONE);
						 }
						 if("0".equals(content)){
							 iv_swith_open.setVisibility(View.GONE);
							 iv_swith_close.setVisibility(View.VISIBLE);
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d("syso", "得到消息推送设置接口请求失败======="+error);
			}
		});	    
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_swith:
			LogUtil.d("syso", "点击事件的content======"+content);
			 // The icons and `content` flip at once, without waiting for the server. For example,
			 // with content "1" the tap sends 0, shows the closed icon and sets content to "0". A
			 // failed request is only logged, so the shown state can differ from the server's.
			 if("1".equals(content)){
				 int enable=0;
				 startmsgtuisong(enable);
				 LogUtil.d("syso", "点击事件的content1======"+content);
				 iv_swith_open.setVisibility(View.GONE);
				 iv_swith_close.setVisibility(View.VISIBLE);			 			 
				 content="0";
			 }else if("0".equals(content)){
				 int enable=1;
				 startmsgtuisong(enable);
				 LogUtil.d("syso", "点击事件的content0======"+content);
				 iv_swith_open.setVisibility(View.VISIBLE);
				 iv_swith_close.setVisibility(View.GONE);			 
				 content="1";
				 }
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
	/**
	 * The response body is only logged, and nothing on screen depends on it.
	 */
	private void startmsgtuisong(int enable) {
		JApi.msgtuisong(enable,new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d("syso", "启动消息推送接口请求成功======="+response);
				
			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d("syso", "启动消息推送接口请求失败======="+error);
			}
		});	    
	}

}
