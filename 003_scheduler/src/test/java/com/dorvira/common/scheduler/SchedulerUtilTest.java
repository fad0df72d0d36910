/*
 * Puts one interruptible download and one plain job on the default scheduler, then checks that
 * getRunningJob matches exact classes and that interruptAllJobs stops only the download.
 */
package com.dorvira.common.scheduler;

import static org.junit.Assert.*;

import com.dorvira.common.download.DefaultDownloadJob;

import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;

public class SchedulerUtilTest {

	/**
	 * Set on the job threads and read on the test thread, hence volatile.
	 */
	static volatile boolean downloadStopped = false;
	static volatile boolean otherDone = false;

	public static class Download extends DefaultDownloadJob {
		public void execute(JobExecutionContext context) {
			// Runs up to five seconds in 10 ms steps and stops early once interrupt() has set the
			// flag.
			for (int i = 0; i < 500 && !isInterrupted(); i++)
				sleep(10);
			downloadStopped = isInterrupted();
		}
	}

	public static class Other implements Job {
		public void execute(JobExecutionContext context) {
			sleep(2000);
			otherDone = true;
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void findsExactClassAndInterruptsOnlyDownloads() throws Exception {
		Scheduler sched = SchedulerUtil.getDefaultScheduler();
		sched.start();
		sched.scheduleJob(JobBuilder.newJob(Download.class).build(), TriggerBuilder.newTrigger().startNow().build());
		sched.scheduleJob(JobBuilder.newJob(Other.class).build(), TriggerBuilder.newTrigger().startNow().build());
		// Waits up to two seconds for both jobs to be running, so the lookups below can find them.
		for (int i = 0; i < 100 && sched.getCurrentlyExecutingJobs().size() < 2; i++)
			sleep(20);

		assertTrue(SchedulerUtil.getRunningJob(Download.class) instanceof Download);
		// The base class matches no running job, so the lookup compares exact classes and not
		// instanceof.
		assertNull(SchedulerUtil.getRunningJob(DefaultDownloadJob.class));

		SchedulerUtil.interruptAllJobs();
		for (int i = 0; i < 100 && SchedulerUtil.getRunningJob(Download.class) != null; i++)
			sleep(10);
		assertTrue(downloadStopped);
		// Other sleeps two seconds and has no interrupt hook, so it is still running here.
		assertFalse(otherDone);
		assertTrue(SchedulerUtil.getRunningJob(Other.class) instanceof Other);
		// shutdown(true) waits for running jobs, so Other has finished before the next assertion.
		sched.shutdown(true);
		assertTrue(otherDone);
	}
}
