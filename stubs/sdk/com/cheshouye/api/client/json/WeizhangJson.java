/* Part of the cheshouye SDK stand-in (see WeizhangClient): one traffic fine. */
package com.cheshouye.api.client.json;

public class WeizhangJson {
	private final String time;
	private final String address;
	private final String info;
	private final int money;

	public WeizhangJson(String time, String address, String info, int money) {
		this.time = time;
		this.address = address;
		this.info = info;
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public String getInfo() {
		return info;
	}

	public int getMoney() {
		return money;
	}
}
