/*
 * Part of the platform stand-in (see PlatformServer): goods offered by shippers (mocode) and the orders (ordercode) drivers carry, as JSON records with the fields the app reads; the home screen, order detail, hand-over, delivery and history calls.
 */
package platform;

import static platform.PlatformServer.AUTH_ERROR;
import static platform.PlatformServer.fail;
import static platform.PlatformServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.Users.User;

public class Orders {

	/**
	 * Goods: "mocode" (a number), "goodstype" (board 0 public, 1 circle, 2 certified drivers),
	 * "datastatus" (1 on the board, 3 taken by the driver "yunshuren", 6 the shipper invited him).
	 * Orders: "ordercode", "datasource" 0, "datastatus" and "yunshuren" in the states the home screen reads
	 * (4 or 5 carried, 6 arrived, 7 delivered, 8 handed over to "yunshuren" by "lastyunshuren"
	 * with "iszhuanyun" 1, 9 he accepted, 10 he refused). The other fields are named as the app
	 * reads them; "shr" is the consignee's phone, who gets the delivery code.
	 */
	public final List<JSONObject> goods = new ArrayList<>();
	public final List<JSONObject> orders = new ArrayList<>();
	/** The delivery code last sent to each order's consignee, by ordercode. */
	final Map<String, String> deliveryCodes = new HashMap<>();

	private static final String LIST_TEXT = "goodsname yushupicturs goodscount ordercode lastyunshuren lastname"
			+ " fayundi fahuomudidi yunshuren yunshurenname yunshurenpic fahuoDate yudaori succDate"
			+ " weightsizecount fahuoren fahuorenphone shouhuoren nousual";
	private static final String LIST_NUMBERS = "datastatus iszhuanyun mocode shixiao fuwu zhisun";
	private static final String INFO_TEXT = "mocode goodsname nowaddress goodstype cartype weightsizecount datadesc"
			+ " yushupicturs yudaori fayunshang fayundi lastyunshuren lastname fahuomudidi shr shrpic shrcompany"
			+ " fhrpictrues fhrpic fhrcompany ordercode succDate nousual";
	private static final String INFO_NUMBERS = "nowdistance rundistance carlength money distancekm iszhuanyun"
			+ " shixiao fuwu zhisun";
	private static final List<Integer> CARRIED = Arrays.asList(4, 5, 6, 8, 9, 10);

	private final PlatformServer server;

	Orders(PlatformServer server) {
		this.server = server;
	}

