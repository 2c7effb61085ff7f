/*
 * Each public method names one endpoint and passes an HTTP method, a path and alternating name and
 * value arguments to send. send collects them in order, puts them in the URL for GET, queues a
 * JsonRequest on VolleyTool's shared queue and returns at once. JsonRequest reads the appkey and
 * the token from sp whenever its headers are asked for, offers the same parameters as the POST
 * body, and turns the reply into a JSONObject before the caller's listener sees it. sp must be
 * assigned before the first request goes out, and a reply that is not a JSON object reaches the
 * error listener.
 */
package com.dalvetia.watercleaners.net;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalvetia.watercleaners.controlor.Constant;
import com.dalvetia.watercleaners.data.VolleyTool;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器接口. Every call goes to Constant.SERVER_URL_BASE + path with the headers appkey and token;
 * GET params are sent in the query string, POST params as a form body (UTF-8). The reply is the
 * JSON envelope {"data": ..., "error": ...}.
 *
 * <pre>
 * method                 HTTP  path                          params
 * login                  POST  /v1.0/user/login              mobile, password
 * regist                 POST  /v1.0/user/regist             mobile, password, code
 * isexistphone           GET   /v1.0/user/isexistphone       mobile
 * isMobileExit           GET   /v1.0/user/isexistphone       mobile
 * getcode                POST  /v1.0/user/getcode            mobile
 * resetpwd               POST  /v1.0/user/resetpwd           mobile, password, code
 * editpwd                POST  /v1.0/user/editpwd            oldpassword, newpassword
 * getUserInfo            GET   /v1.0/user/info               -
 * saveUserInfo           POST  /v1.0/user/saveinfo           nickname, sex, birthday, mobile
 * editnickname           POST  /v1.0/user/editnickname       nickname
 * editsex                POST  /v1.0/user/editsex            sex
 * editbirthday           POST  /v1.0/user/editbirthday       birthday
 * edithead               POST  /v1.0/user/edithead           logo
 * isthreeexist           GET   /v1.0/user/isthreeexist       uid, utype
 * loginsan (3)           POST  /v1.0/user/loginsan           utype, uid, eid
 * loginsan (9)           POST  /v1.0/user/loginsan           utype, uid, eid, logo, nickname, oldnickname, sex, birthday, contact
 * getThreenBindList      GET   /v1.0/user/threebindlist      -
 * threebind              POST  /v1.0/user/threebind          utype, uid, eid, nickname
 * threeunbind            POST  /v1.0/user/thridUserUnBind    utype
 * phonebind              POST  /v1.0/user/phonebind          utype, mobile, code, password
 * newslist               GET   /v1.0/message/newslist        pageindex
 * ifnewslist             GET   /v1.0/message/ifnew           time
 * getmsgsetting          GET   /v1.0/user/msgsetting         -
 * msgtuisong             POST  /v1.0/user/msgsetting         enable
 * getContectMobiles      GET   /v1.0/common/contactmobiles   -
 * getDeviceList          GET   /v1.0/device/list             -
 * getDeviceDetail        GET   /v1.0/device/detail/{deviceId}/{dtype}
 * getDeviceCommonSetting GET   /v1.0/common/devicesetting    -
 * getCheckDevice         GET   /v1.0/device/check            sn
 * getDetailMore          GET   /v1.0/device/more             deviceId
 * enableFilterPush       POST  /v1.0/device/filterpush       deviceId, filterPush
 * modify                 POST  /v1.0/device/modify           deviceId, title
 * shareDevice            POST  /v1.0/device/share            name, deviceId
 * shareList              GET   /v1.0/device/sharelist        deviceId, pageindex
 * cancelShareList        POST  /v1.0/device/UnShared         deviceId, userId
 * getSharedConfirmList   GET   /v1.0/device/sharedconfirmlist -
 * sureSharedConfirm      POST  /v1.0/device/sharedconfirm    deviceId, userId, status
 * unShared               POST  /v1.0/device/UnShared         deviceId, userId
 * addShareScan           POST  /v1.0/device/sharescan        mac, userId
 * checkFilters           GET   /v1.0/filter/check            filterCode
 * activeFilter           POST  /v1.0/filter/active           deviceId, acdeviceId, physicalDeviceId, acuid, filterSn, filterCode
 * changeFilter           POST  /v1.0/filter/change           deviceId, acdeviceId, physicalDeviceId, acuid, filterSn, filterCode
 * </pre>
 */
public class JApi {
	/** 保存登录信息的 "token" 文件, JApplication 启动时赋值 */
	public static SharedPreferences sp;


