package com.dalvetia.watercleaners.net;

/**
 * HttpTask 的请求参数: 地址, 是否 POST, 以及 POST 时的 JSON 请求体.
 */
public class HttpParam {
	private String url;
	private boolean post;
	private String jsonParams;

	public HttpParam(String url, boolean post, String jsonParams) {
		this.url = url;
		this.post = post;
		this.jsonParams = jsonParams;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return post;
	}

	public String getJsonParams() {
		return jsonParams;
	}
}
