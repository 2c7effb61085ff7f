package com.dalvetia.watercleaners.net;

public interface HttpListener{
		public void onLoadFailed(HttpTask mTask, HttpResult result);

		public void onLoadFinish(HttpTask mTask, HttpResult result);

		public void onTokenExpireOrForbidden(HttpTask mTask, HttpResult result);

		public void noData(HttpTask mTask, HttpResult messageResult);

		public void noNet(HttpTask task);

		
}
