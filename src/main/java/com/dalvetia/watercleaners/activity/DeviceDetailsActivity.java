/*
 * Shows one purifier device: it reads a DeviceBean from the launching intent, plays a state
 * animation in a WebView and lists the device's filters. The filter rows start from the local DB,
 * using the comma-separated filter type ids of the device type. While the screen is resumed, a
 * Timer polls the server; each reply goes to a Handler that overlays server filters on DB types by
 * typeId, sorts them and feeds the adapter. Tapping a row turns that merged list into
 * FilterDetailBean objects and opens a detail screen chosen by the list's size. Shared state:
 * list, lastState, isInline and firstRequest.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.FilterListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.bean.DeviceDetailsFilterList;
import com.dalvetia.watercleaners.bean.DeviceFilterBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.FilterDetailBean;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.CalendarUtil;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.ShareDialog;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.Util;
import com.dalvetia.watercleaners.widget.InScrollViewListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备详情页面
 */
public class DeviceDetailsActivity extends BaseActivity {

	private static final String TAG = DeviceDetailsActivity.class.getSimpleName();
	public static final String DEVICE_BEAN = "device_bean";
	/**
	 * Serves both as the intent extra key for the detail screens and as the request parameter key
	 * in refreshData.
	 */
	private static final String DEVICE_ID = "deviceId";
	private static final String TYPE_ID = "typeId";
	public static final String FILTER_LIST = "filter_list";
	public static final String FILTER_IDS = "filter_ids";
	private InScrollViewListview filters_lv;
	private String title;

	ShareDialog shareDialog;

	private int typeId;
	private int deviceId;
	private int dtype;
	private String filterIdStr;
	private String sn;

	private String acdeviceId;

	/**
	 * Lets the Handler scroll the page to the top only once, after the first reply of any kind.
	 */
	private boolean isFirstCome = true;

	/**
	 * Picks the "/1" suffix in refreshData; only a successful reply clears it, so errors and
	 * failures keep sending "/1".
	 */
	private boolean firstRequest = true;

	private ScrollView mScrollView;

	private WebView state_webview;
	private int status;
	FilterListAdapter adapter;

	private TextView state_time_tv;

	private Handler deviceFilterHandler;

	private String physicalDeviceId;

	/**
	 * False only while setStateGif shows the offline animation; the connect button acts only then.
	 */
	private boolean isInline;

	private ArrayList<FilterTypes> filterTypesFromNet;
	private ArrayList<FilterTypes> filterTypesListFromNavtive;

	/**
	 * Request code for DeviceDetailsMoreActivity; onActivityResult accepts only the pair
	 * REQUEST_CODE and RESULT_CODE.
	 */
	private static final int REQUEST_CODE = 2457;
	public static final int RESULT_CODE = 0x111;
	public static final String TITLE = "title";

