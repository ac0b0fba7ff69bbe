/*
 * Shows the first-run guide. Its button records that the guide was seen, opens the menu and closes
 * itself, so back does not return here.
 */
package net.torverex.android.library.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.torverex.android.library.guide.R;

/**
 * @Title: 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		findViewById(R.id.guide_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// GuideView reads this flag: the next start goes straight to the menu.
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, MenuActivity.class));
				finish();
			}
		});
	}
}
