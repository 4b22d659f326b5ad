/*
 * Part of the platform stand-in (see PlatformServer): drivers' accounts, session keys,
 * SMS codes (the SMS gateway's stand-in is an outbox that tests read and the console
 * prints), profile fields and uploaded files, opinions, and the current app version with
 * its apk (served at /a/zaitusiji.apk).
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Users {

	public static class User {
		public String phone;
		public String password;
		public String skey = "";
		/** Profile fields by SetPersonInfo type: "1" name, "2" company, "0" avatar file... */
		public final Map<String, String> fields = new HashMap<>();
		/** Common users ("机油") and observers, each a relation with its own code. */
		public final List<Member> friends = new ArrayList<>();
		public final List<Member> viewers = new ArrayList<>();
	}

	public static class Member {
		public String mocode;
		public String phone;
		public String name;
		/** 0 agreed, 1 waiting for agreement. */
		public int datastatus;
		/** Who asked: 0 this user, 1 the other (who waits for this user's agreement). */
		public int role;
	}

	public static class Sms {
		public final String to;
		public final String text;

		Sms(String to, String text) {
			this.to = to;
			this.text = text;
		}
	}

	public final Map<String, User> byPhone = new LinkedHashMap<>();
	public final List<Sms> outbox = new ArrayList<>();
	public final Map<String, byte[]> files = new HashMap<>();
	/** Feedback: phone and text of each. */
	public final List<String[]> opinions = new ArrayList<>();
	/** The current Android app version (getVersion) and its package. */
	public String version = "1.0";
	public byte[] apk = new byte[0];
	/** SMS codes by purpose and phone, e.g. "1:13800000001". */
	final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final PlatformServer server;

	Users(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("ZaiTuService/Login", this::login);
		server.route("MainService/LoginRegister", this::loginRegister);
		server.route("DriverService/ReWritePassword", this::reWritePassword);
		server.route("ZaiTuService/AddOpinion", this::addOpinion);
		server.route("ZaiTuService/getVersion", r -> ok("sysinfo",
				new JSONArray().put(new JSONObject().put("androidzaitusijiversion", version))));
		server.route("orderservice/IsExist",
				r -> byPhone.containsKey(r.get("sijiphone")) ? ok() : fail("号码不存在"));
		server.route("keyservice/NewKey", this::newKey);
		server.route("ZaiTuService/FindPassword", this::findPassword);
		server.route("fileservice/UploadFile", this::uploadFile);
		server.route("ZaiTuService/SetPersonInfo", this::setPersonInfo);
		server.route("LineService/SetPersonInfo", this::setPersonInfo);
	}

	void load(JSONObject seed) throws Exception {
		JSONArray users = seed.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			User user = new User();
			user.phone = u.getString("phone");
			user.password = u.getString("password");
			user.fields.put("1", u.optString("name"));
			user.fields.put("2", u.optString("company"));
			byPhone.put(user.phone, user);
		}
	}

	/** The user whose current session key this is, or null. */
	public User check(String phone, String skey) {
		User user = byPhone.get(phone);
		return user != null && !skey.isEmpty() && skey.equals(user.skey) ? user : null;
	}

	public String newSkey(User user) {
		user.skey = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		return user.skey;
	}

	public void sms(String to, String text) {
		outbox.add(new Sms(to, text));
		System.out.println("[SMS to " + to + "] " + text);
	}

	/** The last text sent to this phone, or null. */
	public String lastSms(String to) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i).to.equals(to)) {
				return outbox.get(i).text;
			}
		}
		return null;
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** Whether key is the code last sent for this purpose; a code serves once. */
	boolean useCode(String purpose, String key) {
		if (key.isEmpty() || !key.equals(codes.get(purpose))) {
			return false;
		}
		codes.remove(purpose);
		return true;
	}

	private Object newKey(PlatformServer.Request r) {
		String phone = r.get("telephone");
		String role = r.get("role");
		if ("3".equals(role)) {
			return server.orders.deliveryKey(r);
		}
		if ("1".equals(role) && !byPhone.containsKey(phone)) {
			return fail("号码不存在");
		}
		if (!"0".equals(role) && !"1".equals(role)) {
			return fail("未知的验证码类型");
		}
		String code = code();
		codes.put(role + ":" + phone, code);
		sms(phone, "您的验证码是" + code);
		return ok();
	}

	/** A login issues a new session key: the older one no longer serves. */
	private Object login(PlatformServer.Request r) {
		User user = byPhone.get(r.get("user"));
		if (user == null) {
			return fail("用户不存在");
		}
		if (!user.password.equals(r.get("pwd"))) {
			return fail("密码错误");
		}
		return ok("skey", newSkey(user));
	}

	private Object loginRegister(PlatformServer.Request r) {
		String phone = r.get("telephone");
		if (byPhone.containsKey(phone)) {
			return fail("该号码已注册");
		}
		if (!useCode("0:" + phone, r.get("key"))) {
			return fail("验证码错误");
		}
		User user = new User();
		user.phone = phone;
		user.password = r.get("pwd");
		byPhone.put(phone, user);
		return ok("skey", newSkey(user));
	}

	/** Sent without a session key: the old password is the proof. */
	private Object reWritePassword(PlatformServer.Request r) {
		User user = byPhone.get(r.get("telephone"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		if (!user.password.equals(r.get("oldpwd"))) {
			return fail("原密码错误");
		}
		user.password = r.get("newpwd");
		return ok();
	}

	private Object addOpinion(PlatformServer.Request r) {
		User user = check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		opinions.add(new String[] { user.phone, r.get("opinion") });
		return ok();
	}

	private Object findPassword(PlatformServer.Request r) {
		User user = byPhone.get(r.get("telephone"));
		if (user == null) {
			return fail("号码不存在");
		}
		if (!useCode("1:" + user.phone, r.get("key"))) {
			return fail("验证码错误");
		}
		sms(user.phone, "您的密码是" + user.password);
		return ok();
	}

	private Object uploadFile(PlatformServer.Request r) {
		if (check(r.get("telephone"), r.get("skey")) == null) {
			return fail(AUTH_ERROR);
		}
		// stored names begin with the upload time, yyyyMMddHHmm..., as the photo screens read them
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		String name = stamp + "_" + r.get("fileName");
		for (int n = 1; files.containsKey(name); n++) {
			name = stamp + n + "_" + r.get("fileName");
		}
		files.put(name, Base64.getMimeDecoder().decode(r.get("fBytes")));
		return ok("rtmsg", name);
	}

	/** Stores one profile field (by type) of the user whose session this is. */
	private Object setPersonInfo(PlatformServer.Request r) {
		User user = check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		int type = Integer.parseInt(r.get("type"));
		if (type < 0 || type > 18) {
			return fail("未知的信息类型");
		}
		user.fields.put(r.get("type"), r.get("values"));
		return ok("rtmsg", "修改成功");
	}
}
