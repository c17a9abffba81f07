/*
 * Gives one lazily created ThreadPoolManager for the app. The manager builds its
 * ThreadPoolExecutor on the first executeTask, or again after a shutdown, and removeTask drops
 * tasks that are queued but not yet started.
 */
package com.jalrevio.erp.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 构造线程池
 */
public class ThreadPoolHelper {
    /**
     * 线程池
     */
    private static volatile ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        // Double-checked locking. The volatile field makes sure other threads see a fully built
        // manager.
        if (instance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    // 3 core threads, 5 max, and idle threads above the core kept for 500 ms.
                    instance = new ThreadPoolManager(3, 5, 500L);
                }
            }
        }
        return instance;
    }

    public static class ThreadPoolManager {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private volatile ThreadPoolExecutor executor;

        public ThreadPoolManager(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * 删除线程执行队列中的任务
         */
        public void removeTask(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (executor != null && !executor.isShutdown()) {
                // Removes only tasks still waiting in the queue. A task that has already started
                // keeps running.
                executor.getQueue().remove(runnable);
            }
        }

        /** {@link #executeTask} under the name the settings screen and the app start call. */
        public void execute(Runnable runnable) {
            executeTask(runnable);
        }

        public synchronized void executeTask(Runnable runnable) {
            if (runnable == null) {
                return;
            }

            // The executor is created when first needed. Because its queue is unbounded,
            // ThreadPoolExecutor never grows past the 3 core threads, and extra tasks wait in the
            // queue.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory());
            }
            executor.execute(runnable);
        }

    }
}
