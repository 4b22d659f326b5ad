package com.cheshouye.api.client.json;

import java.io.Serializable;

// SKELETON: to be written
public class CarInfo implements Serializable {
	public void setChejia_no(String s) {
	}

	public void setEngine_no(String s) {
	}

	public void setChepai_no(String s) {
	}

	public void setCity_id(int id) {
	}
}
