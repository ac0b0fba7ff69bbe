/*
 * A fixed-message progress dialog that the back key cannot close, so its screen dismisses it.
 */
package net.torverex.android.library.guide.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** 等待框: a modal dialog while a screen loads. */
public class WaitingDialog extends ProgressDialog {

	public WaitingDialog(Context context) {
		super(context);
		setMessage("请稍候…");
		setCancelable(false);
	}
}
