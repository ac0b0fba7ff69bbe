/*
 * Does the system's work for tests. reset and library rebuild the app's static state, plus mounted
 * external storage with a catalogue and a favourites file. waitUntil drives the main looper while
 * background threads work. next creates the pending service before the activity the app asked for.
 * Tests call library first, then open screens and wait on their state.
 */
package net.torverex.android.library.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.oftenfull.jni.vsapi;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.torverex.android.library.guide.dao.FavoriteSManager;
import net.torverex.android.library.guide.util.LocationUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the system's part for the app under Robolectric: it builds the service and the activity
 * that the app starts, and waits for the app's threads.
 */
public class Device {
	/** A catalogue for the tests: column 1 is choicest, the children of 2 are provinces. */
	public static final String CATALOGUE = "column|11|2|浙江省|浙江|zhejiang|ZJ\n"
			+ "column|12|2|四川省|四川|sichuan|SC\n"
			+ "column|13|2|北京市|北京|beijing|BJ\n"
			+ "zone|101|1001|1,11|杭州西湖|西湖|浙江|杭州||http://127.0.0.1:1/xihu.apk|||108936000|432540000|45|10|12345\n"
			+ "zone|102|1002|11|乌镇古镇|乌镇|浙江|嘉兴||||com.example.wuzhen|110448000|432360000|8|2|860\n"
			+ "zone|103|1003|1,12|九寨沟|九寨沟|四川|阿坝|||||118440000|372240000|0|0|9999\n";

	/** Clears what the app keeps in static fields between starts. */
	public static void reset() {
		// These statics outlive one test, so each start clears them before the library runs again.
		vsapi.sHomeDir = null;
		vsapi.sSession = null;
		vsapi.msServer = null;
		FavoriteSManager.favorites = null;
		FavoriteSManager.topFavorites = null;
		FavoriteSManager.zones = new ArrayList<>();
		FavoriteSManager.cache.clear();
		LocationUtil.setMyLocation(null);
	}

	/** Starts the library on this catalogue, with these favourites (none for null). */
	public static void library(String favorites, String catalogue) throws Exception {
		reset();
		// FileUtils.IsCanUseSdCard reads this state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File home = new File(Environment.getExternalStorageDirectory(), "guide");
		new File(home, "favorite").mkdirs();
		// With null favourites no file is written, leaving only the empty favourite directory.
		if (favorites != null) {
			Files.writeString(new File(home, "favorite/1.ini").toPath(), favorites);
		}
		File file = new File(home, "catalogue.txt");
		Files.writeString(file.toPath(), catalogue);
		// run() is called directly, so the library is loaded before library returns.
		new vsapi(RuntimeEnvironment.getApplication(), file.getPath()).run();
	}

	public static String favorites() {
		try {
			return Files.readString(new File(vsapi.sHomeDir, "favorite/1.ini").toPath());
		} catch (IOException e) {
			// Wrapped unchecked so callers such as assertEquals need no catch.
			throw new UncheckedIOException(e);
		}
	}

	/** Idles the main looper until done, for at most about ten seconds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Idling runs work posted to the UI thread; the sleep gives worker threads time to
		// advance.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Creates the service that the app started, if any; then the next activity that it starts. */
	public static ActivityController<? extends Activity> next() throws Exception {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			// create() runs the service's onCreate, which the app otherwise never gets under
			// Robolectric.
			Robolectric.buildService(type(service, Service.class), service).create();
		}
		// An array lets the lambda keep the intent it polled, since each poll consumes one.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(type(next[0], Activity.class), next[0]).setup();
	}

	private static <T> Class<? extends T> type(Intent intent, Class<T> base) throws Exception {
		// asSubclass throws if the component is not of the expected base type.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
	}
}
