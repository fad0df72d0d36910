/*
 * Deletes regular files in the logs folder, resolved against the working directory, that were last
 * changed more than DAYS days ago, and logs each deletion that succeeds.
 */
package com.dorvira.common.ui.support;

import com.dorvira.common.log.PluginLogManager;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Deletes the log files, in the logs/ folder that log4j.properties names, older than DAYS days.
 */
public class JobLogMaintJob extends Job {

	public static int DAYS = 30;

	public JobLogMaintJob(String name) {
		super(name);
	}

	protected IStatus run(IProgressMonitor monitor) {
		// 24L makes the product long: 30 days is 2,592,000,000 ms, beyond the int maximum of
		// 2,147,483,647.
		long oldest = System.currentTimeMillis() - DAYS * 24L * 60 * 60 * 1000;
		File[] files = new File("logs").listFiles();
		// listFiles gives null when logs is no directory, which ends the loop at once.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].lastModified() < oldest && files[i].delete())
				PluginLogManager.getLogger(JobLogMaintJob.class).info("Deleted old log file " + files[i]);
		}
		return Status.OK_STATUS;
	}

}
