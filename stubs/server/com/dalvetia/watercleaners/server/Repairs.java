/*
 * Local backend, repairs area (part of the stand-in described in LocalBackend): repair orders with
 * their state history (newest first, starting at "待派单"), cancel, complaints, ratings of the
 * technicians of the inventory data file, and a technician's ratings by page.
 */
package com.dalvetia.watercleaners.server;

import static com.dalvetia.watercleaners.server.LocalBackend.items;
import static com.dalvetia.watercleaners.server.LocalBackend.now;
import static com.dalvetia.watercleaners.server.LocalBackend.obj;
import static com.dalvetia.watercleaners.server.LocalBackend.page;
import static com.dalvetia.watercleaners.server.LocalBackend.time;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.server.LocalBackend.Fail;
import com.dalvetia.watercleaners.server.LocalBackend.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Repairs {

	static final String WAITING = "待派单", DONE = "已完成", RATED = "已评价", CANCELLED = "已取消";

	private final LocalBackend b;
	private List<JSONObject> technicians = new ArrayList<JSONObject>();
	final Map<String, JSONObject> repairs = new LinkedHashMap<String, JSONObject>();
	/** {repairUserId, repairId, nickname, logo, star, apprise, time}, oldest first. */
	private final List<JSONObject> appraisals = new ArrayList<JSONObject>();

	Repairs(LocalBackend b) {
		this.b = b;
	}

	void reset(JSONObject inventory) {
		technicians = items(inventory.getJSONArray("technicians"));
		repairs.clear();
		appraisals.clear();
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/v2.0/repair/add":
			return add(b.accounts.user(r), r);
		case "/v1.0/repair/list": {
			JSONArray a = page(of(b.accounts.user(r)), r.num("pageindex"), "repairId", "repairSn", "typeId", "orderTime", "start", "end", "time", "deviceDesc");
			for (JSONObject o : items(a)) {
				o.put("title", b.type("repairTypes", o.getIntValue("typeId")).getString("title"));
				o.put("state", state(repairs.get(o.getString("repairId"))));
			}
			return a;
		}
		case "/v1.0/repair/detailInfo":
			return detail(own(b.accounts.user(r), r.need("repairId")));
		case "/v1.0/repair/cancel": {
			JSONObject o = own(b.accounts.user(r), r.need("repairId"));
			if (!WAITING.equals(state(o))) {
				throw new Fail(400, "订单已派单，不能取消");
			}
			advance(o.getString("repairId"), CANCELLED);
			return new JSONObject();
		}
		case "/v1.0/repair/complain": {
			JSONObject o = own(b.accounts.user(r), r.need("repairId"));
			o.getJSONArray("complaints").add(obj("content", r.need("content"), "contact", r.s("contact"), "time", time(now())));
			return new JSONObject();
		}
		case "/v1.0/repair/apprise":
			return apprise(b.accounts.user(r), r);
		default:
			if (path.startsWith("/v1.0/repair/appriselist/")) {
				String[] seg = path.split("/"); // "", v1.0, repair, appriselist, repairUserId, page
				int page = seg.length > 5 ? LocalBackend.num(seg[5], "page") : 1;
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : appraisals) {
					if (seg.length > 4 && a.getString("repairUserId").equals(seg[4])) {
						list.add(0, a);
					}
				}
				return page(list, page, "nickname", "logo", "star", "apprise", "time");
			}
			return null;
		}
	}

	/** The technician whose phone the installer gave, else the first of the inventory; 0 if none. */
	int technicianFor(String mobile) {
		for (JSONObject t : technicians) {
			if (t.getString("mobile").equals(mobile)) {
				return t.getIntValue("repairUserId");
			}
		}
		return technicians.isEmpty() ? 0 : technicians.get(0).getIntValue("repairUserId");
	}

	private JSONObject technician(int id) {
		for (JSONObject t : technicians) {
			if (t.getIntValue("repairUserId") == id) {
				return t;
			}
		}
		return null;
	}

	/** A user's orders, newest first. */
	List<JSONObject> of(JSONObject u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : repairs.values()) {
			if (o.getString("uid").equals(u.getString("uid"))) {
				list.add(o);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private JSONObject own(JSONObject u, String repairId) {
		JSONObject o = repairs.get(repairId);
		if (o == null || !o.getString("uid").equals(u.getString("uid"))) {
			throw new Fail(404, "报修单不存在");
		}
		return o;
	}

	private static String state(JSONObject o) {
		return o.getJSONArray("states").getJSONObject(0).getString("state");
	}

	void advance(String repairId, String state) {
		JSONObject o = repairs.get(repairId);
		boolean known = false;
		for (JSONObject s : items(b.config.getJSONArray("repairStates"))) {
			known |= s.getString("title").equals(state);
		}
		if (o == null || !known) {
			throw new IllegalArgumentException("no repair " + repairId + " or no state " + state);
		}
		o.getJSONArray("states").add(0, obj("state", state, "time", time(now())));
		b.accounts.byUid(o.getString("uid")).getJSONArray("messages")
				.add(LocalBackend.note("您的报修单" + o.getString("repairSn") + "状态：" + state));
	}

	private Object add(JSONObject u, Req r) {
		int typeId = r.num("typeId");
		if (b.type("repairTypes", typeId) == null) {
			throw new Fail(400, "服务类型无效");
		}
		JSONObject c = u.getJSONObject("contact");
		if (c.getString("contactId").isEmpty() || !c.getString("contactId").equals(r.s("contactId"))) {
			throw new Fail(400, "请填写联系人信息");
		}
		String orderTime = r.need("orderTime"), start = r.need("start"), end = r.need("end");
		String deviceId = r.s("deviceId"), filterTypeIds = r.s("filterTypeIds");
		JSONObject d = deviceId.isEmpty() ? null : b.devices.access(u, deviceId, false);
		if (d == null && typeId >= 3) {
			throw new Fail(400, "请选择设备");
		}
		if (typeId == 3 && filterTypeIds.isEmpty()) {
			throw new Fail(400, "请选择滤芯");
		}
		int repairUserId = r.s("repairUserId").matches("\\d+") ? Integer.parseInt(r.s("repairUserId")) : 0;
		if (technician(repairUserId) == null) {
			repairUserId = d != null ? d.getIntValue("repairUserId") : technicianFor("");
		}
		String id = b.id(70000);
		long t = now();
		JSONObject o = obj("repairId", id, "repairSn", new SimpleDateFormat("yyyyMMdd").format(new Date(t)) + id, "uid", u.getString("uid"),
				"typeId", typeId, "contactUserName", c.getString("contact"), "contactMobile", c.getString("mobile"),
				"contactAddress", c.getString("address"), "orderTime", orderTime, "start", start, "end", end, "memo", r.s("memo"),
				"deviceId", deviceId, "deviceDesc", d == null ? "" : d.getString("title"), "filterTypeIds", filterTypeIds,
				"repairUserId", repairUserId, "time", time(t), "states", new JSONArray(), "complaints", new JSONArray());
		o.getJSONArray("states").add(obj("state", WAITING, "time", time(t)));
		repairs.put(id, o);
		return new JSONObject();
	}

	/** The order with its technician's card; avgStar is the mean of the technician's ratings. */
	private Object detail(JSONObject o) {
		JSONObject t = technician(o.getIntValue("repairUserId"));
		int sum = 0, n = 0;
		for (JSONObject a : appraisals) {
			if (a.getIntValue("repairUserId") == o.getIntValue("repairUserId")) {
				sum += a.getIntValue("star");
				n++;
			}
		}
		JSONObject reply = obj("repairUserName", t == null ? "" : t.getString("name"), "repairStore", t == null ? "" : t.getString("store"),
				"repairLogo", t == null ? "" : t.getString("logo"), "avgStar", String.format(Locale.ROOT, "%.1f", n == 0 ? 0f : (float) sum / n));
		for (String k : new String[] {"repairId", "repairSn", "typeId", "states", "repairUserId", "contactUserName", "contactMobile",
				"contactAddress", "deviceDesc", "filterTypeIds", "memo", "orderTime", "start", "end"}) {
			reply.put(k, o.get(k));
		}
		return reply;
	}

	private Object apprise(JSONObject u, Req r) {
		JSONObject o = own(u, r.need("repairId"));
		int star = r.num("star");
		if (star < 1 || star > 5) {
			throw new Fail(400, "评分无效");
		}
		if (!DONE.equals(state(o))) {
			throw new Fail(400, RATED.equals(state(o)) ? "该订单已评价" : "服务完成后才能评价");
		}
		boolean anonymous = "1".equals(r.s("anonymous"));
		String nickname = u.getString("nickname").isEmpty() ? u.getString("mobile") : u.getString("nickname");
		appraisals.add(obj("repairUserId", o.getString("repairUserId"), "repairId", o.getString("repairId"),
				"nickname", anonymous ? "匿名用户" : nickname, "logo", anonymous ? "" : u.getString("logo"),
				"star", star, "apprise", r.s("apprise"), "time", time(now())));
		advance(o.getString("repairId"), RATED);
		return new JSONObject();
	}
}
