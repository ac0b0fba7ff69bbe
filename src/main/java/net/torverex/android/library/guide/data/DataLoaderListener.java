/*
 * The screens run loaders on their own threads, so they post any view work from these callbacks to
 * the UI thread.
 */
package net.torverex.android.library.guide.data;

/**
 * A loader's listener. onDataStart and onDataLoading return true to cancel. onDataFinish gets the
 * result code (0 success, 1 error, 2 canceled) and the data.
 */
public interface DataLoaderListener {
	boolean onDataStart(DataLoader loader);

	boolean onDataLoading(int progress, DataLoader loader);

	void onDataError(int code, Exception e);

	void onDataFinish(int result, Object data);
}
