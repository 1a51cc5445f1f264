/*
 * Hands out two shared executors, an unbounded cached pool and a four-thread fixed pool, and
 * replaces either with a new one on the next get after it has been shut down.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static ExecutorService getCachedPool() {
        if (cachedPool.isShutdown()) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }

    public static ExecutorService getFixedPool() {
        if (fixedPool.isShutdown()) {
            fixedPool = Executors.newFixedThreadPool(4);
        }
        return fixedPool;
    }

    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static ExecutorService fixedPool = Executors.newFixedThreadPool(4);
}
