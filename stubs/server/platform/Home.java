/*
 * Part of the platform stand-in (see PlatformServer): the driver's home screen calls: his profile
 * (UserInfo, from his profile fields by SetPersonInfo type and his orders), his push client id
 * (UploadClient) and push receipts (SureTS).
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.Users.User;

public class Home {

	/** Push client ids by phone, and the push messages drivers acknowledged ("phone:m"). */
	public final Map<String, String> clientIds = new HashMap<>();
	public final List<String> receipts = new ArrayList<>();

	/** UserInfo's text fields and the SetPersonInfo type each comes from ("" none). */
	private static final String[][] TEXT = { { "user_realname", "1" }, { "user_pictures", "0" },
			{ "user_company", "2" }, { "user_id", "4" }, { "user_carid", "6" },
			{ "user_license", "7" }, { "user_carrunid", "8" }, { "carspecialline", "9" }, { "carpic", "14" },
			{ "user_idpic", "15" }, { "user_licensepic", "16" }, { "user_carrunidpic", "17" },
			{ "carjnum", "18" }, { "user_caridpic", "" }, { "user_desc", "" }, { "user_city", "" },
			{ "user_address", "" } };

	private final PlatformServer server;

	Home(PlatformServer server) {
		this.server = server;
		server.route("ZaiTuService/UserInfo", this::userInfo);
		server.route("ZaiTuService/UploadClient", this::uploadClient);
		server.route("ZaiTuService/SureTS", this::sureTs);
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value.replace("米", "").replace("吨", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The profile; gpsupload "1" while he has orders in hand; num1 in hand, num2 new work, num3 delivered. */
	private Object userInfo(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONObject p = new JSONObject();
		for (String[] field : TEXT) {
			p.put(field[0], user.fields.getOrDefault(field[1], ""));
		}
		p.put("cartype", user.fields.getOrDefault("10", ""))
				.put("carlength", number(user.fields.getOrDefault("11", "")))
				.put("carweight", number(user.fields.getOrDefault("12", "")))
				.put("carsize", number(user.fields.getOrDefault("13", "")));
		int certified = user.fields.containsKey("15") && user.fields.containsKey("16")
				&& user.fields.containsKey("17") ? 1 : 0;
		p.put("iscertify", certified).put("iscertify_id", user.fields.containsKey("15") ? 1 : 0)
				.put("iscertify_license", user.fields.containsKey("16") ? 1 : 0)
				.put("iscertify_carrunid", user.fields.containsKey("17") ? 1 : 0).put("user_range", 0);
		int inHand = 0, offered = 0, delivered = 0;
		for (JSONObject o : server.orders.orders) {
			int status = o.optInt("datastatus");
			if (status == 7 && user.phone.equals(o.optString("yunshuren"))) {
				delivered++;
			} else if (status == 8 && user.phone.equals(o.optString("yunshuren"))) {
				offered++;
			} else if (status != 7 && user.phone.equals(Orders.holder(o))) {
				inHand++;
			}
		}
		p.put("num1", inHand).put("num2", offered).put("num3", delivered);
		return ok("gpsupload", inHand > 0 ? "1" : "0", "gpslevel", "0", "orders", new JSONArray().put(p));
	}

	private Object uploadClient(PlatformServer.Request r) {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		clientIds.put(user.phone, r.get("cid"));
		return ok();
	}

	private Object sureTs(PlatformServer.Request r) {
		User user = server.users.check(r.get("user"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		receipts.add(user.phone + ":" + r.get("m"));
		return ok();
	}
}
