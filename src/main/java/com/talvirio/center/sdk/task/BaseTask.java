/*
 * A minimal contract for an asynchronous task, which begins when start is called.
 */
package com.talvirio.center.sdk.task;

/**
 * 异步任务
 */
public interface BaseTask {
    void start();
}
