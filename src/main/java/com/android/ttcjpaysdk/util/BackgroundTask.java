/*
 * Subclasses supply run(), and execute() hands the task to one pool shared by every subclass. The
 * pool reuses idle threads and creates new ones as needed, so tasks run concurrently in no
 * guaranteed order.
 */
package com.android.ttcjpaysdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work kept off the main thread. */
public abstract class BackgroundTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void execute() {
        EXECUTOR.execute(this);
    }
}
