/*
 * Stand-in for Baidu's location SDK (a GPS device and location service that can't be had here):
 * the listener that LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
