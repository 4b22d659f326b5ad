package com.cheshouye.api.client.json;

// SKELETON: to be written
public class CityInfoJson {
	public String getCity_name() {
		return "";
	}
}
