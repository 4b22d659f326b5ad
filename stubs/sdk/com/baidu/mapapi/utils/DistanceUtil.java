/*
 * Stand-in for Baidu's map SDK (can't be had here): the distance between two points, in metres.
 */
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	public static double getDistance(LatLng from, LatLng to) {
		float[] result = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
		return result[0];
	}
}
