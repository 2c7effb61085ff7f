/*
 * Shows the signed-in user's devices in a pull-to-refresh list with a swipe-to-delete menu, and
 * opens a device's details when its row is tapped. onResume runs only while MainActivity reports
 * tab 0; it fetches the device list through DataManager into deviceListHandler and fetches pending
 * share confirmations through JApi, which sharedDialogHandler shows in a SharedDialog. Deleting
 * starts with a swipe that records deletePosition and opens a confirm dialog. An owned device is
 * then unbound through the AC cloud service, and a shared device is removed through DataManager
 * with the reply going to deleteDeviceHandler. Every path keeps totalList, the empty view and the
 * "is_bind_device" flag in step, and pairs each waitUI call with a later notifyUI.
 */
package com.dalvetia.watercleaners.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.adapter.DeviceListAdapter_;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.bean.SharedConfirmList;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.swipemenulistview.SwipeMenu;
import com.dalvetia.watercleaners.swipemenulistview.SwipeMenuCreator;
import com.dalvetia.watercleaners.swipemenulistview.SwipeMenuItem;
import com.dalvetia.watercleaners.swipemenulistview.SwipeMenuListView;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SharedDialog;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.TimeUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.UserInfoUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.dalvetia.watercleaners.widget.MyDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends FragmentBase implements SwipeMenuListView.SwipeMenuListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = DeviceListFragment.class.getSimpleName();
	private static final int DELAY_TIME = 500;
	public static final String DEVICE_BEAN = "devicebean";

	private static final int PAGE_AMOUNT = 20;
	private static final int FIRST_PAGE = 1;

	private SwipeMenuListView device_lv;
	private DeviceListAdapter_ adapter;

	private Handler deviceListHandler;

	private int listState;
	View view;

	private int pageIndex = FIRST_PAGE;

	/**
	 * Backing list for the adapter, handed over in onCreateView; each handler clears, fills or
	 * removes from it and then calls notifyDataSetChanged.
	 */
	private List<DeviceBean> totalList = new ArrayList<DeviceBean>();

	private SwipeMenuCreator creator;

	/**
	 * These match the values DeviceBean.getDtype returns and choose the delete route in
	 * showDeleteDialog.
	 */
	private static final int SELF_DEVICE = 0;
	private static final int SHARE_DEVICE = 1;

	private TextView emptyView;

	private Handler deleteDeviceHandler;

	/**
	 * Holds the most recent confirm dialog so the network callbacks can dismiss it after the
	 * reply.
	 */
	private Dialog dialog;

	private SwipeMenuItem deleteItem;

	/**
	 * Index into totalList set when a swipe item is tapped and read back by both delete replies.
	 */
	private int deletePosition;
	private LinkedList<SharedConfirmList> sharedList = new LinkedList<SharedConfirmList>();
	SharedDialog sharedDialog;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fagment_device_list, null);

		device_lv = (SwipeMenuListView) view.findViewById(R.id.devicefragment_device_lv);
		emptyView = (TextView) view.findViewById(R.id.devicefragment_emptyview_tv);
		// 设置上拉是否开启
		device_lv.setPullLoadEnable(false);
		// 设置监听，主要是用于实现上拉和下拉刷新的，
		device_lv.setXListViewListener(this);

		adapter = new DeviceListAdapter_(context);

		// 初始化
		adapter.setList(totalList);
		device_lv.setAdapter(adapter);

		//点击单个条目，查看详情
		device_lv.setOnItemClickListener(this);

		MyActivityManager.getInstance().addActivity(getActivity());

		// DIY item
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(65));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		device_lv.setMenuCreator(creator);

		device_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			@SuppressLint("ShowToast")
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// The swipe position indexes totalList directly, unlike onItemClick, which
				// subtracts one.
				deletePosition = position;


				switch (index) {
				// Menu index 0 is the single delete item added by the creator above.
				case 0:
					DeviceBean deviceBean = totalList.get(position);

					showDeleteDialog(deviceBean);

					break;
				}
			}
		});

		deviceListHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// SUCCESS_DATA carries the JSON body string, SUCCESS_ERROR a data.Error, FAILED no network;
				// every branch ends the refresh spinner through onLoad.
				case DataManager.SUCCESS_DATA:

					String data = (String) msg.obj;
					// fastjson turns the body into DeviceBean objects.
					List<DeviceBean> list = JSON.parseArray(data, DeviceBean.class);
					// The first page replaces the list. A later page that comes back empty steps
					// pageIndex back, turns load-more off and leaves through the break below
					// without touching the list or calling onLoad.
					if (pageIndex == FIRST_PAGE) {
						totalList.clear();

					} else {
						if (list == null || list.size() == 0) {
							pageIndex--;
							device_lv.setPullLoadEnable(false);

							Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
							break;
						}
					}

					totalList.addAll(list);

					// The stored flag follows the list, so an empty reply records that no device
					// is bound.
					if (totalList.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						UserInfoUtil.putBoolean("is_bind_device", false);
					} else {
						emptyView.setVisibility(View.GONE);
						UserInfoUtil.putBoolean("is_bind_device", true);

					}

					//更新adapter
					adapter.notifyDataSetChanged();

					notifyUI();

					//这个时刻是将下拉刷新的那个View给取消了，让我还原
					onLoad();

					break;
				case DataManager.SUCCESS_ERROR:
					com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
					ToastUtil.showToast(error.getMsg());

					UserInfoUtil.putBoolean("is_bind_device", false);

					notifyUI();

					onLoad();
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);

					UserInfoUtil.putBoolean("is_bind_device", false);

					notifyUI();
					onLoad();
					break;
				default:
					break;
				}
			}

		};

		deleteDeviceHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DataManager.SUCCESS_DATA:

					String data = (String) msg.obj;
					if ("{}".equals(data)) {
						// Only a body of exactly "{}" counts as a successful delete; deletePosition
						// was recorded when the swipe item was tapped, so the list must not change
						// between that tap and this reply.
						totalList.remove(deletePosition);
						adapter.notifyDataSetChanged();
						ToastUtil.showToast("删除成功了");
					} else {
						ToastUtil.showToast("删除失败");
					}
					// The dialog is closed whatever the reply, so the user can confirm again after
					// a failure.
					dialog.dismiss();
					if (totalList.isEmpty()) {
						//如果没有数据了，那么就说明没有绑定
						emptyView.setVisibility(View.VISIBLE);
						UserInfoUtil.putBoolean("is_bind_device", false);
					} else {
						//如果有数据的话，也表明绑定了
						emptyView.setVisibility(View.GONE);
						UserInfoUtil.putBoolean("is_bind_device", true);
					}
					notifyUI();
					break;
				case DataManager.SUCCESS_ERROR:

					com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					dialog.dismiss();
					notifyUI();
					break;

				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					dialog.dismiss();
					notifyUI();
					break;

				default:
					break;
				}
			}

		};
		return view;
	}

	/**
	 * Builds the confirm dialog for one device and keeps it in the dialog field. Only the positive
	 * button starts a request, and the route it takes depends on the device's dtype.
	 */
	private void showDeleteDialog(final DeviceBean deviceBean) {
		MyDialog.Builder builder = new MyDialog.Builder(getActivity());
		builder.setMessage("确定解除链接吗？");
		builder.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A dtype other than SELF_DEVICE or SHARE_DEVICE sends nothing, and the dialog
				// then stays open.
				switch (deviceBean.getDtype()) {
				case SELF_DEVICE:

					waitUI();
					// The bean holds both ids as strings, and Integer.valueOf throws
					// NumberFormatException if either is not a whole number.
					unBindDevice(deviceBean.getPhysicalDeviceId(), Integer.valueOf(deviceBean.getDeviceId()), Integer.valueOf(deviceBean.getAcdeviceId()));
					break;
				case SHARE_DEVICE:
					waitUI();

					// The shared-device delete is keyed by the device id together with the owning
					// user's id.
					Map<String, String> map = new HashMap<String, String>();
					map.put("deviceId", deviceBean.getDeviceId());
					map.put("userId", deviceBean.getUserId());
					DataManager.getService().deleteSharedDevice(TAG, map, deleteDeviceHandler);
					break;
				}
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Stored before it is shown, so the delete callbacks that later call dialog.dismiss()
		// close this dialog.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 获取设备列表
	 */
	private void getDeviceList() {

		// The list request sends no parameters, so the service decides which user's devices come
		// back.
		Map<String, String> params = null;
		DataManager.getService().getDeviceList(TAG, params, deviceListHandler);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The host must be a MainActivity; otherwise the cast throws ClassCastException. Both
		// requests run only while its current index is 0.
		if (((MainActivity) getActivity()).getCurrentIndex() == 0) {

			waitUI();
			getDeviceList();

			sharedMessage();
		}

	}

	@Override
	public void onRefresh() {
		emptyView.setVisibility(View.GONE);
		
		// The device list is fetched DELAY_TIME (500 ms) after the pull gesture, on the main
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取设备列表
				getDeviceList();
			}
		}, DELAY_TIME);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time from TimeUtil.
	 */
	private void onLoad() {
		// stop
		device_lv.stopRefresh();
		device_lv.stopLoadMore();
		// set time
		device_lv.setRefreshTime(TimeUtil.getTime());
	}

	/**
	 * convert dp to its equivalent px
	 * 
	 * 将dp转换为与之相等的px
	 */
	private int dp2px(int dp) {
		// applyDimension multiplies by the screen density and the cast truncates: at density 2.0,
		// dp2px(65) gives 130 px, and at 1.5 it gives 97 px from 97.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {




		Intent intent = new Intent("com.dalvetia.watercleaners.activity.DeviceDetailsActivity");
		// Position is shifted down by one before indexing, so a tap at position 1 opens totalList
		// element 0.
		DeviceBean bean = totalList.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable(DEVICE_BEAN, bean);
		intent.putExtras(bundle);

		startActivity(intent);

	}

	/**
	 * 解绑设备
	 * 
	 * @param physicalDeviceId
	 * 
	 * @param deviceId
	 *            设备id
	 * @param acdeviceId
	 */
	public void unBindDevice(String physicalDeviceId, int deviceId, int acdeviceId) {
		// 先从SP中获取到用户id，知道是哪个用户要删除设备了
		SharedPreferences sp = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
		// The AC user id is stored as a string under "acuid" in the "token" preferences. If it is
		// missing, the empty default makes Integer.valueOf below throw before any request is sent.
		String acUid = sp.getString("acuid", "");

		// 接下来，创建一个类似于Msg的对象，里面放着我们想要发送过去的字段
		ACMsg req = new ACMsg();
		req.setName("operation");
		req.put("method", "deviceunbind");
		req.put("physicalDeviceId", physicalDeviceId);
		// The token is read from the same "token" preferences file as the user id.
		req.put("userId", Integer.valueOf(acUid));
		req.put("token", context.getSharedPreferences("token", Activity.MODE_PRIVATE).getString("token", ""));
		req.put("deviceId", deviceId);
		req.put("acdeviceId", acdeviceId);

		// 3.通过上述步骤已经组装了一个ACMsg对象，现在我们就能通过accloud提供的发送指令的api来进行发送了。
		AC.sendToService("data",
				"v1Service",
				1, req, new PayloadCallback<ACMsg>() {

					@Override
					public void error(ACException e) {
						ToastUtil.showToast("连接失败");
						LogTool.d(TAG, "sendToService", "" + e);

						notifyUI();
					}

					/**
					 * 这个方法会在指令有效返回后，被回调
					 */
					@Override
					public void success(ACMsg ret) {
						// 返回的result为1表示解绑成功，否则提示返回的msg
						LogTool.d(TAG, "sendToService", "" + ret);
						// A result of "1" removes the row at deletePosition. Any other result only
						// shows the server's msg, and the list is left as it was.
						String result = ret.getString("result");
						String msg = ret.getString("msg");
						// 如果删除设备成功了，那么就提示它成功了，如果删除设备失败了，那么就提示它失败了
						if (result.equals("1")) {
							ToastUtil.showToast("解绑成功");
							totalList.remove(deletePosition);
						} else {
							ToastUtil.showToast(msg);
						}

						// The adapter is refreshed and the dialog closed on success and on refusal
						// alike, but the error callback leaves the dialog open.
						adapter.notifyDataSetChanged();

						dialog.dismiss();

						notifyUI();
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the host activity from the default EventBus when this fragment is destroyed.
		EventBus.getDefault().unregister(getActivity());
	}

	/**
	 * Runs on the main thread and receives the filled sharedList from the share-confirmation
	 * callback as message 1.
	 */
	private Handler sharedDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// An empty list means nothing is pending, so no dialog is shown.
				if(!sharedList.isEmpty()){
					sharedDialog = new SharedDialog(context, sharedList);
					sharedDialog.setOnDialogListener(new SharedDialog.onDialogClickListner() {

						@Override
						public void onDialogCick() {
							// Calling onResume again reloads both the device list and the pending
							// shares after the user answers the dialog.
							onResume();


						}
					});

					sharedDialog.show();
				}


				break;

			default:
				break;
			}
		}

	};

	/**
	 * Asks the server for shares waiting for this user's confirmation and hands a rebuilt
	 * sharedList to sharedDialogHandler. Each outcome, including a JSON error, ends in notifyUI to
	 * balance the waitUI call at its start.
	 */
	public void sharedMessage() {
		waitUI();
		JApi.getSharedConfirmList(new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {

				try {
					String error = response.getString("error");
					// A null or empty "error" string marks success. Otherwise "error" is read
					// again as an object that carries the message.
					if (StringUtil.isNullContent(error)) {
						JSONArray dataArray = response.getJSONArray("data");
						// The reply holds every pending share, so it replaces the list.
						sharedList.clear();
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							SharedConfirmList shareBean = new SharedConfirmList();
							shareBean.setDescr(dataObject.optString("descr"));
							// logo, userId and deviceId use getString and throw JSONException when
							// absent, which stops the loop before the dialog message is sent.
							// descr and nickname fall back to empty strings.
							shareBean.setLogo(dataObject.getString("logo"));
							shareBean.setNickname(dataObject.optString("nickname"));
							shareBean.setUserId(dataObject.getString("userId"));
							shareBean.setDeviceId(dataObject.getString("deviceId"));
							sharedList.add(shareBean);
						}

						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = sharedList;
						sharedDialogHandler.sendMessage(msg);

					} else {

						JSONObject errorObject = response.getJSONObject("error");
						WinToast.toast(getActivity(), errorObject.optString("msg"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after success, a server error or a parse failure, so each response is
					// paired with its waitUI.
					notifyUI();
				}

			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				// A Volley error shows the no-connection text and leaves sharedList unchanged.
				WinToast.toast(getActivity(), R.string.net_no_connect);
				notifyUI();
			}
		});
	}

}
