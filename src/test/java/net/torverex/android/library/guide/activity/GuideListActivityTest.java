/*
 * Tests the favourites screen under Robolectric. Each test seeds the favourites file and the
 * catalogue, opens the screen from a fresh menu's favourite tab, and waits for its progress dialog
 * to close. It then reads rows straight from the adapter. Lines are "tag contentID fileID". The
 * asserts show that tag 2 lines become pinned rows at the top and tag 1 lines become plain rows
 * below them. Pin, unpin and delete are clicked on row views the adapter builds, and both the
 * in-memory order and the rewritten file are checked.
 */
package net.torverex.android.library.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.adapter.GuideListAdapter;
import net.torverex.android.library.guide.dao.FavoriteSManager;
import net.torverex.android.library.guide.widget.CustomHorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideListActivityTest {
	/** Pinned: 乌镇 then 九寨沟 (last stored first); plain: 西湖. */
	static final String FAVORITES = "1 1001 114\n2 1003 114\n2 1002 114\n";

	/**
	 * Kept from the last open() so that resumeShowsEachZoneOnceInTheFileOrder can pause and resume
	 * the very screen it opened.
	 */
	ActivityController<? extends android.app.Activity> controller;

	/**
	 * Null favourites seed no lines. The first test then expects the file to hold only its comment
	 * header. The screen started by the tab click is taken from Device.next(), not built directly.
	 */
	private GuideListActivity open(String favorites) throws Exception {
		Device.library(favorites, Device.CATALOGUE);
		Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.tab_favorite).performClick();
		controller = Device.next();
		return loaded((GuideListActivity) controller.get());
	}

	private static GuideListActivity loaded(GuideListActivity list) throws Exception {
		// The dialog closing marks the end of the load. Reading the adapter earlier could see an
		// empty or partial list.
		Device.waitUntil(() -> !list.pd.isShowing());
		return list;
	}

	private static View row(GuideListActivity list, int i) {
		// Each call has no view to recycle, so it builds a fresh row from the adapter's current
		// data. A row fetched before a click keeps the old state, which is why the tests fetch
		// rows again after every change.
		return list.guideListAdapter.getView(i, null, null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		// Robolectric records which resource a drawable was created from, so icons can be compared
		// with R.drawable IDs.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> names(GuideListActivity list) {
		List<String> names = new ArrayList<>();
		for (vsapiZone zone : list.guideListAdapter.vsapiZoneData) {
			names.add(zone.sAbName);
		}
		return names;
	}

	@Test
	public void seedsTheFileThenListsPinnedBeforePlain() throws Exception {
		GuideListActivity list = open(null);
		// With nothing seeded, the screen leaves the file holding just its header line and shows
		// no rows.
		assertEquals("; favourites: tag contentID fileID, a line each\n", Device.favorites());
		assertEquals(0, list.guideListAdapter.getCount());

		list = open(FAVORITES);
		// Both pinned lines are read last stored first: 1002 was stored after 1003, so 乌镇 leads
		// 九寨沟. The one plain zone follows.
		assertEquals(List.of("乌镇", "九寨沟", "西湖"), names(list));
		View pinned = row(list, 0);
		assertEquals("乌镇", text(pinned, R.id.zone_name));
		assertEquals("浙江 · 嘉兴", text(pinned, R.id.zone_add));
		assertEquals(R.drawable.icon_72, image(pinned, R.id.app_icon));
		assertEquals("取消置顶", text(pinned, R.id.zhiding_text));
		assertEquals(R.drawable.quxiaozhiding_icon, image(pinned, R.id.zhiding_button_iv));
		View data = pinned.findViewById(R.id.guide_list_item_data);
		// Pinned rows also swap the background of their data area, not only the button text and
		// icon.
		assertEquals(R.drawable.zhiding_guide_list_data_selector, shadowOf(data.getBackground()).getCreatedFromResId());
		View plain = row(list, 2);
		assertEquals("置顶", text(plain, R.id.zhiding_text));
		assertEquals(R.drawable.zhiding_icon, image(plain, R.id.zhiding_button_iv));
	}

	@Test
	public void pinMovesToTopUnderTag2AndUnpinMovesBelowThePinned() throws Exception {
		GuideListActivity list = open(FAVORITES);
		// Pinning row 2 (西湖, 1001) moves it to the top at once. The file then loses the "1 1001"
		// line and gains "2 1001" at the end, which the last-stored-first reading puts first.
		row(list, 2).findViewById(R.id.zhiding_btn).performClick();
		assertEquals(List.of("西湖", "乌镇", "九寨沟"), names(list));
		assertEquals("取消置顶", text(row(list, 0), R.id.zhiding_text));
		Device.waitUntil(() -> Device.favorites().equals("2 1003 114\n2 1002 114\n2 1001 114\n"));

		// Unpinning row 1 (乌镇, 1002) drops its tag 2 line and appends a tag 1 line, placing it
		// after the pinned rows. topFavorites is left with 1001 then 1003, the order the pinned
		// rows show.
		row(list, 1).findViewById(R.id.zhiding_btn).performClick();
		assertEquals(List.of("西湖", "九寨沟", "乌镇"), names(list));
		assertEquals("置顶", text(row(list, 2), R.id.zhiding_text));
		Device.waitUntil(() -> Device.favorites().equals("2 1003 114\n2 1001 114\n1 1002 114\n"));
		assertEquals(List.of(1001, 1003),
				FavoriteSManager.topFavorites.stream().map(fa -> fa.aiContentID).collect(Collectors.toList()));
	}

	@Test
	public void onlyPinnedZonesThatReadBackCountAsPinnedRows() throws Exception {
		// Content 9999 is pinned but missing from the catalogue, so it gets no row. The only zone
		// left, 西湖, is stored under tag 1 and shows as plain.
		GuideListActivity list = open("1 1001 114\n2 9999 114\n");
		assertEquals(List.of("西湖"), names(list));
		assertEquals("置顶", text(row(list, 0), R.id.zhiding_text));

		// A load that ends after its screen is gone, then the next screen's load.
		list = open(FAVORITES);
		// Finishing first and then calling the load directly makes the load complete for a screen
		// that is already gone.
		list.finish();
		FavoriteSManager.getZonesByFavorites(list);
		// This screen is built without the menu. It must still show all three zones in the usual
		// order whatever the late load above did.
		list = loaded(Robolectric.buildActivity(GuideListActivity.class).setup().get());
		assertEquals(List.of("乌镇", "九寨沟", "西湖"), names(list));
	}

	@Test
	public void deleteRemovesTheRowAndItsTag() throws Exception {
		GuideListActivity list = open(FAVORITES);
		// Deleting row 0 (乌镇) shifts the list, so the second click's row 1 is 西湖. Only 九寨沟 and its
		// line remain. The file is read at once here, with no wait, unlike the pin tests.
		row(list, 0).findViewById(R.id.shanchu_btn).performClick();
		row(list, 1).findViewById(R.id.shanchu_btn).performClick();
		assertEquals(List.of("九寨沟"), names(list));
		assertEquals("2 1003 114\n", Device.favorites());
	}

	@Test
	public void aRowSnapsOpenPastHalfItsButtonsElseShut() throws Exception {
		CustomHorizontalScrollView row = (CustomHorizontalScrollView) row(open(FAVORITES), 0);
		// At a width of 320 the row's child is wider than the row, so its buttons lie past the
		// right edge. The variable hidden is that overflow.
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 320, row.getMeasuredHeight());
		int hidden = row.getChildAt(0).getWidth() - 320;
		// On ACTION_UP, a scroll one pixel past half the hidden width snaps fully open and records
		// the row as curentHsv. Exactly half snaps shut and clears it. For example, with hidden at
		// 160, 81 opens and 80 shuts.
		row.scrollTo(hidden / 2 + 1, 0);
		row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(hidden, row.getScrollX());
		assertSame(row, GuideListAdapter.curentHsv);

		row.scrollTo(hidden / 2, 0);
		row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(0, row.getScrollX());
		assertNull(GuideListAdapter.curentHsv);
	}

	@Test
	public void tapOpensTheZonePage() throws Exception {
		GuideListActivity list = open(FAVORITES);
		row(list, 0).findViewById(R.id.guide_list_item_data).performClick();
		// The extras come from 乌镇's catalogue record: its content 1002, name and package.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1002, intent.getIntExtra("CONTENTID", -1));
		assertEquals("乌镇古镇", intent.getStringExtra("SNAME"));
		assertEquals("com.example.wuzhen", intent.getStringExtra("PAKAGENAME"));
	}

	@Test
	public void resumeShowsEachZoneOnceInTheFileOrder() throws Exception {
		// Here 西湖 and 九寨沟 are plain and 乌镇 is pinned, so row 0 is 乌镇 and its click unpins it.
		GuideListActivity list = open("1 1001 114\n1 1003 114\n2 1002 114\n");
		row(list, 0).findViewById(R.id.zhiding_btn).performClick();
		Device.waitUntil(() -> Device.favorites().endsWith("1 1002 114\n"));
		// Pausing and resuming reloads from the file, which needs a fresh wait on the dialog. Each
		// tag is read last stored first, so 1002, 1003, 1001 give 乌镇, 九寨沟, 西湖, and no zone shows
		// twice.
		controller.pause().resume();
		assertEquals(List.of("乌镇", "九寨沟", "西湖"), names(loaded(list)));

		// Row 2 is 西湖. Pinning it appends "2 1001", so after the reload it comes before the two
		// plain zones.
		row(list, 2).findViewById(R.id.zhiding_btn).performClick();
		Device.waitUntil(() -> Device.favorites().endsWith("2 1001 114\n"));
		controller.pause().resume();
		assertEquals(List.of("西湖", "乌镇", "九寨沟"), names(loaded(list)));

		// Row 1 is 乌镇. Deleting it needs no wait, and the reload shows only the two zones left.
		row(list, 1).findViewById(R.id.shanchu_btn).performClick();
		controller.pause().resume();
		assertEquals(List.of("西湖", "九寨沟"), names(loaded(list)));
	}

	@Test
	public void addOpensTheZoneListTab() throws Exception {
		open(FAVORITES).findViewById(R.id.add_button).performClick();
		assertTrue(Device.next().get() instanceof ZoneListActivity);
	}

	@Test
	public void moreOpensMoreAndBackClosesIt() throws Exception {
		open(FAVORITES).findViewById(R.id.more_button).performClick();
		// Device.next() gives the activity that the button started, so its finish can be checked.
		MoreActivity more = (MoreActivity) Device.next().get();
		assertFalse(more.isFinishing());
		more.findViewById(R.id.fanhui_button).performClick();
		assertTrue(more.isFinishing());
	}
}
