/*
 * Tests the nearby screen. Setup seeds the catalogue, marks 乌镇's package as installed, opens the
 * screen from the menu's nearby tab and waits for its adapter. Each test feeds simulated locations
 * through the location manager and reads rows from the adapter. These check distance text, stars,
 * download counts, nearest-first order and the page a row opens.
 */
package net.torverex.android.library.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.util.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {
	android.app.Application app = RuntimeEnvironment.getApplication();
	NearbyActivity screen;

	@Before
	public void setUp() throws Exception {
		Device.library(null, Device.CATALOGUE);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.wuzhen";
		// Installing com.example.wuzhen makes 乌镇's row read "已下载" in place of its download count.
		shadowOf(app.getPackageManager()).installPackage(installed);
		Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.tab_nearby).performClick();
		screen = (NearbyActivity) Device.next().get();
		// The adapter only exists once the zones are loaded, so waiting for it ends the load.
		Device.waitUntil(() -> screen.adapter != null);
	}

	/** The device's part: a fix from its location manager. */
	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Running the main looper delivers the simulated location to the screen's listener before
		// the asserts read it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			names.add(((vsapiZone) screen.adapter.getItem(i)).sAbName);
		}
		return names;
	}

	private String text(int row, int id) {
		return ((TextView) screen.adapter.getView(row, null, null).findViewById(id)).getText().toString();
	}

	/** One row view, bound again for each row as the list recycles it. */
	View recycled;

	private int stars(int row) {
		// Passing the last row back as the convertView tests rebinding. After stars(0) gives 4,
		// stars(2) must clear those images and give 0.
		ViewGroup pad = (recycled = screen.adapter.getView(row, recycled, null)).findViewById(R.id.zone_xin_pad);
		int stars = 0;
		for (int i = 0; i < pad.getChildCount(); i++) {
			stars += ((ImageView) pad.getChildAt(i)).getDrawable() == null ? 0 : 1;
		}
		return stars;
	}

	@Test
	public void loadsTheZonesAndStoresEachFix() {
		assertEquals(3, screen.adapter.getCount());
		// No location is stored until the first simulated one arrives.
		assertNull(LocationUtil.getMyLocation());
		fix(30.265, 120.15);
		assertEquals(30.265, LocationUtil.getMyLocation().getLatitude(), 0);
		assertEquals(120.15, LocationUtil.getMyLocation().getLongitude(), 0);
	}

	@Test
	public void rowsShowNameDistanceStarsAndDownloads() {
		fix(30.265, 120.15);
		assertEquals("杭州西湖", text(0, R.id.zone_name));
		// Under a kilometre the distance shows in metres with two decimals. Farther zones show in
		// kilometres.
		assertEquals("556.59m", text(0, R.id.zone_addr));
		assertEquals("46.45km", text(1, R.id.zone_addr));
		assertEquals(4, stars(0));
		assertEquals(0, stars(2));
		// Large counts are shown in 万, as 1.2万, while 9999 is still shown whole.
		assertEquals("1.2万人下载", text(0, R.id.zone_user));
		assertEquals("已下载", text(1, R.id.zone_user));
		assertEquals("9999人下载", text(2, R.id.zone_user));
	}

	@Test
	public void rowsGoNearestFirstAndResortOnEachFix() {
		// Before any location, the rows are 九寨沟, 乌镇, 西湖. Each new location resorts them nearest
		// first.
		assertEquals(List.of("九寨沟", "乌镇", "西湖"), names());
		fix(30.265, 120.15);
		assertEquals(List.of("西湖", "乌镇", "九寨沟"), names());
		fix(32.9, 103.4);
		assertEquals(List.of("九寨沟", "乌镇", "西湖"), names());
	}

	@Test
	public void aRowOpensItsZonePage() {
		ListView list = screen.findViewById(R.id.nearby_list_view);
		// With no location yet, position 2 is 西湖, content 1001.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, intent.getIntExtra("CONTENTID", -1));
	}
}
