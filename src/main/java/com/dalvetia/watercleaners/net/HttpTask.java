/*
 * Sends one GET or POST through an AsyncHttpClient and turns the reply into an HttpResult that
 * goes to an HttpListener. The constructor sets the headers once, including the token read from
 * SPData, so a token changed later reaches only new instances. Each request's handler checks
 * connectivity in onStart, may show a progress dialog, sorts the reply by status code and body,
 * and hands the result to deliverResult, which dispatches on the result's status. Call
 * setShowProgressDialog before execute for the dialog to appear. The dialog field is shared by
 * every request of one instance.
 */
package com.dalvetia.watercleaners.net;

import android.content.Context;
import android.content.Intent;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.bean.SPData;
import com.dalvetia.watercleaners.controlor.CustomProgressDialog;
import com.dalvetia.watercleaners.utils.ExitApplication;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpTask {
	private Context context;
	/**
	 * May be null. Every callback is then skipped, and so is the no-network toast.
	 */
	private HttpListener listener;
	/**
	 * Created lazily in onStart and set back to null after each dismiss, so the next request
	 * builds a fresh dialog.
	 */
	private CustomProgressDialog loadDataProgDialog = null;
	private boolean isShowProgressDialog = false;
	
	AsyncHttpClient client;

	public HttpTask(Context context, HttpListener listener) {
		this.context = context;
		this.listener = listener;

		client = new AsyncHttpClient();
		// The timeout is in milliseconds: 300 * 1000 = 300000, or five minutes.
		client.setTimeout(300*1000);
		client.addHeader("appkey", "YOUR_APP_KEY");
		client.addHeader("token", SPData.getToken(context));
	}

	public boolean isShowProgressDialog() {
		return isShowProgressDialog;
	}

	public void setShowProgressDialog(boolean isShowProgressDialog) {
		this.isShowProgressDialog = isShowProgressDialog;
	}

	/**
	 * Cancels every request the client holds for this context; the true flag also interrupts
	 * requests already in flight.
	 */
	public void cancel(Boolean b) {
			client.cancelRequests(context, true);
	}

	public void execute(HttpParam param) {
		// One result object per call. The handler below captures it, and whichever callback fires
		// fills it.
		final HttpResult result = new HttpResult(this);
		if (param.isPost()) {
			StringEntity stringEntity = null;
			try {
				// If this throws, stringEntity stays null and post is still called with it.
				stringEntity = new StringEntity(param.getJsonParams(),"utf-8");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			client.post(this.context,param.getUrl(),stringEntity,"application/json",
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						// With no active network, the listener is told and the request for this
						// context is cancelled instead of showing the dialog. The toast appears
						// only when a listener exists.
						if (NetUtil.noNet(context)) {
							if (listener != null) {
								ToastUtil.toast(context, R.string.no_net);
								listener.noNet(HttpTask.this);
								
							}
							HttpTask.this.cancel(true);
						} else {
							if (isShowProgressDialog) {
								if (loadDataProgDialog == null) {
									loadDataProgDialog = new CustomProgressDialog(
											context,  R.string.testString11);
								}
								loadDataProgDialog.show();
							}
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if (loadDataProgDialog != null) {
							loadDataProgDialog.dismiss();
							loadDataProgDialog= null;
						}
					}
					@Override
					public void onSuccess(int statusCode, String response) {// 表示访问成功的情况
						if (loadDataProgDialog != null) {
							loadDataProgDialog.dismiss();
							loadDataProgDialog = null;
						}
						// A 200 with a body is data. A body that StringUtil.isEmpty reports as
						// empty is no data. A non-empty 403 sets status 2, the token branch.
						// Anything else is an error: a 500 with "{}" gives an error, and a 403
						// with "" gives no data.
						if (response != null && 200 == statusCode) {
							result.setData(response);// response包含服务器传过来的数据
							deliverResult(result);
						} else {
							if (StringUtil.isEmpty(response)) {
								result.setNoData();
							} else {
								if (response != null && 403 == statusCode) {// Token验证失败，token过期
									result.setStatus(2);
								} else {
									result.setError();
								}
							}
							deliverResult(result);
						}
					}


				@Override
				public void onFailure(Throwable error) {
					// setStatus(2) runs after setError, so for a message containing "Forbidden",
					// status 2 is the one deliverResult sees.
					result.setError();
					if (error.getMessage() != null && error.getMessage().contains("Forbidden")) {
						result.setStatus(2);
					}
					super.onFailure(error);
					if (loadDataProgDialog != null) {
						loadDataProgDialog.dismiss();
						loadDataProgDialog = null;
					}
					deliverResult(result);
				}
			});
		}
		else {
            // The GET path has the same connectivity check, dialog handling and reply sorting as
            // the POST branch above.
            client.get(context, param.getUrl(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (NetUtil.noNet(context)) {
						if (listener != null) {
							ToastUtil.toast(context, R.string.no_net);
							listener.noNet(HttpTask.this);
							
						}
						HttpTask.this.cancel(true);
					} else {
						if (isShowProgressDialog) {
							if (loadDataProgDialog == null) {
								loadDataProgDialog = new CustomProgressDialog(
										context,  R.string.testString11);
							}
							loadDataProgDialog.show();
						}
					}
				}
                @Override
				public void onSuccess(int statusCode, String response) {// 表示访问成功的情况
                	if (loadDataProgDialog != null) {
						loadDataProgDialog.dismiss();
						loadDataProgDialog = null;
					}
					if (response!= null && 200 == statusCode) {
						result.setData(response);// response包含服务器传过来的数据
						deliverResult(result);
					} else {
						if(StringUtil.isEmpty(response)) {
							result.setNoData();
						} else {
							if (response != null && 403 == statusCode) {// Token验证失败，token过期
								result.setStatus(2);
							}else {
								result.setError();
							}
						}
						deliverResult(result);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					result.setError();
					if (error.getMessage() != null && error.getMessage().contains("Forbidden")) {
						result.setStatus(2);
					}
					if (loadDataProgDialog != null) {
						loadDataProgDialog.dismiss();
						loadDataProgDialog = null;
					}
					deliverResult(result);
					
				}
                
                @Override
				public void onFinish() {
					super.onFinish();
					if (loadDataProgDialog != null) {
						loadDataProgDialog.dismiss();
						loadDataProgDialog= null;
					}
				}

				
			});
		}
	}

	/**
	 * Routes by status: 0 to finish, 1 to no data, -1 to failure, 2 to token expiry or forbidden;
	 * other values are dropped. When the listener is null nothing runs, including the logout steps
	 * of case 2.
	 */
	private void deliverResult(HttpResult result) {
		if (listener != null) {
			switch (result.getStatus()) {
			case 0:
				listener.onLoadFinish(this, result);
				break;
			case 1:
				listener.noData(this, result);
				break;
			case -1:
				listener.onLoadFailed(this, result);
				break;
			case 2:
				// Clears the stored token, clears ExitApplication and opens UserLogin; the
				// listener is called last.
				SPData.setToken(context, "");
				//退出应用
				try {
					ExitApplication.getInstance().clear();
                    
				} catch (Exception e) {
					e.printStackTrace();
				}
			 	Intent intent = new Intent(context,UserLogin.class);
				// Needed because starting an activity from a Context that is not an Activity
				// requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				listener.onTokenExpireOrForbidden(this, result);
				break;

			default:
				break;
			}
		}
	}
}
