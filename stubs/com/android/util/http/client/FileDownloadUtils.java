/* Stand-in for the outside download library: an HTTP download into a file, on the given pool. */
package com.android.util.http.client;

import android.util.Log;

import com.android.util.thread.EasyThreadPool;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadUtils {

	public static void asyncDownloadFile(final String url, final String path,
			final OnDownloadingFileListener listener, EasyThreadPool pool) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				long len = 0, wrote = 0;
				String done = path;
				try {
					URLConnection connection = new URL(url).openConnection();
					len = connection.getContentLengthLong();
					try (InputStream in = connection.getInputStream();
							OutputStream out = new FileOutputStream(path)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
							wrote += n;
							if (!listener.onDownloadingFile(url, len, wrote)) {
								break;
							}
						}
					}
				} catch (Exception e) {
					Log.e("FileDownloadUtils", url, e);
					done = null;
				}
				listener.onFinishingDownloadingFile(url, done, len, wrote);
			}
		});
	}
}
