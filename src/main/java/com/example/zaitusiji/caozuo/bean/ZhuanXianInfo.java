/*
 * Plain holder for a line's start and end as two strings. The getters and setters do no checks, so
 * either value may be null.
 */
package com.example.zaitusiji.caozuo.bean;

/**
 * 专线:起点与终点
 */
public class ZhuanXianInfo {
	private String beginSrc;
	private String endSrc;

	public String getBeginSrc() {
		return beginSrc;
	}

	public void setBeginSrc(String beginSrc) {
		this.beginSrc = beginSrc;
	}

	public String getEndSrc() {
		return endSrc;
	}

	public void setEndSrc(String endSrc) {
		this.endSrc = endSrc;
	}
}
