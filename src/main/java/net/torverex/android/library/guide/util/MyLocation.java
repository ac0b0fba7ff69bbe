/*
 * An immutable latitude and longitude pair, set once in the constructor and only read afterwards.
 */
package net.torverex.android.library.guide.util;

/** A location fix, in degrees. */
public class MyLocation {
	private final double latitude;
	private final double longitude;

	public MyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
