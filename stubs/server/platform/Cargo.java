/*
 * Part of the platform stand-in (see PlatformServer): the cargo board (GetPublicGoods) and taking goods from it.
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.with;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.Users.User;

public class Cargo {

	/** Goods on one page of the board. */
	public static final int PAGE = 10;

	private final PlatformServer server;

	Cargo(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("broadcastservice/GetPublicGoods", this::board);
		server.route("broadcastservice/GetGoodsInfo", this::goodsInfo);
		server.route("broadcastservice/HearOrderOP", this::take);
	}

	/** The board's goods come with the orders' seed (key "goods", see Orders). */
	void load(JSONObject seed) throws Exception {
	}

	/** The goods with this code, or null. */
	public JSONObject goods(String mocode) {
		for (JSONObject goods : server.orders.goods) {
			if (goods.optString("mocode").equals(mocode)) {
				return goods;
			}
		}
		return null;
	}

	/**
	 * One page (pageindex from 0) of the goods still on the board of one type (0 public, 1 posted
	 * by the driver's circle, 2 for certified drivers), whose start and end contain from and to.
	 * A visitor who hasn't logged in (no skey) sees the public board.
	 */
	private Object board(PlatformServer.Request r) {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		String type = r.get("goodstype");
		if (user == null && !(r.get("skey").isEmpty() && "0".equals(type))) {
			return fail(AUTH_ERROR);
		}
		List<JSONObject> board = new ArrayList<>();
		for (JSONObject goods : server.orders.goods) {
			if (goods.optInt("datastatus") == 1 && type.equals(goods.optString("goodstype"))
					&& goods.optString("beginqu").contains(r.get("from"))
					&& goods.optString("endqu").contains(r.get("to"))
					&& (!"1".equals(type) || server.circle.isFriend(user, goods.optString("fahuorenphone")))) {
				board.add(goods);
			}
		}
		int from = Integer.parseInt(r.get("pageindex")) * PAGE;
		if (from >= board.size()) {
			return fail("暂无货源");
		}
		return ok("orders", new JSONArray(board.subList(from, Math.min(from + PAGE, board.size()))));
	}

	private Object goodsInfo(PlatformServer.Request r) {
		if (server.users.check(r.get("telephone"), r.get("skey")) == null) {
			return fail(AUTH_ERROR);
		}
		JSONObject goods = goods(r.get("mocode"));
		return goods == null ? fail("货源不存在") : ok("goods", goods);
	}

	/** The driver takes goods from the board: they become his (datastatus 3, carrier "yunshuren"). */
	private Object take(PlatformServer.Request r) {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONObject goods = goods(r.get("mocode"));
		if (goods == null) {
			return fail("货源不存在");
		}
		if (goods.optInt("datastatus") != 1) {
			return fail("货源已被抢走");
		}
		with(goods, "datastatus", 3, "yunshuren", user.phone, "yunshurenname", user.fields.getOrDefault("1", ""));
		return ok("rtmsg", "抢单成功");
	}
}
