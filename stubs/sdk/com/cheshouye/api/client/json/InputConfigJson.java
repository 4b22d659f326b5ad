package com.cheshouye.api.client.json;

// SKELETON: to be written
public class InputConfigJson {
	public int getClassno() {
		return 0;
	}

	public int getEngineno() {
		return 0;
	}
}
