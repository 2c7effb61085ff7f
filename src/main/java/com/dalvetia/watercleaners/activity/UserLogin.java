/*
 * Lets a user sign in with a phone number and password, or through QQ or WeChat via ShareSDK, then
 * opens the next screen. The phone path hashes the password with SHA-1 and calls JApi.login. The
 * social path runs authorize, then showUser, then onComplete, which asks JApi.isthreeexist whether
 * the account is registered and then either opens UserInfoThreeActivity or calls JApi.loginsan.
 * Both paths store the returned cloud uid and token, register a push alias through loginAc, and
 * write session keys to the "token" SharedPreferences. onCreate reads that same file to refill the
 * fields and to skip straight to MainActivity when "islogin" is true.
 */
package com.dalvetia.watercleaners.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACNotificationMgr;
import com.accloud.utils.LogUtil;
import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.ConnectivityUtils;
import com.dalvetia.watercleaners.utils.ExitApplication;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MD5Utils;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.Preferences;
import com.dalvetia.watercleaners.utils.SHA1Util;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;
import com.dalvetia.watercleaners.widget.MyProgressDialog;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every control, as the ShareSDK action listener for the
 * third-party callbacks, and as the Handler.Callback that UIHandler messages are sent to.
 */
public class UserLogin extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback{
	
	private EditText et_phone;
	private EditText pwd;
	private Button login;
	private TextView tv_forget;
	private TextView tv_regist;
	private ProgressDialog pDialog;
	private ProgressDialog authDialog;
	/**
	 * Time in milliseconds of the last back press that showed the quit tip, used by onKeyDown for
	 * the two-second double-press exit.
	 */
	private long exitTime = 0;
	// 消息常量
	private static final int MSG_USERID_FOUND = 1;
	/**
	 * MSG_LOGIN and MSG_ACTION_CALLBACK share the value 2, but handleMessage switches on arg1, and
	 * only onError sets arg1, so only error messages reach its case.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_ACTION_CALLBACK = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private ImageView iv_clean_phone;
	private ImageView iv_qq;
	private ImageView iv_wechat;
	private ImageView iv_eye;
	/**
	 * True while the password is masked; each eye tap in onClick flips it along with the input
	 * type and icon.
	 */
	private boolean ishaveeye;
	public static String token ;
	//第三方登录信息
	String uid;
	String eid;
	String utype;
	String logo;
	String nickname;
	String oldnickname;
	String sex;
	private boolean islogin=true;
	private String third_mark ="";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before any layout or platform object is created, because the QQ
		// and Wechat platforms are built later in onClick.
		ShareSDK.initSDK(this); // 初始化ShareSDK
		setContentView(R.layout.activity_userlogin);
		MyActivityManager.getInstance().addActivity(this);
		// "token" is the one preferences file the whole screen shares: read here for refill and
		// auto-login, and written by both login paths.
		SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
		// 获取控件
		et_phone = (EditText) findViewById(R.id.et_phone);
		pwd = (EditText) findViewById(R.id.pwd);
		login = (Button) findViewById(R.id.login);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		iv_clean_phone = (ImageView) findViewById(R.id.iv_clean_phone);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		MyActivityManager.getInstance().addActivity(UserLogin.this);
		
		this.setTitleLeftEnable(false);
		// 标题设置
		this.setTitleMiddleText("登录");
		this.setTitleRightEnable(true);
		requestTitleRightType(1); //设置右上角类型
		this.setTitleRightText("注册");
		ishaveeye = true;
		
		//点击事件
		login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		iv_clean_phone.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
		
