/*
 * Part of the cheshouye SDK stand-in (see WeizhangClient): which numbers a city asks for,
 * frame (classno) and engine number: -1 the whole number, 0 none, n its last n characters.
 */
package com.cheshouye.api.client.json;

public class InputConfigJson {
	private final int classno;
	private final int engineno;

	public InputConfigJson(int classno, int engineno) {
		this.classno = classno;
		this.engineno = engineno;
	}

	public int getClassno() {
		return classno;
	}

	public int getEngineno() {
		return engineno;
	}
}