	private Button conncet_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_filters);
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		state_webview = (WebView) findViewById(R.id.device_state_webView);

		state_time_tv = (TextView) findViewById(R.id.devicedetail_state_time_tv);

		state_webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		conncet_btn = (Button) findViewById(R.id.device_conncect_btn);
		conncet_btn.setOnClickListener(this);
		// Must run after both views are looked up, because it rewrites their layout params.
		setGifViewSize();
		// The launching intent must carry a DeviceBean under "devicebean"; every later field is
		// read from it.
		bean = (DeviceBean) getIntent().getExtras().get("devicebean");

		title = bean.getTitle();
		dtype = bean.getDtype();

		typeId = bean.getTypeId();

		physicalDeviceId = bean.getPhysicalDeviceId();
		deviceId = Integer.valueOf(bean.getDeviceId());

		status = bean.getStateId();
		// Shows the stored state at once, before the first server reply replaces it.
		setStateGif(status, state_webview);
		acdeviceId = bean.getAcdeviceId();
		// A dtype of 1 hides the share icon; any other value shows it and enables
		// onTitleRightDividerPressed.
		if (dtype == 1) {
			setTitleRightDividerEnable(false);
			setTitleRightEnable(false);
		} else {
			setTitleRightDividerEnable(true);
			setTitleRightDividerImage(R.drawable.icon_share);
			setTitleRightEnable(true);
		}

		setTitleMiddleText(title);
		setTitleLeftEnable(true);
		requestTitleRightType(TITLE_TYPE_IMAGE);
		setTitleRightImage(R.drawable.icon_more);
		titleBarView.setBackgroundResource(R.color.blue_light);
		statusBarArea.setBackgroundResource(R.color.blue_light);
		filters_lv = (InScrollViewListview) findViewById(R.id.device_filter_lv);



		// A DeviceTypeBean row for typeId must exist, since get(0) is read. Its filters string is
		// split on commas into the typeIds queried next.
		List<DeviceTypeBean> deviceType = DBUtils.getListFromDB(TAG,DeviceTypeBean.class,"typeId",typeId);

		String[] filters = deviceType.get(0).getFilters().split(",");
		// Declared final because the Handler reads it on each reply to seed the merge.
		final List<FilterTypesBean> filterTypesBeans = DBUtils.getListFromDB(TAG, FilterTypesBean.class, "typeId", filters);
		LogTool.d(TAG,"filters DB",""+filterTypesBeans);
		adapter = new FilterListAdapter(this);
		filters_lv.setAdapter(adapter);
		filters_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// list is rebuilt on each successful reply, so each tap converts the latest data;
				// position indexes the same typeId order the adapter shows.
				ArrayList<FilterDetailBean> filterList = handlList(list);
				int typeId = filterList.get(position).getTypeId();
				Intent intent = new Intent();
				// A five-entry list opens the five-filter detail screen and a six-entry list the
				// other one.
				if(filterList.size() == 5){
					intent.setAction("com.dalvetia.watercleaners.activity.FilterDetailsFiveActivity");
				}else if(filterList.size() == 6){
					intent.setAction("com.dalvetia.watercleaners.activity.FilterDetailsActivity");
				}
				intent.putExtra("acdeviceId", acdeviceId);
				intent.putExtra("physicalDeviceId", physicalDeviceId);
				intent.putExtra(FILTER_LIST, filterList);
				intent.putExtra(TYPE_ID, typeId);
				intent.putExtra(DEVICE_ID, deviceId);
				intent.putExtra("dtype", dtype);
				intent.putExtra(FILTER_IDS, filterIdStr);
				startActivity(intent);
			}
		});

		// Created in onCreate on the main thread, so handleMessage runs there and may touch views
		// while replies arrive from polling.
		deviceFilterHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DataManager.SUCCESS_DATA:// 成功
					{
						String data = (String) msg.obj;
						DeviceFilterBean deviceFilter = JSON.parseObject(data,
								DeviceFilterBean.class);
						List<DeviceDetailsFilterList> deviceFilterBean = deviceFilter
								.getFilterList();
						LogTool.d(TAG,"filters NET",""+deviceFilterBean);
						// Keys are typeIds. Values are a FilterTypesBean from the DB or a
						// DeviceDetailsFilterList from the server. With DB types 1, 2, 3 and a
						// server reply for 2, the map holds DB, server, DB.
						HashMap<Integer, Object> map = new HashMap<Integer, Object>();
						// 先放入DB中的全部滤芯类型 FilterTypesBean
						for (int i = 0, len = filterTypesBeans.size(); i < len; i++) {
							map.put(filterTypesBeans.get(i).getTypeId(),
									filterTypesBeans.get(i));
						}
						// 服务器返回的滤芯覆盖同类型的DB数据
						if (deviceFilterBean != null
								&& !deviceFilterBean.isEmpty()) {
							for (int i = 0, len = deviceFilterBean.size(); i < len; i++) {
								map.put(deviceFilterBean.get(i).getTypeId(),
										deviceFilterBean.get(i));
							}
						}
						// A null or empty time hides the time label; otherwise the time must parse
						// as a long for CalendarUtil.convertTime.
						if (deviceFilter.getTime() == null
								|| deviceFilter.getTime().length() == 0) {
							state_time_tv.setVisibility(View.INVISIBLE);
						} else {
							state_time_tv.setVisibility(View.VISIBLE);

							state_time_tv.setText("状态时间: "
									+ CalendarUtil.convertTime(Long
									.valueOf(deviceFilter.getTime())));
						}

						// 判断是否超时了
						String curTime = String.valueOf(
								System.currentTimeMillis()).substring(0, 10);
						// curTime keeps the first ten digits of the millisecond clock, i.e.
						// seconds. When isTimeOutOffset is true for the status time, the offset
						// being 20*60 = 1200 seconds, -1000 goes to setStateGif, which shows the
						// offline animation.
						if(CalendarUtil.isTimeOutOffset(deviceFilter.getTime(),curTime, 20*60)){
							setStateGif(-1000, state_webview);
						}else{
							setStateGif(deviceFilter.getStateId(), state_webview);

						}


						// 将mapkey(typeId)排序 获取当所有的key值集合
						ArrayList<Integer> typeIds = new ArrayList<Integer>();
						for (Integer index : map.keySet()) {
							typeIds.add(index);
						}
						// 集合排序 从小到大
						Collections.sort(typeIds);


						// HashMap keys come back unordered, so the sorted typeIds fix the row
						// order: keys {3, 1, 2} give rows 1, 2, 3.
						list = new ArrayList<Object>();
						for (Integer typeId : typeIds) {
							list.add(map.get(typeId)); // 按typeId顺序加入
						}

						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// Each of the three outcomes calls notifyUI, closing the waitUI opened in
						// onResume.
						notifyUI();
						firstRequest = false;
					}
					break;
					case DataManager.SUCCESS_ERROR:// 错误
					{
						com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
						ToastUtil.showToast(error.getMsg());
						notifyUI();
					}
					break;
					case DataManager.FAILED:// 取消
					{
						notifyUI();
					}
					break;
					default:
						break;
				}

				// Posted so the scroll runs after the view updates this message queued.
				if (isFirstCome) {
					mScrollView.post(new Runnable() {

						@Override
						public void run() {
							mScrollView.scrollTo(0, 0);
							isFirstCome = false;
						}
					});
				}
			}

			;
		};
		timer = new Timer();
	}

	private void sortListByTypeId() {

	}

	private void setGifViewSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int w = dm.widthPixels;

		// Keeps a 720:640 aspect ratio at full screen width: a 1080 px wide screen gives 1080 /
		// 720 * 640 = 960 px.
		int height = (int) (w / 720.0 * 640);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) state_webview
				.getLayoutParams();
		params.height = height; // 设置当前控件布局的高度
		params.width = dm.widthPixels;
		state_webview.setLayoutParams(params);// 将设置好的布局参数应用到控件中


		// The connect button is sized to cover the same area as the animation it sits over.
		FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) conncet_btn
				.getLayoutParams();
		btnParams.height = height; // 设置当前控件布局的高度
		btnParams.width = dm.widthPixels;
		conncet_btn.setLayoutParams(params);// 将设置好的布局参数应用到控件中


		// Together these scale the generated page to the WebView's width, so the 100%-wide image
		// fills it.
		state_webview.getSettings().setLoadWithOverviewMode(true);
		state_webview.getSettings().setUseWideViewPort(true);
		state_webview.setVisibility(View.VISIBLE);
		state_webview.setFocusable(false);
	}

	/**
	 * Turns each merged entry into a FilterDetailBean in the same order. A DB-only type becomes an
	 * absent filter with filterId -1 and have false. An entry of any other class still adds an
	 * empty bean, keeping positions aligned.
	 */
	private ArrayList<FilterDetailBean> handlList(List<Object> list) {

		ArrayList<FilterDetailBean> fitlerList = new ArrayList<FilterDetailBean>();

		for (int i = 0; i < list.size(); i++) {
			FilterDetailBean detailBean = new FilterDetailBean();
			if (list.get(i).getClass().equals(FilterTypesBean.class)) {
				FilterTypesBean bean = (FilterTypesBean) list.get(i);
				detailBean.setTypeId(bean.getTypeId());
				detailBean.setTitle(bean.getTitle());
				detailBean.setDesc(bean.getDescr());
				detailBean.setLife("滤芯不存在");
				detailBean.setFilterId(-1);
				detailBean.setHave(false);
			} else if (list.get(i).getClass()
					.equals(DeviceDetailsFilterList.class)) {
				DeviceDetailsFilterList myFilter = (DeviceDetailsFilterList) list
						.get(i);
				detailBean.setTitle(String.valueOf(myFilter.title));
				// With mlife 100 and life 30, Util.getPercentage gets 70 and 100. It is shown only
				// when mlife is above 0; otherwise the row shows that the state is still being
				// fetched.
				String percentage = Util.getPercentage(
						myFilter.mlife - myFilter.life, myFilter.mlife);
				detailBean.setTypeId(myFilter.getTypeId());
				detailBean.setTitle(myFilter.getTitle());
				// Descriptions always come from the DB row of the same typeId, which must exist.
				detailBean.setDesc(DBUtils.getListFromDB(TAG, FilterTypesBean.class, "typeId", myFilter.getTypeId()).get(0).getDescr());
				if (myFilter.getMlife() > 0) {
					detailBean.setLife("剩余" + percentage);
				} else {
					detailBean.setLife("状态获取中");
				}
				detailBean.setFilterId(myFilter.getFilterId());
				detailBean.setHave(true);
			}
			fitlerList.add(detailBean);
		}

		return fitlerList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		waitUI();
		// Delay 0 makes the first request immediate; later ones follow every 6000 ms until onStop.
		startRefresh(6000L);
	}

	protected void onTitleRightDividerPressed() {
		super.onTitleRightDividerPressed();
		shareDialog = new ShareDialog(this, deviceId, physicalDeviceId,
				title);
		shareDialog.show();
	}

	/**
	 * Runs on the Timer's thread; the reply reaches the UI only through deviceFilterHandler. For
	 * deviceId 12, dtype 2 on the first request, the value is "12/2/1".
	 */
	private void refreshData() {

		Map<String, String> map = new HashMap<String, String>();
		if (firstRequest) { // 第一次请求 告诉服务器 更新设备
			map.put(DEVICE_ID, deviceId + "/" + dtype + "/1");
		} else {
			map.put(DEVICE_ID, deviceId + "/" + dtype + "/0");
		}
		DataManager.getService().getDeviceFitlersDetail(TAG, map,
				deviceFilterHandler);
	}

	/**
	 * The more screen may rename the device; the new title comes back through onActivityResult.
	 */
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		Intent mIntent = new Intent(this, DeviceDetailsMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(DEVICE_BEAN, bean);
		mIntent.putExtras(bundle);
		startActivityForResult(mIntent, REQUEST_CODE);
	}

	private DeviceBean bean;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_CODE reply must include an intent, since its TITLE extra is read without a null
		// check.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			setTitleMiddleText(data.getStringExtra(TITLE));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops while the screen is hidden; the timer thread itself lives on until
		// onDestroy.
		stopRefresh();
		((ScrollView) findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
	}

	private int i = 0;

	List<Object> list;

	private Timer timer;
	private FilterTimerTask filterTimerTask;

	/**
	 * A java.util.TimerTask can be scheduled only once, so every call creates a new task. The old
	 * one is cancelled first so that two tasks never poll together.
	 */
	public void startRefresh(long period) {
		if (filterTimerTask != null) {
			filterTimerTask.cancel();
		}
		filterTimerTask = new FilterTimerTask();
		// Throws IllegalStateException once onDestroy has cancelled the timer.
		timer.schedule(filterTimerTask, 0L, period);
		return;
	}

	/**
	 * 定时调用接口，刷新
	 */
	class FilterTimerTask extends TimerTask {
		@Override
		public void run() {
			refreshData();
		}
	}

	public void stopRefresh() {
		if (filterTimerTask != null) {
			filterTimerTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer's thread ends with the screen.
		timer.cancel();
	}

	/**
	 * 0x1000 matches none of the status codes handled below, so the first setStateGif call always
	 * loads an animation.
	 */
	private int lastState = 0x1000;

	// 根据状态码加载对应的gif，状态未变化时不重新加载
	private void setStateGif(int status, WebView state_webview) {
		if(status != lastState){
			isInline = true;
			String gifFilePath;
			if (status == 0) {
				gifFilePath = "file:///android_asset/shebeisuoding.gif";
			} else if (status == 1) {
				gifFilePath = "file:///android_asset/queshui.gif";
			} else if (status == 2) {
				gifFilePath = "file:///android_asset/chongxizhong.gif";
			} else if (status == 3) {
				gifFilePath = "file:///android_asset/zhishuizhong.gif";
			} else if (status == 4) {
				gifFilePath = "file:///android_asset/manshui.gif";
			} else if (status == -1) {
				gifFilePath = "file:///android_asset/zhuangtaihuozquzhong.gif";
			} else {
				// Any code other than 0 to 4 and -1, including the -1000 sent on timeout, shows
				// the offline animation and marks the device as not inline.
				gifFilePath = "file:///android_asset/shebeilixian.gif";
				isInline = false;
			}
			lastState = status;
			state_webview.loadDataWithBaseURL(null, getImgFullHtml(gifFilePath),
					"text/html", "utf-8", null);
		}

	}

	/**
	 * 根据图片的链接获得到图片的在外部包裹着html和body的源码
	 *
	 * @param filePath
	 *            图片的链接
	 */
	private String getImgFullHtml(String filePath) {
		// Zero margins, a 100% image width and top vertical alignment leave no gap around the
		// image, so the animation fills the sized WebView.
		String data = "<!DOCTYPE html><html> <head lang=\"en\"> <meta charset=\"UTF-8\"><title></title>";
		data += "<style> *{ margin: 0; padding: 0;} img{ vertical-align: top;}";
		data += "</style></head><body> <div><img src=\"" + filePath
				+ "\" width=\"100%\"  alt=\"\"/></div></body></html>";
		return data;
	}

	/**
	 * 处理逻辑响应
	 *
	 * @param v
	 *            触发事件的view
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.device_conncect_btn:
				// The button does nothing while the device is inline; offline, it opens
				// LinkAbleCloudActivity with the action string "FilterListAdapter".
				if (!isInline) {
					Intent intent = new Intent(DeviceDetailsActivity.this,
							LinkAbleCloudActivity.class);
					intent.setAction("FilterListAdapter");
					startActivity(intent);
				}
				break;
			default: {
				break;
			}
		}
	}
}
