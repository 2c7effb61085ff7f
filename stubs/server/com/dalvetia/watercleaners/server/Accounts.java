/*
 * Local backend, accounts area (part of the stand-in described in LocalBackend): registration with
 * SMS codes, phone and password login, sessions, profile, QQ/WeChat bindings, messages, message
 * setting and the repair contact address.
 */
package com.dalvetia.watercleaners.server;

import static com.dalvetia.watercleaners.server.LocalBackend.newestFirst;
import static com.dalvetia.watercleaners.server.LocalBackend.obj;
import static com.dalvetia.watercleaners.server.LocalBackend.page;
import static com.dalvetia.watercleaners.server.LocalBackend.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.server.LocalBackend.Fail;
import com.dalvetia.watercleaners.server.LocalBackend.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Accounts {

	/** The keys of getUserInfo. */
	static final String[] INFO = {"birthday", "logo", "sex", "nickname", "mobile", "address", "usercard", "username",
			"town", "pid", "cid", "tid", "serviceContact", "serviceMobile", "repairContact", "repairMobile"};

	private final LocalBackend b;
	private final Random random = new Random();
	final List<JSONObject> users = new ArrayList<JSONObject>();
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** Codes still valid, and the last code sent to each phone. */
	final Map<String, String> codes = new HashMap<String, String>(), sent = new HashMap<String, String>();

	Accounts(LocalBackend b) {
		this.b = b;
	}

	void reset() {
		users.clear();
		sessions.clear();
		codes.clear();
		sent.clear();
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/v1.0/user/getcode":
			return sendCode(r.need("mobile"));
		case "/v1.0/user/isexistphone":
			return obj("Result", byMobile(r.need("mobile")) == null ? 0 : 1);
		case "/v1.0/user/regist":
			return regist(phone(r.need("mobile")), r.need("password"), r.need("code"));
		case "/v1.0/user/login": {
			JSONObject u = byMobile(r.need("mobile"));
			if (u == null || !r.need("password").equals(u.getString("password"))) {
				throw new Fail(403, "手机号或密码错误");
			}
			return session(u);
		}
		case "/v1.0/user/resetpwd": {
			JSONObject u = byMobile(r.need("mobile"));
			if (u == null) {
				throw new Fail(404, "该手机号未注册");
			}
			String password = r.need("password");
			checkCode(u.getString("mobile"), r.need("code"));
			u.put("password", password);
			return new JSONObject();
		}
		case "/v1.0/user/editpwd": {
			JSONObject u = user(r);
			if (!r.need("oldpassword").equals(u.getString("password"))) {
				throw new Fail(403, "原密码错误");
			}
			u.put("password", r.need("newpassword"));
			return new JSONObject();
		}
		case "/v1.0/user/info":
			return pick(user(r), INFO);
		case "/v1.0/user/saveinfo": {
			JSONObject u = user(r);
			String nickname = nickname(r.need("nickname")), sex = sex(r.need("sex")), birthday = birthday(r.need("birthday"));
			u.put("nickname", nickname);
			u.put("sex", sex);
			u.put("birthday", birthday);
			u.put("finish", 1);
			return new JSONObject();
		}
		case "/v1.0/user/editnickname":
			return edit(user(r), "nickname", nickname(r.need("nickname")));
		case "/v1.0/user/editsex":
			return edit(user(r), "sex", sex(r.need("sex")));
		case "/v1.0/user/editbirthday":
			return edit(user(r), "birthday", birthday(r.need("birthday")));
		case "/v1.0/user/edithead":
			return edit(user(r), "logo", r.need("logo"));
		case "/v1.0/user/isthreeexist":
			return obj("Result", byThird(r.need("utype"), r.need("uid")) == null ? 0 : 1);
		case "/v1.0/user/loginsan":
			return loginsan(r);
		case "/v1.0/user/threebindlist":
			return bindList(user(r));
		case "/v1.0/user/threebind":
			return threebind(user(r), r.need("utype"), r.need("uid"), r.need("eid"), r.s("nickname"));
		case "/v1.0/user/thridUserUnBind":
			return threeunbind(user(r), r.need("utype"));
		case "/v1.0/user/phonebind":
			return phonebind(user(r), phone(r.need("mobile")), r.need("code"), r.need("password"));
		case "/v1.0/user/msgsetting": {
			JSONObject u = user(r);
			if (!r.s("enable").isEmpty()) {
				u.put("push", "0".equals(r.s("enable")) ? "0" : "1");
			}
			return obj("content", u.getString("push"));
		}
		case "/v1.0/message/newslist":
			return page(newestFirst(user(r).getJSONArray("messages")), r.num("pageindex"), "time", "content");
		case "/v1.0/message/ifnew": {
			long since;
			try {
				since = Long.parseLong(r.need("time"));
			} catch (NumberFormatException e) {
				throw new Fail(400, "参数time无效");
			}
			int newer = 0;
			for (JSONObject m : LocalBackend.items(user(r).getJSONArray("messages"))) {
				newer = m.getLongValue("ms") > since ? 1 : newer;
			}
			return obj("Result", newer);
		}
		case "/v1.0/user/contact":
			return user(r).getJSONObject("contact");
		case "/v1.0/user/modifycontact":
			return modifyContact(user(r), r);
		default:
			if (path.startsWith("/v1.0/message/list/")) {
				String n = path.substring(path.lastIndexOf('/') + 1);
				return page(newestFirst(user(r).getJSONArray("messages")), LocalBackend.num(n, "page"), "time", "content");
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- users and sessions

	JSONObject newUser(String mobile, String password) {
		JSONObject u = obj("uid", b.id(10000), "acuid", b.id(200000), "actoken", LocalBackend.hex(),
				"mobile", mobile, "password", password, "finish", 0, "push", "1",
				"nickname", "", "sex", "1", "birthday", "1990-01-01", "logo", "",
				"pid", 0, "cid", 0, "tid", 0, "binds", new JSONObject(), "messages", new JSONArray(),
				"contact", obj("contactId", "", "contact", "", "mobile", "", "address", "", "sex", 1, "pid", "", "cid", "", "tid", ""));
		for (String k : new String[] {"address", "usercard", "username", "town", "serviceContact", "serviceMobile", "repairContact", "repairMobile"}) {
			u.put(k, "");
		}
		users.add(u);
		return u;
	}

	/** The user of the request's token. */
	JSONObject user(Req r) {
		JSONObject u = sessions.get(r.token);
		if (u == null) {
			throw new Fail(401, "登录已失效，请重新登录");
		}
		return u;
	}

	JSONObject byMobile(String mobile) {
		for (JSONObject u : users) {
			if (!mobile.isEmpty() && mobile.equals(u.getString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	JSONObject byUid(String uid) {
		for (JSONObject u : users) {
			if (u.getString("uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** A new session for the user: the reply of login, regist and loginsan. */
	private JSONObject session(JSONObject u) {
		String token = LocalBackend.hex();
		sessions.put(token, u);
		return obj("uid", u.getString("uid"), "token", token, "version", b.config.getString("version"),
				"acuid", u.getString("acuid"), "actoken", u.getString("actoken"), "finish", u.getIntValue("finish"), "msg", "登录成功");
	}

	private Object regist(String mobile, String password, String code) {
		if (byMobile(mobile) != null) {
			throw new Fail(409, "手机号已存在");
		}
		checkCode(mobile, code);
		return session(newUser(mobile, password));
	}

	private Object edit(JSONObject u, String key, String value) {
		u.put(key, value);
		return new JSONObject();
	}

	private static String phone(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(400, "手机号格式不正确");
		}
		return mobile;
	}

	private static String nickname(String v) {
		if (v.length() > 14) {
			throw new Fail(400, "昵称不能超过14个字");
		}
		return v;
	}

	private static String sex(String v) {
		if (!v.matches("[01]")) {
			throw new Fail(400, "性别无效");
		}
		return v;
	}

	private static String birthday(String v) {
		if (!v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			throw new Fail(400, "生日格式不正确");
		}
		return v;
	}

	// ---------------------------------------------------------------- SMS codes

	private Object sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone(mobile), code);
		sent.put(mobile, code);
		System.out.println("[SMS] " + mobile + ": 您的验证码是" + code);
		return new JSONObject();
	}

	/** A code is good once, for the phone it was sent to. */
	void checkCode(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile))) {
			throw new Fail(400, "验证码错误");
		}
		codes.remove(mobile);
	}

	// ---------------------------------------------------------------- third-party accounts (utype 2 WeChat, 3 QQ)

	JSONObject byThird(String utype, String uid) {
		for (JSONObject u : users) {
			JSONObject t = u.getJSONObject("binds").getJSONObject(utype);
			if (t != null && uid.equals(t.getString("uid"))) {
				return u;
			}
		}
		return null;
	}

	/** Login by a platform account; with the profile fields, the first login makes the account. */
	private Object loginsan(Req r) {
		String utype = r.need("utype"), uid = r.need("uid"), eid = r.need("eid");
		JSONObject u = byThird(utype, uid);
		if (u != null) {
			if (!eid.equals(u.getJSONObject("binds").getJSONObject(utype).getString("eid"))) {
				throw new Fail(403, "第三方账号校验失败");
			}
			return session(u);
		}
		if (r.s("nickname").isEmpty()) {
			throw new Fail(404, "账号不存在，请先完善资料");
		}
		String nickname = nickname(r.s("nickname")), sex = sex(r.need("sex")), birthday = birthday(r.need("birthday"));
		u = newUser("", "");
		u.put("nickname", nickname);
		u.put("sex", sex);
		u.put("birthday", birthday);
		u.put("logo", r.s("logo"));
		u.put("contactPhone", r.s("contact"));
		u.put("finish", 1);
		u.getJSONObject("binds").put(utype, obj("uid", uid, "eid", eid, "nickname", r.s("oldnickname")));
		return session(u);
	}

	private Object bindList(JSONObject u) {
		JSONArray a = new JSONArray();
		for (String utype : new String[] {"2", "3"}) {
			JSONObject t = u.getJSONObject("binds").getJSONObject(utype);
			a.add(obj("utype", utype, "uid", t == null ? "" : t.getString("uid"), "nickname", t == null ? "" : t.getString("nickname")));
		}
		a.add(obj("utype", "-1", "uid", u.getString("mobile"), "nickname", u.getString("mobile")));
		return a;
	}

	private Object threebind(JSONObject u, String utype, String uid, String eid, String nickname) {
		if (!utype.matches("[23]")) {
			throw new Fail(400, "账号类型无效");
		}
		JSONObject other = byThird(utype, uid);
		if (other != null && other != u) {
			throw new Fail(409, "该账号已绑定其他用户");
		}
		u.getJSONObject("binds").put(utype, obj("uid", uid, "eid", eid, "nickname", nickname));
		return new JSONObject();
	}

	private Object threeunbind(JSONObject u, String utype) {
		JSONObject binds = u.getJSONObject("binds");
		if (!binds.containsKey(utype)) {
			throw new Fail(404, "未绑定该账号");
		}
		if (u.getString("mobile").isEmpty() && binds.size() == 1) {
			throw new Fail(403, "请至少保留一种登录方式");
		}
		binds.remove(utype);
		return new JSONObject();
	}

	/** Gives the account a phone login; the password comes in plain text and is kept as its SHA1, as login sends it. */
	private Object phonebind(JSONObject u, String mobile, String code, String password) {
		JSONObject other = byMobile(mobile);
		if (other != null && other != u) {
			throw new Fail(409, "该手机号已被其他账号绑定");
		}
		checkCode(mobile, code);
		u.put("mobile", mobile);
		u.put("password", LocalBackend.sha1(password));
		return new JSONObject();
	}

	// ---------------------------------------------------------------- repair contact

	private Object modifyContact(JSONObject u, Req r) {
		JSONObject c = u.getJSONObject("contact");
		Map<String, Object> values = new HashMap<String, Object>();
		for (String k : new String[] {"contact", "address", "pid", "cid", "tid"}) {
			values.put(k, r.need(k));
		}
		values.put("mobile", phone(r.need("mobile")));
		values.put("sex", Integer.valueOf(sex(r.need("sex"))));
		c.putAll(values);
		if (c.getString("contactId").isEmpty()) {
			c.put("contactId", b.id(30000));
		}
		return obj("content", c.getString("contactId"));
	}
}
