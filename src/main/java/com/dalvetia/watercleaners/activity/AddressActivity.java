/*
 * Edits or creates a contact (name, sex, region and detail address, phone) and saves it through
 * the service, handing the saved contact back to the calling screen. onCreate reads the incoming
 * contact first, then loads all province, city and town rows on a background thread. That thread
 * posts DB_OK to findPlaceHandler, which fills the region label and builds the region picker on
 * the UI thread. Saving goes through onTitleRightPressed, and the reply arrives in
 * modifyContactHandler. The picker callbacks write pid, cid and tid straight into the shared
 * contactBean.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.ContactBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.DialogCreater;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AddressActivity
 * @Description: 编辑联系人
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AddressActivity.class.getSimpleName();
	
	/**
	 * The contact being edited; it comes from the intent or is newly created, and its fields are
	 * filled in as the user picks or saves.
	 */
	private ContactBean contactBean;
	
	private EditText contact_edit, detail_edit, phone_edit;
	private TextView sex_tv, place_tv;
	
	private List<ProvinceBean> provinceBeans;
	private List<CityBean> cityBeans;
	private List<TownBean> townBeans;
	
	private Handler  modifyContactHandler;
	
	/**
	 * Region names resolved from the contact's ids on the background thread; they stay null when
	 * the contact is new.
	 */
	private String provinceStr, cityStr, townStr;
	private PopupWindow place_window;
	/**是否有地区信息**/
	private boolean isHavePlaceInfo;
	
	
	/**
	 * Message code the loader thread sends once the region lists and names are ready.
	 */
	private static final int DB_OK = 100;
	/**获取所有的地域信息**/
	private Handler findPlaceHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setTitleMiddleText(R.string.address_title);
		setTitleLeftEnable(true);
		setTitleRightEnable(true);
		requestTitleRightType(TITLE_TYPE_TEXT);
		setTitleRightText(R.string.store);
		
		contact_edit = (EditText) findViewById(R.id.address_contact_edit);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard using the window token of the first input field.
		imm.hideSoftInputFromWindow(contact_edit.getWindowToken(), 0); //强制隐藏键盘  
		detail_edit = (EditText) findViewById(R.id.address_detail_edit);
		phone_edit = (EditText) findViewById(R.id.address_phone_edit);
		
		sex_tv = (TextView) findViewById(R.id.address_sex_tv);
		sex_tv.setOnClickListener(this);
		place_tv = (TextView) findViewById(R.id.address_selectplace_tv);
		place_tv.setOnClickListener(this);
		
		// Runs on the UI thread after findPlace finishes, so the lists and names written by the
		// loader thread are only read here.
		findPlaceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DB_OK:
					
					// Joins the three names. Example: a new contact leaves all three null, so
					// place stays "" and the first branch runs. A stored contact whose ids all
					// miss gives three " " parts, which trims to empty and also takes the first
					// branch.
					String place = "";
					if(provinceStr != null){
						place = provinceStr;
					}
					if(cityStr != null){
						place = place + " " + cityStr;
					}
					if(townStr != null){
						place = place + " " + townStr;
					}
					
					// Both branches build the same picker; only the second sets the label to the
					// stored region first.
					if(place == null || TextUtils.isEmpty(place.trim())){
						place_window = DialogCreater.createPlacePickerdialog(AddressActivity.this, provinceBeans, cityBeans, townBeans, new DialogCreater.onPlacePickerListener() {
							@Override
							public void onPlacePicker(String prov, String city, String town, String pid, String cid, String tid) {
								place_tv.setText(prov + " " + city + " " + town );
								contactBean.setPid(pid);
								contactBean.setCid(cid);
								contactBean.setTid(tid);
							}
						});
					}else{
						// Here each name is non-null, because with isHavePlaceInfo set every name
						// gets at least " ".
						place_tv.setText(provinceStr + " " + cityStr + " " + townStr );
						
						place_window = DialogCreater.createPlacePickerdialog(AddressActivity.this, provinceBeans, cityBeans, townBeans, new DialogCreater.onPlacePickerListener() {
							@Override
							public void onPlacePicker(String prov, String city, String town, String pid, String cid, String tid) {
								place_tv.setText(prov + " " + city + " " + town );
								contactBean.setPid(pid);
								contactBean.setCid(cid);
								contactBean.setTid(tid);
							}
						});
					}
					// Ends the wait started in onCreate before findPlace.
					notifyUI();
					
					LogTool.d(TAG, "allPlaceHandler", "dialog", "complete ");
					
					break;
				}
			}
		};
		
		// Handles the save reply: on success the new id is returned to the caller, and on error or
		// network failure the screen closes without a result.
		modifyContactHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataManager.SUCCESS_DATA:
					String data = (String) msg.obj;
					try {
						JSONObject dataObject = new JSONObject(data);
						// The server's "content" value becomes the contact id. If it is missing,
						// the JSONException path keeps the screen open.
						String contactId = dataObject.getString("content");
						contactBean.setContactId(contactId);
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("contact_intent_key", contactBean);
						intent.putExtras(bundle);
						// Returns the contact under the same key it was read from in
						// initContactInfo.
						setResult(AddRepairActivity.ADDRESS_RESULT_CODE, intent);
						ToastUtil.showToast(R.string.store_suc);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						notifyUI();
					}
					break;
				// Both failure cases show a message and close the screen without setting a result.
				case DataManager.SUCCESS_ERROR:
					com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					finish();
					notifyUI();
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					notifyUI();
					finish();
					break;
				}
			}

		};
		
		// Must run before findPlace, because the loader thread reads isHavePlaceInfo and
		// contactBean.
		initContactInfo();
		
		waitUI();
		findPlace();
	}
	
	private void findPlace() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				LogTool.d(TAG, "start", System.currentTimeMillis()+"");
				
				// Loads the full lists that the picker needs, on this worker thread to keep
				// database work off the UI thread.
				provinceBeans = DBUtils.getListFromDB(TAG, ProvinceBean.class);
				cityBeans = DBUtils.getListFromDB(TAG, CityBean.class);
				townBeans = DBUtils.getListFromDB(TAG, TownBean.class);
				
				LogTool.d(TAG, "end", System.currentTimeMillis()+"");
				
				// Looks up each stored id by its column. An empty id or no matching row gives " "
				// rather than null, so the label never shows "null".
				if(isHavePlaceInfo){
					
					if(!TextUtils.isEmpty(contactBean.getPid())){
						List<ProvinceBean> pBean = DBUtils.getListFromDB(TAG, ProvinceBean.class, "pid", contactBean.getPid());
						if(pBean != null && !pBean.isEmpty()){
							provinceStr = pBean.get(0).getTitle();
						}else{
							provinceStr = " ";
						}
					}else{
						provinceStr = " ";
					}
					
					if(!TextUtils.isEmpty(contactBean.getCid())){
						List<CityBean> cBean = DBUtils.getListFromDB(TAG, CityBean.class, "cid", contactBean.getCid());
						if(cBean != null && !cBean.isEmpty()){
							cityStr = cBean.get(0).getTitle();
						}else{
							cityStr = " ";
						}
					}else{
						cityStr = " ";
					}

					if(!TextUtils.isEmpty(contactBean.getTid())){
						List<TownBean> tBean = DBUtils.getListFromDB(TAG, TownBean.class, "tid", contactBean.getTid());
						if(tBean != null && !tBean.isEmpty()){
							townStr = tBean.get(0).getTitle();
						}else{
							townStr = " ";
						}
						
					}else{
						townStr = " ";
					}
				}
				
				// Hands control back to the UI thread; the picker cannot be built from here.
				findPlaceHandler.sendEmptyMessage(DB_OK);
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	private void initContactInfo() {
		Bundle bundle = getIntent().getExtras();
		// Reads the contact under "contact_intent_key". Only one with a non-empty contact id
		// counts as existing; otherwise a blank bean is used.
		contactBean = (ContactBean) bundle.get("contact_intent_key");
		if(contactBean != null && !TextUtils.isEmpty(contactBean.getContactId()))
		{
			isHavePlaceInfo = true;
			
			contact_edit.setText(contactBean.getContact());
			detail_edit.setText(contactBean.getAddress());
			phone_edit.setText(contactBean.getMobile());
			int sexId = contactBean.getSex();
			// Sex is stored as 1 for man and 0 for woman; any other value leaves the label as the
			// layout set it.
			if (sexId == 1) {
				sex_tv.setText(R.string.man);
			} else if (sexId == 0) {
				sex_tv.setText(R.string.women);
			}
		}else{
			contactBean = new ContactBean();
		}
	}
	
	@Override
	protected void onTitleRightPressed() {
		String contact = contact_edit.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			ToastUtil.showToast(R.string.please_input_name);
			return;
		}
		contactBean.setContact(contact);
		
		// The label still showing the select-sex prompt means no choice was made. Any picked text
		// other than "man" is saved as 0.
		String sexStr = sex_tv.getText().toString().trim();
		if (getText(R.string.select_sex).equals(sexStr)) {
			ToastUtil.showToast(R.string.please_select_sex);
			return;
		}
		if (getResources().getText(R.string.man).equals(sexStr)) {
			contactBean.setSex(1);
		} else {
			contactBean.setSex(0);
		}

		// The region is rejected only while the label still shows its prompt; the ids themselves
		// come from the picker or the incoming contact.
		String placeStr = place_tv.getText().toString().trim();
		if (getText(R.string.select_place).equals(placeStr)) {
			ToastUtil.showToast(R.string.please_select_place);
			return;
		}
		
		String address = detail_edit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			ToastUtil.showToast(R.string.please_input_detail);
			return;
		}
		contactBean.setAddress(address);
		
		String mobile = phone_edit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) ) {
			ToastUtil.showToast(R.string.please_input_phone);
			return;
		}
		
		// An empty number and a number that fails the format check show the same prompt.
		if(!UserInfoUtil.verifyPhone(mobile)) {
			ToastUtil.showToast(R.string.please_input_phone);
			return;
		}
		
		// The wait is paired with notifyUI in every branch of modifyContactHandler.
		waitUI();
		contactBean.setMobile(mobile);
		Map<String, String> map = new HashMap<String, String>();
		map.put("contact", contactBean.getContact());
		map.put("address", contactBean.getAddress());
		map.put("mobile", contactBean.getMobile());
		map.put("sex", contactBean.getSex() + "");
		// Region ids are sent as they are on the bean, so they may be the incoming contact's
		// values when the picker was never used.
		map.put("pid", contactBean.getPid());
		map.put("cid", contactBean.getCid());
		map.put("tid", contactBean.getTid());
		
		DataManager.getService().modifyContact(TAG, map, modifyContactHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_sex_tv:
			hideInput();
			ArrayList<String> sexList = new ArrayList<String>();
			
			sexList.add((String) getResources().getText(R.string.man));
			sexList.add((String) getResources().getText(R.string.women));
			
			PopupWindow sex_window = DialogCreater.createSinglePickerdialog(context, "选择性别", sexList,  new DialogCreater.onSinglePickerListener() {
				public void onSinglePicker(String content) {
					sex_tv.setText(content);
				}
			});
			
			sex_window.showAtLocation((View) findViewById(R.id.address_main_llayout), Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.address_selectplace_tv:
			hideInput();
			// Shows the picker built in findPlaceHandler.
			place_window.showAtLocation((View) findViewById(R.id.address_main_llayout), Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideInput() {
		// Hides the keyboard of whichever view currently has focus.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
