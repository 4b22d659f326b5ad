/*
 * Part of the platform stand-in (see PlatformServer): goods offered by shippers (mocode) and the orders (ordercode) drivers carry, as JSON records with the fields the app reads; the home screen, order detail, hand-over, delivery and history calls.
 */
package platform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {

	/**
	 * Goods: "mocode" (a number), "goodstype" (board 0 public, 1 circle, 2 certified drivers),
	 * "datastatus" (1 on the board, 3 taken by the driver "yunshuren", 6 the shipper invited him).
	 * Orders: "ordercode", "datasource" 0, "datastatus" and "yunshuren" as PLAN.md's order states.
	 * The other fields are named as the app reads them.
	 */
	public final List<JSONObject> goods = new ArrayList<>();
	public final List<JSONObject> orders = new ArrayList<>();

	private final PlatformServer server;

	Orders(PlatformServer server) {
		this.server = server;
	}

	void register() {
	}

	void load(JSONObject seed) throws Exception {
		add(seed.optJSONArray("goods"), goods);
		add(seed.optJSONArray("orders"), orders);
	}

	private static void add(JSONArray from, List<JSONObject> to) throws Exception {
		for (int i = 0; from != null && i < from.length(); i++) {
			to.add(from.getJSONObject(i));
		}
	}
}
