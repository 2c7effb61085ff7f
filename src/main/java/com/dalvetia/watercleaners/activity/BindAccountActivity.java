/*
 * Shows and changes which WeChat, QQ and phone accounts are linked to the signed-in user. onCreate
 * fetches the bound list and paints each row's icon and label; tapping a row then shows a notice,
 * asks to unbind, or starts linking. The row labels are shared state, since the click handler
 * compares them with the unbound text to choose an action. Linking runs through ShareSDK:
 * authorize requests user info, the PlatformActionListener callbacks arrive, and onComplete posts
 * the bind request. The utype field is written by showDialog and onComplete and read later by
 * response listeners.
 */
package com.dalvetia.watercleaners.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.accloud.utils.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MD5Utils;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private ImageView iv_back, iv_weixin, iv_qq, iv_phone;
	/**
	 * Message codes posted to UIHandler with this activity as the callback; handleMessage only
	 * logs them.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private TextView tv_wxbindstate, tv_qqbindstate, tv_phonebindstate;
	private RelativeLayout rl_weixin, rl_qq, rl_phone;
	/**
	 * Server code of the account being unbound or bound: "2" for WeChat, "3" for QQ, "-1" for
	 * phone.
	 */
	Platform plat;
	private SharedPreferences sp;
	String utype;
	private String unbindUrl="http://203.0.113.10:8000/v1.0/user/thridUserUnBind";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindaccount);
		MyActivityManager.getInstance().addActivity(BindAccountActivity.this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_wxbindstate = (TextView) findViewById(R.id.tv_wxbindstate);
		tv_qqbindstate = (TextView) findViewById(R.id.tv_qqbindstate);
		tv_phonebindstate = (TextView) findViewById(R.id.tv_phonebindstate);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);

		MyActivityManager.getInstance().addActivity(BindAccountActivity.this);
		setTitleLeftEnable(true);
		setTitleMiddleText("账号绑定");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		

		// The request is asynchronous, so the rows keep their layout defaults until the response
		// arrives.
		getThreeBindList();
		iv_back.setOnClickListener(this);// 返回
		rl_qq.setOnClickListener(this);// qq
		rl_weixin.setOnClickListener(this);// 微信
		rl_phone.setOnClickListener(this);// 手机
	
	};

	protected void onTitleLeftPressed() {
		Intent intent = new Intent(BindAccountActivity.this, MyInfo.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fills the three rows from the server's "data" array, where each entry carries utype, uid and
	 * nickname. A utype of "2" means WeChat, "3" QQ and "-1" phone, and other codes are ignored. A
	 * non-empty uid marks the row bound and shows the nickname, while the phone row shows the
	 * "phone" value from the "token" preferences instead. A missing key throws JSONException,
	 * which ends the loop, so later entries are never applied.
	 */
	private void getThreeBindList() {

		JApi.getThreenBindList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("得到第三方绑定的接口请求成功=========" + response);
				try {
					 if(response!=null){
						 if(!"".equals(response)){
							 JSONArray bindList = new JSONArray(response.getString("data"));
								for (int i = 0; i < bindList.length(); i++) {
									JSONObject bind = bindList.getJSONObject(i);
									
									String utype = bind.getString("utype");//用户类型
									String uid = bind.getString("uid");//用户唯一ID
									String nickname = bind.getString("nickname");//用户昵称
									
									System.out.println("utype====" + utype+
											" uid=====" + uid+
											" nickname====" + nickname);
									LogUtil.d("syso", " nickname====" + nickname);
									
									if("2".equals(utype)){//utype:2 微信用户


											if(!"".equals(uid)){
												iv_weixin.setBackgroundResource(R.drawable.wxbind);
												tv_wxbindstate.setText(nickname);
											}else{
												iv_weixin.setBackgroundResource(R.drawable.wxunbind);
												tv_wxbindstate.setText("未绑定");
											}
									}
									if("3".equals(utype)){//utype:3 qq用户

										if(!"".equals(uid)){
											iv_qq.setBackgroundResource(R.drawable.qqbind);
											tv_qqbindstate.setText(nickname);
										}else{
											iv_qq.setBackgroundResource(R.drawable.qqunbind);
											tv_qqbindstate.setText("未绑定");
										}
									}
									
									if("-1".equals(utype)){//utype:-1 手机用户

										if(!"".equals(uid)){
											sp = getSharedPreferences("token",MODE_PRIVATE);
											String phone=sp.getString("phone","");
											iv_phone.setBackgroundResource(R.drawable.phonebind);
											tv_phonebindstate.setText(phone);
										}else{
											iv_phone.setBackgroundResource(R.drawable.phoneunbind);
											tv_phonebindstate.setText("未绑定");
										}
										
									}
									
									
								}
								 
						 }
					 }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("得到第三方绑定的接口请求失败=========" + error);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent(BindAccountActivity.this, MyInfo.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_weixin:
			String nowlogin2=getSharedPreferences("token",MODE_PRIVATE).getString("nowlogin","");
			if("weixin".equals(nowlogin2)){
			AlertDialog.Builder builder = new AlertDialog.Builder(BindAccountActivity.this);
			builder.setMessage("该微信号是您当前登录的账号！");
			builder.setNegativeButton("知道了", null);
			builder.create().show();
			}else{
				if(!"未绑定".equals(tv_wxbindstate.getText().toString())){
					showDialog("微信账号", "2");
				}else{
					authorize(new Wechat(BindAccountActivity.this));
				}
			}
			
			break;
		case R.id.rl_qq:
			String nowlogin1=getSharedPreferences("token",MODE_PRIVATE).getString("nowlogin","");
			if("qq".equals(nowlogin1)){
			AlertDialog.Builder builder = new AlertDialog.Builder(BindAccountActivity.this);
			builder.setMessage("该qq号是您当前登录的账号！");
			builder.setNegativeButton("知道了", null);
			builder.create().show();
			}else{
			if(!"未绑定".equals(tv_qqbindstate.getText().toString())){
				showDialog("QQ账号", "3");
			}else{
				// Linking QQ needs an installed, valid QQ client. Without one, the tap does
				// nothing.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				if (qq.isClientValid()) {
					authorize(new QQ(BindAccountActivity.this));
				}
			}
			}
			break;
		case R.id.rl_phone:
			String nowlogin=getSharedPreferences("token",MODE_PRIVATE).getString("nowlogin","");
			if("sj".equals(nowlogin)){
			AlertDialog.Builder builder = new AlertDialog.Builder(BindAccountActivity.this);
			builder.setMessage("该手机号是您当前登录的账号！");
			builder.setNegativeButton("知道了", null);
			builder.create().show();
			}else{
			if(!"未绑定".equals(tv_phonebindstate.getText().toString())){
				showDialog("手机号码", "-1");
			}else{
			// An empty ShouJitext extra together with the bind condition opens the phone screen in
			// binding mode.
			Intent in=new Intent(BindAccountActivity.this,ShouJiBindingActivity.class);
			in.putExtra("condition", "绑定手机");
			in.putExtra("ShouJitext", "");
			startActivity(in);
			}
			}
			break;
		}

	}

		/**
		 * Stores utype in the field before the dialog opens, which lets later code see which
		 * account was chosen. Confirming for the phone ("-1") only opens the phone screen, with no
		 * extras. Confirming for WeChat or QQ calls the unbind API and reloads the screen on any
		 * response. Network errors are ignored.
		 */
		public void showDialog(String des,String utype){
			this.utype=utype;
			AlertDialog.Builder builder = new AlertDialog.Builder(BindAccountActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定解除" + des + "绑定吗");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if("-1".equals(utype)){
						Intent intent=new Intent(BindAccountActivity.this,ShouJiBindingActivity.class);
						startActivity(intent);
					}else{
						JApi.threeunbind(utype, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d("syso", "第三方解绑接口请求成功========" + response);
									refresh();// 刷新
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
					}
					
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	
	// 刷新绑定列表的状态
	public void refresh() {
		finish();
		Intent intent = new Intent(BindAccountActivity.this, BindAccountActivity.class);
		startActivity(intent);
	}

	/**
	 * The account is cleared first so stale credentials are dropped. If the platform still reports
	 * a valid session with a stored user id, that id is used directly. Otherwise this activity
	 * becomes the listener, SSO stays enabled, and showUser(null) asks for the user's own profile.
	 * The outcome arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		plat.removeAccount(true);
		if (plat.isValid()) {
			// 判断授权是否过期
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only posts MSG_LOGIN with the platform name. The userId and userInfo arguments are not used.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		System.out.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
		System.out.println("------getUserGender ---------" + platform.getDb().getUserGender());
		System.out.println("------getUserIcon ---------" + platform.getDb().getUserIcon());
		System.out.println("------getPlatformNname ---------" + platform.getDb().getPlatformNname());// --Wechat/QQ用户类型
		System.out.println("tostring========="+ res.toString());

		String uid = platform.getDb().getUserId();
		// Converts the platform name to the server's utype codes. "Wechat" becomes "2" and "QQ"
		// becomes "3", and any other name passes through as is.
		utype = platform.getDb().getPlatformNname();
		if("Wechat".equals(utype)){
			utype="2";
		}
		if("QQ".equals(utype)){
			utype="3";
		}
		 
		// eid is the MD5 of the uid with its first four characters appended. For example, uid
		// "abcd1234" is hashed as "abcd1234abcd". A uid shorter than four characters makes
		// substring throw StringIndexOutOfBoundsException before any request is sent.
		String uidPrefix=uid.substring(0, 4);
		String eid =MD5Utils.md5(uid+uidPrefix) ;
		final String nickname = platform.getDb().getUserName();
		System.out.println("utype=====" + utype + 
												" uid=====" + uid + 
												" eid=======" + eid + 
												" =====nickname" + nickname);
		JApi.threebind(utype, uid, eid, nickname, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d("syso", "第三方绑定接口请求成功===========" + response);
				// A non-empty "msg" inside the "error" object is shown as a failure. If "error" is
				// missing or cannot be parsed, msg stays null and the success branch runs. The row
				// updated on success is chosen from the utype field at response time, so a
				// showDialog call made in between would change which row is updated.
				String msg=null;
				try {
					String error = response.getString("error");
					msg = new JSONObject(error).getString("msg");
					LogUtil.d("syso","msg====" + msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(msg)){
					ToastUtil.toast(BindAccountActivity.this, msg);
				}else{
					ToastUtil.toast(BindAccountActivity.this, "绑定成功");
					if("2".equals(utype)){
						iv_weixin.setBackgroundResource(R.drawable.wxbind);
						tv_wxbindstate.setText(nickname);
					}else if("3".equals(utype)){
						iv_qq.setBackgroundResource(R.drawable.qqbind);
						tv_qqbindstate.setText(nickname);
					}
				}
			}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("第三方账号绑定接口请求失败=====" + error);
				}
			});
	}


	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			getString(R.string.logining, msg.obj);
			System.out.println("---------------");
			break;
		}
		case MSG_AUTH_CANCEL: {
			System.out.println("-------MSG_AUTH_CANCEL--------");
			break;
		}
		case MSG_AUTH_ERROR: {
			System.out.println("-------MSG_AUTH_ERROR--------");
			break;
		}
		case MSG_AUTH_COMPLETE: {
			System.out.println("--------MSG_AUTH_COMPLETE-------");
			break;
		}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BindAccountActivity.this, MyInfo.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
