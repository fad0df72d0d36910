/*
 * Runs the application's startup work inside a progress dialog. It first registers a JVM shutdown
 * hook that stops the scheduler. If the setup flag is set, it initialises the database and the
 * scheduler. Otherwise it runs the setup wizard on the UI thread and then restarts or exits. The
 * init method reports three monitor units (logging, database seeding of the default exchange and
 * the NZ categories, scheduler start) and also schedules a license check and job-log maintenance.
 * Every failure leaves run as an InvocationTargetException.
 */
package com.dorvira.fund.nz;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.dao.ExchangeDAO;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.scheduler.GVSchedulerConstant;
import com.dorvira.common.scheduler.SchedulerUtil;
import com.dorvira.common.support.util.SupportUtil;
import com.dorvira.common.ui.support.JobLogMaintJob;
import com.dorvira.common.ui.support.LicenseCheckJob;
import com.dorvira.common.ui.util.DialogUtil;
import com.dorvira.fund.nz.action.FundSetupWizardAction;
import com.dorvira.fund.nz.action.LicenseAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.hibernate.exception.GenericJDBCException;
import org.quartz.Scheduler;

public class NZFundStartup implements IRunnableWithProgress {

	/**
	 * Preference key that becomes true after the setup wizard succeeds; run reads it to choose
	 * between init and the wizard.
	 */
	static public String SETUP_PROP_NAME = "fund.downloader.nz.setup";
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVNZFundConstant.ID);
	private IPreferenceStore store = PreferenceUtil.getDefaultPreferenceStore();
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The hook interrupts running jobs and then calls shutdown(false), so Quartz does not
			// wait for them to finish. Errors are only logged, so the JVM exit carries on.
			Runtime.getRuntime().addShutdownHook(new Thread() {
	    		public void run() {
	    			PluginLogManager.getLogger(NZFundStartup.class).info("...going to execute shutdown procedure"); //$NON-NLS-1$
	    			try {
		    			Scheduler sched = SchedulerUtil.getDefaultScheduler();
		    			if (sched != null) {
		    				SchedulerUtil.interruptAllJobs();
		    				sched.shutdown(false);
		    			}
	    			} catch (Throwable ex) {
	    				PluginLogManager.getLogger(NZFundStartup.class).info(ex.getMessage(), ex);
	    			}
	    		}
	    	});			
			boolean isSetup = store.getBoolean(SETUP_PROP_NAME);
			if (isSetup)
				init(monitor);
			else {
				// syncExec is needed because run executes on the dialog's worker thread, while the
				// wizard needs the UI thread.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						try {
							if (FundSetupWizardAction.setup(GVNZFundConstant.ID)) {
								// The flag is stored before the restart so that the next launch
								// takes the init path. It is saved to disk only when the store is
								// a file-backed PreferenceStore.
								store.setValue(SETUP_PROP_NAME, true);
								if (store instanceof PreferenceStore)
									((PreferenceStore)store).save();
								DialogUtil.openInformation(ResourceBundleUtil.
										getResourceString(resourceBundle, "FundSetupWizardAction.info.restart")); //$NON-NLS-1$
								PlatformUI.getWorkbench().restart();
							} else
								System.exit(0);
						} catch (Throwable ex) {
							SupportUtil
								.handleReportableError(Display.getDefault()
										.getActiveShell(),
										ResourceBundleUtil.getResourceString(resourceBundle, "error.setup"),
										ex.getMessage(), ex);
						}
					}
				});
			}
		} catch (Throwable ex) {
			// For a GenericJDBCException cause, the message of the next chained SQLException is
			// used when one exists, and the cause's own message otherwise. Any other failure keeps
			// its own message.
			if (ex.getCause() != null && ex.getCause() instanceof GenericJDBCException) {
				GenericJDBCException jdbcEx = (GenericJDBCException)ex.getCause();
				if (jdbcEx.getSQLException() != null && jdbcEx.getSQLException().getNextException() != null)
					throw new InvocationTargetException(ex.getCause(), jdbcEx.getSQLException().getNextException().getMessage());
				else
					throw new InvocationTargetException(ex.getCause(), ex.getCause().getMessage());
			} else
				throw new InvocationTargetException(ex, ex.getMessage());
		} finally {
			// Runs on success and on failure alike, so the dialog's monitor is always closed.
			monitor.done();
		}
	}

	private void init(IProgressMonitor monitor) throws Exception {
		// Three units in total: one after logging, one after database seeding and one after the
		// scheduler starts.
		monitor.beginTask("", 3); //$NON-NLS-1$
		 monitor.subTask(ResourceBundleUtil.getResourceString(resourceBundle, "NZFundStartup.startup.logging.message")); //$NON-NLS-1$
		PluginLogManager.getLogger(NZFundStartup.class).info("Executing startup procedure..."); //$NON-NLS-1$
		monitor.worked(1);
		Job licenseJob = new LicenseCheckJob(LicenseAction.LICENSE_FILENAME, LicenseAction.KEY);
		// The license check starts 20000 ms later, after startup has finished.
		licenseJob.schedule(20000L);
		monitor.subTask(ResourceBundleUtil.getResourceString(resourceBundle, "NZFundStartup.startup.database.message")); //$NON-NLS-1$
		ExchangeDAO exchangeDAO = new ExchangeDAO();
		GvExchange ex = null;
		try {
			// Any lookup failure is treated as not found, which leads to the persist branch below.
			ex = (GvExchange)exchangeDAO.getObjectById(GvExchange.class, GVSchedulerConstant.DEFAULT_NZ_EXCHANGE.getCode(), true);
		} catch (Throwable e) {
			ex = null;
		}
		if (ex != null) {
			// The loaded row replaces the static default, so later users of the constant share the
			// stored entity.
			GVSchedulerConstant.DEFAULT_NZ_EXCHANGE = ex;
		} else {
			exchangeDAO.makePersistent(GVSchedulerConstant.DEFAULT_NZ_EXCHANGE);
			ORMUtil.commitTransaction();
		}
		CategoryDAO catDAO = new CategoryDAO();
		// Both template categories have their ids reset before the lookups; if a lookup finds
		// nothing, the template is persisted with that null id.
		GVSchedulerConstant.CATEGORY_NZ_FUND.setId(null);
		GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER.setId(null);
		GvCategory cat = catDAO.findCategory(GVSchedulerConstant.CATEGORY_NZ_FUND);
		if (cat != null)
			GVSchedulerConstant.CATEGORY_NZ_FUND = cat;
		else
			catDAO.makePersistent(GVSchedulerConstant.CATEGORY_NZ_FUND);
		cat = catDAO.findCategory(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
		if (cat != null)
			GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER = cat;
		else {
			// The fund category has already been resolved (loaded or persisted) above, so it can
			// serve as the parent here.
			GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER.setParent(GVSchedulerConstant.CATEGORY_NZ_FUND);
			catDAO.makePersistent(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
		}
		// A single commit covers whichever category inserts were made.
		ORMUtil.commitTransaction();
		monitor.worked(1);
		monitor.subTask(ResourceBundleUtil.getResourceString(resourceBundle, "NZFundStartup.startup.scheduler.message")); //$NON-NLS-1$
		Scheduler sched = SchedulerUtil.getDefaultScheduler();
		// The scheduler starts only after the exchange and the categories exist.
		sched.start();
		monitor.worked(1);
		Job logJob = new JobLogMaintJob("Job Log Maintenance"); //$NON-NLS-1$
		// The job-log maintenance job runs 8000 ms after init.
		logJob.schedule(8000L);
	}
}
