/*
 * Shows the main menu's three tabs. Each tab carries its target screen class as its view tag, and
 * one shared listener starts whatever class the clicked tab holds. onCreate also publishes the
 * screen and the zone list tab in static fields for other screens.
 */
package net.torverex.android.library.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.torverex.android.library.guide.R;

/**
 * @Title: 主菜单: 收藏夹、景区、附近. A click on a tab opens that tab's screen.
 */
public class MenuActivity extends BaseActivity {
	/** The live menu, and its zone list tab, which the favourites' add button clicks. */
	public static MenuActivity menu;
	public static View zoneListTab;

	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View tab) {
			// The tag must be an activity class, as tab() sets it.
			startActivity(new Intent(MenuActivity.this, (Class<?>) tab.getTag()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		menu = this;
		tab(R.id.tab_favorite, GuideListActivity.class);
		zoneListTab = tab(R.id.tab_zonelist, ZoneListActivity.class);
		tab(R.id.tab_nearby, NearbyActivity.class);
	}

	private View tab(int id, Class<?> screen) {
		View tab = findViewById(id);
		tab.setTag(screen);
		tab.setOnClickListener(mClickListener);
		return tab;
	}
}
