/*
 * Declares the app's HTTP calls with no implementation: DataManager wraps this interface in a
 * dynamic proxy that reads each method's Get, Post or Rest annotation for the URL and sends the
 * request asynchronously. Every method takes a tag, a parameter map and a Handler in that order,
 * because the proxy reads arguments by position. Overloads marked HaveCallback add a Callback
 * last, which receives the raw response and errors instead of the Handler. Rest URLs end in "/",
 * so map values are appended directly as path segments.
 */
package com.dalvetia.watercleaners.data;

import android.os.Handler;

import com.android.volley.VolleyError;

import java.util.Map;

public interface DataService {
	
	/**
	 * A compile-time constant, which lets it appear inside annotation values.
	 */
	public static final String BASE_URL="http://api.service.example";
	//get all places
	@Get(BASE_URL+"/v1.0/common/PCT")
	void getAllPlace(String path, Map<String, String> param , Handler handler);
	
	/**
	 * Same URL as the overload above; the proxy takes the last argument as the callback, so it
	 * must stay the final parameter.
	 */
	@Get(BASE_URL+"/v1.0/common/PCT")
	@HaveCallback
	void getAllPlace(String path, Map<String, String> param , Handler handler , 
			Callback<String, VolleyError> callback);
	
	
	//add repair
	@Post(BASE_URL+"/v2.0/repair/add")
	void addRepair(String path, Map<String, String> param , Handler handler);
	//repair cancel
	@Post(BASE_URL+"/v1.0/repair/cancel")
	void cancelRepair(String path, Map<String, String> param ,Handler handler);
	//repair complain
	@Post(BASE_URL+"/v1.0/repair/complain")
	void complain(String path, Map<String, String> param, Handler handler );
	//get Appraise list rest
	@Rest(BASE_URL+"/v1.0/repair/appriselist/")
	void getAppraiseList(String path, Map<String, String> param, Handler handler);
	//get config
	@Get(BASE_URL+"/v1.0/common/config")
	void getConfig(String path, Map<String, String> param , Handler handler);
	/**
	 * The Handler argument is still passed, but with a callback present, responses and errors
	 * bypass it.
	 */
	@Get(BASE_URL+"/v1.0/common/config")
	@HaveCallback
	void getConfig(String path, Map<String, String> param , Handler handler,
			Callback<String, VolleyError> callback  );
	
	//get contact
	@Get(BASE_URL+"/v1.0/user/contact")
	void getContact(String path, Map<String, String> param , Handler handler);
	//get device detail
	@Rest (BASE_URL+"/v1.0/device/detail/")
	void getDeviceDetail(String path, Map<String, String> param , Handler handler);
	//get device filters detail
	@Rest (BASE_URL+"/v2.0/device/detail/")
	void getDeviceFitlersDetail(String path, Map<String, String> param , Handler handler);
	//get devices List
	@Get(BASE_URL+"/v1.0/device/list")
	void getDeviceList(String path, Map<String, String> param , Handler handler);
	//get message list
	@Rest(BASE_URL+"/v1.0/message/list/")
	void getMessageList(String path, Map<String, String> param, Handler handler);
	//get repairdetatil
	@Get(BASE_URL+"/v1.0/repair/detailInfo")
	void getRepairDetail(String path, Map<String, String> param ,Handler handler);
	//get repairinfo
	@Get(BASE_URL+"/v1.0/repair/list")
	void getRepairInfo(String path, Map<String, String> param , Handler handler);
	//modify contact
	@Post(BASE_URL+"/v1.0/user/modifycontact")
	void modifyContact(String path, Map<String, String> param ,Handler handler);
	//sumbit appraise
	@Post(BASE_URL+"/v1.0/repair/apprise")
	void sumbitAppraise(String path, Map<String, String> param, Handler handler);
	//delete share device
	@Post(BASE_URL+"/v1.0/device/UnShared")
	void deleteSharedDevice(String path, Map<String, String> param, Handler handler);

}
