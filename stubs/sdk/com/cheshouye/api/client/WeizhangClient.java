package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;

// SKELETON: to be written
public class WeizhangClient {
	public static InputConfigJson getInputConfig(int cityId) {
		return new InputConfigJson();
	}

	public static CityInfoJson getCity(int cityId) {
		return new CityInfoJson();
	}
}
