/*
 * Background service that starts the native vsapi library on its own thread and waits for it. A
 * watcher thread polls every 500 ms and sends message 1 to GuideView's handler once; onDestroy
 * stops the library.
 */
package net.torverex.android.library.guide.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.oftenfull.jni.vsapi;

import net.torverex.android.library.guide.R;

public class LibService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	static{
		// Loaded when the class initialises, before onCreate calls into vsapi.
		System.loadLibrary("vsapijni");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("客服了解多少分离开", "==");
		//开启vsapi库
		new Thread(new vsapi(this,getResources().getString(R.string.vsapi))).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop always runs at least six times: with session and server set early, i
				// reaches 6 after about 3 seconds and the loop exits; if they stay empty, i
				// reaches 8 after about 4 seconds and the early return fires. Either path sends
				// one message.
				while (TextUtils.isEmpty(vsapi.sSession) || TextUtils.isEmpty(vsapi.msServer) || i <= 5) {
					try {
						Thread.sleep(500);
						i++;
						Log.i("js671", "睡眠500秒,i="+i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(i<8)
						continue;
					Log.i("js671", "i=" + i+",跳出循环");
					// GuideView may already be finished, so both references are checked.
					if (GuideView.guideView != null && GuideView.guideView.handler != null) {
						GuideView.guideView.handler.sendEmptyMessage(1);
					}
					return;
				}
				Log.i("js671", "跳出循环");
				if (GuideView.guideView != null && GuideView.guideView.handler != null) {
					GuideView.guideView.handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	/**
	 * Per-instance counter, read and written only by the watcher thread.
	 */
	int i = 0;
	@Override
	public void onDestroy() {
		//停止vsapi库
		 vsapi.stop(); 
		super.onDestroy();
		Log.e("LiBSERVICE", "===");
	}
}
