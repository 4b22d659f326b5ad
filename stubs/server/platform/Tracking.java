/*
 * Part of the platform stand-in (see PlatformServer): GPS points drivers upload.
 */
package platform;

import org.json.JSONObject;

public class Tracking {

	private final PlatformServer server;

	Tracking(PlatformServer server) {
		this.server = server;
	}

	void register() {
	}

	void load(JSONObject seed) throws Exception {
	}
}
