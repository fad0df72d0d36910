package com.dorvira.common.download;

import org.quartz.InterruptableJob;

/**
 * A download run by the scheduler. interrupt() only sets a flag; the download checks it between
 * items and stops.
 */
public abstract class DefaultDownloadJob implements InterruptableJob {

	private volatile boolean interrupted = false;

	public void interrupt() {
		interrupted = true;
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	public String getJobDescription() {
		return getClass().getName();
	}

}
