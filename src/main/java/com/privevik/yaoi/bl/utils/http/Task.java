package com.privevik.yaoi.bl.utils.http;

/**
 * A unit of background work for TaskExecutor. A subclass overrides run(), onExecute() or execute().
 */
public abstract class Task implements Runnable {

    public Task() {
    }

    public Task(int priority) {
    }

    @Override
    public void run() {
        onExecute();
    }

    public void onExecute() {
        execute();
    }

    public void execute() {
    }
}
