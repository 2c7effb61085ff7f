/*
 * Shows the repairer of a finished repair and collects a star rating, an optional comment and an
 * anonymity flag, then submits them for the repair id passed in the intent. The rating listener
 * keeps the chosen star count in a field. onClick checks that count, builds the request map and
 * sends it, and appraiseHandler receives the reply and ends the wait.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.RepairDetailBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.widget.RatingBar;
import com.dalvetia.watercleaners.widget.RepairUserLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AppraiseActivity
 * @Description: 服务评价
 */
public class AppraiseActivity extends BaseActivity {
	private static final String TAG = AppraiseActivity.class.getSimpleName();
	/**维修详情*/
	private RepairDetailBean detailBean; 
	private RepairUserLayout user_layout;
	/**维修id*/
	private String repairId;
	private EditText content_edit;
	/**星星的个数*/
	private int star = 0;
	private RatingBar star_ratingbar;
	private TextView star_tv;
	private CheckBox hidename_checkbox;
	
	private Handler appraiseHandler;
	
	/**
	 * Values sent as "anonymous", chosen from the checkbox.
	 */
	private static final int HIDE_NAME = 1;
	private static final int NOT_HIDE_NAME = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		setTitleMiddleText("服务评价");
		
		hidename_checkbox = (CheckBox) findViewById(R.id.appraise_hidename_checkbox);
		content_edit = (EditText) findViewById(R.id.appraise_content_edit);
		// The base class supplies the click listener; onClick here calls super first and then
		// handles the submit button.
		findViewById(R.id.appraise_submit_btn).setOnClickListener(this);
		
		repairId = getIntent().getExtras().getString("repairId");
		
		user_layout = (RepairUserLayout) findViewById(R.id.appraise_userinfo_rlayout); 
		detailBean = (RepairDetailBean) getIntent().getExtras().get("intent_key_user_info");
		user_layout.setName(detailBean.getRepairUserName());
		user_layout.setStore(detailBean.getRepairStore());
		user_layout.setRating(detailBean.getAvgStar());
		user_layout.setImg(detailBean.getRepairLogo());
		user_layout.setPhoneNumber(AppraiseActivity.this, detailBean.getContactMobile());
		user_layout.setRightVisible(false);
		
		star_ratingbar = (RatingBar) findViewById(R.id.appraise_star_rbar);
		star_tv = (TextView) findViewById(R.id.appraise_star_tv);
		// Rating labels indexed by star count minus one, so 3 stars shows the third entry.
		final String[] appraise = getResources().getStringArray(R.array.apprais_star);
		star_ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(int num) {
				star = num;
				star_tv.setText(appraise[star - 1]);
			}
		});
		
		appraiseHandler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataManager.SUCCESS_DATA:
					String data = (String) msg.obj;
					notifyUI();
					// Only a body of exactly "{}" counts as success and closes the screen. Any
					// other data only ends the wait and leaves the form open.
					if("{}".equals(data)){
						ToastUtil.showToast("评价成功了");
						finish();
					}
					break;
				case DataManager.SUCCESS_ERROR:
					com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
					ToastUtil.showToast(error.getMsg());
					notifyUI();
					break;
				case DataManager.FAILED:
					ToastUtil.showToast(R.string.non_net_work);
					notifyUI();
					break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.appraise_submit_btn:
			if(star == 0){
				ToastUtil.showToast("请进行评价...");
				return;
			}
			String content = content_edit.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				// An empty comment is sent as a single space.
				content = " ";
			}
			int anonymous = hidename_checkbox.isChecked() ? HIDE_NAME : NOT_HIDE_NAME;
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairId", repairId);
			map.put("star", star + "");
			// The comment goes under the key "apprise", spelled as the request uses it.
			map.put("apprise", content);
			map.put("anonymous", anonymous+"");
			// Paired with the notifyUI calls in each case of appraiseHandler.
			waitUI();

			DataManager.getService().sumbitAppraise(TAG, map, appraiseHandler);
			
			break;
		}
	}
}