	void register() {
		server.route("orderservice/Goods", this::list);
		server.route("orderservice/GoodsInfo2", this::info);
		server.route("orderservice/GoodsDOP", this::decide);
		server.route("orderservice/GoodsT", this::handOver);
		server.route("orderservice/GoodsComplete", this::complete);
		server.route("orderservice/GoodsTPicture", this::pictures);
		server.route("orderservice/GoodsTPictureF", this::pictures);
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

	/** The driver who has the order in hand: after a hand-over (8) or a refusal (10), the previous carrier. */
	public static String holder(JSONObject order) {
		int status = order.optInt("datastatus");
		return order.optInt("iszhuanyun") == 1 && (status == 8 || status == 10)
				? order.optString("lastyunshuren") : order.optString("yunshuren");
	}

	public JSONObject find(List<JSONObject> records, String key, String code) {
		for (JSONObject record : records) {
			if (record.optString(key).equals(code)) {
				return record;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	private String name(String phone) {
		User user = server.users.byPhone.get(phone);
		return user == null ? "" : user.fields.getOrDefault("1", "");
	}

	private static void copy(JSONObject from, JSONObject to, String texts, String numbers) throws Exception {
		for (String name : texts.split(" ")) {
			to.put(name, from.optString(name));
		}
		for (String name : numbers.split(" ")) {
			to.put(name, from.has(name) ? from.get(name) : 0);
		}
	}

	/** Goods point 1 new work, 2 orders he carries, 3 his finished orders (filtered by search); a page of them. */
	private Object list(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject g : "1".equals(r.get("point")) ? goods : new ArrayList<JSONObject>()) {
			int status = g.optInt("datastatus");
			if (user.phone.equals(g.optString("yunshuren")) && (status == 3 || status == 6)) {
				rows.add(g);
			}
		}
		for (JSONObject o : orders) {
			int status = o.optInt("datastatus");
			if ("1".equals(r.get("point")) ? status == 8 && user.phone.equals(o.optString("yunshuren"))
					: "2".equals(r.get("point")) ? CARRIED.contains(status) && user.phone.equals(holder(o))
					: status == 7 && (user.phone.equals(o.optString("yunshuren"))
							|| user.phone.equals(o.optString("lastyunshuren"))) && matches(o, r.get("search"))) {
				rows.add(o);
			}
		}
		int size = Integer.parseInt(r.get("pagesize"));
		int from = Integer.parseInt(r.get("pageindex")) * size;
		if (from >= rows.size()) {
			return fail("暂无数据");
		}
		JSONArray page = new JSONArray();
		for (JSONObject o : rows.subList(from, Math.min(from + size, rows.size()))) {
			JSONObject row = new JSONObject();
			copy(o, row, LIST_TEXT, LIST_NUMBERS);
			row.put("allcount", rows.size()).put("datasource", o.has("ordercode") ? 0 : 1)
					.put("isviewer", "0").put("gpslevel", "0").put("kind", kind(o));
			page.put(row);
		}
		return ok("orders", page.toString());
	}

	private static String kind(JSONObject o) {
		switch (o.has("ordercode") ? o.optInt("datastatus") : 0) {
		case 4:
			return "待运输,#3F8FD2";
		case 5:
			return "运输中,#FF8800";
		case 6:
			return "已到达,#2EAA4A";
		case 7:
			return "已完成,#888888";
		case 8:
			return "转运中,#9B59B6";
		case 9:
			return "已转运,#9B59B6";
		case 10:
			return "转运被拒,#D9534F";
		default:
			return "货源,#FF6600";
		}
	}

	/** The history filter: shipper's and consignee's phone, departure from and arrival by (yyyy-M-d). */
	private static boolean matches(JSONObject o, String search) throws Exception {
		JSONObject s = new JSONObject(search.isEmpty() ? "{}" : search);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
		return o.optString("fahuorenphone").contains(s.optString("fhr"))
				&& o.optString("shr").contains(s.optString("shr"))
				&& (s.optString("cftime").isEmpty() || !day.parse(o.optString("fahuoDate").replace('/', '-'))
						.before(day.parse(s.optString("cftime"))))
				&& (s.optString("ddtime").isEmpty() || !day.parse(o.optString("yudaori").replace('/', '-'))
						.after(day.parse(s.optString("ddtime"))));
	}

	/** GoodsInfo2: one goods (ds 1, by mocode) or order (ds 0, by ordercode) with the detail screens' fields. */
	private Object info(PlatformServer.Request r) throws Exception {
		if (server.users.check(r.get("telephone"), r.get("skey")) == null) {
			return fail(AUTH_ERROR);
		}
		JSONObject o = "1".equals(r.get("ds")) ? find(goods, "mocode", r.get("search"))
				: find(orders, "ordercode", r.get("search"));
		if (o == null) {
			return fail("运单不存在");
		}
		JSONObject row = new JSONObject();
		copy(o, row, INFO_TEXT, INFO_NUMBERS);
		row.put("fahuotime", o.optString("fahuoDate")).put("carer", o.optString("yunshurenname"))
				.put("carerphone", o.optString("yunshuren")).put("shrname", o.optString("shouhuoren"))
				.put("fhr", o.optString("fahuorenphone")).put("fhrname", o.optString("fahuoren"))
				.put("status", o.optInt("datastatus"));
		return ok("orders", new JSONArray().put(row).toString());
	}

	/** GoodsDOP: the invited driver confirms (op 1, an order for him) or refuses (op 2) goods; the offered carrier an order. */
	private Object decide(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		String op = r.get("op");
		if (!"1".equals(op) && !"2".equals(op)) {
			return fail("未知的操作");
		}
		if ("1".equals(r.get("ds"))) {
			JSONObject g = find(goods, "mocode", r.get("md"));
			if (g == null || !user.phone.equals(g.optString("yunshuren")) || g.optInt("datastatus") != 6) {
				return fail("该货源不能操作");
			}
			if ("2".equals(op)) {
				g.put("datastatus", 1).put("yunshuren", "");
				return ok();
			}
			goods.remove(g);
			JSONObject order = new JSONObject(g.toString()).put("datastatus", 4).put("iszhuanyun", 0)
					.put("ordercode", "ZT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orders.size())
					.put("yunshurenname", name(user.phone)).put("yunshurenpic", user.fields.getOrDefault("0", ""));
			orders.add(order);
			return ok();
		}
		JSONObject o = find(orders, "ordercode", r.get("md"));
		if (o == null || !user.phone.equals(o.optString("yunshuren")) || o.optInt("datastatus") != 8) {
			return fail("该运单不能操作");
		}
		o.put("datastatus", "1".equals(op) ? 9 : 10);
		return ok();
	}

	/** GoodsT: the driver who has the orders hands them over to another driver (newcarer). */
	private Object handOver(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		User carrier = server.users.byPhone.get(r.get("newcarer"));
		if (carrier == null || carrier == user) {
			return fail("该司机不能接收转运");
		}
		List<JSONObject> handed = new ArrayList<>();
		for (String code : r.get("ordercode").split(",")) {
			JSONObject o = find(orders, "ordercode", code);
			if (o == null || !user.phone.equals(holder(o)) || !CARRIED.contains(o.optInt("datastatus"))
					|| o.optInt("datastatus") == 6) {
				return fail("运单" + code + "不能转运");
			}
			handed.add(o);
		}
		for (JSONObject o : handed) {
			o.put("lastyunshuren", user.phone).put("lastname", name(user.phone)).put("yunshuren", carrier.phone)
					.put("yunshurenname", name(carrier.phone)).put("yunshurenpic", carrier.fields.getOrDefault("0", ""))
					.put("datastatus", 8).put("iszhuanyun", 1);
		}
		return ok();
	}

	/** NewKey role 3: a delivery code for the order its holder asks for, sent to the consignee. */
	Object deliveryKey(PlatformServer.Request r) {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONObject o = find(orders, "ordercode", r.get("ordercode"));
		if (o == null || !user.phone.equals(holder(o)) || !CARRIED.contains(o.optInt("datastatus"))) {
			return fail("运单不存在");
		}
		String code = server.users.code();
		deliveryCodes.put(o.optString("ordercode"), code);
		server.users.sms(o.optString("shr"), "运单" + o.optString("ordercode") + "的交货验证码是" + code);
		return ok();
	}

	/** GoodsComplete: the holder ends the order with the code the consignee got; it goes to his history. */
	private Object complete(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		String code = r.get("ordercode");
		JSONObject o = find(orders, "ordercode", code);
		if (o == null || !user.phone.equals(holder(o)) || !CARRIED.contains(o.optInt("datastatus"))) {
			return fail("运单不能结束");
		}
		if (r.get("key").isEmpty() || !r.get("key").equals(deliveryCodes.get(code))) {
			return fail("验证码错误");
		}
		deliveryCodes.remove(code);
		o.put("datastatus", 7).put("succDate", now()).put("yunshuren", user.phone)
				.put("yunshurenname", name(user.phone));
		return ok();
	}

	/**
	 * GoodsTPicture: photos (uploaded files) for orders, as [{"ordercode","pictures","count"}];
	 * GoodsTPictureF: for one order, by role (1 the shipper's, else the carrier's).
	 */
	private Object pictures(PlatformServer.Request r) throws Exception {
		User user = server.users.check(r.get("telephone"), r.get("skey"));
		if (user == null) {
			return fail(AUTH_ERROR);
		}
		JSONArray list = r.params.containsKey("ordercode")
				? new JSONArray().put(new JSONObject().put("ordercode", r.get("ordercode")).put("pictures", r.get("pictures")))
				: new JSONArray(r.get("pictures"));
		String field = "1".equals(r.get("role")) ? "fhrpictrues" : "yushupicturs";
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = find(orders, "ordercode", list.getJSONObject(i).optString("ordercode"));
			if (o == null || !user.phone.equals(o.optString("yunshuren")) && !user.phone.equals(o.optString("lastyunshuren"))) {
				return fail("运单不存在");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = find(orders, "ordercode", list.getJSONObject(i).optString("ordercode"));
			String added = list.getJSONObject(i).optString("pictures");
			if (!added.isEmpty()) {
				o.put(field, o.optString(field).isEmpty() ? added : o.optString(field) + "," + added);
			}
		}
		return ok();
	}
}
