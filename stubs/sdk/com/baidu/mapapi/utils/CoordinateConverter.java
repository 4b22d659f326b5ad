/*
 * Stand-in for Baidu's map SDK (can't be had here): this stand-in has one coordinate system,
 * so conversion gives the point back as it is.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS
	}

	private LatLng point;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}
}
