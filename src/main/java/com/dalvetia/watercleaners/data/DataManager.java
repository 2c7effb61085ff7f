/*
 * Turns calls on the DataService interface into Volley requests through a java.lang.reflect.Proxy
 * that getService builds lazily. Each call reaches MyInvokHandler.invoke, which refreshes the
 * shared header map, takes the callback from HaveCallback methods and routes by annotation to
 * getMethod, postMethod or restMethod. These read the tag, parameter map and Handler from argument
 * positions 0, 1 and 2. A present callback gets the raw response or VolleyError. Otherwise
 * responseToHandler parses the body and posts Handler messages with the what codes declared here.
 */
package com.dalvetia.watercleaners.data;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.LogTool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DataManager {
	/**
	 * Handler what codes: FAILED carries the VolleyError, SUCCESS_DATA the data as a string, and
	 * SUCCESS_ERROR the parsed Error object.
	 */
	public static final int FAILED = 0x33333;
	public static final int SUCCESS_DATA = 0x11111;
	public static final int SUCCESS_ERROR = 0x22222;
	private static DataService service;
	private static final int ZERO_INDEX = 0;
	private static final int ONE_INDEX = 1;
	private static final int TWO_INDEX = 2;
	private static final int THREE_INDEX = 3;
	private DataManager(){}

	public static DataService getService(){
		// If the class lookup failed, service is still null, so this returns null and the next
		// call tries again.
		if(service == null ){
			initService();
		}
		return service;
	}

	private static final String DATA_SERVICE_PATH = "com.dalvetia.watercleaners.data.DataService";

	private static void initService() {
		MyInvokHandler handler  = new MyInvokHandler();
		Class<DataService>  serviceClass;
		try {
			// A ClassNotFoundException is only printed, which leaves service null.
			serviceClass = (Class<DataService>) Class.forName(DATA_SERVICE_PATH);
			service = handler.create(serviceClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}


	}

	public static class MyInvokHandler implements InvocationHandler {
		private static final String TAG = "MyInvokHandler";
		private static final String APPKEY = "appkey";
		private static final String TOKEN = "token";
		private static final String APPKEY_VALUE = "YOUR_APP_KEY";
		/**
		 * One header map per handler, reused for every request and handed to VolleyTool each time.
		 */
		private Map<String, String> header = new HashMap<String, String>();

		public MyInvokHandler() {
			header.put(APPKEY, APPKEY_VALUE);
			header.put(TOKEN, JApi.sp.getString(TOKEN, ""));
		}

		public <T> T create(Class<T> serviceInterface) {
			return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(),
					new Class[] { serviceInterface }, this);

		}

		@Override
		public Object invoke(Object proxy, final Method method, Object[] args)
				throws Throwable {
			//if  has @HaveCallback  callback = call the register callback;
			boolean isCallBack = method.isAnnotationPresent(HaveCallback.class);
			// Re-read on every call, so a token stored after the proxy was created is still sent.
			header.put(APPKEY, APPKEY_VALUE);
			header.put(TOKEN, JApi.sp.getString(TOKEN, ""));

			LogTool.d(TAG, "header", header.keySet()+"");

			Callback<String, VolleyError> callback = null;
			if(isCallBack){
				// HaveCallback methods must declare the Callback as their last parameter.
				callback =  (Callback<String, VolleyError>) args[args.length-ONE_INDEX];
			}
			// Checked in the order Get, Post, Rest; a method with none of these sends nothing, and
			// invoke returns null either way, which matches the void methods.
			if (method.isAnnotationPresent(Get.class)) {
				getMethod(proxy, method, args,callback);
			} else if (method.isAnnotationPresent(Post.class)) {
				postMethod(proxy, method, args,callback);
			}else if (method.isAnnotationPresent(Rest.class)) {
				restMethod(proxy, method, args,callback);
			}

			return null;
		}

		private void restMethod(Object proxy, final Method method,
				Object[] args, final Callback<String, VolleyError> callBack) {
			Rest rest = method.getAnnotation(Rest.class);
			final String tag = (String) args[ZERO_INDEX];
			final Map<String, String> map = ( Map<String, String>) args[ONE_INDEX];
			final Handler handler = (Handler) args[TWO_INDEX];
			// REST calls turn map values into path segments and are sent as GET.
			String url = mapToRestUrl(rest.value() , map);
			LogTool.d(tag, method.getName() , "url:",url);
			VolleyTool.getInstance().getStringForGet(url, tag , header , new com.android.volley.Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if(callBack !=null){
						callBack.onSuccess(response);
						LogTool.d(tag, "--callBack--response:",response);
					}else{
						responseToHandler(tag, method, response, handler);
					}
					
				}
			}, new com.android.volley.Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(callBack !=null){
						callBack.onFailed(error);
						LogTool.d(tag, "--callBack--error:",error+"");
					}else{
						// Without a callback, failures reach the Handler as a FAILED message
						// holding the VolleyError.
						Message msg =  handler.obtainMessage();
						msg.obj = error;
						msg.what = FAILED;
						handler.sendMessage(msg);
					}
				}
			});

		}

		/**
		 * Appends each map value as a path segment in map iteration order, ignoring keys. For
		 * example, ".../message/list/" with values 3 then 20 gives ".../message/list/3/20": the
		 * first value needs no slash because the URL ends in one, and the second gets "/"
		 * prepended. A null or empty map returns the URL unchanged.
		 */
		private String mapToRestUrl(String url, Map<String, String> map) {
			if(map==null || map.size()==0 ){
				return url;
			}
			Set<Entry<String, String>>  items  = map.entrySet();
			for(Entry<String, String> entry  : items){
					if(url.endsWith("/"))
					{
						url+=entry.getValue();
					}else{
						url+="/"+entry.getValue();//append each value as a path segment
					}
			}
			return url;
		}

		private void getMethod(Object proxy, final Method method, Object[] args, final Callback<String,VolleyError> callBack) {
			Get get =  method.getAnnotation(Get.class);

			final String tag = (String) args[0];
			Map<String, String> map = (Map<String, String>) args[1];
			// GET parameters are appended to the URL as a query string.
			String url = mapToParams(get.value() , map);
			final Handler handler  =  (Handler) args[2];
			LogTool.d(tag, method.getName() , "url:",url);
			VolleyTool.getInstance().getStringForGet(url , tag , header ,  new com.android.volley.Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					LogTool.d("MyInvokHandler", "threadid",Thread.currentThread().getId()+"");
					if(callBack !=null){
						callBack.onSuccess(response);
						LogTool.d(tag, "--callBack--response:",response);
					}else{
						responseToHandler(tag, method, response, handler);
					}
				}
			}, new com.android.volley.Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(callBack !=null){
						callBack.onFailed(error);
						LogTool.d(tag, "--callBack--error:",error+"");
					}else{
						Message msg =  handler.obtainMessage();
						msg.obj = error;
						msg.what = FAILED;
						handler.sendMessage(msg);
					}
				}
			});
		}

		private void postMethod(Object proxy, final Method method, Object[] args, 
				final Callback<String, VolleyError> callBack) {
			Post post =  method.getAnnotation(Post.class);
			// The POST URL is used as given; the map goes to VolleyTool as a separate argument.
			String url = post.value();

			final String tag = (String) args[0];
			Map<String, String> map = (Map<String, String>) args[1];
			final Handler handler  =  (Handler)args[2];
			LogTool.d(tag, method.getName() , "url" ,url, "map " , map+"");

			VolleyTool.getInstance().getStringForPost(url , tag, header , map ,  new com.android.volley.Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if(callBack !=null){
						callBack.onSuccess(response);
						LogTool.d(tag, "--callBack--response:",response);
					}else{
						responseToHandler(tag, method, response, handler);
					}
				}
			}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(callBack !=null){
						callBack.onFailed(error);
						LogTool.d(tag, "--callBack--error:",error+"");
					}else{
						Message msg =  handler.obtainMessage();
						msg.obj = error;
						msg.what = FAILED;
						handler.sendMessage(msg);
						}
				}
			});

		}

		/**
		 * Parses the body into Response. It sends SUCCESS_DATA with the data's string form if data
		 * is present and, separately, SUCCESS_ERROR with the error part re-parsed into Error. A
		 * body with both sends two messages, data first, and a body with neither sends nothing.
		 */
		final void responseToHandler(final String tag, final Method method,
				String response, final Handler handler) {
			LogTool.d(tag, method.getName() ,"response:   " , response);
			Response res  = JSON.parseObject(response, Response.class);

			if(res.getData() != null){
				Message msg =  handler.obtainMessage();
				msg.obj = res.getData().toString();
				msg.what = SUCCESS_DATA;
				handler.sendMessage(msg);
			}
			 
			if(res.getError() != null){
				Message msg =  handler.obtainMessage();
				Error error = JSON.parseObject(res.getError().toString(), Error.class);
				msg.obj = error;
				msg.what = SUCCESS_ERROR;
				handler.sendMessage(msg);
			}
		
		}

		/**
		 * Builds a query string: ".../repair/list" with {page=2} gives ".../repair/list?page=2",
		 * and if the URL already holds "?" the pairs start with "&" instead. Keys and values are
		 * joined as given, in map iteration order; a null or empty map returns the URL unchanged.
		 */
		private String mapToParams(String url, Map<String, String> map) {
			if(map==null || map.isEmpty()){
				return url;
			}
			StringBuffer sb = new StringBuffer();
			if(!url.contains("?")){
				sb.append("?");
			}else{
				sb.append("&");
			}
			
			Set<Entry<String, String>> entries = map.entrySet();

			for(Entry<String, String> entry : entries){
				sb.append(entry.getKey()+"="+entry.getValue());
				sb.append("&");
			}
			// Drops the trailing "&" left by the loop; the map is non-empty here, so one is always
			// present.
			sb.deleteCharAt(sb.length()-1);
			url += sb.toString();
			return url;
		}

	}
}
