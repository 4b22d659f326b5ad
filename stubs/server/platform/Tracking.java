/*
 * Part of the platform stand-in (see PlatformServer): GPS points drivers upload (GPSLog),
 * kept per driver.
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Tracking {

	/** Points by driver's phone, in the order they came: lat, lon, time, datastatus. */
	public final Map<String, List<String[]>> points = new HashMap<>();
	private final PlatformServer server;

	Tracking(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("sjservice/GPSLog", this::gpsLog);
	}

	void load(JSONObject seed) throws Exception {
	}

	/** latlng: "lat|lon|yyyy-MM-dd HH:mm:ss|datastatus", several joined by commas. */
	private Object gpsLog(PlatformServer.Request r) {
		Users.User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		List<String[]> got = new ArrayList<>();
		for (String point : r.get("latlng").split(",")) {
			String[] fields = point.split("\\|");
			if (fields.length != 4 || !fields[0].matches("-?[\\d.]+") || !fields[1].matches("-?[\\d.]+")) {
				return fail("位置格式错误");
			}
			got.add(fields);
		}
		points.computeIfAbsent(user.phone, phone -> new ArrayList<>()).addAll(got);
		return ok();
	}
}
