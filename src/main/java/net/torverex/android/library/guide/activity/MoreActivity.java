/*
 * Shows the more page; its back button just finishes the screen, returning to whichever screen
 * started it.
 */
package net.torverex.android.library.guide.activity;

import android.os.Bundle;
import android.view.View;

import net.torverex.android.library.guide.R;

/**
 * @Title: 更多
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		findViewById(R.id.fanhui_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
