/*
 * Shows the "更多" screen for the device passed in as the "device_bean" extra. It offers three
 * actions: opening the device's message list, renaming the device and unlinking it, plus a switch
 * for filter push. On creation getDetailMore loads the messages text and the switch state from the
 * server, and the messages text is later handed to DeviceInformationActivity. Renaming runs
 * showDialog, which collects a name into mark, and then modifyName, which sends the name and
 * returns it to the opening screen through setResult. Unlinking goes through the prebuilt
 * diaLogout confirmation and then unBindDevice.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.UISwitchButton;
import com.dalvetia.watercleaners.utils.WinToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多 界面
 */
public class DeviceDetailsMoreActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {

	/**
	 * Kept as text from the bean and parsed to an int only when the unbind request is built.
	 */
	private String acdeviceId;
	private String physicalDeviceId;
	public static final String INTENT_MESSAGE = "intent_message";
	private UISwitchButton setting_switch;
	private TextView relieve_tv, device_information_tv, device_modifyname_tv;
	/**
	 * messages holds the raw text of data.messages once getDetailMore succeeds and is null until
	 * then; enable is the last flag sent by enableFilter, "1" or "0".
	 */
	private String messages, enable;
	/**
	 * processDialog and the view fields after it belong to whichever of showDialog or showDialogs
	 * built the current dialog; closeDialog dismisses that dialog and clears them together.
	 */
	private Dialog processDialog = null;
	private View modifyremarkView = null;
	private EditText modify_remark_edittext = null;
	private Button modify_remark__cancelbtn = null;
	private Button modify_remark_surebtn = null;
	/**
	 * The name typed in the rename dialog; closeDialog resets it to null, so any code that needs
	 * it must read it first.
	 */
	private String mark = null;
	private DeviceBean bean;
	private int deviceId;
	private Button btnDialogCancel;
	private Dialog diaLogout;
	private TextView tvDialogTitle;
	private TextView tvDialogContext;
	private TextView dialog_title, dialog_content;

	private Button btnDialogSure;

