/*
 * Part of the platform stand-in (see PlatformServer): a driver's circle: common users ("机油") and observers.
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.Users.Member;
import platform.Users.User;

public class Circle {

	private final PlatformServer server;
	private int codes = 1000;

	Circle(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("FreightService/SelCommonUser", this::selCommonUser);
		server.route("FreightService/SelListCommonUser", r -> page(r, true));
		server.route("FreightService/SelViewer", r -> page(r, false));
		server.route("FreightService/DelCommonUser", r -> delete(r, true));
		server.route("FreightService/DelViewer", r -> delete(r, false));
		server.route("ZaiTuService/AddCommonUser", r -> add(r, true));
		server.route("ZaiTuService/AddViewer", r -> add(r, false));
		server.route("ZaiTuService/OPCommonUser", this::answer);
	}

	/** Seed key "circle": [{"phone", "friends": [{"phone","name","datastatus","role"}], "viewers": [...]}]. */
	void load(JSONObject seed) throws Exception {
		JSONArray circles = seed.optJSONArray("circle");
		for (int i = 0; circles != null && i < circles.length(); i++) {
			JSONObject circle = circles.getJSONObject(i);
			User user = server.users.byPhone.get(circle.getString("phone"));
			for (String list : new String[] { "friends", "viewers" }) {
				JSONArray members = circle.optJSONArray(list);
				for (int j = 0; members != null && j < members.length(); j++) {
					JSONObject m = members.getJSONObject(j);
					(list.equals("friends") ? user.friends : user.viewers).add(
							member(m.getString("phone"), m.getString("name"), m.optInt("datastatus"), m.optInt("role")));
				}
			}
		}
	}

	public Member member(String phone, String name, int datastatus, int role) {
		Member m = new Member();
		m.mocode = String.valueOf(++codes);
		m.phone = phone;
		m.name = name;
		m.datastatus = datastatus;
		m.role = role;
		return m;
	}

	/** Whether phone is in the user's circle, agreed on both sides. */
	public boolean isFriend(User user, String phone) {
		for (Member m : user.friends) {
			if (m.phone.equals(phone) && m.datastatus == 0) {
				return true;
			}
		}
		return false;
	}

	private JSONObject json(Member m) {
		User other = server.users.byPhone.get(m.phone);
		return PlatformServer.json("mocode", m.mocode, "user", m.phone, "username", m.name,
				"company", other == null ? "" : other.fields.getOrDefault("2", ""),
				"pic", other == null ? "" : other.fields.getOrDefault("0", ""),
				"datastatus", m.datastatus, "role", m.role);
	}

	private Object selCommonUser(PlatformServer.Request r) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONArray array = new JSONArray();
		for (Member m : user.friends) {
			if (m.datastatus == 0) {
				array.put(json(m));
			}
		}
		return ok("users", array);
	}

	/** One page (pageindex from 0, pagesize) of the circle or the observers. */
	private Object page(PlatformServer.Request r, boolean friends) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		List<Member> members = friends ? user.friends : user.viewers;
		int size = Integer.parseInt(r.get("pagesize"));
		int from = Integer.parseInt(r.get("pageindex")) * size;
		if (from >= members.size()) {
			return fail("暂无数据");
		}
		JSONArray array = new JSONArray();
		for (Member m : members.subList(from, Math.min(from + size, members.size()))) {
			array.put(json(m));
		}
		return ok("users", array);
	}

	/** A request to join the circle waits for the other's agreement; an observer is added at once. */
	private Object add(PlatformServer.Request r, boolean friends) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		String phone = r.get("addtel");
		List<Member> members = friends ? user.friends : user.viewers;
		for (Member m : members) {
			if (m.phone.equals(phone)) {
				return fail("已添加过该号码");
			}
		}
		if (phone.equals(user.phone)) {
			return fail("不能添加自己");
		}
		members.add(member(phone, r.get("addname"), friends ? 1 : 0, 0));
		User other = server.users.byPhone.get(phone);
		if (friends && other != null) {
			other.friends.add(member(user.phone, user.fields.getOrDefault("1", ""), 1, 1));
		}
		return ok("rtmsg", "添加成功");
	}

	/** The same relation as the other driver sees it, or null. */
	private Member mirror(User user, Member m) {
		User other = server.users.byPhone.get(m.phone);
		for (Member back : other == null ? Arrays.<Member>asList() : other.friends) {
			if (back.phone.equals(user.phone)) {
				return back;
			}
		}
		return null;
	}

	private void remove(User user, Member m) {
		user.friends.remove(m);
		Member back = mirror(user, m);
		if (back != null) {
			server.users.byPhone.get(m.phone).friends.remove(back);
		}
	}

	private Object delete(PlatformServer.Request r, boolean friends) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		List<String> ids = Arrays.asList(r.get("id").split(","));
		for (Member m : (friends ? user.friends : user.viewers).toArray(new Member[0])) {
			if (!ids.contains(m.mocode)) {
				continue;
			}
			if (friends) {
				remove(user, m);
			} else {
				user.viewers.remove(m);
			}
		}
		return ok("rtmsg", "删除成功");
	}

	/** op 0: agree to a request made to this driver (role 1); op 1: drop a request. */
	private Object answer(PlatformServer.Request r) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		for (Member m : user.friends) {
			if (!m.mocode.equals(r.get("mocode")) || m.datastatus == 0) {
				continue;
			}
			if ("1".equals(r.get("op"))) {
				remove(user, m);
				return ok("rtmsg", "已忽略");
			}
			if ("0".equals(r.get("op")) && m.role == 1) {
				m.datastatus = 0;
				Member back = mirror(user, m);
				if (back != null) {
					back.datastatus = 0;
				}
				return ok("rtmsg", "已同意");
			}
			return fail("等待对方同意");
		}
		return fail("没有这个请求");
	}
}