		//设置控件状态
		if(!"".equals(et_phone.getText().toString())){
			et_phone.setVisibility(View.VISIBLE);
		}
		et_phone.setFocusable(true);
		et_phone.setFocusableInTouchMode(true);
		et_phone.requestFocus();
		
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String phone = et_phone.getText().toString();
				if (phone.length() > 0) {
					iv_clean_phone.setVisibility(View.VISIBLE);
				} else {
					iv_clean_phone.setVisibility(View.GONE);
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {  //当手机栏失去焦点，检测填写的手机号，是否正确
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPhoneNumPattern();
				}
			}
		});
		
		// Uses the silent check so that no second toast is shown: losing focus on the phone field
		// has already run checkPhoneNumPattern, which shows one. With an invalid number, focus is
		// pushed back to the phone field.
		pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && !checkPhoneNumPattern1()){
					et_phone.requestFocus();
					pwd.clearFocus();
					LogUtil.d("drs", "手机栏获得焦点手机号不正确不对的===");
				}
			}
		});

		
		/*
			回填本地保存的手机号，密码记录
		 */
		String savedPhone = sp.getString("phone", "");
		String savedPassword = sp.getString("password", "");
		if(!"".equals(savedPhone) && savedPhone !=null){
			et_phone.setText(savedPhone);
		}
		if(!"".equals(savedPassword) && savedPassword !=null){
			pwd.setText(savedPassword);
		}
		// Runs after the refill, so a stored session skips the form entirely: MainActivity starts
		// and this screen finishes before the user sees it.
		boolean loggedIn = sp.getBoolean("islogin", false);
		if(loggedIn){
			Intent intent = new Intent(UserLogin.this, MainActivity.class);
			startActivity(intent);
			this.finish();
			}
	}
	
	//点击注册，跳转注册页面
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		Intent intent = new Intent(this, RegistActivity.class);
		startActivity(intent);
	}

	/**
	 * Initialises the cloud notification manager and binds the numeric cloud user id as a push
	 * alias. Long.parseLong throws NumberFormatException when acuid is not a decimal number, and
	 * both callbacks do nothing, so a failed alias call goes unreported.
	 */
	private void loginAc(final String acuid){
		ACNotificationMgr notificationMgr = AC.notificationMgr();
		notificationMgr.init();
		notificationMgr.addAlias(Long.parseLong(acuid), new VoidCallback() {
			@Override
			public void success() {

			}

			@Override
			public void error(ACException exception) {

			}
		});
	}

	
	//手机登陆接口
	public void login(){
		// The progress dialog is shown first and dismissed on each branch that ends the request: a
		// server error message, one of the finish paths, or a network failure.
		pDialog = new MyProgressDialog(this);
		pDialog.show();
		final String account = et_phone.getText().toString().trim();
		// Only the SHA-1 digest of the trimmed password goes to the server; the account is sent
		// trimmed but otherwise unchanged.
		String password = SHA1Util.encode(pwd.getText().toString().trim());
		JApi.login(account, password, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("登录接口请求成功");
				System.out.println("登录接口argo======"+response);
				if(response != null && !"".equals(response)){
					try {
						// The error block and the data block sit in separate try blocks. A
						// response with no "error" key only prints a JSONException, and parsing of
						// "data" still goes ahead.
						JSONObject jb = new JSONObject(response.getString("error"));
						String errorMsg = jb.getString("msg");
						if(!"".equals(errorMsg)){
							pDialog.dismiss();
							ToastUtil.toast(UserLogin.this,errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						//接口JSON数据
						JSONObject jsonObject = new JSONObject(response.getString("data"));
						String uid = jsonObject.getString("uid");
						final String token = jsonObject.getString("token");
						final String version = jsonObject.getString("version");
						final String acuid = jsonObject.getString("acuid");
						final String actoken = jsonObject.getString("actoken");
						// The old cloud uid and token are removed before the new ones are stored,
						// then copied into the cloud SDK's own preference keys so its private user
						// id and token match this session.
						Preferences.removeIsacUid(UserLogin.this);
						Preferences.removeIsacToken(UserLogin.this);
						Preferences.setIsacUid(UserLogin.this, acuid);
						Preferences.setIsacToken(UserLogin.this, actoken);
						PreferencesUtils.putLong(UserLogin.this.context, "ablecloud_private_userId",         Long.parseLong(acuid));
						PreferencesUtils.putString(UserLogin.this.context, "ablecloud_private_token",       actoken);
						loginAc(acuid);
						System.out.println("登录接口uid======="+uid);

						String msg = jsonObject.getString("msg");
						// The server signals a failed login with an empty uid; its "msg" text is
						// then shown instead of navigating.
						if("".equals(uid)){
							ToastUtil.toast(UserLogin.this, msg);
						} else {
							//获取完善信息状态 finish：1不需跳转 ；0需跳转
							String finish = jsonObject.getString("finish");
							//状态0：需跳转详细信息页面提交
							if("0".equals(finish)){
								//跳转页面至详细信息页面UserInfo
								Intent intent = new Intent(UserLogin.this, UserInfo.class);
								intent.putExtra("phone", account);
								SharedPreferences sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
								SharedPreferences.Editor edit = sharedPreferences.edit();
								//将账号和密码保存在本地
								edit.putString("phone", account);
								// Saves the typed password rather than the digest, because
								// onCreate puts this value straight back into the password field.
								edit.putString("password", pwd.getText().toString().trim());
								edit.putString("token", token);
								edit.putString("version", version);
								edit.putString("acuid", acuid);
								edit.putString("uid", uid);
								// "sj" marks a phone login in "nowlogin"; the third-party path
								// writes "qq" or "weixin" under the same key.
								edit.putString("nowlogin","sj");
								edit.putString("actoken",actoken);
								edit.putBoolean("islogin",true);
								edit.commit();
								// This branch does not finish the activity, so going back from
								// UserInfo returns here; the "1" branch finishes it.
								UserLogin.this.startActivity(intent);
								pDialog.dismiss();	
							}
							//状态为1：已完善详细信息，进入主界面
							if("1".equals(finish)){
								//跳转页面至主界面页面MainActivity
								Intent	intent = new Intent(UserLogin.this, MainActivity.class);
								SharedPreferences sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
								SharedPreferences.Editor edit = sharedPreferences.edit();
								//将账号和密码保存在本地
								intent.putExtra("phone", account);
								edit.putString("phone", account);
								edit.putString("password", pwd.getText().toString().trim());
								edit.putString("token", token);
								edit.putString("version", version);
								edit.putString("acuid", acuid);
								edit.putString("uid", uid);
								edit.putString("nowlogin","sj");
								edit.putString("actoken",actoken);
								edit.putBoolean("islogin",true);
								edit.commit();
								UserLogin.this.startActivity(intent);
								pDialog.dismiss();
								ToastUtil.toast(UserLogin.this, "登陆成功");
								UserLogin.this.finish();
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("登录接口请求失败"+error);
				ToastUtil.showToast("登录失败");
				pDialog.dismiss();
			}
		});	
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_eye:// 点击眼睛，显示／隐藏密码
			LogUtil.d("syso", "点击眼睛了=======");
			if (ishaveeye) {
				System.out.println("灰色眼睛显示密码====");
				// Switching the variation to VISIBLE_PASSWORD shows the characters; the else
				// branch restores the masked PASSWORD variation.
				pwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iv_eye.setBackgroundResource(R.drawable.eye);
				ishaveeye = false;
			} else {
				System.out.println("正常眼睛显示密码====");
				pwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_eye.setBackgroundResource(R.drawable.noeye);
				ishaveeye = true;
			}
			break;
		case R.id.tv_regist:// 注册
			Intent intent1 = new Intent(this, RegistActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_clean_phone:// 清除登陆账号
			// Clears the password along with the phone so a saved password is not left under a
			// different number.
			et_phone.setText("");
			pwd.setText("");
			break;
		case R.id.tv_forget:// 忘记密码
			Intent intent = new Intent(this, ForgetPWDActivity.class);
			startActivity(intent);
			break;
		case R.id.login:// 登陆
			// Checks run in this order, each showing its own toast: both fields non-empty, phone
			// format, network, then length. For example, a valid number with password "12345"
			// passes the first three and stops at 5 < 6.
			if(validate()){
				String password = pwd.getText().toString();
				int lengthpwd = password.length();
				if(checkPhoneNumPattern()){
					if(ConnectivityUtils.isDisconnected(UserLogin.this)){ 
						ToastUtil.showToast("请检查网络连接");
					} else if(lengthpwd < 6){
						ToastUtil.showToast("密码不能少于6位");
					}else{
						login();
					}
				}
			}
			break;
		case R.id.iv_wechat:// 微信登陆
			authorize(new Wechat(this));
			break;
		case R.id.iv_qq:// QQ登陆
			ShareSDK.getPlatform(QQ.NAME);
			// Only the QQ button sets third_mark; the WeChat branch leaves it unchanged.
			third_mark = "3";
			authorize(new QQ(this));
			break;
		}
	}
	
	/**
	 * Removes the stored platform account first. If the platform still reports a valid record with
	 * a user id, it posts messages and returns without showing the progress dialog or contacting
	 * the server. Otherwise it registers this activity as listener and calls showUser(null), whose
	 * result arrives in onComplete, onError or onCancel; each of these dismisses authDialog.
	 */
	private void authorize(Platform plat) {  //验证第三方登陆是否授权。
		//移除已授权信息
		plat.removeAccount(true);
		//验证平台当前的token记录是否有效
		if(plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
		authDialog = new MyProgressDialog(this);
		authDialog.show();
	}
	
	/**
	 * Only posts a MSG_LOGIN message carrying the platform name; userId and userInfo are ignored.
	 * Since arg1 stays 0, handleMessage's switch does not match it.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 验证手机和密码是否非空。
	 */
	private boolean validate() {
		boolean result = false;
		// Spaces are stripped from the phone before the emptiness test, so a phone entry of only
		// spaces counts as empty; the password is only trimmed.
		if(!StringUtil.isEmpty(et_phone.getText().toString().replace(" ", ""))){
			if (!StringUtil.isEmpty(pwd.getText().toString().trim())) {
				result = true;
			}else {
				ToastUtil.toast(getApplicationContext(), R.string.myinfo_register_password_null);
			}
		}else {
			ToastUtil.toast(getApplicationContext(), R.string.acount_not_null);
		}
		return result;
	}
	
	/**
	 * 对手机号格式进行验证
	 */
	private boolean checkPhoneNumPattern() {
		// The toasting variant, used on the login button and when the phone field loses focus.
		String phoneNum;
		boolean res = false;
		phoneNum = et_phone.getText().toString().trim();
		if (!StringUtil.isEmpty(phoneNum)) {
			if (ValidateUtil.isMobileNO(et_phone.getText().toString().trim())) {
				res = true;
			} else {
				ToastUtil.toast(getApplicationContext(),
						R.string.enter_right_phone_num);
			}
		} else {
			ToastUtil.toast(getApplicationContext(), "手机号不能为空");
		}
		return res;
	}
	
	/**
	 * 对手机号格式进行验证（不弹提示）
	 */
	private boolean checkPhoneNumPattern1(){
		// Same rule as checkPhoneNumPattern but with no toast, for the password focus guard.
		return !StringUtil.isEmpty(et_phone.getText().toString().trim())
				&& ValidateUtil.isMobileNO(et_phone.getText().toString()
						.trim());
	}


	//回调
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		authDialog.dismiss();
	}

	/**
	 * Handles the user info returned by showUser, then starts the server check with the
	 * third-party user id and a platform code.
	 */
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		System.out.println("------User Name ---------"+platform.getDb().getUserName());
		System.out.println("------User ID ---------"+platform.getDb().getUserId());
		System.out.println("------getUserGender ---------"+platform.getDb().getUserGender());
		System.out.println("------getUserIcon ---------"+platform.getDb().getUserIcon());
		System.out.println("------getPlatformNname ---------"+platform.getDb().getPlatformNname());
		System.out.println("tostring========="+res.toString());
		uid = platform.getDb().getUserId();
		utype = platform.getDb().getPlatformNname();
		LogTool.d("syso", "===========uid===", uid);
		LogTool.d("syso", "===========utype===", utype);
		// Maps the platform name to the server's type code: "Wechat" becomes "2" and "QQ" becomes
		// "3"; any other name is sent as is.
		if("Wechat".equals(utype)){
			utype = "2";
		}
		if("QQ".equals(utype)){
			utype = "3";
		} 
		
		SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
		//第三方完善信息标识。
		int threefinish = sp.getInt("threefinish", 0);
		LogUtil.e("drs", "threefinish====="+threefinish);
		/*
			第三方登陆（微信，QQ）--判断存不存在接口。
		 */
		JApi.isthreeexist(uid, utype, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				authDialog.dismiss();
				System.out.println("判断第三方登录是否存在接口请求成功======="+response);
				// Derives eid from the uid: its first four characters are appended and the whole
				// is MD5-hashed. For example, uid "ABCDEFG" gives md5("ABCDEFGABCD"). A uid
				// shorter than four characters makes substring throw.
				eid = uid.substring(0, 4);
				eid = MD5Utils.md5(uid+eid);
				logo = platform.getDb().getUserIcon();
				oldnickname = platform.getDb().getUserName();
				String gender = platform.getDb().getUserGender();
				// "f" maps to "0" and "m" maps to "1"; any other gender leaves sex at its earlier
				// value, which is null on the first login.
				if("f".equals(gender)){
					sex ="0";
				}
				if("m".equals(gender)){
					sex ="1";
				}
				System.out.println("utype==="+utype+"uid==="+uid+"eid==="+eid+"logo==="+logo+"nickname==="+nickname+"oldnickname==="+oldnickname+"sex==="+sex);
				if(response != null || !"".equals(response)){
					try {
						JSONObject jb = new JSONObject(response.getString("data"));
						int result = jb.getInt("Result");
						System.out.println("JSONObject============="+"JSONObject========"+jb);
						// Result 0 means the account is not registered, so the platform profile is
						// passed to UserInfoThreeActivity; Result 1 means it is registered and
						// loginsan is called.
						if(result == 0){
							//未注册过平台
							Intent intent = new Intent(UserLogin.this, UserInfoThreeActivity.class);
							intent.putExtra("utype", utype);
							intent.putExtra("uid", uid);
							intent.putExtra("eid", eid);
							intent.putExtra("logo", logo);
							intent.putExtra("oldnickname", oldnickname);
							intent.putExtra("sex", sex);
							intent.putExtra("type", "3");
							UserLogin.this.startActivity(intent);
							UserLogin.this.finish();
						}
						if(result == 1){
							//注册过平台
							ToastUtil.showToast("登录成功");
							LogUtil.d("syso", "uid======="+uid);
							//这里我们进行第三方登陆接口请求
							JApi.loginsan(utype, uid, eid, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) { 
									System.out.println("第三方登录接口请求成功========"+response);
									if(response != null && !"".equals(response)){
										String data;
										try {
											data = response.getString("data");
											JSONObject jsonObject = new JSONObject(data);
											String token = jsonObject.getString("token");
											// These locals shadow the outer threefinish and uid:
											// the values saved below come from loginsan's
											// response, not from the platform.
											int threefinish = jsonObject.getInt("finish");
											String uid = jsonObject.getString("uid");
											final String version = jsonObject.getString("version");
											final String acuid = jsonObject.getString("acuid");
											final String actoken = jsonObject.getString("actoken");
											Preferences.removeIsacUid(UserLogin.this);
											Preferences.removeIsacToken(UserLogin.this);
											Preferences.setIsacUid(UserLogin.this, acuid);
											Preferences.setIsacToken(UserLogin.this, actoken);
											PreferencesUtils.putLong(UserLogin.this.context, "ablecloud_private_userId",             Long.parseLong(acuid));
											PreferencesUtils.putString(UserLogin.this.context, "ablecloud_private_token",             actoken);
											loginAc(acuid);
											LogUtil.d("syso", "========threefinish====="+threefinish);
											if(!"".equals(uid)){
												SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
												SharedPreferences.Editor edit = sp.edit();
												//将token等信息保存在本地
												edit.putString("token", token);
												edit.putInt("threefinish", threefinish);
												edit.putString("utype", "3");
												edit.putString("oldnickname", oldnickname);
												edit.putString("version", version);
												edit.putString("acuid", acuid);
												edit.putString("actoken", actoken);
												edit.putBoolean("islogin", true);
												edit.commit();
												LogUtil.e("drs", "版本号===="+version);
												//记录第三方登录方式
												if("3".equals(utype)){
													edit.putString("nowlogin", "qq").commit();
												}
												if("2".equals(utype)){
													edit.putString("nowlogin", "weixin").commit();
												}
												 //跳转页面至主界面页面MainActivity
												Intent intent = new Intent(UserLogin.this, MainActivity.class);
												UserLogin.this.startActivity(intent);
												UserLogin.this.finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}	
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A failed loginsan request only closes the dialog, with no
									// toast, even though "登录成功" was already shown.
									authDialog.dismiss();
									System.out.println("第三方登录接口请求失败========"+error);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("判断第三方登录是否存在接口请求失败======="+error);
				ToastUtil.showToast("登录失败");
				authDialog.dismiss();
			}
		});
	}

	/**
	 * arg1 is set to MSG_ACTION_CALLBACK so handleMessage's arg1 switch picks up this message; the
	 * Throwable rides in obj.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		authDialog.dismiss();

		//通过消息发送出错通知
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = MSG_ACTION_CALLBACK;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.arg1) {
			case MSG_ACTION_CALLBACK: {
				//状态码-失败时提醒。
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					ToastUtil.showToast("请先安装微信");

				}
				if("QQClientNotExistException".equals(expName)){
					ToastUtil.showToast("请先安装客户端QQ");
				}
			}break;
		}
		return false;
	}
	
	//退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press shows the quit tip; a second within 2000 ms finishes, clears the
		// app's tracked activities and kills the process. For example, presses at 10000 ms and
		// 11500 ms are 1500 ms apart, so the app exits. The method returns true for every key, so
		// no key event reaches the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(UserLogin.this, R.string.quit_tip, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				ExitApplication.getInstance().clear();
	            System.exit(0);
			}
		}
		return true;
	}
	
}
