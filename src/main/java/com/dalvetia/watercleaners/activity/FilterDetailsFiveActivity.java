/*
 * Shows the details of one water filter chosen from a list of up to five, passed in through the
 * launching Intent, with five tabs to switch between them. onCreate reads the Intent extras and
 * binds the views. It then renders the entry whose typeId matches the "typeId" extra and
 * highlights that entry's tab. setView finds an entry by typeId through getDetailsFilter and fills
 * the texts and the button in upViwe. setFilterStatus redraws the tab backgrounds and the large
 * filter picture for a 1-based tab position. The bottom button and the title scan icon both
 * forward the list and device ids to ChangeFilterActivity or open the shop screen.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.FilterDetailBean;
import com.dalvetia.watercleaners.utils.MyActivityManager;

import java.util.ArrayList;

public class FilterDetailsFiveActivity extends BaseActivity {
	/**
	 * Filter entries from the "filter_list" extra, in tab order: index 0 to 4 belong to tabs
	 * filter1 to filter5. The list is forwarded to ChangeFilterActivity, then cleared and set to
	 * null in onDestroy.
	 */
	private ArrayList<FilterDetailBean> list = new ArrayList<FilterDetailBean>();

	private TextView tv_filter_details_title;
	private TextView tv_filter_details_percentage;
	private TextView tv_filter_details_desc;
	private Button btn_filter_details_buy;
	private RelativeLayout filterbg;

	private TextView filter1;
	private TextView filter2;
	private TextView filter3;
	private TextView filter4;
	private TextView filter5;

	/**
	 * Entry last rendered by setView; null when no entry's typeId matched.
	 */
	private FilterDetailBean mFilterDetail;
	private int typeId;
	/**
	 * 设备id
	 */
	private int deviceId;
	private String acdeviceId;
	private String physicalDeviceId;
	private String filterId;
	private String title;
	private String percentage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_five_details2);
		MyActivityManager.getInstance().addActivity(this);

		setTitleMiddleText("滤芯状态");
		setTitleLeftEnable(true);
		// When the extra is absent, dtype defaults to 0, and only 0 shows the scan icon; upViwe
		// reads the extra again and disables the buy button when it is 1.
		int dtype = getIntent().getIntExtra("dtype", 0);
		if (0 == dtype) {
			setTitleRightEnable(true);
			requestTitleRightType(TITLE_TYPE_IMAGE);
			setTitleRightImage(R.drawable.icon_scan);
		}
		deviceId = getIntent().getIntExtra("deviceId", 0);
		filterId = getIntent().getStringExtra("filterId");
		title = getIntent().getStringExtra("title");
		acdeviceId = getIntent().getStringExtra("acdeviceId");
		physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
		// The caller must supply this extra, because the loop below calls list.size() on it and
		// onClick indexes into it.
		list = (ArrayList<FilterDetailBean>) getIntent().getSerializableExtra(
				"filter_list");

		// The views must be bound before setView and setFilterStatus write to them.
		inItView();
		percentage = getIntent().getStringExtra("percentage");
		typeId = getIntent().getIntExtra("typeId", 0);
		setView(typeId);
		// Highlights the tab at the matching position, e.g. a match at index 2 calls
		// setFilterStatus(3). If several entries match, the last one wins, because each call
		// resets all five tabs.
		for (int i = 0; i < list.size(); i++) {
			if (typeId == list.get(i).getTypeId()) {
				setFilterStatus(i + 1);
			}
		}
	}

	private void inItView() {
		filter1 = (TextView) findViewById(R.id.filter1);
		filter2 = (TextView) findViewById(R.id.filter2);
		filter3 = (TextView) findViewById(R.id.filter3);
		filter4 = (TextView) findViewById(R.id.filter4);
		filter5 = (TextView) findViewById(R.id.filter5);
		tv_filter_details_title = (TextView) findViewById(R.id.tv_filter_details_title);
		tv_filter_details_percentage = (TextView) findViewById(R.id.tv_filter_details_percentage);
		tv_filter_details_desc = (TextView) findViewById(R.id.tv_filter_details_desc);
		btn_filter_details_buy = (Button) findViewById(R.id.btn_filter_details_buy);
		filterbg = (RelativeLayout) findViewById(R.id.rl_activity_filter_details1);

		// This activity is the listener, so every tap is routed through onClick by view id.
		filter1.setOnClickListener(this);
		filter2.setOnClickListener(this);
		filter3.setOnClickListener(this);
		filter4.setOnClickListener(this);
		filter5.setOnClickListener(this);
		btn_filter_details_buy.setOnClickListener(this);

	}

	@Override
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		Intent mIntent = new Intent(this, ChangeFilterActivity.class);
		mIntent.putExtra("filter_list", list);
		mIntent.putExtra("deviceId", deviceId);
		mIntent.putExtra("acdeviceId", acdeviceId);
		mIntent.putExtra("physicalDeviceId", physicalDeviceId);
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_filter_details_buy:
			// The branch depends on the label written by upViwe: "添加滤芯" goes to
			// ChangeFilterActivity, and any other label opens ProtocolonlineshopActivity.
			if (btn_filter_details_buy.getText().toString().equals("添加滤芯")) {
				Intent mIntent = new Intent(this, ChangeFilterActivity.class);
				mIntent.putExtra("filter_list", list);
				mIntent.putExtra("deviceId", deviceId);
				mIntent.putExtra("acdeviceId", acdeviceId);
				mIntent.putExtra("physicalDeviceId", physicalDeviceId);
				startActivity(mIntent);
				finish();
			} else {
				startActivity(ProtocolonlineshopActivity.class);
				finish();
			}
			break;
		// Each tab reads a fixed index, so tapping tab n needs at least n entries in list;
		// otherwise get throws IndexOutOfBoundsException.
		case R.id.filter1:
			setView(list.get(0).getTypeId());
			// setFilterStatus(1) below sets this same background again.
			filterbg.setBackgroundResource(R.drawable.lxzj_zm_1);
			setFilterStatus(1);
			break;
		case R.id.filter2:
			setView(list.get(1).getTypeId());
			filterbg.setBackgroundResource(R.drawable.lxzt_zm_2);
			setFilterStatus(2);
			break;
		case R.id.filter3:
			setView(list.get(2).getTypeId());
			filterbg.setBackgroundResource(R.drawable.lxzt_zm_3);
			setFilterStatus(3);
			break;
		case R.id.filter4:
			setView(list.get(3).getTypeId());
			filterbg.setBackgroundResource(R.drawable.lxzt_bm_4);
			setFilterStatus(4);
			break;
		case R.id.filter5:
			setView(list.get(4).getTypeId());
			filterbg.setBackgroundResource(R.drawable.lxzt_bm_5);
			setFilterStatus(5);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null) {
			if (!list.isEmpty()) {
				list.clear();
			}
			list = null;
		}
	}

	/**
	 * The argument is a 1-based tab position, not a type id. The selected tab gets its "_pre"
	 * drawable, the other four get their normal drawable, and filterbg gets the picture for that
	 * position. Any value outside 1 to 5 leaves every view unchanged.
	 */
	private void setFilterStatus(int filterTypeId) {
		switch (filterTypeId) {
		case 1:
			filter1.setBackgroundResource(R.drawable.lxzt_pp_pre);
			filterbg.setBackgroundResource(R.drawable.lxzj_zm_1);
			filter2.setBackgroundResource(R.drawable.lxzt_udf);
			filter3.setBackgroundResource(R.drawable.lxzt_cto);
			filter4.setBackgroundResource(R.drawable.lxzt_ro);
			filter5.setBackgroundResource(R.drawable.lxzt_t33);
			break;
		case 2:
			filter1.setBackgroundResource(R.drawable.lxzt_pp);
			filter2.setBackgroundResource(R.drawable.lxzt_udf_pre);
			filterbg.setBackgroundResource(R.drawable.lxzt_zm_2);
			filter3.setBackgroundResource(R.drawable.lxzt_cto);
			filter4.setBackgroundResource(R.drawable.lxzt_ro);
			filter5.setBackgroundResource(R.drawable.lxzt_t33);
			break;
		case 3:
			filter1.setBackgroundResource(R.drawable.lxzt_pp);
			filter2.setBackgroundResource(R.drawable.lxzt_udf);
			filter3.setBackgroundResource(R.drawable.lxzt_cto_pre);
			filterbg.setBackgroundResource(R.drawable.lxzt_zm_3);
			filter4.setBackgroundResource(R.drawable.lxzt_ro);
			filter5.setBackgroundResource(R.drawable.lxzt_t33);
			break;
		case 4:
			filter1.setBackgroundResource(R.drawable.lxzt_pp);
			filter2.setBackgroundResource(R.drawable.lxzt_udf);
			filter3.setBackgroundResource(R.drawable.lxzt_cto);
			filter4.setBackgroundResource(R.drawable.lxzt_ro_pre);
			filterbg.setBackgroundResource(R.drawable.lxzt_bm_4);
			filter5.setBackgroundResource(R.drawable.lxzt_t33);
			break;
		case 5:
			filter1.setBackgroundResource(R.drawable.lxzt_pp);
			filter2.setBackgroundResource(R.drawable.lxzt_udf);
			filter3.setBackgroundResource(R.drawable.lxzt_cto);
			filter4.setBackgroundResource(R.drawable.lxzt_ro);
			filter5.setBackgroundResource(R.drawable.lxzt_t33_pre);
			filterbg.setBackgroundResource(R.drawable.lxzt_bm_5);
			break;

		default:
			break;
		}
	}

	/**
	 * A linear scan that returns the first entry whose typeId equals filterType. It returns null
	 * when nothing matches, including when the list is empty.
	 */
	private FilterDetailBean getDetailsFilter(int filterType) {
		FilterDetailBean filterDetail = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTypeId() == filterType) {
				filterDetail = list.get(i);
				break;
			}
		}
		return filterDetail;
	}

	/**
	 * The button is greyed and made unclickable in both branches when dtype is 1. Nothing here
	 * re-enables it, so switching tabs keeps it disabled.
	 */
	private void upViwe(FilterDetailBean filterDetailBean) {
		tv_filter_details_percentage.setText(filterDetailBean.getLife());
		tv_filter_details_desc.setText(filterDetailBean.getDesc());
		tv_filter_details_title.setText(filterDetailBean.getTitle());
		if (filterDetailBean.getLife().equals("滤芯不存在")) {
			if (1 == getIntent().getIntExtra("dtype", 0)) {
				btn_filter_details_buy.setTextColor(Color
						.parseColor("#cccccc"));
				btn_filter_details_buy
						.setBackgroundResource(R.drawable.layout_border);
				btn_filter_details_buy.setClickable(false);
			}
			btn_filter_details_buy.setText("添加滤芯");
		} else {
			if (1 == getIntent().getIntExtra("dtype", 0)) {
				btn_filter_details_buy.setTextColor(Color
						.parseColor("#cccccc"));
				btn_filter_details_buy
						.setBackgroundResource(R.drawable.layout_border);
				btn_filter_details_buy.setClickable(false);
			}
			btn_filter_details_buy.setText("一键购买");
		}

	}

	/**
	 * Stores the looked-up entry in mFilterDetail and renders it in a single step.
	 */
	private void setView(int filterTypeId) {
		mFilterDetail = getDetailsFilter(filterTypeId);
		upViwe(mFilterDetail);
	}

}
