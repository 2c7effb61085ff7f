/*
 * Walks a queue of device-share requests one at a time in a top-aligned dialog. The head of list
 * fills the name, the text and the avatar. Either button sends sureSharedConfirm for that head,
 * with 1 for the upper button and 2 for the lower, under a progress dialog. On any server reply
 * the head is removed and isDialogDismiss shows the next entry; once the queue is empty, the
 * dialog dismisses itself and calls the registered onDialogClickListner.
 */
package com.dalvetia.watercleaners.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.JApplication;
import com.dalvetia.watercleaners.bean.SharedConfirmList;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDialog extends Dialog implements View.OnClickListener {
    
    private CircularImage ivLogo;
    private Context context;
    private TextView tvNickname,tvShareText;
    private Button btnAbove,btnBottom;
    private RelativeLayout rlShared;
    private LinearLayout llConfirmed;
	/**
	 * The caller's list, shared rather than copied here; answered entries are removed from its
	 * front.
	 */
	private LinkedList<SharedConfirmList> list;
	private onDialogClickListner listener;
	//回调
	public interface onDialogClickListner{
		void onDialogCick();
	}
	//设置监听事件
	public void setOnDialogListener(onDialogClickListner listner){
		listener = listner;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Views are looked up right after setContentView in the constructor, so they exist before
	 * onCreate runs.
	 */
	public SharedDialog(Context context,LinkedList<SharedConfirmList> list) {
		super(context, R.style.Mengchong_Theme_Dialog_Alert);
		setContentView(R.layout.dialog_shared_list2);
		// Only the two buttons move the queue on; a touch outside the dialog does nothing.
		setCanceledOnTouchOutside(false);
		this.list = list;
		this.context= context;
		tvNickname = (TextView) findViewById(R.id.tv_shared_dialog_name1);
		tvShareText = (TextView) findViewById(R.id.tv_shared_dialog_name2);
		Window window = getWindow();
		ivLogo = (CircularImage) findViewById(R.id.civ_confirm_shared_dialog_dialog_logo);
		btnAbove = (Button) findViewById(R.id.btn_shared_dialog_dialog_up);
		btnAbove.setOnClickListener(this);
		btnBottom = (Button) findViewById(R.id.btn_shared_dialog_dialog_bellow);
		btnBottom.setOnClickListener(this);
		window.setGravity(Gravity.TOP);
		// No listener can be registered yet, so an empty list here dismisses the dialog without a
		// callback.
		isDialogDismiss(list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shared_dialog_dialog_up:
			ProgDialogTool.showDialog(getContext());
			JApi.sureSharedConfirm(list.get(0).getDeviceId(), list.get(0).getUserId(),
					1, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// If the reply has no "error" object or msg, the JSONException is
							// printed and the finally block still closes the progress dialog.
							try {
								String errorRet = response.getJSONObject("error").getString("msg");
								// A non-empty msg is shown with the dialog's context. An empty one
								// goes to the else branch, which reads the same field again with
								// optString and shows it with the application context.
								if (!TextUtils.isEmpty(errorRet)) {
									WinToast.toast(getContext(), errorRet);
								}else {
									JSONObject json = response.getJSONObject("error");
									WinToast.toast(JApplication.getContext(), json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								ProgDialogTool.dismissDialog();
							}
							// This runs after the try/finally whatever the parse did, so any
							// server reply advances the queue by one entry.
							list.removeFirst();
							isDialogDismiss(list);
						}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the head in the list, so the same request stays on
				// screen for another try.
				WinToast.toast(JApplication.getContext(), R.string.net_no_connect);
				ProgDialogTool.dismissDialog();
			};
		});

			break;

		case R.id.btn_shared_dialog_dialog_bellow:
			ProgDialogTool.showDialog(getContext());
			// Same flow as the upper button, but it sends 2 instead of 1.
			JApi.sureSharedConfirm(list.get(0).getDeviceId(), list.get(0).getUserId(),
					2, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String errorRet = response.getJSONObject("error").getString("msg");
					if (!TextUtils.isEmpty(errorRet)) {
						WinToast.toast(getContext(), errorRet);
					}else {
						JSONObject json = response.getJSONObject("error");
						WinToast.toast(JApplication.getContext(), json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					ProgDialogTool.dismissDialog();
				}
				list.removeFirst();
				isDialogDismiss(list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				WinToast.toast(JApplication.getContext(), R.string.net_no_connect);
				ProgDialogTool.dismissDialog();
			};
		});
			break;
	
		}
	}
	/**
	 * With an empty list, the dialog is dismissed and then the listener, if one is set, is
	 * notified. Otherwise entry 0 is drawn.
	 */
	public void isDialogDismiss(LinkedList<SharedConfirmList> list){
		 if (list.isEmpty()) {
			 dismiss();
			 if (listener != null) {
				 listener.onDialogCick();
			 }
		}else {
			tvNickname.setText(list.get(0).getNickname());
			tvShareText.setText("分享设备“"+list.get(0).getDescr()+"”给你");
		
			// The avatar loads only for a non-empty logo. Otherwise ivLogo keeps the image it
			// already shows, which may be the previous entry's.
			if (list.get(0).getLogo() != null && !"".equals(list.get(0).getLogo())) {
				ImageLoader.getInstance().displayImage(
			    		 list.get(0).getLogo(), ivLogo);
			}
		}
	}
}
