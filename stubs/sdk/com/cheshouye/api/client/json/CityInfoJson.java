/* Part of the cheshouye SDK stand-in (see WeizhangClient): a city that can be queried. */
package com.cheshouye.api.client.json;

public class CityInfoJson {
	private final int city_id;
	private final String city_name;

	public CityInfoJson(int city_id, String city_name) {
		this.city_id = city_id;
		this.city_name = city_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}
}
