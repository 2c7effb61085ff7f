/*
 * Collects the dealer and installer contact details needed to bind a water-purifier device, then
 * sends the bind request to the cloud service. onCreate reads the device id, serial, type,
 * coordinates and an ExtInfoBean from the Intent, and setEditText fills the four inputs from that
 * bean. On confirm, clickMethod checks the inputs, writes them back into the bean, and bindDevice
 * sends the bean's fields and the device data as one "devicebind" operation. The response either
 * goes back to MainActivity or opens FilterTestActivity, chosen by isBack. waitUI and notifyUI
 * bracket each request, and getUserInfo can refill the bean from the server before setEditText
 * runs again.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.ACDeviceActivator;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.ExtInfoBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.Preferences;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceActivity2 extends BaseActivity {

	private static final String TAG = "BindDeviceActivity";

	@Bind(R.id.et_bind_install_phone)
	public EditText etInstallPhone;
	@Bind(R.id.et_bind_device_install_name)
	public EditText etInstallName;
	@Bind(R.id.et_bind_device_sail_name)
	public EditText etServiceName;
	@Bind(R.id.btn_sure_activation)
	public Button btnSure;
	@Bind(R.id.et_bind_device_sail_phone)
	public EditText etServicePhone;

	private ACDeviceActivator deviceActivator;

	private int isMobileExit = 0;

	private SharedPreferences prefer;
	private ExtInfoBean extInfoBean;
	private String deviceSn;
	private String typeId; // 设备型号
	private String physicalDeviceId;
	/**
	 * Defaults to true when the extra is missing. When true, a successful bind returns to
	 * MainActivity; when false, it opens FilterTestActivity through bindSuccess.
	 */
	private boolean isBack; // 有的时候不需要回退到主界面
	/**
	 * The coordinates are kept as the raw "la" and "lo" strings. clickMethod passes lo as the
	 * longitude argument and la as the latitude argument.
	 */
	private String la;
	private String lo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		MyActivityManager.getInstance().addActivity(this);
		// All title parts are cleared first, so only the middle text set below is shown.
		setTitleMiddleImage(null);
		setTitleLeftEnable(true);
		setTitleMiddleText(null);
		setTitleRightImage(null);

		setTitleMiddleText("经销商信息");
		btnSure.setText("设备绑定");
		deviceActivator = AC.deviceActivator(6);
		prefer = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
		// The default value of true makes a plain launch behave like the return-to-main case.
		isBack = getIntent().getBooleanExtra("isBack", true);

		lo = getIntent().getStringExtra("lo");
		la = getIntent().getStringExtra("la");
		deviceSn = getIntent().getStringExtra("deviceSn");
		typeId = getIntent().getStringExtra("string_typeId");

		// Required extra: setEditText, clickMethod, setPalce and getUserInfo all dereference this
		// bean without a null check.
		extInfoBean = (ExtInfoBean) getIntent().getSerializableExtra("extInfoBean");

		// This runs after the bean is read, because it fills the inputs from the bean.
		setEditText();

	}

	/************** 接口调用 **************/

	/**
	 * 绑定设备
	 */
	public void bindDevice(String physicalDeviceId, String longitude, String latitude, String sn, String sendFlags, String userName, String userMobile,
			String password, String code, String userCard, int pid, int cid, int tid, String town, String address, String serviceMobile,
			String serviceContact, String repairMobile, String repairContact) {
		// Every path through the callback below calls notifyUI, either directly or through
		// bindSuccess, so the wait state is always cleared.
		waitUI();
		ACMsg req = new ACMsg();
		req.setName("operation");
		req.put("method", "devicebind");
		req.put("title", "示例设备");
		req.put("physicalDeviceId", physicalDeviceId);
		req.put("userId", String.valueOf(PreferencesUtils.getLong(this, "ablecloud_private_userId")));
		// The token is read from the same "token" preferences held in prefer. A missing token is
		// sent as an empty string.
		req.put("token", context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", ""));
		req.put("longitude", longitude);

		Log.i("HJSD", "actoken set");
		req.put("actoken", Preferences.getIsacToken(this));
		req.put("latitude", latitude);
		req.put("sn", sn);
		req.put("sendFlags", sendFlags);
		req.put("userName", userName);
		req.put("userMobile", userMobile);
		req.put("password", password);
		req.put("code", code);
		req.put("userCard", userCard);
		// The region ids are ints and are turned into strings, like every other value put into
		// this message.
		req.put("pid", String.valueOf(pid));
		req.put("cid", String.valueOf(cid));
		req.put("tid", String.valueOf(tid));
		req.put("town", town);
		req.put("address", address);
		req.put("serviceMobile", serviceMobile);
		req.put("serviceContact", serviceContact);
		req.put("repairMobile", repairMobile);
		req.put("repairContact", repairContact);

		LogTool.d("bind", "bindDevice", "sendToService");
		AC.sendToService("data", "v1Service", 1, req, new PayloadCallback<ACMsg>() {
			@Override
			public void error(ACException exception) {
				System.out.println("================================" + exception);
				WinToast.toast(BindDeviceActivity2.this, "网络不给力啊...");
				notifyUI();
			}

			@Override
			public void success(ACMsg response) {
				System.out.println("================================" + response);

				// A result of "0" means the bind was rejected, and msg is shown as the reason. Any
				// other result counts as success, and msg is then used as the device id. For
				// example, result "1" with msg "42" opens FilterTestActivity with acdeviceId "42"
				// when isBack is false.
				String msg = (String) response.get("msg");
				String result = (String) response.get("result");
				if ("0".equals(result)) {
					WinToast.toast(BindDeviceActivity2.this, msg);
					notifyUI();
				} else {
					if (isBack) {
						notifyUI();
						Intent intent = new Intent(BindDeviceActivity2.this, MainActivity.class);
						// With CLEAR_TOP, any activities above an existing MainActivity in the
						// task are closed, and finish() closes this screen too.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						WinToast.toast(BindDeviceActivity2.this, "设备绑定成功");
						bindSuccess(msg);
					}
				}
			}

		});
	}

	/**
	 * 绑定设备成功后跳转到 FilterTestActivity
	 * 
	 * @param acdeviceId
	 */
	public void bindSuccess(String acdeviceId) {
		// This screen is not finished here, so going back from FilterTestActivity returns to it.
		Intent jump = new Intent(this, FilterTestActivity.class);
		jump.putExtra("acdeviceId", acdeviceId);
		startActivity(jump);
		notifyUI();
	}

	@OnClick(R.id.btn_sure_activation)
	public void onAreaClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure_activation:
			clickMethod();
			break;
		}
	}

	private void clickMethod() {
		// toString() on the editor text never gives null, so each check really tests for an empty
		// string. The checks run in screen order, and the first failure shows its toast and stops.
		// Names are not trimmed, so a name of only spaces passes. Phones must be exactly 11
		// characters after trimming, so " 13800000000 " passes but is stored untrimmed.
		if (etServiceName.getText().toString() == null || etServiceName.getText().toString().equals("")) {
			WinToast.toast(BindDeviceActivity2.this, "经销商姓名不能为空");
		} else if (etServicePhone.getText().toString() == null || etServicePhone.getText().toString().equals("")) {
			WinToast.toast(BindDeviceActivity2.this, "经销商手机号不能为空");
		} else if (etServicePhone.getText().toString().trim().length() != 11) {
			WinToast.toast(BindDeviceActivity2.this, "请输入11位经销商手机号");
		} else if (etInstallName.getText().toString() == null || etInstallName.getText().toString().equals("")) {
			WinToast.toast(BindDeviceActivity2.this, "安装人员姓名不能为空");
		} else if (etInstallPhone.getText().toString() == null || etInstallPhone.getText().toString().equals("")) {
			WinToast.toast(BindDeviceActivity2.this, "安装人员手机号不能为空");
		} else if (etInstallPhone.getText().toString().trim().length() != 11) {
			WinToast.toast(BindDeviceActivity2.this, "请输入11位安装人员手机号");
		} else {
			// The inputs are written into the bean first, because bindDevice below reads the
			// contact values back through the bean's getters.
			extInfoBean.setServiceContact(etServiceName.getText().toString() + "");
			extInfoBean.setServiceMobile(etServicePhone.getText() + "");
			extInfoBean.setRepairContact(etInstallName.getText().toString() + "");
			extInfoBean.setRepairMobile(etInstallPhone.getText().toString() + "");

			// typeId is sent as the sendFlags field.
			bindDevice(physicalDeviceId, lo, la, deviceSn, typeId, extInfoBean.getUserName(), extInfoBean.getUserMobile(), extInfoBean.getPassword(),
					extInfoBean.getCode(), extInfoBean.getUserCard(), extInfoBean.getPid(), extInfoBean.getCid(), extInfoBean.getTid(),
					extInfoBean.getTown(), extInfoBean.getAddress(), extInfoBean.getServiceMobile(), extInfoBean.getServiceContact(),
					extInfoBean.getRepairMobile(), extInfoBean.getRepairContact());

		}
	}

	/**
	 * 设置返回的附加信息
	 */
	public void setEditText() {
		// A null or empty bean value shows as a blank field.
		etServiceName.setText(TextUtils.isEmpty(extInfoBean.getServiceContact()) ? "" : extInfoBean.getServiceContact());
		etServicePhone.setText(TextUtils.isEmpty(extInfoBean.getServiceMobile()) ? "" : extInfoBean.getServiceMobile());
		etInstallName.setText(TextUtils.isEmpty(extInfoBean.getRepairContact()) ? "" : extInfoBean.getRepairContact());
		etInstallPhone.setText(TextUtils.isEmpty(extInfoBean.getRepairMobile()) ? "" : extInfoBean.getRepairMobile());
	}

	/**
	 * Builds a place name by joining the titles of the first province, city and town rows that
	 * match the bean's pid, cid and tid, with no separator. For example, province "A", no city row
	 * and town "C" give "AC". Returns null when no province title is found, even if the city and
	 * town were found.
	 */
	public String setPalce() {
		List<ProvinceBean> pBean;
		String provinceStr = "";
		String cityStr = "";
		String townStr = "";
		if (!StringUtil.isNullContent(String.valueOf(extInfoBean.getPid()))) {
			pBean = DBUtils.getListFromDB("", ProvinceBean.class, "pid", extInfoBean.getPid());
			if (pBean != null && !pBean.isEmpty()) {
				provinceStr = pBean.get(0).getTitle();
			}
		}
		if (!StringUtil.isNullContent(String.valueOf(extInfoBean.getCid()))) {
			List<CityBean> cBean = DBUtils.getListFromDB("", CityBean.class, "cid", extInfoBean.getCid());
			if (cBean != null && !cBean.isEmpty()) {
				cityStr = cBean.get(0).getTitle();
			}
		}
		if (!StringUtil.isNullContent(String.valueOf(extInfoBean.getTid()))) {
			List<TownBean> tBean = DBUtils.getListFromDB("", TownBean.class, "tid", extInfoBean.getTid());
			if (tBean != null && !tBean.isEmpty()) {
				townStr = tBean.get(0).getTitle();
			}
		}
		if (StringUtil.isNullContent(provinceStr)) {
			return null;

		}
		return provinceStr + cityStr + townStr;
	}

	/**
	 * Reloads the bean from the user-info API. The finally block runs notifyUI and setEditText
	 * even when JSON parsing fails, so the wait state is always cleared and the inputs show
	 * whatever the bean holds.
	 */
	public void getUserInfo() {
		waitUI();
		JApi.getUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// getString throws when "error" is absent, which skips straight to the catch
					// and the finally block.
					String error = response.getString("error");

					if (StringUtil.isNullContent(error)) {
						JSONObject dataObject = response.getJSONObject("data");
						extInfoBean.setAddress(dataObject.optString("address"));
						// optInt gives 0 for a missing region id, and optString gives an empty
						// string for a missing text field.
						extInfoBean.setCid(dataObject.optInt("cid"));
						extInfoBean.setPid(dataObject.optInt("pid"));
						extInfoBean.setTid(dataObject.optInt("tid"));
						extInfoBean.setUserName(dataObject.optString("username"));
						extInfoBean.setUserMobile(dataObject.optString("mobile"));
						extInfoBean.setUserCard(dataObject.optString("usercard"));
						extInfoBean.setTown(dataObject.optString("town"));
						extInfoBean.setServiceContact(dataObject.optString("serviceContact"));
						extInfoBean.setServiceMobile(dataObject.optString("serviceMobile"));
						extInfoBean.setRepairContact(dataObject.optString("repairContact"));
						extInfoBean.setRepairMobile(dataObject.optString("repairMobile"));
					} else {
						// A non-empty error is read here as an object that carries a "msg" field.
						JSONObject errorObject = response.getJSONObject("error");
						WinToast.toast(BindDeviceActivity2.this, errorObject.optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					notifyUI();
					setEditText();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				WinToast.showErrorMsg(BindDeviceActivity2.this, error);
				notifyUI();
				// A network failure closes this screen after showing the error.
				finish();

			}

		});
	}

}
