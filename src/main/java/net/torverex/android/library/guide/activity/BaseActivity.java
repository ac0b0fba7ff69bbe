/*
 * Removes the system title bar from every screen that extends it; the request takes effect because
 * subclasses call super.onCreate before their own setContentView.
 */
package net.torverex.android.library.guide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 所有页面的基类: the screens draw their own title bar, so the window has none.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
