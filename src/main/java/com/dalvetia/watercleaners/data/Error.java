package com.dalvetia.watercleaners.data;

/**
 * The "error" part of a DataService reply, {"code": n, "msg": "..."}, parsed with fastjson and
 * handed to the screens as the obj of a SUCCESS_ERROR message. Inside this package the name
 * stands for this class, not java.lang.Error.
 */
public class Error {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
