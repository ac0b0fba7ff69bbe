/* Stand-in for the outside download library's listener. */
package com.android.util.http.client;

public interface OnDownloadingFileListener {
	/** After each block written; false stops the download. */
	boolean onDownloadingFile(String url, long fileLen, long fileWrote);

	/** When the download ends or stops; path is null when it failed. */
	void onFinishingDownloadingFile(String url, String path, long fileLen, long fileWrote);
}
