/*
 * Tests the two loaders directly on the calling thread. A Recorder listener captures what each
 * loader reports. Covered here are province ordering, search paging, an unreadable catalogue, and
 * a cancel at the start.
 */
package net.torverex.android.library.guide.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.oftenfull.jni.vsapi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.data.DataLoader;
import net.torverex.android.library.guide.data.DataLoaderListener;
import net.torverex.android.library.guide.widget.zonelist.ChoicestZoneListItemInfo;
import net.torverex.android.library.guide.widget.zonelist.Info;
import net.torverex.android.library.guide.widget.zonelist.ProvinceListItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
	Context context = RuntimeEnvironment.getApplication();

	/** Records what a loader reports; cancels at the start when asked. */
	static class Recorder implements DataLoaderListener {
		boolean cancel;
		int error;
		Integer result;
		Object data;

		@Override
		public boolean onDataStart(DataLoader loader) {
			// Returning true here is how the Recorder asks a loader to cancel before it loads
			// anything.
			return cancel;
		}

		@Override
		public boolean onDataLoading(int progress, DataLoader loader) {
			return false;
		}

		@Override
		public void onDataError(int code, Exception e) {
			error = code;
		}

		@Override
		public void onDataFinish(int result, Object data) {
			this.result = result;
			this.data = data;
		}
	}

	/**
	 * run() is called on this thread, so the Recorder is filled by the time it is returned.
	 */
	private static <T extends Runnable & DataLoader> Recorder run(T loader, boolean cancel) {
		Recorder recorder = new Recorder();
		recorder.cancel = cancel;
		loader.setLoaderListener(recorder);
		loader.run();
		return recorder;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void provincesGoInAcronymOrderIgnoringCaseTiesInReadOrderEmptyOnesSkipped() throws Exception {
		// Column lines read column|id|parent|name|abname|pinyin|acronym. The zone's fourth field
		// lists the column IDs it belongs to, so 北京市 has no zones and must be skipped.
		Device.library(null, "column|21|2|浙江省|浙江|zhejiang|ZJ\n"
				+ "column|22|2|山西省|山西|shanxi|sx\n"
				+ "column|23|2|陕西省|陕西|shaanxi|SX\n"
				+ "column|24|2|北京市|北京|beijing|BJ\n"
				+ "zone|1|1|21,22,23|a|a|p|c||||||0|0|0|0|0\n");
		List<String> provinces = new ArrayList<>();
		// The loader's data is an array of lists, and index 1 holds the provinces.
		for (Info info : ((List<Info>[]) run(new ZoneListInfoLoader(context), false).data)[1]) {
			provinces.add(((ProvinceListItemInfo) info).province + ((ProvinceListItemInfo) info).headChar);
		}
		// SX and sx tie when case is ignored, so read order keeps 山西省 before 陕西省. headChar is the
		// upper-cased first letter of the acronym.
		assertEquals(List.of("山西省S", "陕西省S", "浙江省Z"), provinces);
	}

	@Test
	public void searchPagesFollowPageSizeAndStartPage() throws Exception {
		Device.library(null, Device.CATALOGUE);
		ZoneSearchLoader loader = new ZoneSearchLoader(context);
		// With a page size of 1, start page 1 is the second matching zone, 乌镇, so pages count from
		// 0.
		loader.setPageSize(1);
		loader.setStartPage(1);
		List<?> page = (List<?>) run(loader, false).data;
		assertEquals(1, page.size());
		assertEquals("乌镇", ((ChoicestZoneListItemInfo) page.get(0)).name);
	}

	@Test
	public void errorsAreReportedWith4097AndTheResultCleared() throws Exception {
		Device.library(null, Device.CATALOGUE);
		// A path with no file behind it makes the catalogue unreadable for both loaders.
		vsapi.msServer = "missing";
		for (Recorder recorder : List.of(run(new ZoneListInfoLoader(context), false),
				run(new ZoneSearchLoader(context), false))) {
			assertEquals(4097, recorder.error);
			assertEquals(1, (int) recorder.result);
			assertNull(recorder.data);
		}
	}

	@Test
	public void aCancelAtTheStartFinishesWith2() {
		// Cancelling in onDataStart ends with result 2 and no data, before any catalogue is read.
		for (Recorder recorder : List.of(run(new ZoneListInfoLoader(context), true),
				run(new ZoneSearchLoader(context), true))) {
			assertEquals(2, (int) recorder.result);
			assertNull(recorder.data);
		}
	}
}
