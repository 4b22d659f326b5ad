/*
 * Stand-in for Baidu's location SDK (a GPS device and location service that can't be had here):
 * one fix, made by LocationClient from an Android Location. Coordinates stay as the provider
 * gives them; there is no address lookup, so the address is empty.
 */
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getSpeed() {
		return location.getSpeed();
	}

	public float getDirection() {
		return location.getBearing();
	}

	public String getAddrStr() {
		return "";
	}

	/** The provider that made the fix: 0 satellites, 1 network. */
	public int getLocType() {
		return "gps".equals(location.getProvider()) ? 0 : 1;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
	}
}
