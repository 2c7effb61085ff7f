package com.dalvetia.watercleaners.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalvetia.watercleaners.base.JApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends DataManager's requests as Volley StringRequests on one RequestQueue. The reply body is
 * decoded with the charset the response names. Listeners are called on the main thread.
 */
public class VolleyTool {
	private static VolleyTool instance;
	private RequestQueue requestQueue;

	private VolleyTool() {
		requestQueue = Volley.newRequestQueue(JApplication.getContext());
	}

	public static synchronized VolleyTool getInstance() {
		if (instance == null)
			instance = new VolleyTool();
		return instance;
	}

	/** The app's one request queue, which JApi uses too. */
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void getStringForGet(String url, String tag, Map<String, String> headers,
			com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
		add(Request.Method.GET, url, tag, headers, null, listener, errorListener);
	}

	/**
	 * params go as the form body.
	 */
	public void getStringForPost(String url, String tag, Map<String, String> headers, Map<String, String> params,
			com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
		add(Request.Method.POST, url, tag, headers, params, listener, errorListener);
	}

	/**
	 * The headers are copied, because the caller reuses and refreshes its map for the next call.
	 */
	private void add(int method, String url, String tag, Map<String, String> headers, final Map<String, String> params,
			com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
		final Map<String, String> requestHeaders = new HashMap<String, String>();
		if (headers != null)
			requestHeaders.putAll(headers);
		StringRequest request = new StringRequest(method, url, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return requestHeaders;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		request.setTag(tag);
		requestQueue.add(request);
	}
}