	private View viewLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_device_details);
		MyActivityManager.getInstance().addActivity(this);

		setTitleMiddleText("更多");
		setTitleLeftEnable(true);
		bean = (DeviceBean) getIntent().getExtras().get("device_bean");
		// Numeric device id; each JApi call turns it back into a string, and it is also passed to
		// the information screen and to the unbind request.
		deviceId = Integer.valueOf(bean.getDeviceId());
		acdeviceId = bean.getAcdeviceId();
		physicalDeviceId = bean.getPhysicalDeviceId();
		inItView();
		getDetailMore();
		
		// The unlink confirmation is built once here and reused; its button listeners are attached
		// in onClick each time relieve_tv is tapped.
		diaLogout = new Dialog(this, R.style.WhiteDialog);
		diaLogout.setContentView(R.layout.dialog_logout);

		tvDialogTitle = (TextView) diaLogout
				.findViewById(R.id.textView_dialog_title);
		tvDialogTitle.setText("解除链接");
		tvDialogContext = (TextView) diaLogout
				.findViewById(R.id.textView_dialog_content);
		tvDialogContext.setText("确定要解除该设备链接吗？");
		btnDialogSure = (Button) diaLogout
				.findViewById(R.id.button_dialog_logout_sure);
		btnDialogSure.setText("确定");
		btnDialogCancel = (Button) diaLogout
				.findViewById(R.id.button_dialog_logout_cancle);
		btnDialogCancel.setText("取消");
		btnDialogCancel.setVisibility(View.VISIBLE);
		viewLine=diaLogout.findViewById(R.id.view_line);
		viewLine.setVisibility(View.VISIBLE);
		
		
		
	}

	/**
	 * Looks up the three action rows and the switch, and routes their events to this activity's
	 * onClick and onCheckedChanged.
	 */
	private void inItView() {
		device_information_tv = (TextView) findViewById(R.id.device_information_tv);
		setting_switch = (UISwitchButton) findViewById(R.id.setting_switch);
		device_modifyname_tv = (TextView) findViewById(R.id.device_modifyname_tv);
		relieve_tv = (TextView) findViewById(R.id.relieve_tv);
		device_information_tv.setOnClickListener(this);
		relieve_tv.setOnClickListener(this);
		device_modifyname_tv.setOnClickListener(this);

		setting_switch.setOnCheckedChangeListener(this);
	}

	/**
	 * Requests the device's extra details. The "data" value is read as text and parsed again, so
	 * it works whether the server sends a nested object or a JSON-encoded string. A filterPush of
	 * "0" unchecks the switch and any other value checks it. A missing key throws JSONException,
	 * which is only printed, so messages and the switch keep their old state. Network errors are
	 * only logged.
	 */
	private void getDetailMore() {

		JApi.getDetailMore(String.valueOf(deviceId), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("devtag", "arg0" + response);
				if (response != null && !"".equals(response) && !"null".equals(response)) {
					try {
						JSONObject dataObject = new JSONObject(response
								.getString("data").trim());
						messages = dataObject.getString("messages");
						Log.i("devtag++++++++++++", "message" + messages);
						if (dataObject.getString("filterPush").equals("0")) {
							setting_switch.setChecked(false);
						} else {
							setting_switch.setChecked(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("devtag", "arg0" + error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_information_tv:
			Intent intent = new Intent(this, DeviceInformationActivity.class);
			// messages is null if getDetailMore has not answered yet; the extra name matches the
			// "intent_message" key that DeviceInformationActivity reads.
			intent.putExtra(INTENT_MESSAGE, messages);
			intent.putExtra("deviceId", deviceId);
			Log.i("devtag$$$$$$$$$$", "messages"+messages);
			startActivity(intent);
			break;
		case R.id.device_modifyname_tv:
			showDialog();
			break;
		case R.id.relieve_tv:

			// The listeners are reattached on every tap and replace the earlier ones, so only one
			// pair is active at any time.
			btnDialogSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// acdeviceId is stored as text and must parse as an int here, or
					// Integer.valueOf throws NumberFormatException.
					unBindDevice(physicalDeviceId, deviceId, Integer.valueOf(acdeviceId));

				}
			});
			btnDialogCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					diaLogout.dismiss();

				}
			});
		
			diaLogout.show();
			break;
		}

	}

	/**
	 * Maps the switch state to the flag the server receives: checked sends "1", unchecked sends
	 * "0".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			enable = "1";
			enableFilter(enable);
		} else {
			enable = "0";
			enableFilter(enable);
		}
	}

	/**
	 * Sends the filter push flag for this device; both callbacks are empty, so the outcome of the
	 * request is not shown to the user.
	 */
	private void enableFilter(String enable) {
		JApi.enableFilterPush(String.valueOf(deviceId), enable, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
	
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
	
			}

		});
	}

	private void modifyName() {
		// Pairs with the notifyUI in the finally block of the success listener, or in the error
		// listener.
		waitUI();
		JApi.modify(String.valueOf(deviceId),
				mark, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseObject) {
						try {
							// get throws JSONException if "error" is absent. When "error" holds
							// JSONObject.NULL, equals(null) is true and the rename counts as a
							// success. Any other error object has its msg shown, and a blank msg
							// is skipped.
							if (!responseObject.get("error").equals(null)) {
								String msg = responseObject.getJSONObject(
										"error").getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									WinToast.toast(
											DeviceDetailsMoreActivity.this, msg);
								}
							} else {
								// mark is read here, before closeDialog below resets it to null.
								Intent intent = new Intent();
								intent.putExtra("title", mark);
								// RESULT_CODE with the extra "title" passes the new name to
								// the opening screen.
								setResult(DeviceDetailsActivity.RESULT_CODE, intent);
								WinToast.toast(DeviceDetailsMoreActivity.this,
										"修改成功");
							}
							// The rename dialog closes after either server answer, but it stays
							// open on a JSONException or a network error.
							closeDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							notifyUI();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						WinToast.toast(DeviceDetailsMoreActivity.this, "修改失败");
						notifyUI();
					}
				});

	}

	/**
	 * Builds a fresh rename dialog on each call and stores its views in the shared fields that
	 * closeDialog later clears.
	 */
	@SuppressLint("InflateParams")
	public void showDialog() {
		modifyremarkView = LayoutInflater.from(this).inflate(
				R.layout.modify_name, null);
		modify_remark_edittext = (EditText) modifyremarkView
				.findViewById(R.id.modify_remark_edittext);
		modify_remark__cancelbtn = (Button) modifyremarkView
				.findViewById(R.id.modify_remark__cancelbtn);
		modify_remark_surebtn = (Button) modifyremarkView
				.findViewById(R.id.modify_remark_surebtn);
		processDialog = new Dialog(this, R.style.mystyle);
		processDialog.setCancelable(true);
		processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processDialog.setContentView(modifyremarkView);
		Window dialogWindow = processDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog spans 80% of the screen width; for example, 1080 px becomes (int)(1080 * 0.8)
		// = 864 px.
		lp.width = (int) (display.getWidth() * 0.8);

		dialogWindow.setAttributes(lp);
		processDialog.show();
		modify_remark__cancelbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		modify_remark_surebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a prompt and sends nothing, and the dialog stays open.
				mark = modify_remark_edittext.getText().toString();
				if (mark != null && !"".equals(mark)) {
					modifyName();
				} else {
					Toast.makeText(DeviceDetailsMoreActivity.this, "请输入设备名称",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Does nothing when no dialog is held. Otherwise it dismisses the dialog if it is showing and
	 * drops every view reference set by either dialog builder, plus mark.
	 */
	public void closeDialog() {

		if (processDialog != null) {
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
			processDialog = null;
			modifyremarkView = null;
			modify_remark_edittext = null;
			modify_remark__cancelbtn = null;
			modify_remark_surebtn = null;
			mark = null;
			dialog_title = null;
			dialog_content = null;
		}
	}
	/**
	 * 解绑设备
	 */
	public void unBindDevice(String physicalDeviceId, int deviceId, int acdeviceId) {
		// Builds an "operation" message with method "deviceunbind", the three ids, and the user's
		// acuid and token read from the "token" preferences. The stored acuid must hold a number
		// for Integer.valueOf.
		waitUI();
		String acUid = getSharedPreferences("token", Context.MODE_PRIVATE).getString(
				"acuid", "");
		ACMsg req = new ACMsg();
		req.setName("operation");
		req.put("method", "deviceunbind");
		req.put("physicalDeviceId", physicalDeviceId);
		req.put("userId", Integer.valueOf(acUid));
		req.put("token", context.getSharedPreferences("token", Context.MODE_PRIVATE).getString(
				"token", ""));
		req.put("deviceId", deviceId);
		req.put("acdeviceId", acdeviceId);
		AC.sendToService("data", "v1Service", 1, req,
				new PayloadCallback<ACMsg>() {
					@Override
					public void error(ACException exception) {
						// The exception's own text is shown as the toast.
						WinToast.toast(DeviceDetailsMoreActivity.this,
								"" + exception);
						notifyUI();
					}
					

					@Override
					public void success(ACMsg acMsg) {
							String result = (String) acMsg.get("result");
							String msg = (String) acMsg.get("msg");
							// A "result" of "1" is success, and only then is the confirmation
							// dialog dismissed; any other value shows the server's msg and leaves
							// the dialog open. result is cast to String, so the service must send
							// it as text.
							if (result.equals("1")) {
								WinToast.toast(DeviceDetailsMoreActivity.this, "设备解绑成功");
								diaLogout.dismiss();
								notifyUI();
							} else {
								WinToast.toast(DeviceDetailsMoreActivity.this, msg);
								notifyUI();
							}
						
					}
				});

	}

	/**
	 * 加载确认提示框
	 * 
	 * @param msg 提示内容
	 */
	@SuppressLint("InflateParams")
	private void showDialogs(String msg) {
		// Builds a one-button notice titled "解除连接" that shows msg. It uses the same shared fields
		// and the same 80% width as showDialog, and its button only calls closeDialog.
		modifyremarkView = LayoutInflater.from(this).inflate(
				R.layout.filtervalidation_knows_layout, null);
		modify_remark_surebtn = (Button) modifyremarkView
				.findViewById(R.id.filtervalidation_konw_btn);
		dialog_title = (TextView) modifyremarkView
				.findViewById(R.id.dialog_title);
		dialog_content = (TextView) modifyremarkView
				.findViewById(R.id.dialog_content);
		dialog_title.setText("解除连接");
		dialog_content.setText(msg);
		modify_remark_surebtn.setText("确定");
		processDialog = new Dialog(this, R.style.mystyle);
		processDialog.setCancelable(true);
		processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processDialog.setContentView(modifyremarkView);
		Window dialogWindow = processDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(lp);
		processDialog.show();
		modify_remark_surebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

	}
}
