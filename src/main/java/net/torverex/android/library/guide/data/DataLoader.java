/*
 * A loader that reports its progress and result to one listener.
 */
package net.torverex.android.library.guide.data;

public interface DataLoader {
	void setLoaderListener(DataLoaderListener listener);
}
