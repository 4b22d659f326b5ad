/*
 * Part of the platform stand-in (see PlatformServer): a driver's circle: common users ("机油") and observers.
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.json;
import static platform.PlatformServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.Users.Member;
import platform.Users.User;

public class Circle {

	private final PlatformServer server;

	Circle(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("FreightService/SelCommonUser", this::selCommonUser);
	}

	void load(JSONObject seed) throws Exception {
	}

	private Object selCommonUser(PlatformServer.Request r) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONArray array = new JSONArray();
		for (Member m : user.friends) {
			if (m.datastatus == 0) {
				User friend = server.users.byPhone.get(m.phone);
				array.put(json("mocode", m.mocode, "user", m.phone, "username", m.name,
						"company", friend == null ? "" : friend.fields.getOrDefault("2", ""),
						"pic", friend == null ? "" : friend.fields.getOrDefault("0", "")));
			}
		}
		return ok("users", array);
	}
}
