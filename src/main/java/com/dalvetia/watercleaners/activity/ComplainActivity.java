/*
 * Lets the user submit a complaint about the repair named by the "repairId" Intent extra. A text
 * watcher updates the character counter and tracks whether the trimmed complaint text is
 * non-empty. That flag decides whether the title-right submit button sends the request or only
 * shows a prompt. The request goes through DataManager with complainHandler, which shows the
 * result, clears the wait state and closes the screen when the reply data is exactly "{}".
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ComplainActivity extends BaseActivity {

	private static final String TAG = ComplainActivity.class.getSimpleName();
	private EditText content_edit;
	private EditText contact_edit;
	private TextView size_tv;
	private Handler complainHandler;

	/**
	 * This starts false, so submitting is refused until some non-blank text has been typed.
	 */
	private boolean isClickable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		MyActivityManager.getInstance().addActivity(this);
		setTitleMiddleText(R.string.complain);
		setTitleLeftEnable(true);
		setTitleRightEnable(true);
		requestTitleRightType(1);
		setTitleRightText(R.string.submit);

		content_edit = (EditText) findViewById(R.id.complain_content_edit);
		contact_edit = (EditText) findViewById(R.id.complain_contact_edit);
		size_tv = (TextView) findViewById(R.id.complain_size_tv);
		content_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is trimmed, as the content sent is, so whitespace-only input leaves
				// submit disabled.
				int size = s.toString().trim().length();
				// The counter shows the untrimmed length against 100. This code does not enforce
				// that limit.
				size_tv.setText(s.toString().length() + "/" + 100);
				if (size == 0) {
					isClickable = false;
				} else {
					isClickable = true;
				}
			}
		});

		complainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DataManager.SUCCESS_DATA:
					String data = (String) msg.obj;

					// Only an exact "{}" counts as success and closes the screen. Any other data
					// only clears the wait state.
					if ("{}".equals(data)) {
						ToastUtil.showToast("提交成功，我们会尽快与你联系！");
						finish();
					}

					notifyUI();
					break;

				case DataManager.SUCCESS_ERROR:
					// The fully qualified name is needed because java.lang.Error is imported
					// implicitly.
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
	protected void onTitleRightPressed() {
		if (isClickable) {
			String content = content_edit.getText().toString().trim();
			String contact = contact_edit.getText().toString().trim();
			Map<String, String> map = new HashMap<>();
			map.put("repairId", getIntent().getStringExtra("repairId"));
			// A blank contact is left out of the request, while the content is always sent in its
			// trimmed form.
			if (!TextUtils.isEmpty(contact))
				map.put("contact", contact);
			map.put("content", content);
			waitUI();
			DataManager.getService().complain(TAG, map, complainHandler);
		} else {
			ToastUtil.showToast("请输入投诉内容");
		}
	}
}
