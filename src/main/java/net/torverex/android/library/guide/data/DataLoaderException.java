/*
 * A checked exception for loader failures, carrying only a message.
 */
package net.torverex.android.library.guide.data;

public class DataLoaderException extends Exception {

	public DataLoaderException(String message) {
		super(message);
	}
}
