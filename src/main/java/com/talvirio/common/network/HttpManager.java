/*
 * Runs request work on two fixed pools of eight named threads, reached through executeMain and
 * executeSecondary. The main pool queues extra tasks without limit, so submissions wait rather
 * than fail. The secondary pool has no queue, so a submission made while all eight of its threads
 * are busy throws RejectedExecutionException.
 */
package com.talvirio.common.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpManager {

	private HttpManager() {
	}

	private static final int MAIN_POOL_SIZE = 8;
	private static final int SECONDARY_POOL_SIZE = 8;
	/**
	 * Handler on the main looper, for posting work back to the UI thread.
	 */
	public static volatile Handler sMainHandler = new Handler(Looper.getMainLooper());

	private static final ExecutorService mainExecutor = new ThreadPoolExecutor(MAIN_POOL_SIZE,
			MAIN_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadFactoryWithName("mainHttpTask"));

	/**
	 * Core size equals maximum, so the 60-second keep-alive never retires a thread.
	 */
	private static final ExecutorService secondaryExecutor = new ThreadPoolExecutor(
			SECONDARY_POOL_SIZE, SECONDARY_POOL_SIZE, 60L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), new ThreadFactoryWithName("secondaryHttpTask"));

	private static class ThreadFactoryWithName implements ThreadFactory {

		/**
		 * The counter is per factory, so threads are named mainHttpTask#1, mainHttpTask#2 and so
		 * on.
		 */
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String name;

		public ThreadFactoryWithName(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, name + '#' + threadNumber.getAndIncrement());
		}
	}

	private static ExecutorService getMainExecutor() {
		return mainExecutor;
	}

	private static ExecutorService getSecondaryExecutor() {
		return secondaryExecutor;
	}

	public static void executeMain(Runnable runnable) {
		getMainExecutor().execute(runnable);
	}

	public static void executeSecondary(Runnable runnable) {
		getSecondaryExecutor().execute(runnable);
	}

}
