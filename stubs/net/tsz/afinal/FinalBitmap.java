/*
 * Stand-in for afinal's FinalBitmap, which no registry serves: shows the loading image, then the
 * image from the URL or file, loaded off the UI thread and cached under the disk cache path.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private String diskCachePath;

	/**
	 * Ignores the context and makes a new instance per call; afinal shares one instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (url == null) {
			return;
		}
		// Unlike afinal, keeps no memory cache and never cancels an earlier load for the same
		// view.
		loader.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	/** The image from the file, or from the URL through the disk cache when there is one. */
	private Bitmap load(String url) {
		try {
			if (!url.contains("://")) {
				return BitmapFactory.decodeFile(url);
			}
			if (diskCachePath == null) {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				}
			}
			File cached = new File(diskCachePath, Integer.toHexString(url.hashCode()));
			if (!cached.exists()) {
				cached.getParentFile().mkdirs();
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, cached.toPath());
				}
			}
			return BitmapFactory.decodeFile(cached.getPath());
		} catch (Exception e) {
			return null;
		}
	}
}
