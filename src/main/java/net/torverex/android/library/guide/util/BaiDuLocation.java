/*
 * Registers itself with every enabled provider and forwards each fix, wrapped as MyLocation, both
 * to the shared LocationUtil store and to its one listener. start and stop bracket the updates.
 */
package net.torverex.android.library.guide.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位: the location source, named for Baidu's location SDK. It takes the device's fixes from
 * LocationManager, stores each in LocationUtil and tells its listener.
 */
public class BaiDuLocation implements LocationListener {

	public interface OnLocationListener {
		void onLocation(MyLocation location);
	}

	LocationManager manager;
	OnLocationListener listener;

	public BaiDuLocation(Context context, OnLocationListener listener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public void start() {
		// Only providers enabled at this moment are asked. Zero time and distance mean every fix
		// is delivered.
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	public void stop() {
		// Removes this listener from all providers at once.
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		MyLocation myLocation = new MyLocation(location.getLatitude(), location.getLongitude());
		// The fix is stored before the listener runs, so the listener can also read it from
		// LocationUtil.
		LocationUtil.setMyLocation(myLocation);
		listener.onLocation(myLocation);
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
