/*
 * Edits the nickname from a plain Activity with no shared title bar. The save button sends the
 * field's text to editnickname. The response handler shows any message from the "error" object
 * and, in a separate step, treats the presence of "data" as success, shows a toast and opens
 * UserInfo. The back icon finishes without saving.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends Activity {

	private TextView tv_save_nickname;
	private EditText et_nickname;
	boolean isupdata = false;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnickname);
		MyActivityManager.getInstance().addActivity(NickNameActivity.this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save_nickname = (TextView) findViewById(R.id.tv_save_nickname);
		et_nickname=(EditText) findViewById(R.id.et_nickname);
		tv_save_nickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// There is no length or empty check here, so whatever was typed, even an empty
				// string, is sent.
				final String nickname=et_nickname.getText().toString();
				JApi.editnickname(nickname, new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {	
					JSONObject jb;
					try {
						// "error" holds a JSON string that is parsed a second time. If the key is
						// missing or is not an object, the JSONException skips the message toast,
						// but the data check below still runs.
						jb = new JSONObject(response.getString("error"));
					
					String msg = jb.getString("msg");
					if (jb != null) {
						ToastUtil.toast(NickNameActivity.this, msg);
					  	}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
						// This check is independent of the error branch, so a response that has
						// both keys shows the error message and also the success toast and
						// navigation. getString throws when "data" is absent, so only responses
						// with that key get past it.
						try 
						{
							String data = response.getString("data");
							if (data != null) 
							{
								System.out.println("修改成功======="+ response);
								ToastUtil.toast(NickNameActivity.this, "修改保存成功");
								// UserInfo is started without finishing this screen, so this
								// screen stays on the back stack.
								Intent intent=new Intent(NickNameActivity.this,UserInfo.class);
								startActivity(intent);
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}					
					}
				},new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {		
					}
				});
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NickNameActivity.this.finish();
			}
		});
	}
}
