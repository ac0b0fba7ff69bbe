/*
 * Bridges service start-up to a handler. The service starts on the UI thread, the wait runs in the
 * background, and the message is posted from the UI thread afterwards.
 */
package net.torverex.android.library.guide.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.oftenfull.jni.vsapi;

import net.torverex.android.library.guide.activity.LibService;

/**
 * 开启vsapi server: starts LibService, waits at most 5 seconds until the library has its session
 * and server, then sends 10010 to the handler.
 */
public class VsapiServer extends AsyncTask<Integer, Void, Void> {
	Handler handler;
	Context context;

	public VsapiServer(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		context.startService(new Intent(context, LibService.class));
	}

	@Override
	protected Void doInBackground(Integer... params) {
		// At most 50 sleeps of 100 ms. The loop ends early once both values are non-empty, or on
		// interrupt.
		for (int i = 0; i < 50 && (TextUtils.isEmpty(vsapi.sSession) || TextUtils.isEmpty(vsapi.msServer)); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Sent after the wait in every case, including a timeout.
		handler.sendEmptyMessage(10010);
	}
}
