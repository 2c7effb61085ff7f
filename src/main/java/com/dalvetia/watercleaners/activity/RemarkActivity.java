/*
 * Memo editor that shows the text passed under memo_intent_key; the right title button returns the
 * edited text under the same key with AddRepairActivity.MEMO_RESULT_CODE and closes.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

/**
 * 备注界面
 *
 */
public class RemarkActivity extends BaseActivity {
	
	private EditText memo_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		MyActivityManager.getInstance().addActivity(this);
		
		//初始化标题
		setTitleMiddleText(R.string.remark_title);
		setTitleLeftEnable(true);
		setTitleRightEnable(true);
		requestTitleRightType(TITLE_TYPE_TEXT);
		setTitleRightText(R.string.store);
		
		memo_edit = (EditText) findViewById(R.id.remark_memo_edit);
		String memoStr = getIntent().getStringExtra("memo_intent_key");
		// A missing extra gives null, which leaves the field empty.
		memo_edit.setText(memoStr);
	}
	
	@Override
	protected void onTitleRightPressed() {
		Intent intent = new Intent();
		intent.putExtra("memo_intent_key", memo_edit.getText().toString());
		// The caller receives this value as resultCode rather than RESULT_OK.
		setResult(AddRepairActivity.MEMO_RESULT_CODE, intent);
		finish();
	}

}
