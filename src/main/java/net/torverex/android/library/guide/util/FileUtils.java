/*
 * Checks external storage state and free space.
 */
package net.torverex.android.library.guide.util;

import android.os.Environment;
import android.os.StatFs;

public class FileUtils {

	/** 外部存储已挂载 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** At least mb megabytes are free on external storage. */
	public static boolean isAvaiableSpace(int mb) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long multiplier keeps the product from overflowing int: 20 needs 20,971,520 bytes.
		return stat.getAvailableBytes() >= mb * 1024L * 1024L;
	}
}
