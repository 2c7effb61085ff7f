/*
 * A bound Android Service that fetches place and config data through DataManager, parses the
 * response body with fastjson into a Response, and rebuilds local ORMLite tables on a new thread
 * through DBUtils. Each outcome reaches the caller's Handler as an empty message. A successful
 * save sets the matching UserInfoUtil flag and sends PLACE_SUCCESS or CONFIG_SUCCESS. A request
 * failure, an error body or unreadable data sends DataManager.FAILED. Clients bind, take the
 * instance from MyBinder.getService, and then call saveConfigToDB or savePlaceToDB. Each call
 * starts its own request and its own worker thread.
 */
package com.dalvetia.watercleaners.data;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.DeviceStatesBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.RepairStatesBean;
import com.dalvetia.watercleaners.bean.RepairTypeBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.UserInfoUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeDateService extends Service {
	private static final String TAG = NativeDateService.class.getSimpleName();

	/**
	 * Message codes used as the what field of the caller's Handler messages; the save paths below
	 * send DataManager.FAILED for failure, not this class's FAILED.
	 */
	public static final int  FAILED = 0x00000333;
	public static final int PLACE_SUCCESS = 0x00000111;
	public static final int CONFIG_SUCCESS = 0x00000222;



	/**
	 * One binder per service instance, and onBind hands out this same object on every bind.
	 */
	private MyBinder mBinder = new MyBinder();
	/**
	 * Binding gives clients this binder, and getService then lets them call the public save
	 * methods directly on the running service.
	 */
	public class MyBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 */
		public NativeDateService getService() {
			return NativeDateService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/**
	 * Table work never runs on the thread that delivers the callback; it runs on a fresh thread.
	 * The handler must therefore accept messages from a thread it does not own.
	 */
	public void saveConfigToDB(final Handler handler) {
		DataManager.getService().getConfig(TAG, null, handler, new Callback<String, VolleyError>() {
			@Override
			public void onSuccess(String response) {
				LogTool.d(TAG, "ThreadgetConfig", Thread.currentThread().getId() + response);

				// The body is parsed once, and data and error are checked separately. If both are
				// set, FAILED can be sent alongside the outcome of the save thread. If neither is
				// set, no message is sent.
				final Response res = JSON.parseObject(response, Response.class);
				if (res.getData() != null) {
					// The data is turned back into a JSON string here because saveConfig re-parses
					// it with org.json.
					final String data = res.getData().toString();
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogTool.d(TAG, "ThreadRunnable", Thread.currentThread().getId() + "");
							// The saved flag is set before the message is sent, so a receiver of
							// CONFIG_SUCCESS already sees it as true. Data that can't be read is a
							// failure.
							if (saveConfig(data, handler)) {
								UserInfoUtil.setConfigSaved(true);
								handler.sendEmptyMessage(CONFIG_SUCCESS);
							} else {
								handler.sendEmptyMessage(DataManager.FAILED);
							}
						}
					}).start();

				}
				if (res.getError() != null) {
					// The same code, DataManager.FAILED, is sent for an error body and for a request failure.
					handler.sendEmptyMessage(DataManager.FAILED);
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				handler.sendEmptyMessage(DataManager.FAILED);
			}
		});
	}


	/**
	 * Works the same way as saveConfigToDB, but for the province, city and town tables, with
	 * PLACE_SUCCESS and the place-saved flag.
	 */
	public void savePlaceToDB(final Handler handler) {
		DataManager.getService().getAllPlace(TAG, null, handler, new Callback<String, VolleyError>() {
			@Override
			public void onSuccess(String response) {
				final Response res = JSON.parseObject(response, Response.class);
				if (res.getData() != null) {
					final String data = res.getData().toString();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The flag is set before PLACE_SUCCESS is sent, so a receiver already
							// sees the place data as saved.
							if (savePlace(data, handler)) {
								UserInfoUtil.setPlaceSaved(true);
								handler.sendEmptyMessage(PLACE_SUCCESS);
							} else {
								handler.sendEmptyMessage(DataManager.FAILED);
							}
						}
					}).start();
				}
				if (res.getError() != null) {
					handler.sendEmptyMessage(DataManager.FAILED);
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				handler.sendEmptyMessage(DataManager.FAILED);
			}
		});
	}

	/**
	 * 解析json数据，并保存到数据库中
	 * @param placeData
	 * @return false when the data can't be read
	 */
	private boolean savePlace(String placeData, Handler handler) {
		// The body must be a JSON object holding arrays under provinces, citys and towns. If a key
		// is missing, a JSONException is thrown and the method returns false.
		try {
			JSONObject jsonObject = new JSONObject(placeData);
			if (jsonObject != null) {
				// The three tables are emptied before any key is read. DBUtils.saveListToDB then
				// renumbers ids from 0, and that numbering is only valid on tables that start out
				// empty.
				DBUtils.clearDao(TAG, ProvinceBean.class);
				DBUtils.clearDao(TAG, CityBean.class);
				DBUtils.clearDao(TAG, TownBean.class);
				//解析数据
				JSONArray provinceArray = jsonObject.getJSONArray("provinces");
				JSONArray cityArray = jsonObject.getJSONArray("citys");
				JSONArray townArray = jsonObject.getJSONArray("towns");
				// Each org.json array is serialised back to text so that fastjson can bind it to
				// the bean class.
				List<ProvinceBean> provinceBeans = JSON.parseArray(provinceArray.toString(), ProvinceBean.class);
				List<CityBean> cityBeans = JSON.parseArray(cityArray.toString(), CityBean.class);
				List<TownBean> townBeans = JSON.parseArray(townArray.toString(), TownBean.class);

				//插入到数据库中
				DBUtils.saveListToDB(TAG, provinceBeans, ProvinceBean.class);
				DBUtils.saveListToDB(TAG, cityBeans, CityBean.class);
				DBUtils.saveListToDB(TAG, townBeans, TownBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Replaces the five config tables with the arrays under deviceTypes, filterTypes, repairTypes,
	 * repairStates and deviceStates. Returns false when the data can't be read.
	 */
	private boolean saveConfig(String configData, Handler handler) {
		try {
			JSONObject jsonObject = new JSONObject(configData);
			if (jsonObject != null) {
				// As in savePlace, all five tables are cleared before the keys are looked up. A
				// missing key still returns false after the clear.
				DBUtils.clearDao(TAG, DeviceTypeBean.class);
				DBUtils.clearDao(TAG, FilterTypesBean.class);
				DBUtils.clearDao(TAG, RepairTypeBean.class);
				DBUtils.clearDao(TAG, RepairStatesBean.class);
				DBUtils.clearDao(TAG, DeviceStatesBean.class);

				//解析数据
				JSONArray deviceTypeArray = jsonObject.getJSONArray("deviceTypes");
				JSONArray filterArray = jsonObject.getJSONArray("filterTypes");
				JSONArray repairTypeArray = jsonObject.getJSONArray("repairTypes");
				JSONArray repairStatesArray = jsonObject.getJSONArray("repairStates");
				JSONArray deviceStatesArray = jsonObject.getJSONArray("deviceStates");
				List<DeviceTypeBean> deviceTypeBeans = JSON.parseArray(deviceTypeArray.toString(), DeviceTypeBean.class);
				List<FilterTypesBean> filterTypesBeans = JSON.parseArray(filterArray.toString(), FilterTypesBean.class);
				List<RepairTypeBean> repairTypeBeans = JSON.parseArray(repairTypeArray.toString(), RepairTypeBean.class);
				List<RepairStatesBean> repairStatesBean = JSON.parseArray(repairStatesArray.toString(), RepairStatesBean.class);
				List<DeviceStatesBean> deviceStatesBean = JSON.parseArray(deviceStatesArray.toString(), DeviceStatesBean.class);

				//插入数据到数据库
				DBUtils.saveListToDB(TAG, filterTypesBeans, FilterTypesBean.class);
				// The insert order differs from the clear order, with filter types saved first.
				// Each table is saved in its own separate batch.
				DBUtils.saveListToDB(TAG, deviceTypeBeans, DeviceTypeBean.class);
				DBUtils.saveListToDB(TAG, repairTypeBeans, RepairTypeBean.class);
				DBUtils.saveListToDB(TAG, repairStatesBean, RepairStatesBean.class);
				DBUtils.saveListToDB(TAG, deviceStatesBean, DeviceStatesBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
