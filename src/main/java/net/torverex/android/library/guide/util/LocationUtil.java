/*
 * A static holder shared by every reader; BaiDuLocation writes each new fix here.
 */
package net.torverex.android.library.guide.util;

/** The last location fix, or null before the first. */
public class LocationUtil {
	private static MyLocation myLocation;

	public static MyLocation getMyLocation() {
		return myLocation;
	}

	public static void setMyLocation(MyLocation location) {
		myLocation = location;
	}
}
