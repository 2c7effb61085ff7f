package com.dalvetia.watercleaners.data;

/**
 * The envelope of every DataService reply, parsed with fastjson: {"data": ..., "error": ...}.
 * Each part is kept as fastjson gave it (a JSONObject, JSONArray or plain value), so toString()
 * gives its JSON text back; a missing or null part stays null.
 */
public class Response {
	private Object data;
	private Object error;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getError() {
		return error;
	}

	public void setError(Object error) {
		this.error = error;
	}
}
