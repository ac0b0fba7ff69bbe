/*
 * Small helpers for checking, starting and installing other apps, and for checking whether an
 * activity is gone.
 */
package net.torverex.android.library.guide.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppUtils {

	public static boolean isInstalledApp(Context context, String packageName) {
		// A null name counts as not installed, without querying the package manager.
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// NEW_TASK lets a non-activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Hands the APK file to the package installer. */
	public static void installApp(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// The same flag, since the context may be the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** True when the activity is finishing or destroyed; false for null. */
	public static boolean isAppDead(Activity activity) {
		return activity != null && (activity.isFinishing() || activity.isDestroyed());
	}
}
