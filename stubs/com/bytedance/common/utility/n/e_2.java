// Stand-in for the maker's common utility library: runs work off the caller's thread.
package com.bytedance.common.utility.n;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void a(Runnable task) {
        POOL.execute(task);
    }
}
