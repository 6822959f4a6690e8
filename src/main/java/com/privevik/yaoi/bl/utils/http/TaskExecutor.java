/*
 * Hands Task objects to one lazily created, shared cached thread pool, either fire-and-forget
 * through execute or through submit, which returns a Future that can be waited on or cancelled.
 */
package com.privevik.yaoi.bl.utils.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared background thread pool.
 */
public class TaskExecutor {

    private static TaskExecutor instance;
    private ExecutorService executorService;

    private TaskExecutor() {
        // A cached pool starts threads on demand and reuses idle ones, so tasks never wait in a
        // queue behind each other.
        executorService = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Task task) {
        executorService.execute(task);
    }

    public Future<?> submit(Task task) {
        return executorService.submit(task);
    }
}
