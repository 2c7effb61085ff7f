/*
 * Local backend, devices area (part of the stand-in described in LocalBackend): the factory
 * inventory of serials and filter codes, devices bound and unbound through the AbleCloud service
 * (devicebind/deviceunbind), device lists and details with filter life, renaming, filter push,
 * sharing, and filter checks, activation and change.
 */
package com.dalvetia.watercleaners.server;

import static com.dalvetia.watercleaners.server.LocalBackend.items;
import static com.dalvetia.watercleaners.server.LocalBackend.newestFirst;
import static com.dalvetia.watercleaners.server.LocalBackend.note;
import static com.dalvetia.watercleaners.server.LocalBackend.now;
import static com.dalvetia.watercleaners.server.LocalBackend.obj;
import static com.dalvetia.watercleaners.server.LocalBackend.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.server.LocalBackend.Fail;
import com.dalvetia.watercleaners.server.LocalBackend.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Devices {

	private final LocalBackend b;
	/** Serial -> {sn, typeId, activated (ms of the first binding)}; filter code -> {code, typeId, counterfeit, deviceId}. */
	final Map<String, JSONObject> factory = new LinkedHashMap<String, JSONObject>(), filters = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
	/** {deviceId, from (owner uid), to (uid), status 0 pending / 1 accepted / 2 refused}. */
	final List<JSONObject> shares = new ArrayList<JSONObject>();

	Devices(LocalBackend b) {
		this.b = b;
	}

	void reset(JSONObject inventory) {
		factory.clear();
		filters.clear();
		devices.clear();
		shares.clear();
		for (JSONObject d : items(inventory.getJSONArray("devices"))) {
			factory.put(d.getString("sn"), d);
		}
		for (JSONObject f : items(inventory.getJSONArray("filters"))) {
			filters.put(f.getString("code"), f);
		}
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/v1.0/device/list":
			return list(b.accounts.user(r));
		case "/v1.0/device/check": {
			JSONObject f = factory.get(r.need("sn"));
			if (f == null) {
				return obj("time", "", "typeId", 0, "binded", 0);
			}
			String first = f.containsKey("activated") ? LocalBackend.time(f.getLongValue("activated")) : "";
			return obj("time", first, "typeId", f.getIntValue("typeId"), "binded", bySn(f.getString("sn")) == null ? 0 : 1);
		}
		case "/v1.0/device/more": {
			JSONObject d = access(b.accounts.user(r), r.need("deviceId"), false);
			return obj("messages", page(newestFirst(d.getJSONArray("messages")), 1, "time", "content"), "filterPush", d.getString("filterPush"));
		}
		case "/v1.0/device/filterpush": {
			JSONObject d = access(b.accounts.user(r), r.need("deviceId"), false);
			d.put("filterPush", "0".equals(r.need("filterPush")) ? "0" : "1");
			return new JSONObject();
		}
		case "/v1.0/device/modify": {
			JSONObject d = access(b.accounts.user(r), r.need("deviceId"), true);
			d.put("title", r.need("title"));
			return new JSONObject();
		}
		case "/v1.0/device/share":
			return share(b.accounts.user(r), r.need("name"), r.need("deviceId"));
		case "/v1.0/device/sharelist": {
			JSONObject d = access(b.accounts.user(r), r.need("deviceId"), true);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : shares) {
				if (s.getString("deviceId").equals(d.getString("deviceId")) && s.getIntValue("status") < 2) {
					JSONObject u = b.accounts.byUid(s.getString("to"));
					list.add(obj("deviceId", s.getString("deviceId"), "logo", u.getString("logo"), "nickname", name(u), "userId", u.getString("uid")));
				}
			}
			return page(list, r.num("pageindex"), "deviceId", "logo", "nickname", "userId");
		}
		case "/v1.0/device/sharedconfirmlist": {
			JSONObject u = b.accounts.user(r);
			JSONArray a = new JSONArray();
			for (JSONObject s : shares) {
				if (s.getString("to").equals(u.getString("uid")) && s.getIntValue("status") == 0) {
					JSONObject from = b.accounts.byUid(s.getString("from"));
					String logo = from.getString("logo").isEmpty() ? "http://" + r.host + LocalBackend.DEFAULT_LOGO : from.getString("logo");
					a.add(obj("descr", devices.get(s.getString("deviceId")).getString("title"), "logo", logo,
							"nickname", name(from), "userId", from.getString("uid"), "deviceId", s.getString("deviceId")));
				}
			}
			return a;
		}
		case "/v1.0/device/sharedconfirm": {
			JSONObject u = b.accounts.user(r);
			int status = r.num("status");
			if (status != 1 && status != 2) {
				throw new Fail(400, "参数status无效");
			}
			JSONObject s = share(r.need("deviceId"), r.need("userId"), u.getString("uid"), 0);
			if (s == null) {
				throw new Fail(404, "分享不存在或已处理");
			}
			s.put("status", status);
			return new JSONObject();
		}
		case "/v1.0/device/UnShared": {
			// The owner revokes the share of userId; anyone else drops the share made to them.
			JSONObject u = b.accounts.user(r);
			JSONObject d = devices.get(r.need("deviceId"));
			String uid = u.getString("uid");
			String to = d != null && d.getString("owner").equals(uid) ? r.need("userId") : uid;
			JSONObject s = d == null ? null : share(d.getString("deviceId"), null, to, 0, 1);
			if (s == null) {
				throw new Fail(404, "分享不存在");
			}
			shares.remove(s);
			return new JSONObject();
		}
		case "/v1.0/device/sharescan":
			return shareScan(b.accounts.user(r), r.need("mac"), r.need("userId"));
		case "/v1.0/filter/check": {
			JSONObject f = filterCode(r.need("filterCode"));
			int state = f.getBooleanValue("counterfeit") ? 1 : f.containsKey("deviceId") ? 2 : 0;
			return obj("typeId", f.getIntValue("typeId"), "state", state);
		}
		case "/v1.0/filter/active":
			return fit(r, false);
		case "/v1.0/filter/change":
			return fit(r, true);
		default:
			if (path.startsWith("/v1.0/device/detail/") || path.startsWith("/v2.0/device/detail/")) {
				String[] seg = path.split("/"); // "", version, device, detail, deviceId, dtype[, refresh]
				if (seg.length < 5) {
					throw new Fail(400, "缺少参数deviceId");
				}
				return detail(access(b.accounts.user(r), seg[4], false));
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- devices

	JSONObject bySn(String sn) {
		for (JSONObject d : devices.values()) {
			if (d.getString("sn").equals(sn)) {
				return d;
			}
		}
		return null;
	}

	/** The device if the user owns it, or (unless ownerOnly) has accepted a share of it. */
	JSONObject access(JSONObject u, String deviceId, boolean ownerOnly) {
		JSONObject d = devices.get(deviceId);
		if (d == null) {
			throw new Fail(404, "设备不存在");
		}
		if (!d.getString("owner").equals(u.getString("uid")) && (ownerOnly || share(deviceId, null, u.getString("uid"), 1) == null)) {
			throw new Fail(403, "无权操作该设备");
		}
		return d;
	}

	/** A user's own devices (dtype 0) and those shared with them (dtype 1), as DeviceBean. */
	private JSONArray list(JSONObject u) {
		JSONArray a = new JSONArray();
		String uid = u.getString("uid");
		for (JSONObject d : devices.values()) {
			int dtype = d.getString("owner").equals(uid) ? 0 : share(d.getString("deviceId"), null, uid, 1) != null ? 1 : -1;
			if (dtype >= 0) {
				a.add(obj("deviceId", d.getString("deviceId"), "acdeviceId", d.getString("acdeviceId"), "physicalDeviceId", d.getString("physicalDeviceId"),
						"title", d.getString("title"), "typeId", d.getIntValue("typeId"), "stateId", d.getIntValue("stateId"),
						"time", d.getString("time"), "dtype", dtype, "userId", d.getString("owner"), "repairUserId", d.getIntValue("repairUserId")));
			}
		}
		return a;
	}

	/** State, last report (epoch seconds) and the fitted filters; life counts the hours a filter has been in use, against mlife in hours. */
	private Object detail(JSONObject d) {
		JSONArray list = new JSONArray();
		Map<Integer, JSONObject> byType = new TreeMap<Integer, JSONObject>();
		for (Object f : d.getJSONObject("filters").values()) {
			byType.put(((JSONObject) f).getIntValue("typeId"), (JSONObject) f);
		}
		for (JSONObject f : byType.values()) {
			JSONObject type = b.type("filterTypes", f.getIntValue("typeId"));
			int mlife = type.getIntValue("mlife");
			int life = (int) Math.min(mlife, (now() - f.getLongValue("since")) / 3600000L);
			list.add(obj("typeId", f.getIntValue("typeId"), "title", type.getString("title"), "life", life, "mlife", mlife,
					"filterId", f.getIntValue("filterId"), "stateId", life >= mlife ? 1 : 0));
		}
		return obj("stateId", d.getIntValue("stateId"), "time", d.getString("time"), "filterList", list);
	}

	/** A new device of a factory serial, owned by the user; it reports "制水" on binding. */
	JSONObject create(JSONObject u, String sn, String physicalDeviceId, String title) {
		JSONObject f = factory.get(sn);
		if (f == null) {
			throw new Fail(404, "设备不存在");
		}
		if (bySn(sn) != null) {
			throw new Fail(409, "设备已被绑定");
		}
		int typeId = f.getIntValue("typeId");
		JSONObject d = obj("deviceId", b.id(1000), "acdeviceId", b.id(500000), "physicalDeviceId", physicalDeviceId, "sn", sn,
				"typeId", typeId, "title", title.isEmpty() ? b.type("deviceTypes", typeId).getString("title") : title,
				"stateId", 3, "time", now() / 1000, "owner", u.getString("uid"), "repairUserId", b.repairs.technicianFor(u.getString("repairMobile")),
				"filterPush", "1", "messages", new JSONArray(), "filters", new JSONObject());
		if (!f.containsKey("activated")) {
			f.put("activated", now());
		}
		devices.put(d.getString("deviceId"), d);
		d.getJSONArray("messages").add(note("设备绑定成功"));
		return d;
	}

	// ---------------------------------------------------------------- AbleCloud service: devicebind, deviceunbind

	/** Body {"name", "fields"}; the reply carries the reply ACMsg fields {result, msg}. */
	Object service(Req r) {
		JSONObject msg = JSON.parseObject(new String(r.body, LocalBackend.UTF8));
		JSONObject f = msg == null || msg.getJSONObject("fields") == null ? new JSONObject() : msg.getJSONObject("fields");
		String method = str(f, "method");
		try {
			if (method.equals("devicebind")) {
				return obj("result", "1", "msg", bind(f));
			} else if (method.equals("deviceunbind")) {
				JSONObject d = access(sessionUser(f), str(f, "deviceId"), true);
				devices.remove(d.getString("deviceId"));
				for (Iterator<JSONObject> i = shares.iterator(); i.hasNext(); ) {
					if (i.next().getString("deviceId").equals(d.getString("deviceId"))) {
						i.remove();
					}
				}
				return obj("result", "1", "msg", "解绑成功");
			}
		} catch (Fail e) {
			return obj("result", "0", "msg", e.getMessage());
		}
		throw new Fail(400, "未知的服务方法" + method);
	}

	/** Binds a serial to the session's user and keeps the customer, dealer and installer details; returns the acdeviceId. */
	private String bind(JSONObject f) {
		JSONObject u = sessionUser(f);
		String sn = str(f, "sn"), physicalDeviceId = str(f, "physicalDeviceId"), mobile = str(f, "userMobile");
		if (factory.get(sn) == null) {
			throw new Fail(404, "设备不存在");
		}
		if (physicalDeviceId.isEmpty()) {
			throw new Fail(400, "设备未联网");
		}
		for (JSONObject d : devices.values()) {
			if (d.getString("sn").equals(sn) || d.getString("physicalDeviceId").equals(physicalDeviceId)) {
				throw new Fail(409, "设备已被绑定");
			}
		}
		if (!mobile.isEmpty() && b.accounts.byMobile(mobile) == null) {
			// The customer's phone has no account yet: the SMS code proves it, and the binding user
			// signs in with it and the password sent from now on (its profile then has the phone).
			b.accounts.checkCode(mobile, str(f, "code"));
			u.put("mobile", mobile);
			u.put("password", str(f, "password"));
		}
		for (String[] k : new String[][] {{"username", "userName"}, {"usercard", "userCard"}, {"address", "address"}, {"town", "town"},
				{"serviceContact", "serviceContact"}, {"serviceMobile", "serviceMobile"}, {"repairContact", "repairContact"}, {"repairMobile", "repairMobile"}}) {
			u.put(k[0], str(f, k[1]));
		}
		for (String k : new String[] {"pid", "cid", "tid"}) {
			u.put(k, str(f, k).matches("\\d+") ? Integer.parseInt(str(f, k)) : 0);
		}
		JSONObject d = create(u, sn, physicalDeviceId, str(f, "title"));
		d.put("customer", obj("userName", str(f, "userName"), "userMobile", mobile, "longitude", str(f, "longitude"), "latitude", str(f, "latitude")));
		return d.getString("acdeviceId");
	}

	private JSONObject sessionUser(JSONObject f) {
		JSONObject u = b.accounts.sessions.get(str(f, "token"));
		if (u == null) {
			throw new Fail(401, "登录已失效，请重新登录");
		}
		return u;
	}

	private static String str(JSONObject f, String k) {
		String v = f.getString(k);
		return v == null ? "" : v.trim();
	}

	// ---------------------------------------------------------------- sharing

	/** The share of a device to a user (from: any if null) whose status is one of those given, or null. */
	JSONObject share(String deviceId, String from, String to, Integer... status) {
		for (JSONObject s : shares) {
			if (s.getString("deviceId").equals(deviceId) && s.getString("to").equals(to)
					&& (from == null || from.equals(s.getString("from"))) && Arrays.asList(status).contains(s.getInteger("status"))) {
				return s;
			}
		}
		return null;
	}

	private static String name(JSONObject u) {
		return u.getString("nickname").isEmpty() ? u.getString("mobile") : u.getString("nickname");
	}

	/** Shares with the account of this phone, or else of this nickname; the other user confirms. */
	private Object share(JSONObject u, String name, String deviceId) {
		JSONObject d = access(u, deviceId, true);
		JSONObject to = b.accounts.byMobile(name);
		if (to == null) {
			for (JSONObject x : b.accounts.users) {
				if (name.equals(x.getString("nickname"))) {
					if (to != null) {
						throw new Fail(409, "该昵称对应多个用户，请输入手机号");
					}
					to = x;
				}
			}
		}
		if (to == null) {
			throw new Fail(404, "该用户不存在");
		}
		if (to == u) {
			throw new Fail(400, "不能分享给自己");
		}
		if (share(deviceId, null, to.getString("uid"), 0, 1) != null) {
			throw new Fail(409, "已分享给该用户");
		}
		shares.add(obj("deviceId", deviceId, "from", u.getString("uid"), "to", to.getString("uid"), "status", 0));
		to.getJSONArray("messages").add(note(name(u) + "向您分享了设备“" + d.getString("title") + "”"));
		return new JSONObject();
	}

	/** Adds the device of the owner's share code (mac = physicalDeviceId, userId = owner) as accepted. */
	private Object shareScan(JSONObject u, String mac, String owner) {
		for (JSONObject d : devices.values()) {
			if (d.getString("physicalDeviceId").equals(mac) && d.getString("owner").equals(owner)) {
				if (owner.equals(u.getString("uid"))) {
					throw new Fail(400, "不能添加自己的设备");
				}
				if (share(d.getString("deviceId"), null, u.getString("uid"), 1) != null) {
					throw new Fail(409, "已添加该设备");
				}
				JSONObject pending = share(d.getString("deviceId"), null, u.getString("uid"), 0, 2);
				shares.remove(pending);
				shares.add(obj("deviceId", d.getString("deviceId"), "from", owner, "to", u.getString("uid"), "status", 1));
				return new JSONObject();
			}
		}
		throw new Fail(404, "设备不存在");
	}

	// ---------------------------------------------------------------- filters

	private JSONObject filterCode(String code) {
		JSONObject f = filters.get(code);
		if (f == null) {
			throw new Fail(404, "滤芯编码不存在");
		}
		return f;
	}

	/** Fits a genuine, unused filter of the device's type: activation for a new type, change for a fitted one. */
	private Object fit(Req r, boolean change) {
		JSONObject d = access(b.accounts.user(r), r.need("deviceId"), true);
		JSONObject f = filterCode(r.need("filterCode"));
		if (f.getBooleanValue("counterfeit")) {
			throw new Fail(400, "伪品滤芯，无法使用");
		}
		if (f.containsKey("deviceId")) {
			throw new Fail(409, "该滤芯已被激活");
		}
		String typeId = f.getString("typeId");
		String fits = "," + b.type("deviceTypes", d.getIntValue("typeId")).getString("filters") + ",";
		if (!fits.contains("," + typeId + ",")) {
			throw new Fail(400, "滤芯型号与设备不匹配");
		}
		JSONObject fitted = d.getJSONObject("filters");
		if (change && !fitted.containsKey(typeId)) {
			throw new Fail(400, "该类型滤芯尚未激活");
		}
		if (!change && fitted.containsKey(typeId)) {
			throw new Fail(409, "该类型滤芯已激活，请更换滤芯");
		}
		f.put("deviceId", d.getString("deviceId"));
		fitted.put(typeId, obj("typeId", f.getIntValue("typeId"), "filterId", Integer.parseInt(b.id(0)), "code", f.getString("code"),
				"sn", r.s("filterSn"), "since", now()));
		String title = b.type("filterTypes", f.getIntValue("typeId")).getString("title");
		d.getJSONArray("messages").add(note((change ? "已更换" : "已激活") + title));
		return obj("content", typeId);
	}
}
