/*
 * Part of the platform stand-in (see PlatformServer): the cargo board (GetPublicGoods) and taking goods from it.
 */
package platform;

import org.json.JSONObject;

public class Cargo {

	private final PlatformServer server;

	Cargo(PlatformServer server) {
		this.server = server;
	}

	void register() {
	}

	void load(JSONObject seed) throws Exception {
	}
}
