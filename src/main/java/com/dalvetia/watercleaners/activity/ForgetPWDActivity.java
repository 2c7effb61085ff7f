/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS verification
 * code, and sets a new password. Focus listeners check the phone number when its field loses
 * focus. They also send focus back to it whenever the code or password field gains focus while the
 * number is invalid. Tapping the code button validates the number, starts a 60-second
 * CountDownTimer that locks the button, and calls JApi.getcode. Tapping the reset button validates
 * the number, the network, and the password length. It then sends the SHA-1 encoded password with
 * the code through JApi.resetpwd and opens UserLogin on success.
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
import com.dalvetia.watercleaners.utils.ConnectivityUtils;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SHA1Util;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWDActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_vcode;
	private Button bt_reregist;
	private EditText et_num;
	private EditText et_phone;
	private EditText pwd;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_num = (EditText) findViewById(R.id.et_num);
		pwd = (EditText) findViewById(R.id.pwd);
		btn_vcode = (Button) findViewById(R.id.btn_vcode);
		bt_reregist = (Button) findViewById(R.id.bt_reregist);
		
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);	
		setTitleMiddleText("忘记密码");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		et_phone.requestFocus();
		btn_vcode.setOnClickListener(this);
		bt_reregist.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		//设置手机号输入框操作监听
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur the full check runs, which shows a toast for an empty or malformed
                // number.
                if (!hasFocus) {
                    // 用户名框已经失去焦点
                    checkPhoneNumPattern();
                }
            }
        });
		//设置验证码输入框操作监听
		et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 验证码编辑框已经获取焦点，如果手机号无效，则回到手机号输入框
                        if (!checkPhoneNumPattern1()) {
                            et_phone.requestFocus();
                            pwd.clearFocus();
                            LogUtil.d("drs", "手机栏获得焦点手机号不正确不对的===");
                    }
                }
            }
        });
		//设置密码输入框操作监听
		pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 密码编辑框已经获取焦点，如果手机号无效，则回到手机号输入框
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
		switch(v.getId()){
		//返回登录界面
		case R.id.iv_back:
			Intent intent = new Intent(this, UserLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		//验证码
		case R.id.btn_vcode:
			//电话不可为空
			if (!validate()) {
                break;
            }
			//电话符合规定
            if (!checkPhoneNumPattern()) {
                break;
            }
            //设置时间
            btn_vcode.setText("");
            // 60000 ms total with a 1000 ms tick gives about 60 label updates. The timer starts
            // before the network check, so the countdown still runs when the offline toast appears
            // and no request is sent.
            IndentifyCodeTimerCount timerCount = new IndentifyCodeTimerCount(60000, 1000);
            timerCount.start();
			
            //当前网络不可用
			if (ConnectivityUtils.isDisconnected(this)) {
                ToastUtil.showToast("当前网络不可用");
                break;
            }
			//获取验证码
			getVcode();
			break;
		//重置密码
		case R.id.bt_reregist:
			if (!validate()) {
				break;
			}
			String password = pwd.getText().toString();
			// Length is measured on the raw text, while resetpwd trims before hashing. For
			// example, " abcde " has 7 characters and passes here, but five characters are hashed.
			int length = password.length();
			if(!checkPhoneNumPattern()){
				break;
			}
			
			if (ConnectivityUtils.isDisconnected(this)) {
                ToastUtil.showToast("当前网络不可用");
                break;
            }	
			// The checks run in order: empty phone, phone pattern, network, then length. Only the
			// first failing check shows its toast.
			if (length < 6) {
                ToastUtil.showToast("密码不能少于6位");
                break;
            }
			//发送请求重置密码
			resetpwd();
			break;
		}
	}
	//请求重置密码服务器接口
	private void resetpwd() {
		String account = et_phone.getText().toString().trim();
		String password = pwd.getText().toString().trim();
        //进行编码
		password = SHA1Util.encode(password);
		String code = et_num.getText().toString().trim();
		
		JApi.resetpwd(account, password, code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("重置密码接口请求成功========");
				System.out.println("arg0=============="+response);
				// Handling proceeds whenever response is non-null.
				if(response!=null||"".equals(response)){
					String msg=null;
					try {
						// The "error" field is read as a string and re-parsed as JSON. If it is
						// missing or not valid JSON, the exception is caught, msg stays null, and
						// the code falls through to the success branch.
						String error=response.getString("error");
						JSONObject errorObject=new JSONObject(error);
						msg = errorObject.getString("msg");
						LogUtil.d("syso","msg===="+msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A non-empty server msg is shown to the user, and the screen stays open for
					// another try.
					if(!TextUtils.isEmpty(msg)){
						System.out.println("重置密码接口uid=========="+msg);
						ToastUtil.toast(ForgetPWDActivity.this, msg);
						return;
					}
					ToastUtil.toast(ForgetPWDActivity.this, "密码重置成功");
					// Opens the login screen without finishing this activity.
					Intent intent = new Intent(ForgetPWDActivity.this,UserLogin.class);
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("重置密码接口请求失败");
				ToastUtil.toast(ForgetPWDActivity.this, "当前网络不可用");
			}
		});
	}
	//向服务器发送请求，获取验证码
	private void getVcode() {
		String  mobile = et_phone.getText().toString().trim();
		// Both outcomes are only printed. The countdown on the button is the user's only feedback.
		JApi.getcode(mobile, new Response.Listener<JSONObject>() {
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
	private boolean validate() {
        boolean flag = true;
        if (StringUtil.isEmpty(et_phone.getText().toString().replace(" ", ""))) {
            ToastUtil.toast(getApplicationContext(), R.string.acount_not_null);
            flag = false;
        } 
       
        return flag;
	}
	// 验证手机号
    private boolean checkPhoneNumPattern() {
    	boolean flag = false;
        if (StringUtil.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.toast(getApplicationContext(), "手机号不能为空");
        } else if (!ValidateUtil.isMobileNO(et_phone.getText().toString().trim())) {
            ToastUtil.toast(getApplicationContext(), R.string.enter_right_phone_num);
        } else {
            flag = true;
        }
        return flag;
    }
    /**
     * Same test as checkPhoneNumPattern but without toasts, for the focus listeners that run on
     * every focus gain.
     */
    private boolean checkPhoneNumPattern1() {
        return !StringUtil.isEmpty(et_phone.getText().toString().trim()) && ValidateUtil.isMobileNO(et_phone.getText().toString().trim());
    }
    //设置验证码时间监听事件
    private class IndentifyCodeTimerCount extends CountDownTimer {

        /**
         * @param millisInFuture 总时间
         * @param countDownInterval 调用onTick()的间隔时间
         */
        public IndentifyCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 59400 ms shows 59. The disabled
            // background and state are reapplied on each tick.
            btn_vcode.setText("验证码已发送(" + millisUntilFinished / 1000 + ")");
            btn_vcode.setBackgroundResource(R.drawable.btn_vcoded);
            btn_vcode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the label, background and clickability once the 60 seconds have passed.
            btn_vcode.setText("获取验证码");
            btn_vcode.setClickable(true);
            btn_vcode.setBackgroundResource(R.drawable.btn_vcode);
        }
    }


}