	/* ******************** 账号 ******************** */
	public static void login(String mobile, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/login", listener, errorListener, "mobile", mobile, "password", password); }

	/**
	 * Parameters go in the order written here; the LinkedHashMap in send keeps that order for the
	 * query string and the form body.
	 */
	public static void regist(String mobile, String password, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/regist", listener, errorListener, "mobile", mobile, "password", password, "code", code); }

	public static void isexistphone(String mobile, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/isexistphone", listener, errorListener, "mobile", mobile); }

	/**
	 * isMobileExit sends exactly the same request as isexistphone: same method, same path and the
	 * single mobile parameter.
	 */
	public static void isMobileExit(String mobile, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/isexistphone", listener, errorListener, "mobile", mobile); }

	public static void getcode(String mobile, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/getcode", listener, errorListener, "mobile", mobile); }

	public static void resetpwd(String mobile, String password, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/resetpwd", listener, errorListener, "mobile", mobile, "password", password, "code", code); }

	public static void editpwd(String oldpassword, String newpassword, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/editpwd", listener, errorListener, "oldpassword", oldpassword, "newpassword", newpassword); }

	/**
	 * With no parameters a GET call gets no '?' at all; the URL is just the base followed by the
	 * path.
	 */
	public static void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/info", listener, errorListener); }

	public static void saveUserInfo(String nickname, String sex, String birthday, String mobile, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/saveinfo", listener, errorListener, "nickname", nickname, "sex", sex, "birthday", birthday, "mobile", mobile); }

	public static void editnickname(String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/editnickname", listener, errorListener, "nickname", nickname); }

	public static void editsex(String sex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/editsex", listener, errorListener, "sex", sex); }

	public static void editbirthday(String birthday, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/editbirthday", listener, errorListener, "birthday", birthday); }

	public static void edithead(String logo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/edithead", listener, errorListener, "logo", logo); }

	/* ******************** 第三方登录与绑定 ******************** */
	public static void isthreeexist(String uid, String utype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/isthreeexist", listener, errorListener, "uid", uid, "utype", utype); }

	public static void loginsan(String utype, String uid, String eid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/loginsan", listener, errorListener, "utype", utype, "uid", uid, "eid", eid); }

	/**
	 * This overload shares its path with the three-argument loginsan; only the extra fields in the
	 * body tell the two calls apart, and any of them left null is sent as an empty string rather
	 * than left out.
	 */
	public static void loginsan(String utype, String uid, String eid, String logo, String nickname, String oldnickname, String sex, String birthday, String contact, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/loginsan", listener, errorListener, "utype", utype, "uid", uid, "eid", eid, "logo", logo, "nickname", nickname, "oldnickname", oldnickname, "sex", sex, "birthday", birthday, "contact", contact); }

	public static void getThreenBindList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/threebindlist", listener, errorListener); }

	public static void threebind(String utype, String uid, String eid, String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/threebind", listener, errorListener, "utype", utype, "uid", uid, "eid", eid, "nickname", nickname); }

	public static void threeunbind(String utype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/thridUserUnBind", listener, errorListener, "utype", utype); }

	public static void phonebind(String utype, String mobile, String code, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/phonebind", listener, errorListener, "utype", utype, "mobile", mobile, "code", code, "password", password); }

	/* ******************** 消息与设置 ******************** */
	public static void newslist(String pageindex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/message/newslist", listener, errorListener, "pageindex", pageindex); }

	/**
	 * The long time is turned into its decimal text by send, so 12345 goes as time=12345 in the
	 * query string.
	 */
	public static void ifnewslist(long time, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/message/ifnew", listener, errorListener, "time", time); }

	public static void getmsgsetting(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/user/msgsetting", listener, errorListener); }

	/**
	 * enable is an int; send writes it with String.valueOf, so 1 becomes the text "1" in the form
	 * body.
	 */
	public static void msgtuisong(int enable, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/user/msgsetting", listener, errorListener, "enable", enable); }

	public static void getContectMobiles(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/common/contactmobiles", listener, errorListener); }

	/* ******************** 设备与分享 ******************** */
	public static void getDeviceList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/list", listener, errorListener); }

	/**
	 * The ids become part of the path rather than parameters, so deviceId 5 and dtype 1 request
	 * /v1.0/device/detail/5/1 with no query string.
	 */
	public static void getDeviceDetail(int deviceId, int dtype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/detail/" + deviceId + "/" + dtype, listener, errorListener); }

	public static void getDeviceCommonSetting(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/common/devicesetting", listener, errorListener); }

	public static void getCheckDevice(String sn, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/check", listener, errorListener, "sn", sn); }

	public static void getDetailMore(String deviceId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/more", listener, errorListener, "deviceId", deviceId); }

	public static void enableFilterPush(String deviceId, String filterPush, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/filterpush", listener, errorListener, "deviceId", deviceId, "filterPush", filterPush); }

	public static void modify(String deviceId, String title, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/modify", listener, errorListener, "deviceId", deviceId, "title", title); }

	public static void shareDevice(String name, String deviceId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/share", listener, errorListener, "name", name, "deviceId", deviceId); }

	/**
	 * deviceId is an int here while most other device calls take a String; both end up as the same
	 * decimal text once send formats them.
	 */
	public static void shareList(int deviceId, String pageindex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/sharelist", listener, errorListener, "deviceId", deviceId, "pageindex", pageindex); }

	/**
	 * cancelShareList and unShared build identical POST requests to the same path with the same
	 * two fields.
	 */
	public static void cancelShareList(String deviceId, String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/UnShared", listener, errorListener, "deviceId", deviceId, "userId", userId); }

	public static void getSharedConfirmList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/device/sharedconfirmlist", listener, errorListener); }

	/**
	 * status is an int sent as its decimal text; which values the server accepts is not settled
	 * here.
	 */
	public static void sureSharedConfirm(String deviceId, String userId, int status, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/sharedconfirm", listener, errorListener, "deviceId", deviceId, "userId", userId, "status", status); }

	public static void unShared(String deviceId, String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/UnShared", listener, errorListener, "deviceId", deviceId, "userId", userId); }

	public static void addShareScan(String mac, String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/device/sharescan", listener, errorListener, "mac", mac, "userId", userId); }

	/* ******************** 滤芯 ******************** */
	public static void checkFilters(String filterCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.GET, "/v1.0/filter/check", listener, errorListener, "filterCode", filterCode); }

	/**
	 * All six values travel as text in the form body; a null among them goes as an empty string,
	 * so the server sees the field present but blank.
	 */
	public static void activeFilter(String deviceId, String acdeviceId, String physicalDeviceId, String acuid, String filterSn, String filterCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/filter/active", listener, errorListener, "deviceId", deviceId, "acdeviceId", acdeviceId, "physicalDeviceId", physicalDeviceId, "acuid", acuid, "filterSn", filterSn, "filterCode", filterCode); }

	/**
	 * changeFilter takes the same six fields as activeFilter and differs only in its path.
	 */
	public static void changeFilter(String deviceId, String acdeviceId, String physicalDeviceId, String acuid, String filterSn, String filterCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) { send(Request.Method.POST, "/v1.0/filter/change", listener, errorListener, "deviceId", deviceId, "acdeviceId", acdeviceId, "physicalDeviceId", physicalDeviceId, "acuid", acuid, "filterSn", filterSn, "filterCode", filterCode); }

	/**
	 * Builds the request and queues it. keyValues alternate name and value; a null value is sent
	 * as "". GET values go URL-encoded into the query string, POST values into the form body.
	 */
	private static void send(int method, String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Object... keyValues) {
		// LinkedHashMap keeps the order the pairs were given in. A repeated name keeps its first
		// position but its last value, so only one of the two is sent.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// keyValues must hold an even count with a String at each even index: an odd count fails
		// with ArrayIndexOutOfBoundsException when reading the value after the last name, and a
		// non-String name fails the cast.
		for (int i = 0; i < keyValues.length; i += 2) {
			// Null becomes the empty string, so the parameter is still sent; any other value goes
			// through String.valueOf, turning an int 2 into "2".
			params.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
		}
		StringBuilder url = new StringBuilder(Constant.SERVER_URL_BASE).append(path);
		// Only GET copies the parameters into the URL. Volley asks getParams only when it builds a
		// body, which it does for methods that carry one such as POST, so the same map is not sent
		// twice.
		if (method == Request.Method.GET) {
			// sep is '?' before the first pair and '&' after it; with uid "a b" and utype "2" the
			// URL ends in ?uid=a+b&utype=2, since URLEncoder writes a space as '+'.
			char sep = '?';
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					sep = '&';
				}
			} catch (UnsupportedEncodingException ex) {
				// Every Java platform must support UTF-8, so this branch is not expected to run;
				// it turns the checked exception into an unchecked one so send needs no throws
				// clause.
				throw new RuntimeException(ex);
			}
		}
		// The request carries no tag, so it cannot be cancelled through the queue by tag; send
		// returns before any reply, and the outcome reaches only the two listeners.
		VolleyTool.getInstance().getRequestQueue().add(new JsonRequest(method, url.toString(), params, listener, errorListener));
	}

	/** Request<JSONObject> with the app headers and, for POST, a form body. */
	private static class JsonRequest extends Request<JSONObject> {
		private final Map<String, String> params;
		private final Response.Listener<JSONObject> listener;

		/**
		 * The error listener goes to Volley's Request, which delivers errors itself; the success
		 * listener is kept here because deliverResponse must call it.
		 */
		JsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			this.params = params;
			this.listener = listener;
		}

		/**
		 * Headers are built fresh for each call, so the token is read from sp when Volley sends
		 * the request, not when it was queued; a missing token goes as an empty string. If sp is
		 * still null this throws a NullPointerException.
		 */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			// The appkey is the same fixed constant for every call.
			headers.put("appkey", Constant.APPKEY_VALUE);
			headers.put("token", sp.getString("token", ""));
			return headers;
		}

		/**
		 * Volley encodes this map as an application/x-www-form-urlencoded body, in UTF-8 by
		 * default; for GET the same map has already gone into the URL.
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return params;
		}

		/**
		 * Runs on a Volley worker thread. The body is decoded with the charset named in
		 * Content-Type, or UTF-8 when none is given, and must be a JSON object. An empty body, a
		 * JSON array or plain text throws, and the catch turns that into a ParseError sent to the
		 * error listener.
		 */
		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// parseCacheHeaders builds the cache entry from the reply's headers, so Volley's
				// cache follows what the server sets.
				return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception ex) {
				return Response.error(new ParseError(ex));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			// Volley calls this on the main thread with its default delivery; the listener must
			// not be null, since it is called without a check.
			listener.onResponse(response);
		}
	}
}
