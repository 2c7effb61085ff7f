/*
 * Supplies the device type and filter type lists that the app works with. The lists come either
 * freshly from the server or from the local ORMLite tables. The choice compares two ints kept in
 * the "token" preferences: "version" and "lastVer", the version last saved. A network load first
 * empties both tables, then fills them from the response and records the version. A local load
 * just queries them. Either way the result reaches the caller's listener through postResult, which
 * posts to a Handler.
 */
package com.dalvetia.watercleaners.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceSettingHelper {

	/**
	 * A lazily created singleton with double-checked locking. Its context, DAOs and Handler come
	 * from the first call.
	 */
	private static DeviceSettingHelper instance = null;
	Context context;
	private SharedPreferences prefer;
	private DatabaseHelper mDatabaseHelper;
	private Dao<DeviceTypes, Integer> mDeviceTypesDao;
	private Dao<FilterTypes, Integer> mFilterTypesDao;
	/**
	 * Bound to the looper of the thread that constructs the singleton, so listeners run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	public static DeviceSettingHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceSettingHelper.class) {
				if (instance == null) {
					instance = new DeviceSettingHelper(context);
				}
			}
		}
		return instance;
	}

	private DeviceSettingHelper(Context context) {
		this.context = context;
		prefer = context.getSharedPreferences("token", Context.MODE_PRIVATE);

		mDatabaseHelper = DatabaseHelper.getInstance(context);
		mDeviceTypesDao = mDatabaseHelper.getDeviceTypesDao();
		mFilterTypesDao = mDatabaseHelper.getFilterTypesDao();
	}

	public void getDeviceSettingList(LoadCompeteListener listener) {
		boolean needReload = checkNeedReload();
		if (needReload) {
			requestFromNet(listener);
		} else {
			loadFromLocal(listener);
		}
	}

	public void getDeviceSettingListFromNet(LoadCompeteListener listener) {

		requestFromNet(listener);
	}

	public void getDeviceSettingListFromLocal(LoadCompeteListener listener) {

		loadFromLocal(listener);
	}

	/**
	 * Both lists are null after a network error. After a local query failure either list may be
	 * null.
	 */
	public interface LoadCompeteListener {
		void onLoadCompete(List<DeviceTypes> allDeviceTypes, List<FilterTypes> allFilters);
	}

	/**
	 * A reload is needed when "version" is missing or newer than "lastVer". Examples: version 3
	 * with lastVer 2 reloads, version 2 with lastVer 2 reads locally, and a missing version (-1)
	 * always reloads.
	 */
	private boolean checkNeedReload() {
		int newVer = prefer.getInt("version", -1);
		int lastVer = prefer.getInt("lastVer", -1);
		if (newVer < 0 || newVer > lastVer)
			return true;
		else
			return false;
	}

	private void requestFromNet(final LoadCompeteListener listener) {
		// Both tables are emptied before the request is sent, so a failed request leaves them
		// empty.
		clearDatabase();
		JApi.getDeviceCommonSetting(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				List<DeviceTypes> deviceTypes = new ArrayList<DeviceTypes>();
				List<FilterTypes> filterTypes = new ArrayList<FilterTypes>();

				try {
					// Items are parsed only when StringUtil.isNullContent accepts the "error"
					// value. Otherwise the lists stay empty.
					String error = response.getString("error");
					JSONObject data = response.getJSONObject("data");
					if (StringUtil.isNullContent(error)) {

						JSONArray filterArray = data.getJSONArray("filterTypes");

						for (int i = 0; i < filterArray.length(); i++) {
							FilterTypes filter = new FilterTypes();
							JSONObject obj = filterArray.getJSONObject(i);

							// Ids are the array indexes 0..n-1. This does not clash on insert,
							// because clearDatabase emptied the table first.
							filter.setId(i);
							filter.setTypeId(obj.optInt("typeId"));
							filter.setTitle(obj.optString("title"));
							filter.setDescr(obj.optString("descr"));

							filterTypes.add(filter);

						}

						JSONArray deviceArray = data.getJSONArray("deviceTypes");
						for (int i = 0; i < deviceArray.length(); i++) {
							DeviceTypes device = new DeviceTypes();
							JSONObject obj = deviceArray.getJSONObject(i);
							device.setId(i);
							device.setTypeId(obj.optInt("typeId"));
							device.setFilters(obj.optString("filters"));
							device.setTitle(obj.optString("title"));
							device.setPic1(obj.optString("pic1"));
							device.setPic2(obj.optString("pic3"));
							device.setModel(obj.optString("model"));

							deviceTypes.add(device);
						}
					}

					// This runs even when "error" was set, storing empty lists and still marking
					// the version as loaded.
					saveDataToDatabase(deviceTypes, filterTypes);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Whatever was parsed before any exception is delivered, so the lists can be
				// partial.
				postResult(listener, deviceTypes, filterTypes);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				postResult(listener, null, null);
			}
		});
	}

	/**
	 * Deletes every row of both tables. A SQLException is swallowed silently, and the old rows may
	 * remain.
	 */
	private void clearDatabase() {
		try {
			List<DeviceTypes> deviceTypes = mDeviceTypesDao.queryForAll();
			mDeviceTypesDao.delete(deviceTypes);

			List<FilterTypes> filterTypes = mFilterTypesDao.queryForAll();
			mFilterTypesDao.delete(filterTypes);
		} catch (SQLException e) {
		}
	}

	private void saveDataToDatabase(List<DeviceTypes> deviceTypes, List<FilterTypes> filterTypes) {

		for (int i = 0; i < deviceTypes.size(); i++) {

			try {
				mDeviceTypesDao.create(deviceTypes.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < filterTypes.size(); i++) {

			try {
				mFilterTypesDao.create(filterTypes.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Copying "version" into "lastVer" makes checkNeedReload choose the local path next time,
		// unless "version" is still missing.
		int newVer = prefer.getInt("version", -1);
		prefer.edit().putInt("lastVer", newVer).commit();

	}

	/**
	 * The queries run on the calling thread, and only the callback is posted.
	 */
	private void loadFromLocal(LoadCompeteListener listener) {
		List<DeviceTypes> deviceTypes = null;
		List<FilterTypes> filterTypes = null;
		try {
			deviceTypes = mDeviceTypesDao.queryForAll();
			filterTypes = mFilterTypesDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		postResult(listener, deviceTypes, filterTypes);
	}

	/**
	 * Always posts, even for local loads, so the listener never runs inside the caller's own stack
	 * frame.
	 */
	private void postResult(final LoadCompeteListener listener, final List<DeviceTypes> deviceTypes,
			final List<FilterTypes> filterTypes) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onLoadCompete(deviceTypes, filterTypes);
			}
		});
	}

}
