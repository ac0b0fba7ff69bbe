/*
 * Tests NearbyGuideAdpter on its own. One test checks the distance helper with a fixed pair of
 * points. The other sets a stored location and checks the order the adapter puts zones in,
 * including ties.
 */
package net.torverex.android.library.guide.adapter;

import static org.junit.Assert.assertEquals;

import com.oftenfull.jni.vsapiZone;

import java.util.List;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.util.LocationUtil;
import net.torverex.android.library.guide.util.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyGuideAdpterTest {

	private static vsapiZone zone(int id, double latitude) {
		vsapiZone zone = new vsapiZone();
		zone.id = id;
		// Zone latitude is an integer in 1/3600000 of a degree, so 1 degree is stored as 3600000
		// and 0.5 as 1800000.
		zone.latitude = (int) (latitude * 3600000);
		return zone;
	}

	@Test
	public void getDistanceIsInMetresTruncatedToCentimetres() {
		// Beijing to Shanghai
		assertEquals(1068505.8, NearbyGuideAdpter.getDistance(39.9042, 116.4074, 31.2304, 121.4737), 0);
	}

	@Test
	public void aTieGoesBeforeTheEqualOnes() {
		Device.reset();
		// From (0, 0), zone 3 at half a degree is nearest. Zones 1 and 2 tie at one degree, and
		// the later one, 2, is expected first.
		LocationUtil.setMyLocation(new MyLocation(0, 0));
		NearbyGuideAdpter adapter = new NearbyGuideAdpter(List.of(zone(1, 1), zone(2, 1), zone(3, 0.5)),
				RuntimeEnvironment.getApplication());
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = ((vsapiZone) adapter.getItem(i)).id;
		}
		assertEquals("[3, 2, 1]", java.util.Arrays.toString(ids));
	}
}
