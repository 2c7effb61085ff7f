/*
 * Shows the user's repair records as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen for a tapped record. Every load goes through getRepairInfo, which sets pageIndex
 * and asks DataManager for that page. Results come back on repairHandler, which replaces or
 * extends totalList, the list the adapter displays. pageIndex is shared by these paths: load-more
 * advances it, and a failed or empty later page steps it back. onResume reloads the first page
 * each time the screen is shown.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.RepairListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.RepairInfoBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.TimeUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.UserInfoUtil;
import com.dalvetia.watercleaners.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修界面
 *
 */
public class RepairActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private final static String TAG = RepairActivity.class.getSimpleName();
	private final static int DELAY_TIME = 500;
	private final static int PAGE_AMOUNT = 20;
	private final static int FIRST_PAGE = 1;
	public static final String INTENT_KEY_REPAIR_INFO = "intent_key_repair_info";
	/**
	 * 分页查询到的全部维修记录
	 */
	private List<RepairInfoBean> totalList = new ArrayList<RepairInfoBean>();
	/**
	 * Page last requested, starting at 1; the server receives it as the pageindex parameter.
	 */
	private int pageIndex = FIRST_PAGE;
	private int listState;
	private RepairListAdapter adapter;
	private XListView repair_lv;
	private TextView emptyview_tv;
	private Handler repairHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		MyActivityManager.getInstance().addActivity(this);
		
		//初始化标题
		setTitleMiddleText(R.string.repair_title);
		setTitleLeftEnable(true);
		setTitleRightEnable(true);
		requestTitleRightType(TITLE_TYPE_IMAGE);
		setTitleRightImage(R.drawable.icon_add);
		
		repair_lv = (XListView) findViewById(R.id.repair_repair_lv);
		emptyview_tv = (TextView) findViewById(R.id.repair_emptyview_tv);
		// Load-more stays off until a first page comes back full.
		repair_lv.setPullLoadEnable(false);
		repair_lv.setPullRefreshEnable(true);
		repair_lv.setXListViewListener(this);
		
		
		adapter = new RepairListAdapter(this);
		adapter.setList(totalList);
		repair_lv.setAdapter(adapter);
		repair_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 跳转到下一页面并传递信息
                Intent intent = new Intent(
                        "com.dalvetia.watercleaners.activity.RepairDetailActivity");
                String repairId = totalList.get(position - 1).getRepairId();
                intent.putExtra("repairId",repairId);
                startActivity(intent);
            }
        });

        // position runs one ahead of totalList, so position 1 opens record 0; the whole bean is
        // passed serialized under INTENT_KEY_REPAIR_INFO.
        repair_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到下一页面并传递信息
				RepairInfoBean repairInfoBean = totalList.get(position - 1);
				Intent intent = new Intent(
						"com.dalvetia.watercleaners.activity.RepairDetailActivity");
				Bundle bundle = new Bundle();
				bundle.putSerializable(INTENT_KEY_REPAIR_INFO, repairInfoBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		
		repairHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DataManager.SUCCESS_DATA:
					String data = (String) msg.obj;
					List<RepairInfoBean> list = JSON.parseArray(data,
							RepairInfoBean.class);
					// A first-page result replaces the list, and load-more is enabled only when
					// exactly PAGE_AMOUNT rows arrived, e.g. 20 rows enable it and 13 disable it.
					if (pageIndex == FIRST_PAGE) {
						totalList.clear();// 清空原有数据
						if (list != null && PAGE_AMOUNT == list.size()) {
							repair_lv.setPullLoadEnable(true);
						} else {
							repair_lv.setPullLoadEnable(false);
						}
					} else {
						// An empty later page means the previous page was the last, so pageIndex
						// returns to it and load-more is turned off.
						if (list == null || 0 == list.size()) {
							pageIndex--;
							repair_lv.setPullLoadEnable(false);
							Toast.makeText(context, "已经是最后一页了",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
					// 解释数据，封装进list
					if (list != null) {
						totalList.addAll(list);
					}
					// The empty hint depends on the whole accumulated list, not just this page.
					if (totalList == null || totalList.isEmpty()) {
						emptyview_tv.setVisibility(View.VISIBLE);
					} else {
						emptyview_tv.setVisibility(View.GONE);
					}
					// 数据传递到adapter中更新视图
					adapter.notifyDataSetChanged();
					onLoad();
					notifyUI();
					break;
				// A failed load more steps pageIndex back, so the next attempt asks for the same
				// page again.
				case DataManager.SUCCESS_ERROR:
					com.dalvetia.watercleaners.data.Error webServiceError = (com.dalvetia.watercleaners.data.Error) msg.obj;
					ToastUtil.showToast(webServiceError.getMsg());
					if (pageIndex > FIRST_PAGE) {
						pageIndex--;
					}
					onLoad();
					notifyUI();
					break;
				// A network failure rolls the page back the same way, after the no-network toast.
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					if (pageIndex > FIRST_PAGE) {
						pageIndex--;
					}
					onLoad();
					notifyUI();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 获取维修记录
	 */
	private void getRepairInfo(int index) {
        // For example, index 3 is sent as pageindex "3"; the reply is delivered to repairHandler.
        pageIndex = index;
        Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", index + "");
		DataManager.getService().getRepairInfo(TAG, map, repairHandler);
	}

	@Override
	protected void onTitleRightPressed() {
		// Adding a repair is allowed only when the stored is_bind_device flag is true.
		if (UserInfoUtil.getBoolean("is_bind_device", false)){
			Intent intent = new Intent("com.dalvetia.watercleaners.activity.AddRepairActivity");
			startActivity(intent);
		} else {
			ToastUtil.showToast(R.string.non_device_bind);
		}
	}

	@Override
	public void onRefresh() {
		emptyview_tv.setVisibility(View.GONE);
		// Hides the empty hint at once and reloads page 1 after DELAY_TIME, 500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getRepairInfo(FIRST_PAGE);
			}
		}, DELAY_TIME);
	}

    private void onLoad() {
        // Both indicators are stopped because the same handler completes refreshes and load-mores
        // alike.
        repair_lv.stopRefresh();
        repair_lv.stopLoadMore();
        // 设置更新时间
        repair_lv.setRefreshTime(TimeUtil.getTime());
    }

	@Override
	public void onLoadMore() {
		// Moves to the next page; e.g. after a full page 1 this requests page 2, and a failed
		// reply steps back to 1.
		pageIndex = pageIndex + 1;
		getRepairInfo(pageIndex);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		waitUI();
		// Each return to the screen fetches page 1 again, and its reply replaces any later pages
		// already loaded.
		getRepairInfo(FIRST_PAGE);
	}

}
