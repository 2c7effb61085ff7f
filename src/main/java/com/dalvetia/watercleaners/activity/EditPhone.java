/*
 * Lets the user type a contact phone number and passes it to UserInfo. Both the save text view and
 * the title's right button start UserInfo with the entered text as "phone" and the isupdata flag.
 * The back icon only closes the screen.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

public class EditPhone extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_save_phone;
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnickphone);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save_phone = (TextView) findViewById(R.id.tv_save_phone);
		et_phone = (EditText) findViewById(R.id.et_phone);
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("联系方式");
		setTitleRightEnable(true);
		requestTitleRightType(1);
		setTitleRightText("保存");
		tv_save_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditPhone.this, UserInfo.class);
				intent.putExtra("phone", et_phone.getText().toString());
				intent.putExtra("isupdata", isupdata);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Initialized at construction, so it is false whenever either click handler reads it; nothing
	 * in this class changes it.
	 */
	boolean isupdata  = false;

	@Override
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		// Installs the same save listener again and then fires it, so pressing the title button
		// behaves exactly like tapping tv_save_phone.
		tv_save_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditPhone.this, UserInfo.class);
				intent.putExtra("phone", et_phone.getText().toString());
				intent.putExtra("isupdata", isupdata);
				startActivity(intent);
			}
		});
		tv_save_phone.performClick();
	}

}
