/*
 * Tests the start flow. On a first start the splash shows its version, points vsapi.msServer at
 * the catalogue file, finishes itself and opens the guide pages. Once the guide button has been
 * pressed, later starts go straight to the menu. LibService is also checked to keep running when
 * no splash exists.
 */
package net.torverex.android.library.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oftenfull.jni.vsapi;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {

	@Before
	public void setUp() {
		// Every test here relies on starting as a first start, with the guide not yet passed, so
		// this reset runs before each one.
		Device.reset();
	}

	@Test
	public void splashShowsVersionThenGuideOnFirstStart() throws Exception {
		GuideView splash = Robolectric.buildActivity(GuideView.class).setup().get();
		assertEquals("版本号V1.0", ((TextView) splash.findViewById(R.id.logo_version)).getText().toString());

		assertTrue(Device.next().get() instanceof GuideActivity);
		assertEquals("stubs/catalogue.txt", vsapi.msServer);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void guideButtonOpensMenuAndLaterStartsSkipTheGuide() throws Exception {
		Robolectric.buildActivity(GuideView.class).setup();
		GuideActivity guide = (GuideActivity) Device.next().get();
		guide.findViewById(R.id.guide_button).performClick();
		assertTrue(Device.next().get() instanceof MenuActivity);

		// This is a second start in the same test, after the guide button was pressed, so
		// GuideActivity is skipped.
		Robolectric.buildActivity(GuideView.class).setup();
		assertTrue(Device.next().get() instanceof MenuActivity);
	}

	@Test
	public void libServiceStartedWithoutTheSplashKeepsRunning() throws Exception {
		GuideView.guideView = null;
		Throwable[] crash = new Throwable[1];
		// Any exception thrown on a thread the service starts lands in crash rather than ending
		// the test run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			LibService service = Robolectric.buildService(LibService.class).create().get();
			Device.waitUntil(() -> service.i > 5);
			// Waiting for i to pass 5 and then half a second longer gives the running service time
			// to fail, if it would, before crash is checked.
			Thread.sleep(500);
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
