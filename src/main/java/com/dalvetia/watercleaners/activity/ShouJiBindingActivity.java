/*
 * Lets the user bind a phone number: it checks the number as focus moves between fields, requests
 * a verification code behind a sixty-second button countdown, and submits number, code and
 * password through JApi.phonebind. Validation comes in two forms: checkPhoneNumPattern shows a
 * toast giving the reason, and checkPhoneNumPattern1 stays silent for use inside focus changes. A
 * successful bind stores the number under "phone" in the "token" preferences and opens
 * BindAccountActivity.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.accloud.utils.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShouJiBindingActivity.java 描述: 手机绑定
 *
 */
public class ShouJiBindingActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone,et_num,pwd;
	private Button btn_vcode, bt_reregist;
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebind);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_num = (EditText) findViewById(R.id.et_num);
		pwd = (EditText) findViewById(R.id.pwd);
		
		btn_vcode = (Button) findViewById(R.id.btn_vcode);
		bt_reregist = (Button) findViewById(R.id.bt_reregist);
		
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("手机绑定");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		
		btn_vcode.setOnClickListener(this);
		bt_reregist.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// Leaving the phone field runs the toasting check, so a bad number is reported as soon as
		// the user moves on; gaining focus does nothing.
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPhoneNumPattern();
				}
			}
			});
		// If the code field gains focus while the number is empty or not a mobile number, focus is
		// sent back to the phone field, so code and password cannot be typed before a valid
		// number; the silent check means no toast is shown from here.
		et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!checkPhoneNumPattern1()) {
						et_phone.requestFocus();
						pwd.clearFocus();
						LogUtil.d("drs", "手机栏获得焦点手机号不正确不对的===");
					}
				}
			}
		});
		// Same guard as the code field, applied to the password field.
		pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!checkPhoneNumPattern1()) {
						et_phone.requestFocus();
						pwd.clearFocus();
						LogUtil.d("drs", "手机栏获得焦点手机号不正确不对的===");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_vcode:
			// validate and checkPhoneNumPattern both reject an empty number, but && stops at the
			// first false, so only one toast appears.
			if (validate() && checkPhoneNumPattern()) {// 验证手机号码不能为空，必须为手机号
				btn_vcode.setText("");
				// The countdown lasts 60000 ms and ticks every 1000 ms; onTick makes the button
				// unclickable until onFinish, so no second code request can start during the
				// countdown.
				IndentifyCodeTimerCount timeCount = new IndentifyCodeTimerCount(
						60000, 1000);
				timeCount.start();
				// The request goes out right after the timer starts and its outcome is only
				// printed to the console; a failed request still leaves the button locked for the
				// full minute.
				getVcode();
			}
			break;
		case R.id.bt_reregist:
			String password = pwd.getText().toString();
			final int length = password.length();
			if (validate() && checkPhoneNumPattern()) {
				// Only the password length is checked here; the code field is sent as typed, even
				// when empty.
				if (length < 6) {
					ToastUtil.showToast("密码不能少于6位");
				} else {
					phonebind();
				}
			}
			
			default:
				break;
		}
	}
	
	
	/**
	 * 手机绑定
	 */
	private void phonebind() {
		String mobile = et_phone.getText().toString();
		String mobilecode = et_num.getText().toString();
		String password = pwd.getText().toString();
		// The first argument is always "-1"; number, code and password are sent untrimmed, whereas
		// getVcode trims the number.
		JApi.phonebind("-1", mobile, mobilecode,password,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d("syso", "========更换解绑绑定手机接口请求成功arg0=======" + response);
				String msg = null;
				try {	
					// The reply's "error" field is itself parsed as JSON and its "msg" read; if
					// either lookup throws, msg stays null and the reply falls into the success
					// branch below.
					JSONObject jsonObj = new JSONObject(response.getString("error"));
					msg = jsonObj.getString("msg");
					LogUtil.d("syso", "msg===="+msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A non-empty msg is shown as the server's answer and nothing is stored; only an
				// empty or missing msg counts as success.
				if(!TextUtils.isEmpty(msg)){
					System.out.println("更换解绑绑定手机信息==========" + msg);
					ToastUtil.toast(ShouJiBindingActivity.this, msg);
				}else{
					ToastUtil.toast(ShouJiBindingActivity.this, "更换解绑绑定手机信息成功");
					// commit writes synchronously, so the stored number is in place before
					// BindAccountActivity starts.
					getSharedPreferences("token", MODE_PRIVATE).edit().putString("phone", mobile).commit();
					Intent intent = new Intent(ShouJiBindingActivity.this,BindAccountActivity.class);
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {


			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged; the user sees no message.
				LogUtil.d("syso", "========更换解绑绑定手机接口请求失败arg0=======" + error);

			}
		});

	}

	
	/**
	 * 获取验证码
	 */
	private void getVcode() {
		String mobile = et_phone.getText().toString().trim();
		JApi.getcode(mobile,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("获取验证码成功");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("获取验证码失败");
			}
		});
	
	}
	
	private class IndentifyCodeTimerCount extends CountDownTimer {

		public IndentifyCodeTimerCount(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, clickability and normal background once the countdown ends.
			btn_vcode.setText("获取验证码");
			btn_vcode.setClickable(true);
			btn_vcode.setBackgroundResource(R.drawable.btn_vcode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 59999 ms shows as 59.
			btn_vcode.setText("验证码已发送(" + millisUntilFinished / 1000 + ")");
			btn_vcode.setBackgroundResource(R.drawable.btn_vcoded);
			btn_vcode.setClickable(false);
		}
	}

	/**
	 * 验证输入手机号
	 */
	private boolean validate() {
		boolean valid = true;
		// Only spaces are removed before the emptiness test, so a field holding nothing but spaces
		// counts as empty.
		if (StringUtil.isEmpty((et_phone.getText().toString().replace(" ", "")))) {
			ToastUtil.toast(getApplicationContext(), R.string.acount_not_null);
			valid = false;
		}
		return valid;
	}

	/**
	 * 输入每手机号不能为空，必须为手机号
	 */
	private boolean checkPhoneNumPattern() {
		// Returns true only when the trimmed number is non-empty and ValidateUtil.isMobileNO
		// accepts it; each kind of failure shows its own toast.
		boolean valid = false;
		if (StringUtil.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtil.toast(getApplicationContext(), "手机号不能为空");
		} else if (!ValidateUtil.isMobileNO(et_phone.getText().toString()
				.trim())) {
			ToastUtil.toast(getApplicationContext(),
					R.string.enter_right_phone_num);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 输入每手机号不能为空，必须为手机号
	 */
	private boolean checkPhoneNumPattern1() {
		// Same test as checkPhoneNumPattern without any toast, for callers that move focus instead
		// of warning.
		if (StringUtil.isEmpty(et_phone.getText().toString().trim())
				|| !ValidateUtil.isMobileNO(et_phone.getText().toString()
						.trim())) {
			return false;
		} else {
			return true;
		}
	}
	
}
