/* Stand-in for the outside thread pool that runs downloads: a fixed pool of three threads. */
package com.android.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EasyThreadPool extends ThreadPoolExecutor {

	public EasyThreadPool() {
		super(3, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
