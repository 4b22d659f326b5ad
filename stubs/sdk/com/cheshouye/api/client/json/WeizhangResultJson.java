/*
 * Part of the cheshouye SDK stand-in (see WeizhangClient): a query's answer, status 0 and the
 * fines, or a non-zero status and a message.
 */
package com.cheshouye.api.client.json;

import java.util.ArrayList;
import java.util.List;

public class WeizhangResultJson {
	private final int status;
	private final String message;
	private final List<WeizhangJson> list = new ArrayList<WeizhangJson>();

	public WeizhangResultJson(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<WeizhangJson> getList() {
		return list;
	}
}
