/*
 * Takes a scanned sn, asks the server for that device's type, first activation time and bound
 * state, and then lets the user go on to LinkAbleCloudActivity or go back. getCheckDevice fills
 * the shared checkDevice and posts it, or the server's error text, to handlerDevice. The handler
 * updates the screen and the global Constant.ISACTIVED flag. The button's label carries the state:
 * "下一步" after a valid check and "上一步" after an error. onBtnDeviceNextClick branches on that label
 * and on tvTime's text.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.CheckDevice;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.Constant;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码后，先获取设备信息，再进入配网
 * **/
public class DeviceScanOkActivity extends BaseActivity {
	@Bind(R.id.tv_device_ok_time)
	public TextView tvTime;
	@Bind(R.id.btn_device_ok_next_step)
	public Button btnNextStep;
	@Bind(R.id.ss)
	public TextView tvTitle;
	private String sn;
	/**
	 * 获取设备类型时间
	 */
	public static final int MSG_CHECKDEVICE = 100;
	/**
	 * 设备不可用错误消息
	 */
	public static final int MSG_CHECKDEVICE_ERROR = 101;
	/**
	 * 错误提示
	 */
	public String snNoAvail;
	/**
	 * Filled in place by getCheckDevice and read by the button handler; the same instance is
	 * posted as the message object.
	 */
	CheckDevice checkDevice = new CheckDevice();

	/**
	 * 从上个界面获取sn，查询设备类型和首次激活时间
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ok);
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("");
		sn = getIntent().getStringExtra("sn");
		// 获取设备类型，首次激活时间
		getCheckDevice(sn);
	}

	/**
	 * 点击下一步与上一步跳转
	 * 
	 * @param v
	 *            上一步时是finish,下一步时按是否首次激活跳转配网界面
	 */
	@OnClick(R.id.btn_device_ok_next_step)
	public void onBtnDeviceNextClick(View v) {
		// Any other label, such as the error state's "上一步" or the layout's text before a reply
		// arrives, just closes the screen.
		if ("下一步".equals(btnNextStep.getText().toString())) {
			// A binded value of 1 stops the flow with a toast, and the screen closes.
			if (1 == checkDevice.getBinded()) {
				WinToast.toast(this, "设备已被绑定");
				finish();
			} else {
				// 未激活
				if ("首次激活".equals(tvTime.getText())) {
					Intent intent = new Intent(this, LinkAbleCloudActivity.class);
					intent.putExtra("sn", sn);
					intent.putExtra("isBack", false);
					intent.putExtra("typeId", checkDevice.getType());
					startActivity(intent);
				} else {
					// 已激活
					Intent intent = new Intent(this, LinkAbleCloudActivity.class);
					intent.putExtra("sn", sn);
					intent.putExtra("isBack", true);
					intent.putExtra("typeId", checkDevice.getType());
					startActivity(intent);
				}
			}

		} else {
			finish();
		}
	}

	private Handler handlerDevice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECKDEVICE:
				checkDevice = (CheckDevice) msg.obj;
				// A typeId of 0 is treated as a device that does not exist: a toast is shown and
				// the screen closes.
				if (checkDevice.getType() == 0) {
					WinToast.toast(DeviceScanOkActivity.this, "设备不存在");
					finish();
				} else {
					btnNextStep.setText("下一步");
					String time = checkDevice.getTime();
					// A null or empty time means the device was never activated. For example, time
					// "" shows "首次激活" and clears ISACTIVED, while a date string is shown after
					// "首次激活时间 " and sets the flag.
					if (time == null || "".equals(time)) {
						tvTime.setText("首次激活");
						Constant.ISACTIVED = false;
					} else {
						tvTime.setText("首次激活时间 " + time);
						Constant.ISACTIVED = true;
					}
				}
				notifyUI();
				break;
			case MSG_CHECKDEVICE_ERROR:
				snNoAvail = (String) msg.obj;
				// The server's error text replaces the time at 15sp with the title hidden, and the
				// button becomes "上一步", which finishes the screen.
				tvTime.setTextSize(15.0f);
				tvTitle.setVisibility(View.INVISIBLE);
				tvTime.setText(snNoAvail);
				btnNextStep.setText("上一步");
				notifyUI();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 获取设备类型，首次激活时间
	 * **/
	public void getCheckDevice(String sn) {
		waitUI();
		// The callback only parses the response and posts to handlerDevice, which makes all view
		// changes. An error judged empty by StringUtil.isNullContent means data holds time, typeId
		// and binded; otherwise error.msg is posted. A JSONException is printed, no message is
		// sent, and the screen keeps its initial state.
		JApi.getCheckDevice(sn, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				try {
					String error = response.getString("error");
					Message msg = Message.obtain();
					if (StringUtil.isNullContent(error)) {
						JSONObject jsonData = response.getJSONObject("data");
						String time = jsonData.getString("time");
						int type = jsonData.getInt("typeId");
						checkDevice.setTime(time);
						checkDevice.setType(type);
						checkDevice.setBinded(jsonData.getInt("binded"));
						msg.what = MSG_CHECKDEVICE;
						msg.obj = checkDevice;
						handlerDevice.sendMessage(msg);
					} else {
						JSONObject jsonError = response.getJSONObject("error");
						String snNoAvail = jsonError.getString("msg");
						msg.what = MSG_CHECKDEVICE_ERROR;
						msg.obj = snNoAvail;
						handlerDevice.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					notifyUI();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure shows the error and closes the screen.
				WinToast.showErrorMsg(DeviceScanOkActivity.this, error);
				notifyUI();
				finish();
			}
		});
	}
}
