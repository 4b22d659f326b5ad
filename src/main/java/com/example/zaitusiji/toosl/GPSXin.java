/*
 * Mutable holder for one location point to upload: latitude, longitude, a time string, an int
 * status and a read flag. isread can be set but has no getter here, and no setter validates its
 * value.
 */
package com.example.zaitusiji.toosl;

/**
 * 待上传的位置点
 */
public class GPSXin {
	private double lat;
	private double lon;
	private String time;
	private int datastatus;
	private String isread;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
