/*
 * Callbacks through which HttpTask reports one request's outcome: success, no data, failure, token
 * rejection or no network.
 */
package com.dalvetia.watercleaners.net;

public interface HttpListener{
		public void onLoadFailed(HttpTask task, HttpResult result);

		public void onLoadFinish(HttpTask task, HttpResult result);

		public void onTokenExpireOrForbidden(HttpTask task, HttpResult result);

		public void noData(HttpTask task, HttpResult messageResult);

		public void noNet(HttpTask task);

		
}
