/*
 * Builds and submits a repair appointment form. onCreate wires the rows, starts a wait state and
 * requests the user's contact and bound devices; their handlers fill the contact block and the
 * service-type list. Pickers write into the shared addRepairBean and clear the fields that depend
 * on them: a new type clears device and filters, a new date clears start and end, and a new start
 * clears end. The date and time pickers read min fields that getMinYMDHM, getStarTime and
 * getMinEndTime must set first. submitAddRepair checks the bean step by step, posts it, and its
 * handler closes the screen on success.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.SingleListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.AddRepairBean;
import com.dalvetia.watercleaners.bean.ContactBean;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.bean.RepairTypeBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.data.Error;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.DialogCreater;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.widget.InScrollViewListview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: (添加维修)
 */
public class AddRepairActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Serves as the request tag for DataManager and DBUtils calls as well as the log tag.
	 */
	private final static String TAG = AddRepairActivity.class.getSimpleName();
	private TextView name_phone_tv, address_tv, toaddress_tv, device_tv,
			filter_tv, date_tv, start_tv, end_tv, memo_tv;

	/**
	 * Each handler gets DataManager results: SUCCESS_DATA carries a JSON string in obj,
	 * SUCCESS_ERROR carries an Error, and FAILED means no network.
	 */
	private Handler addRepairHandler, getContactHandler, getDeviceListHandler;

	/**
	 * onActivityResult applies a returned screen's data only when both the request code and the
	 * matching result code agree, so any other result leaves the form unchanged.
	 */
	private static final int ADDRESS_REQUEST_CODE = 0x5555;
	public static final int ADDRESS_RESULT_CODE = 0x5566;

	private static final int MEMO_REQUEST_CODE = 0x6666;
	public static final int MEMO_RESULT_CODE = 0x6677;

	/**
	 * The same key is used to send data to the child screen and to read its result back.
	 */
	public static final String CONTACT_INTENT_KEY = "contact_intent_key";
	public static final String MEMO_INTENT_KEY = "memo_intent_key";

	/**
	 * Time picker bounds: a start can be no later than MAX_START_HOUR:THIRTY (17:30) and an end no
	 * later than MAX_END_HOUR:ZERO (18:00); MIN_START_HOUR is the earliest start on any date after
	 * the minimum date.
	 */
	private static final int MIN_START_HOUR = 9;
	private static final int MAX_START_HOUR = 17;
	private static final int MAX_END_HOUR = 18;
	private static final int THIRTY = 30;
	private static final int ZERO = 0;

	/**
	 * Latest contact, from the server or the address screen; it is passed to the address screen
	 * when that row is tapped.
	 */
	private ContactBean contactBean;

	/**
	 * Collects every form choice; the picker callbacks write into it and submitAddRepair reads
	 * only from it.
	 */
	private AddRepairBean addRepairBean;

	/**
	 * Filled by getFiltersFromType in the same order as filterArray, so row i of the filter dialog
	 * maps to element i here.
	 */
	private List<FilterTypesBean> filterTypesBeans;

	private List<DeviceBean> deviceBeans;

	private List<RepairTypeBean> repairTypeBeans;

	/**
	 * Earliest selectable date and start, set by getMinYMDHM and relaxed by getStarTime; the end
	 * minimum is set by getMinEndTime.
	 */
	private int minYear, minMonth, minDay, minStarHour, minStarMin, minEndHour,
			minEndMin;

	/**
	 * Chosen start kept as numbers so getMinEndTime can derive the earliest end.
	 */
	private int startHour, startMin;

	private String filterArray[];

	private ArrayList<String> deviceList;

	private InScrollViewListview repair_type_lv;

	SingleListAdapter adapter;

	/**
	 * True when the device list fetch returned at least one device.
	 */
	private boolean isBindDevice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_repair);

		MyActivityManager.getInstance().addActivity(this);
		setTitleMiddleText(R.string.repair_title);

		repair_type_lv = (InScrollViewListview) findViewById(R.id.addrepair_repairtype_lv);

		toaddress_tv = (TextView) findViewById(R.id.addrepair_toaddress_tv);
		address_tv = (TextView) findViewById(R.id.addrepair_address_tv);
		name_phone_tv = (TextView) findViewById(R.id.addrepair_namephone_tv);
		findViewById(R.id.addrepair_pserinfo_rlayout).setOnClickListener(this);

		device_tv = (TextView) findViewById(R.id.addrepair_device_tv);
		findViewById(R.id.addrepair_device_rlayout).setOnClickListener(this);

		filter_tv = (TextView) findViewById(R.id.addrepair_filter_tv);
		findViewById(R.id.addrepair_filter_rlayout).setOnClickListener(this);

		date_tv = (TextView) findViewById(R.id.addrepair_date_tv);
		findViewById(R.id.addrepair_date_rlayout).setOnClickListener(this);

		start_tv = (TextView) findViewById(R.id.addrepair_startitme_tv);
		findViewById(R.id.addrepair_starttime_rlayout).setOnClickListener(this);

		end_tv = (TextView) findViewById(R.id.addrepair_endtitme_tv);
		findViewById(R.id.addrepair_endtime_rlayout).setOnClickListener(this);

		memo_tv = (TextView) findViewById(R.id.addrepair_remark_tv);
		findViewById(R.id.addrepair_remark_rlayout).setOnClickListener(this);

		findViewById(R.id.addrepair_submit_btn).setOnClickListener(this);

		// A fresh bean per screen, so nothing carries over from an earlier form.
		addRepairBean = new AddRepairBean();

		// The device row shows from the start; the filter row stays hidden until a device is
		// picked under service type 3.
		setDeviceVisible(true);
		setFilterVisible(false);
		
		// On success parses the contact JSON and shows it; on a server error or no network it
		// toasts and closes the screen.
		getContactHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataManager.SUCCESS_DATA: {
					String data = (String) msg.obj;

					contactBean = JSON.parseObject(data, ContactBean.class);
					initContactLayout(contactBean);
					// Both startup requests share the wait state begun by waitUI, so each handler
					// branch ends it.
					notifyUI();
				}
					break;
				case DataManager.SUCCESS_ERROR: {
					Error error = (Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					notifyUI();
					finish();
				}
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					notifyUI();
					finish();
					break;
				default:
					break;
				}
			};
		};

		// Parses the device list, records whether any device is bound, and fills the service-type
		// list; errors close the screen as for the contact request.
		getDeviceListHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataManager.SUCCESS_DATA: {
					String data = (String) msg.obj;
					deviceBeans = JSON.parseArray(data, DeviceBean.class);
					LogTool.d(TAG, "deviceBeans",
							"" + String.valueOf(deviceBeans));
					
					// With no devices deviceList is not rebuilt, so the device picker gets
					// whatever deviceList already held.
					if(deviceBeans.isEmpty()){
						isBindDevice = false;
					}else{
						isBindDevice = true;
						deviceList = getDeviceArray(deviceBeans);	
					}
					
					// Row position sets the type id as pos + 1, so the resource array order must
					// follow type ids 1 to 4.
					String[] types = getRepairArray(isBindDevice);
					
					ArrayList<String> list = new ArrayList<String>();

					for (int i = 0; i < types.length; i++) {
						list.add(types[i]);
					}

					SingleListAdapter adapter = new SingleListAdapter(AddRepairActivity.this);
					adapter.setList(list);
					repair_type_lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					// Device and filter choices depend on the type, so picking a type clears them
					// and hides the filter row.
					adapter.setonSelectedListener(new SingleListAdapter.onSelectedListener() {
						@Override
						public void onSelected(int pos) {
							setFilterVisible(false);
							device_tv.setText(R.string.device_select);
							filter_tv.setText(R.string.filter_select);

							addRepairBean.setDeviceId("");
							addRepairBean.setFilterTypeIds("");
							// For example the first row (pos 0) gives typeId 1 and the fourth row
							// (pos 3) gives typeId 4.
							addRepairBean.setTypeId(pos + 1);
						}
					});
					
					notifyUI();
				}
					break;
				case DataManager.SUCCESS_ERROR: {
					Error error = (Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					finish();
					notifyUI();
				}
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					notifyUI();
					finish();
					break;
				default:
					break;
				}
			};
		};

		// Success toasts and closes the screen; an error or no network only toasts, leaving the
		// form filled so it can be sent again.
		addRepairHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataManager.SUCCESS_DATA: {
					ToastUtil.showToast("提交成功了");
					finish();
					notifyUI();
				}
					break;
				case DataManager.SUCCESS_ERROR: {
					Error error = (Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					notifyUI();
				}
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					notifyUI();
					break;
				default:
					break;
				}
			};
		};
		
		// One wait state covers both requests; each handler ends it when its reply arrives.
		waitUI();
		DataManager.getService().getContact(TAG, null, getContactHandler);
		DataManager.getService().getDeviceList(TAG, null, getDeviceListHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrepair_pserinfo_rlayout: {
			// Opens the address screen by action string and passes the current contact, which can
			// still be null if the contact reply has not come yet.
			Intent address = new Intent(
					"com.dalvetia.watercleaners.activity.AddressActivity");
			Bundle bundle = new Bundle();
			bundle.putSerializable(CONTACT_INTENT_KEY, contactBean);
			address.putExtras(bundle);
			startActivityForResult(address, ADDRESS_REQUEST_CODE);
		}
			break;
		case R.id.addrepair_device_rlayout: {
			// A type must be chosen first, since type 3 decides whether the device's filters are
			// loaded.
			if (addRepairBean.getTypeId() == AddRepairBean.NONE_SELECTE_TYPE) {
				ToastUtil.showToast("请先选择服务类型");
				break;
			}

			DialogCreater.createDevicePickerdialog(
					AddRepairActivity.this, deviceList,
					new DialogCreater.onDevicePickerListener() {
						@Override
						public void onDevicePicker(String value, int position) {
							// deviceList holds the titles in deviceBeans' order, so the picked
							// row indexes deviceBeans.
							String deviceId = deviceBeans.get(position)
									.getDeviceId();// 设备id
							int repairId = deviceBeans.get(position)
									.getRepairUserId();// 检修点id

							addRepairBean.setDeviceId(deviceId);
							addRepairBean.setRepairUserId(repairId);

							// Only type 3 loads filters, looked up by the picked device's own type
							// id.
							if (3 == addRepairBean.getTypeId()) {
								int typeId = deviceBeans.get(position)
										.getTypeId();
								filterArray = getFiltersFromType(typeId);
								setFilterVisible(true);
							}

							device_tv.setText(deviceList.get(position));

							// A new device can offer different filters, so the filter label goes
							// back to the prompt and the chosen filters are dropped.
							filter_tv.setText(R.string.filter_select);
							addRepairBean.setFilterTypeIds("");
						}
					}).showAtLocation((View) findViewById(R.id.addrepair_main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		// This row is visible only after getFiltersFromType has set filterArray, because every
		// path that shows it assigns filterArray first.
		case R.id.addrepair_filter_rlayout: {
			ArrayList<String> list = new ArrayList<String>();

			for (int i = 0; i < filterArray.length; i++) {
				list.add(filterArray[i]);
			}

			DialogCreater.createMutiListDialog(context, list,
					new DialogCreater.onMutiListListener() {
						@Override
						public void onMutiList(boolean[] mutiBooleans) {
							// Joins the checked rows' ids and titles with commas in list order;
							// for example rows 0 and 2 with type ids 5 and 7 give ids "5,7". No
							// checked rows leave both empty, which submit treats as no filter.
							String ids = "";
							String titles = "";
							for (int i = 0; i < mutiBooleans.length; i++) {
								if (mutiBooleans[i]) {
									FilterTypesBean bean = filterTypesBeans
											.get(i);
									if (ids.equals("")) {
										ids = bean.getTypeId() + "";
									} else {
										ids = ids + "," + bean.getTypeId();
									}

									if (titles.equals("")) {
										titles = bean.getTitle() + "";
									} else {
										titles = titles + ","
												+ bean.getTitle();
									}
								}
							}
							filter_tv.setText(titles);
							addRepairBean.setFilterTypeIds(ids);
						}
					}).showAtLocation((View) findViewById(R.id.addrepair_main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.addrepair_date_rlayout: {
			// Recomputed on each open so the minimum follows the current clock.
			getMinYMDHM();
			DialogCreater.createDatePickerdialog(
					AddRepairActivity.this, minYear, minMonth, minDay,
					new DialogCreater.onDatePickerListener() {
						@Override
						public void onDatePicker(String year, String month,
								String day) {
							// Start and end are cleared because the earliest start depends on the
							// date.
							String time = year + "-" + month + "-" + day;
							date_tv.setText(time);
							start_tv.setText("");
							end_tv.setText("");
							addRepairBean.setStart("");
							addRepairBean.setEnd("");

							addRepairBean.setOrderTime(time);

							// If the chosen date is not the minimum date, this lowers the earliest
							// start to 9:00.
							getStarTime(year, month, day);
						}
					}).showAtLocation((View) findViewById(R.id.addrepair_main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.addrepair_starttime_rlayout: {
			// The start picker needs a date, since the date decides minStarHour and minStarMin.
			if (TextUtils.isEmpty(date_tv.getText().toString().trim())) {
				ToastUtil.showToast(R.string.please_select_date);
				break;
			}

			// Offers starts from minStarHour:minStarMin up to 17:30.
			DialogCreater.createTimePickerdialog(
					AddRepairActivity.this, minStarHour, minStarMin,
					MAX_START_HOUR, THIRTY,
					new DialogCreater.onTimePickerListener() {
						@Override
						public void onTimePicker(String hour, String min) {
							String time = hour + ":" + min;
							// Picker strings are parsed so the end minimum can be computed; the
							// end is cleared because it depends on the start.
							startHour = Integer.valueOf(hour);
							startMin = Integer.valueOf(min);

							start_tv.setText(time);
							end_tv.setText("");
							addRepairBean.setEnd("");

							addRepairBean.setStart(time);
						}
					}).showAtLocation((View) findViewById(R.id.addrepair_main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.addrepair_endtime_rlayout: {
			if (TextUtils.isEmpty(date_tv.getText().toString().trim())) {
				ToastUtil.showToast(R.string.please_select_date);
				break;
			}
			if (TextUtils.isEmpty(start_tv.getText().toString().trim())) {
				ToastUtil.showToast(R.string.please_select_start_time);
				break;
			}

			// Sets the earliest end to 30 minutes after the chosen start before opening the
			// picker, which runs up to 18:00.
			getMinEndTime(startHour, startMin);
			DialogCreater.createTimePickerdialog(
					AddRepairActivity.this, minEndHour, minEndMin, MAX_END_HOUR,
					ZERO, new DialogCreater.onTimePickerListener() {
						@Override
						public void onTimePicker(String hour, String min) {
							String time = hour + ":" + min;

							end_tv.setText(hour + ":" + min);

							addRepairBean.setEnd(time);
						}
					}).showAtLocation((View) findViewById(R.id.addrepair_main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.addrepair_remark_rlayout:
			Intent remark = new Intent(this, RemarkActivity.class);
			// Passes the current memo so the remark screen can start from it.
			remark.putExtra(MEMO_INTENT_KEY, memo_tv.getText().toString());
			startActivityForResult(remark, MEMO_REQUEST_CODE);
			break;
		case R.id.addrepair_submit_btn: {
			submitAddRepair(addRepairBean);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order (contact, type, device, filters, date, start, end) and the first failure
	 * toasts and returns without sending.
	 */
	private void submitAddRepair(AddRepairBean bean) {
		if (TextUtils.isEmpty(addRepairBean.getContactId())) {
			ToastUtil.showToast(R.string.please_edit_adress);
			return;
		}

		if (bean.getTypeId() == AddRepairBean.NONE_SELECTE_TYPE) {
			ToastUtil.showToast(R.string.please_select_service_type);
			return;
		}

		// Types 3 and 4 cannot be sent without a device.
		if ((bean.getTypeId() == 3
				|| bean.getTypeId() == 3 || bean.getTypeId() == 4)
				&& TextUtils.isEmpty(addRepairBean.getDeviceId())) {
			ToastUtil.showToast(R.string.please_select_device);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		// Type ids 1 to 4 all send repairUserId and deviceId; type 3 also needs the filter ids,
		// and any other id adds neither.
		switch (bean.getTypeId()) {
		case 1:
			params.put("repairUserId", addRepairBean.getRepairUserId() + "");
			params.put("deviceId", addRepairBean.getDeviceId() + "");
			break;
		case 2:
			params.put("repairUserId", addRepairBean.getRepairUserId() + "");
			params.put("deviceId", addRepairBean.getDeviceId() + "");
			break;
		case 3:
			if (TextUtils.isEmpty(addRepairBean.getFilterTypeIds())) {
				ToastUtil.showToast(R.string.please_select_filter);
				return;
			}
			params.put("repairUserId", addRepairBean.getRepairUserId() + "");
			params.put("deviceId", addRepairBean.getDeviceId() + "");
			params.put("filterTypeIds", addRepairBean.getFilterTypeIds());
			break;
		case 4:
			params.put("repairUserId", addRepairBean.getRepairUserId() + "");
			params.put("deviceId", addRepairBean.getDeviceId() + "");
			break;
		}

		if (TextUtils.isEmpty(addRepairBean.getOrderTime())) {
			ToastUtil.showToast(R.string.please_select_date);
			return;
		}

		if (TextUtils.isEmpty(addRepairBean.getStart())) {
			ToastUtil.showToast(R.string.please_select_start_time);
			return;
		}

		if (TextUtils.isEmpty(addRepairBean.getEnd())) {
			ToastUtil.showToast(R.string.please_select_end_time);
			return;
		}

		// The wait state starts only once every check has passed, so a failed check never leaves
		// it showing.
		waitUI();

		params.put("typeId", bean.getTypeId() + "");
		params.put("contactId", addRepairBean.getContactId());
		params.put("orderTime", addRepairBean.getOrderTime());
		params.put("start", addRepairBean.getStart());
		params.put("end", addRepairBean.getEnd());
		// The memo is sent only when it is not empty.
		if (!TextUtils.isEmpty(addRepairBean.getMemo())) {
			params.put("memo", addRepairBean.getMemo());
		}
		
		DataManager.getService().addRepair(TAG, params, addRepairHandler);
	}

	/**根据 设备type 获取对应的filter
	 * @param typeId
	 */
	private String[] getFiltersFromType(int typeId) {
		// Reads the first device-type row for typeId, splits its comma-separated filter ids into
		// Integers, then loads all filter types with those ids. For example "1,2,3" becomes {1, 2,
		// 3}. The titles are returned in the same order as filterTypesBeans, which the filter
		// dialog relies on.
		List<DeviceTypeBean> deviceTypeBeans = DBUtils.getListFromDB(TAG, DeviceTypeBean.class,
				"typeId", Integer.valueOf(typeId));
		String filters = deviceTypeBeans.get(0).getFilters();
		
		String[] strs = filters.split(",");
		Object values[] = new Object[strs.length];
		
		for(int i = 0; i < strs.length; i++){
			values[i] = Integer.valueOf(strs[i]);
		}
		
		//"typeId", 1,2,3
		filterTypesBeans = DBUtils.getListFromDB(TAG, FilterTypesBean.class,
				"typeId", values);
		
		String[] chips = new String[filterTypesBeans.size()];
		
		for(int j = 0; j < filterTypesBeans.size(); j++){
			chips[j] = filterTypesBeans.get(j).getTitle();
		}
		return chips;
	}

	private String[] getRepairArray(boolean isBindDevice) {
		String[] types = getResources().getStringArray(R.array.repair_type);
		return types;
	}


	/**封装设备列表数组
	 * @param deviceBeans
	 */
	private ArrayList<String> getDeviceArray(List<DeviceBean> deviceBeans) {
		// Titles keep deviceBeans' order, so a picked index also indexes deviceBeans.
		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < deviceBeans.size(); i++) {
			list.add(deviceBeans.get(i).getTitle());
		}

		return list;
	}

	/**服务类型为 更换滤芯 可见
	 * @param filterVisible
	 */
	private void setFilterVisible(boolean filterVisible) {
		// The label and its row are toggled together; GONE also removes their space from the
		// layout.
		if (filterVisible) {
			findViewById(R.id.addrepair_filter_text_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.addrepair_filter_rlayout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.addrepair_filter_text_tv).setVisibility(View.GONE);
			findViewById(R.id.addrepair_filter_rlayout).setVisibility(View.GONE);
		}
	}

	/**设置设备选择项是否可见
	 * @param deviceVisible
	 */
	private void setDeviceVisible(boolean deviceVisible) {
		if (deviceVisible) {
			findViewById(R.id.addrepair_device_text_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.addrepair_device_rlayout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.addrepair_device_text_tv).setVisibility(View.GONE);
			findViewById(R.id.addrepair_device_rlayout).setVisibility(View.GONE);
		}
	}

	/**设置联系人信息
	 */
	private void initContactLayout(ContactBean bean) {
		// A non-empty contact id means a saved contact to show and submit; otherwise the prompt to
		// add an address is shown instead.
		if (!TextUtils.isEmpty(bean.getContactId())) {
			name_phone_tv.setVisibility(View.VISIBLE);
			address_tv.setVisibility(View.VISIBLE);
			toaddress_tv.setVisibility(View.GONE);

			name_phone_tv.setText(bean.getContact() + "  " + bean.getMobile());
			address_tv.setText("地址: " + bean.getAddress());

			addRepairBean.setContactId(bean.getContactId());
		} else {
			name_phone_tv.setVisibility(View.INVISIBLE);
			address_tv.setVisibility(View.INVISIBLE);
			toaddress_tv.setVisibility(View.VISIBLE);
		}
	}

	/**获得当前时间
	 */
	private void getMinYMDHM() {
		// Calendar.MONTH counts from zero, hence the + 1. From 17:00 on the minimum is the next
		// day at 9:00; before 8:30 it is today at 9:00. Later times start at the next hour, or at
		// its half hour when the minutes are past 30: 10:15 and 10:30 give 11:00, and 14:45 gives
		// 15:30.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		// 下午5点以后，日期最小值为次日
		if (hour >= 17) {
			Calendar c_nex = Calendar.getInstance();
			// Adding to DAY_OF_MONTH also rolls month and year, so 31 December gives 1 January of
			// the next year.
			c_nex.add(Calendar.DAY_OF_MONTH, 1);

			minYear = c_nex.get(Calendar.YEAR);
			minMonth = c_nex.get(Calendar.MONTH) + 1;
			minDay = c_nex.get(Calendar.DAY_OF_MONTH);
			minStarHour = 9;
			minStarMin = 0;

			// 早上8点前
		} else if (hour < 8) {
			minYear = year;
			minMonth = month;
			minDay = day;
			minStarHour = 9;
			minStarMin = 0;

			// 等于8点并且小于30分
		} else if (hour == 8 && min < 30) {
			minYear = year;
			minMonth = month;
			minDay = day;
			minStarHour = 9;
			minStarMin = 0;
		} else {
			minYear = year;
			minMonth = month;
			minDay = day;

			if (min > 30) {
				minStarHour = (hour + 1);
				minStarMin = 30;
			} else {
				minStarHour = (hour + 1);
				minStarMin = 0;
			}
		}
	}

	/**当选择日期发决变非当日时重置时间
	 * @param year
	 * @param month
	 * @param day
	 */
	private void getStarTime(String year, String month, String day) {
		// Picker strings are parsed as numbers, so a padded "05" compares equal to 5.
		int curYear = Integer.valueOf(year);
		int curMonth = Integer.valueOf(month);
		int curDay = Integer.valueOf(day);

		// 当前与最小日期不相等
		if (!(curYear == minYear && curMonth == minMonth && curDay == minDay)) {
			minStarHour = MIN_START_HOUR;
			minStarMin = 0;
		}
	}

	/**获得结束时间
	 */
	private void getMinEndTime(int startHour, int startMin) {
		// 开始时间时设备30分，则结束时间指定为开始时间往后推30分
		if (startMin == 30) {
			// A :30 start gives an end on the next hour, so 10:30 gives 11:00; any other minute
			// gives the same hour at :30, so 10:00 gives 10:30.
			minEndHour = startHour + 1;
			minEndMin = 0;
		} else {// 开始时间设在其他，则结束时间为同一小时的30分
			minEndHour = startHour;
			minEndMin = 30;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADDRESS_REQUEST_CODE
				&& resultCode == ADDRESS_RESULT_CODE) {
			// Replaces the contact with the one the address screen returned and refreshes the
			// contact block and its contact id.
			contactBean = (ContactBean) data.getExtras().get(
					CONTACT_INTENT_KEY);

			initContactLayout(contactBean);
		} else if (requestCode == MEMO_REQUEST_CODE
				&& resultCode == MEMO_RESULT_CODE) {
			// The memo goes both to the view and into the bean, since submit reads it only from
			// the bean.
			String memo = data.getStringExtra(MEMO_INTENT_KEY);
			memo_tv.setText(memo);

			addRepairBean.setMemo(memo);
		}
	}
}
