/*
 * Stand-in for Baidu's location SDK (a GPS device and location service that can't be had here):
 * hands on to Android's LocationManager, the GPS provider when the option opens GPS and the
 * network provider otherwise, and gives each fix to the listeners as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			start();
		}
	}

	private String provider() {
		return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	public void start() {
		manager.removeUpdates(this);
		manager.requestLocationUpdates(provider(), option.scanSpan, 0, this, Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		manager.removeUpdates(this);
		started = false;
	}

	/** Asks for a fix now: the last known one is given to the listeners; 0 when there is one. */
	public int requestLocation() {
		Location last = manager.getLastKnownLocation(provider());
		if (last == null) {
			return 1;
		}
		onLocationChanged(last);
		return 0;
	}

	@Override
	public void onLocationChanged(Location location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(new BDLocation(location));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
