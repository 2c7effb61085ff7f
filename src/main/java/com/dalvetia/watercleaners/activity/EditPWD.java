/*
 * Changes the user's password. onCreate wires the back icon and the confirm button to onClick.
 * onClick checks the three inputs and the network, then calls sureeditpwd, which sends SHA-1
 * hashes of the old and new passwords through JApi.editpwd. The response listener treats a
 * non-empty error message as a failure and shows it. Any other response counts as success: the new
 * password is saved in the "token" preferences and the screen closes, while request errors are
 * only printed.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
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
import com.dalvetia.watercleaners.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPWD extends BaseActivity
		implements View.OnClickListener {
	private Button btn_sureedit;
	private ImageView iv_back;
	private EditText et_oldpwd, et_newold, et_surepwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpwd);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newold = (EditText) findViewById(R.id.et_newold);
		et_surepwd = (EditText) findViewById(R.id.et_surepwd);
		btn_sureedit = (Button) findViewById(R.id.btn_sureedit);

		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("修改密码");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		iv_back.setOnClickListener(this);
		btn_sureedit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_sureedit:
			// The length rule reads the confirmation field. The mismatch check runs before it, so
			// by then this value equals the new password.
			String password = et_surepwd.getText().toString();
			int length = password.length();

			// The checks run in a fixed order and stop at the first failure, each with its own
			// toast: empty old, empty new, empty confirmation, mismatch, fewer than 6 characters,
			// then no network. For example, "12345" is rejected and "123456" passes.
			if (TextUtils.isEmpty(et_oldpwd.getText().toString())) {
				ToastUtil.toast(this, "请输入原密码");
				return;
			}
			if (TextUtils.isEmpty(et_newold.getText().toString())) {
				ToastUtil.toast(this, "请输入新密码");
				return;
			}
			if (TextUtils.isEmpty(et_surepwd.getText().toString())) {
				ToastUtil.toast(this, "请再次输入新密码");
				return;
			}
			if (!et_newold.getText().toString().equals(et_surepwd.getText().toString())) {
				ToastUtil.showToast("两次输入的密码不一致");
				return;
			}
			if (length < 6) {
				ToastUtil.showToast("密码不能少于6位");
				return;
			}
			if (ConnectivityUtils.isDisconnected(this)) {
				ToastUtil.showToast("请检查网络连接");
				return;
			}

			sureeditpwd();
			break;
		}
	}

	private void sureeditpwd() {

		// Both passwords go to JApi.editpwd as SHA1Util hashes, not as the typed text.
		String oldword = SHA1Util.encode(et_oldpwd.getText().toString());
		String newword = SHA1Util.encode(et_newold.getText().toString());

		JApi.editpwd(oldword, newword, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				System.out.println("修改密码接口请求成功=======" + response);
				if (response != null) {
					if (!"".equals(response)) {
						String msg = null;
						try {
							// The "error" value is itself a JSON string whose "msg" field is read.
							// If either key is missing, the JSONException leaves msg null, and the
							// branch below then treats the response as success.
							String error = response.getString("error");
							msg = new JSONObject(error).getString("msg");
							LogUtil.d("syso", "msg====" + msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(msg)) {
							System.out.println("重置密码接口uid==========" + msg);
							ToastUtil.toast(EditPWD.this, msg);
						} else {
							ToastUtil.toast(EditPWD.this, "密码重置成功");
							// The stored copy is the unhashed new password, read again from the
							// field and kept under key "password" in the "token" file. commit
							// writes synchronously, so the value is on disk before finish runs.
							getSharedPreferences("token", MODE_PRIVATE).edit()
									.putString("password", et_newold.getText().toString()).commit();
							finish();
						}
					}
				}
			}
		},

		new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("修改密码接口请求失败=======" + volleyError);
			}
		});

	}
}
