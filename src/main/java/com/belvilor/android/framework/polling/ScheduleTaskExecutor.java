/*
 * Runs each submitted task at a fixed rate on one shared background thread, starting at once, so
 * tasks never overlap. A task that throws is not run again.
 */
package com.belvilor.android.framework.polling;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时执行轮询任务
 */
public class ScheduleTaskExecutor {

	private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

	public void submitRunnable(Long intervalMillis, Runnable task) {
		executorService.scheduleAtFixedRate(task, 0, intervalMillis, TimeUnit.MILLISECONDS);
	}
}
