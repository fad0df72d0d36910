/*
 * Tests, run in name order, the fund setup wizard, the main fund page, the licence action, log
 * maintenance and the buttonless progress dialog. The order matters: the first test points the
 * preferences at a fresh file and finishes the wizard with an in-memory HSQLDB URL, and the second
 * test stores categories through the session that setup opened. The static managers field carries
 * the asset manager category from the second test into the Download job, which the scheduler runs
 * on its own thread. Dialogs are answered through UIRobot with a button label and field texts, and
 * robot.texts holds what the dialogs showed.
 */
package com.dorvira.common.ui.fund;

import static org.junit.Assert.*;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.download.DefaultDownloadJob;
import com.dorvira.common.fund.action.FundSetupWizardAction;
import com.dorvira.common.fund.action.LicenseAction;
import com.dorvira.common.license.ProductKey;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.scheduler.SchedulerUtil;
import com.dorvira.common.support.UIRobot;
import com.dorvira.common.ui.support.JobLogMaintJob;
import com.dorvira.common.ui.util.ProgressMonitorDialogWithoutButton;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.SimpleTrigger;

/**
 * NAME_ASCENDING turns the a_ to e_ prefixes into the run order, which the shared database and
 * preferences depend on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FundMainPageTest {

	/**
	 * Set by b_ before the page schedules Download, and read by Download on the scheduler thread,
	 * so it must hold the reloaded, persisted category.
	 */
	static GvCategory managers;

	/** A download that finds one new asset manager. */
	public static class Download extends DefaultDownloadJob {
		/**
		 * Looks the manager category up again, adds Gamma under it and commits, so the page's
		 * reload has a third item to show.
		 */
		public void execute(JobExecutionContext context) {
			GvCategory found = new CategoryDAO().findCategory(managers);
			new CategoryDAO().makePersistent(new GvCategory("Gamma", found));
			ORMUtil.commitTransaction();
		}
	}

	@Test
	public void a_setupSavesSettingsOnFinishOnly() throws Exception {
		// A new preference name with its file deleted makes the store start empty, so the cancel
		// check below can expect no URL.
		PreferenceUtil.DEFAULT_PREFERENCE_NAME = "target/setup-pref";
		new File("target/setup-pref.properties").delete();
		IPreferenceStore store = PreferenceUtil.getDefaultPreferenceStore();
		// The wizard's dialogs need a display on this thread.
		Display.getDefault();
		// Cancelling after typing a URL must save nothing: setup returns false and the URL
		// preference stays empty.
		new UIRobot().answer("Cancel", "jdbc:hsqldb:mem:cancelled");
		assertFalse(FundSetupWizardAction.setup("GVNZFundExt"));
		assertEquals("", store.getString(ORMUtil.URL_PROP_NAME));

		// The second answer gives the database URL and the price list URL and passes null for the
		// two fields between them; the user then reads SA.
		UIRobot robot = new UIRobot().answer("Finish", "").answer("Finish", "jdbc:hsqldb:mem:setup", null, null, "file:prices.csv");
		assertTrue(FundSetupWizardAction.setup("GVNZFundExt"));
		assertNull(robot.texts.get(0));
		// The properties file escapes colons, so the saved URL is checked in its escaped form.
		assertTrue(Files.readString(new File("target/setup-pref.properties").toPath()).contains("jdbc.url=jdbc\\:hsqldb\\:mem\\:setup"));
		assertEquals("SA", store.getString(ORMUtil.USER_PROP_NAME));
		assertEquals("file:prices.csv", store.getString("GVNZFundExt" + FundSetupWizardAction.PRICE_LIST_URL_PROP_NAME));
		// The live session reports the setup URL, so finishing also opened that database.
		assertEquals("jdbc:hsqldb:mem:setup", ORMUtil.getSession().doReturningWork(c -> c.getMetaData().getURL()));
	}

	@Test
	public void b_mainPageSchedulesDownloadAndReloadsManagers() throws Exception {
		// Builds NZ Fund, NZ Asset Manager under it and Alpha under that, plus the nzfund
		// exchange, the data the page lists.
		GvCategory fund = new GvCategory("NZ Fund", null);
		managers = new GvCategory("NZ Asset Manager", fund);
		new CategoryDAO().makePersistent(fund);
		new CategoryDAO().makePersistent(managers);
		ORMUtil.getSession().save(new GvExchange("nzfund", "NZ Fund"));
		new CategoryDAO().makePersistent(new GvCategory("Alpha", managers));
		ORMUtil.commitTransaction();
		// Clearing the session and finding managers again gives a fresh copy whose child set
		// includes Alpha.
		ORMUtil.getSession().clear();
		managers = new CategoryDAO().findCategory(managers);
		// The page takes a map from a category's description to its child categories.
		HashMap cats = new HashMap();
		cats.put(managers.getDescription(), managers.getGvCategories());

		Shell shell = new Shell();
		// SCHEDULE_DAILY makes the page schedule Download; the default scheduler is started only
		// after the first list check.
		new FundMainPage(shell, SWT.NONE, cats, new GvExchange("nzfund", "NZ Fund"), managers, new Download(), "target/licence",
				new ProductKey("key"), FundMainPage.SCHEDULE_DAILY);
		org.eclipse.swt.widgets.List list = UIRobot.find(shell, org.eclipse.swt.widgets.List.class, 0);
		// Before the job runs, the list shows the all-managers item and Alpha.
		assertEquals(Arrays.asList("All asset managers", "Alpha"), Arrays.asList(list.getItems()));
		SchedulerUtil.getDefaultScheduler().start();
		// Waits until the started scheduler has run Download and the page has reloaded the list
		// with Gamma.
		UIRobot.waitFor(() -> list.getItemCount() == 3);
		assertEquals(Arrays.asList("All asset managers", "Alpha", "Gamma"), Arrays.asList(list.getItems()));
		SimpleTrigger trigger = (SimpleTrigger) SchedulerUtil.getDefaultScheduler().getTriggersOfJob(new JobKey(Download.class.getName())).get(0);
		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, the repeat of a daily
		// schedule.
		assertEquals(24 * 60 * 60 * 1000L, trigger.getRepeatInterval());
		// Shutting down and waiting for jobs keeps the scheduler from running into later tests.
		SchedulerUtil.getDefaultScheduler().shutdown(true);
		shell.dispose();
	}

	@Test
	public void c_licenceActionRefusesInvalidCode() {
		// The first answer enters a code; the second closes the refusal message, which is
		// robot.texts index 1.
		UIRobot robot = new UIRobot().answer("OK", "1234-5678-9ABC-DEF0").answer("OK");
		new LicenseAction("target/licence", new ProductKey("key")).run();
		assertTrue(robot.texts.get(1).contains("The licence code is refused."));
		// A refused code writes no licence file.
		assertFalse(new File("target/licence").exists());
	}

	@Test
	public void d_logMaintenanceDeletesOldLogs() throws Exception {
		File old = new File("logs/gv.log.2000-01-01");
		File recent = new File("logs/gv.log.recent");
		old.getParentFile().mkdirs();
		old.createNewFile();
		recent.createNewFile();
		// Backdates the old file by DAYS + 1 days; with DAYS of 30, say, it is 31 days old and
		// past the limit, while the recent file keeps today's time.
		old.setLastModified(System.currentTimeMillis() - (JobLogMaintJob.DAYS + 1) * 24L * 60 * 60 * 1000);
		JobLogMaintJob job = new JobLogMaintJob("Job Log Maintenance");
		job.schedule();
		// Waits for the job to finish so the checks see its deletions.
		job.join();
		assertFalse(old.exists());
		// The delete both shows the recent file survived and removes it.
		assertTrue(recent.delete());
	}

	@Test
	public void e_progressDialogHasNoCancelButton() throws Exception {
		// A one-element array lets the lambda record that it ran.
		final boolean[] ran = { false };
		// fork false runs the runnable on this thread while the dialog is open, so the dialog's
		// shell is among the display's shells; cancelable is false.
		new ProgressMonitorDialogWithoutButton(null).run(false, false, monitor -> {
			for (Shell s : Display.getDefault().getShells())
				assertNull(UIRobot.find(s, Button.class, 0));
			ran[0] = true;
		});
		// Without this check the test would pass even if the runnable never ran.
		assertTrue(ran[0]);
	}
}
