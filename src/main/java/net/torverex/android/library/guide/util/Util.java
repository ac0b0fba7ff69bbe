/*
 * Reads display metrics from the given context's resources.
 */
package net.torverex.android.library.guide.util;

import android.content.Context;

public class Util {

	/** The screen width in pixels. */
	public static int getViewWidthInPix(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
