/*
 * Stand-in for the cheshouye traffic-fine query SDK (an outside service that can't be had here).
 * It answers from the data file stubs/data/weizhang.json (key "weizhang"): the cities it serves,
 * which numbers each city's traffic police ask for (frame and engine number: -1 the whole number,
 * 0 none, n its last n characters), and the cars on record by plate with their fines. A query
 * checks the numbers the city asks for against the car's and lists its fines in that city.
 */
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;
import com.cheshouye.api.client.json.WeizhangJson;
import com.cheshouye.api.client.json.WeizhangResultJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeizhangClient {

	private static JSONObject data;

	private static synchronized JSONObject data() {
		if (data == null) {
			try {
				Scanner in = new Scanner(new File("stubs/data/weizhang.json"), "UTF-8");
				data = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("weizhang");
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	private static JSONObject city(int cityId) {
		JSONArray citys = data().optJSONArray("citys");
		for (int i = 0; i < citys.length(); i++) {
			if (citys.optJSONObject(i).optInt("city_id") == cityId) {
				return citys.optJSONObject(i);
			}
		}
		return null;
	}

	/** The cities that can be queried, in the data file's order. */
	public static List<CityInfoJson> getCitys() {
		List<CityInfoJson> list = new ArrayList<CityInfoJson>();
		JSONArray citys = data().optJSONArray("citys");
		for (int i = 0; i < citys.length(); i++) {
			list.add(getCity(citys.optJSONObject(i).optInt("city_id")));
		}
		return list;
	}

	/** Which numbers the city asks for, or null for a city not served. */
	public static InputConfigJson getInputConfig(int cityId) {
		JSONObject city = city(cityId);
		return city == null ? null : new InputConfigJson(city.optInt("classno"), city.optInt("engineno"));
	}

	public static CityInfoJson getCity(int cityId) {
		JSONObject city = city(cityId);
		return city == null ? null : new CityInfoJson(cityId, city.optString("city_name"));
	}

	/** The car's fines in its query city; a non-zero status with a message when it can't be told. */
	public static WeizhangResultJson getWeizhang(CarInfo car) {
		InputConfigJson config = getInputConfig(car.getCity_id());
		if (config == null) {
			return new WeizhangResultJson(-1, "暂不支持该城市的查询");
		}
		JSONObject record = data().optJSONObject("cars").optJSONObject(car.getChepai_no());
		if (record == null || !matches(record.optString("chejia_no"), car.getChejia_no(), config.getClassno())
				|| !matches(record.optString("engine_no"), car.getEngine_no(), config.getEngineno())) {
			return new WeizhangResultJson(-1, "车辆信息有误,请核对车牌号、车架号和发动机号");
		}
		WeizhangResultJson result = new WeizhangResultJson(0, "");
		JSONArray fines = record.optJSONArray("fines");
		for (int i = 0; fines != null && i < fines.length(); i++) {
			JSONObject fine = fines.optJSONObject(i);
			if (fine.optInt("city_id") == car.getCity_id()) {
				result.getList().add(new WeizhangJson(fine.optString("time"), fine.optString("address"),
						fine.optString("info"), fine.optInt("money")));
			}
		}
		return result;
	}

	/** Whether the number given is the part of the car's that the city asks for. */
	private static boolean matches(String number, String given, int length) {
		if (length == 0) {
			return true;
		}
		String asked = length < 0 ? number : number.substring(Math.max(0, number.length() - length));
		return asked.equalsIgnoreCase(given == null ? "" : given.trim());
	}
}
