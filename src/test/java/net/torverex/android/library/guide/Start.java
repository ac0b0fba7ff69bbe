/*
 * Prints each screen's text by walking its view tree depth first. Every TextView prints its text,
 * buttons and edit boxes included, and other groups are searched through their children.
 */
package net.torverex.android.library.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torverex.android.library.guide.activity.GuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, outside the test run (README): launches GuideView as the launcher does, on the
 * sample catalogue, and prints what each screen shows up to the first that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start and resume, as a real launch would.
		Activity splash = Robolectric.buildActivity(GuideView.class, launcher).setup().get();
		print(splash);
		// The splash starts the next screen itself; Device.next waits for that screen and builds
		// it.
		print(Device.next().get());
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			// Views that are neither text nor groups print nothing.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
