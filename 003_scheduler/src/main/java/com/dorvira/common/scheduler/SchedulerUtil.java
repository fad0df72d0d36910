/*
 * Keeps one lazily created Quartz scheduler in static fields and offers lookups over the jobs it
 * is currently executing. getRunningJob and interruptAllJobs both go through getDefaultScheduler,
 * so whichever runs first triggers init. Calling init again replaces the stored factory and
 * scheduler.
 */
package com.dorvira.common.scheduler;

import com.dorvira.common.download.DefaultDownloadJob;
import com.dorvira.common.log.PluginLogManager;

import java.net.URL;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulerUtil { 

	public static String CUSTOM_CONFIG_FILENAME = "custom.quartz.properties";
	public static String SAMPLE_CONFIG_FILENAME = "sample.quartz.properties";
	public static String CUSTOM_CONFIG_DIR = "custom";

	private static StdSchedulerFactory sf = null;
	private static Scheduler sched = null;
	
	/**
	 * Initialize scheduler layer by loading any custom configutation.
	 * @throws SchedulerException
	 */
	public static void init() throws SchedulerException {
		// Looks the custom file up by name on the context class loader, and gets null when the
		// file is absent.
		URL customConfig = Thread.currentThread().getContextClassLoader().getResource(CUSTOM_CONFIG_FILENAME);
		if(customConfig != null) {
			// StdSchedulerFactory reads the org.quartz.properties system property when it loads
			// its configuration, so this must be set before the factory below. The property stays
			// set for the whole process.
			System.setProperty("org.quartz.properties", CUSTOM_CONFIG_FILENAME);			
		}	

		sf = new StdSchedulerFactory();
		sched = sf.getScheduler();
	}
	
	/**
	 * Get default scheduler.
	 * @throws SchedulerException
	 */
	public static Scheduler getDefaultScheduler() throws SchedulerException{
		// The scheduler is created on the first call only, and later calls return the same
		// instance.
		if(sched == null) {
			init();
		}
		return sched;
	}
	
	/**
	 * Get running job instance that is of the passed class type
	 * @param jobClass
	 * @return null if not found
	 * @throws SchedulerException
	 */
	public static Object getRunningJob(Class jobClass) throws SchedulerException {
		Object job = null;
		Scheduler sched = getDefaultScheduler();
		if(sched == null || jobClass == null) {
			return job;
		}
		
		List jobs = sched.getCurrentlyExecutingJobs();
		if(jobs != null && jobs.size() > 0) {
			for(int i = 0; i < jobs.size(); i++) {
				JobExecutionContext jec = (JobExecutionContext) jobs.get(i);
				Class jecClass = jec.getJobInstance().getClass();
				// The class must match exactly, so subclasses of jobClass are not found. The first
				// match in list order wins.
				if(jecClass.equals(jobClass)){
					job = jec.getJobInstance();
					break;
				}
			}
		}
		
		return job;		
	}
	
	/**
	 * Interrupt currenly running jobs.
	 * @throws SchedulerException
	 */
	public static void interruptAllJobs() throws SchedulerException{
		Scheduler sched = getDefaultScheduler();
		
		if(sched == null) {
			return;
		}
		
		List jobs = sched.getCurrentlyExecutingJobs();
		if(jobs != null && jobs.size() > 0) {
			DefaultDownloadJob job = null;
			System.out.println("xx size=" + jobs.size());	
			for(int i = 0; i < jobs.size(); i++) {
				JobExecutionContext jec = (JobExecutionContext) jobs.get(i);

				System.out.println("xx " + jec.getJobInstance().getClass());
				
				// The instanceof check also catches subclasses of DefaultDownloadJob. Executing
				// jobs of any other type are left running.
				if(jec.getJobInstance() instanceof DefaultDownloadJob) {
					job = (DefaultDownloadJob)jec.getJobInstance();
					job.interrupt();		
					PluginLogManager.getLogger(SchedulerUtil.class).info("...interrupted " + job.getJobDescription());
				}
			}
							
		}
	}	
}
