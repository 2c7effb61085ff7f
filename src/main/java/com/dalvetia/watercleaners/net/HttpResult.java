package com.dalvetia.watercleaners.net;

/**
 * HttpTask 的请求结果. Status: 0 data, 1 no data, -1 error, 2 token expired or forbidden.
 */
public class HttpResult {
	private HttpTask task;
	private String data;
	private int status;

	public HttpResult(HttpTask task) {
		this.task = task;
	}

	public void setData(String data) {
		this.data = data;
		status = 0;
	}

	public void setNoData() {
		status = 1;
	}

	public void setError() {
		status = -1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
