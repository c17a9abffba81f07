package com.jalrevio.erp.utils.lecheng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The worker threads of the Lechange calls (Business). clearTask drops the calls still waiting; a running one ends.
 */
public class TaskPoolHelper {
    private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private static final ExecutorService pool = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, queue);

    public static void addTask(Runnable task) {
        pool.execute(task);
    }

    public static void clearTask() {
        queue.clear();
    }
}
