/*
 * Tests the zone list screen. Setup opens it through the menu's click listener and waits for the
 * first load. Rows are read as the adapter items' text. Tapping a province loads its zones, and
 * tapping a zone opens its page. A search loads the matches or, when the catalogue can't be read,
 * shows a toast and keeps the rows already shown.
 */
package net.torverex.android.library.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.oftenfull.jni.vsapi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoneListActivityTest {
	ZoneListActivity screen;

	@Before
	public void setUp() throws Exception {
		Device.library(null, Device.CATALOGUE);
		Robolectric.buildActivity(MenuActivity.class).setup();
		// The tab is opened by calling the menu's stored listener with zoneListTab, rather than by
		// clicking a view.
		MenuActivity.menu.mClickListener.onClick(MenuActivity.zoneListTab);
		screen = (ZoneListActivity) Device.next().get();
		loaded();
	}

	private void loaded() throws Exception {
		// Each load must show the screen's own pd as the latest dialog before the wait for it to
		// close.
		assertSame(screen.pd, ShadowDialog.getLatestDialog());
		Device.waitUntil(() -> !screen.pd.isShowing());
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			// Zone items print as "name  province · city" and province items as "name (zone
			// count)".
			rows.add(screen.adapter.getItem(i).toString());
		}
		return rows;
	}

	private void tap(int position) throws Exception {
		((ListView) screen.findViewById(R.id.zone_list_view)).performItemClick(null, position, position);
	}

	private void search(String keyword) throws Exception {
		((EditText) screen.findViewById(R.id.search_edit)).setText(keyword);
		screen.findViewById(R.id.search_button).performClick();
		loaded();
	}

	@Test
	public void showsChoicestZonesThenProvincesWithZones() {
		// Choicest zones come first, then provinces with zones. 四川省 comes before 浙江省 by acronym
		// order, as LoadersTest shows.
		assertEquals(List.of("西湖  浙江 · 杭州", "九寨沟  四川 · 阿坝", "四川省 (1)", "浙江省 (2)"), rows());
	}

	@Test
	public void aProvinceListsItsZones() throws Exception {
		// Position 3 is 浙江省 (2). Tapping it starts a load that lists its two zones.
		tap(3);
		loaded();
		assertEquals(List.of("西湖  浙江 · 杭州", "乌镇  浙江 · 嘉兴"), rows());
	}

	@Test
	public void aKeywordListsTheMatchingZones() throws Exception {
		search("九寨");
		assertEquals(List.of("九寨沟  四川 · 阿坝"), rows());
		search("长城");
		// A search with no match empties the list without any toast.
		assertEquals(List.of(), rows());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aZoneOpensItsPage() throws Exception {
		tap(1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1003, intent.getIntExtra("CONTENTID", -1));
		assertEquals("九寨沟", intent.getStringExtra("SBNAME"));
		assertEquals("四川", intent.getStringExtra("PROVINCE"));
	}

	@Test
	public void aFailureToastsAndLeavesTheScreenUsable() throws Exception {
		String catalogue = vsapi.msServer;
		// Pointing msServer at a file that doesn't exist makes the load fail. The screen toasts
		// 加载失败 and keeps its four rows, and a search after restoring the path works again.
		vsapi.msServer = catalogue + ".missing";
		search("西湖");
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows().size());

		vsapi.msServer = catalogue;
		search("西湖");
		assertEquals(List.of("西湖  浙江 · 杭州"), rows());
	}
}
