package com.dorvira.common.ui.fund;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.download.DefaultDownloadJob;
import com.dorvira.common.license.ProductKey;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.scheduler.SchedulerUtil;

import java.util.Collections;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;

/**
 * The main page of a fund plug-in: the quote management page of its exchange and asset managers,
 * and its download job, run now and then on the schedule. After each run the asset manager lists
 * are read again.
 */
public class FundMainPage extends Composite {

	public static final int SCHEDULE_DAILY = 24;

	private FundQuoteManagementPage page;
	private GvCategory managerCat;

	/**
	 * schedule is the hours between two runs of the download job, such as SCHEDULE_DAILY.
	 */
	public FundMainPage(Composite parent, int style, HashMap cats, GvExchange exchange, GvCategory managerCat,
			DefaultDownloadJob job, String licenseFile, ProductKey key, int schedule) throws Exception {
		super(parent, style);
		this.managerCat = managerCat;
		setLayout(new GridLayout());
		page = new FundQuoteManagementPage(this, SWT.NONE, cats, licenseFile, key);
		page.setExchange(exchange);
		page.setManagerCategory(managerCat);

		JobDetail detail = JobBuilder.newJob(job.getClass()).withIdentity(job.getJobDescription()).build();
		Scheduler sched = SchedulerUtil.getDefaultScheduler();
		sched.getListenerManager().addJobListener(new JobListenerSupport() {
			public String getName() {
				return FundMainPage.class.getName();
			}

			public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
				getDisplay().asyncExec(() -> reloadLists());
			}
		}, KeyMatcher.keyEquals(detail.getKey()));
		sched.scheduleJob(detail, Collections.singleton(TriggerBuilder.newTrigger().startNow()
				.withSchedule(SimpleScheduleBuilder.repeatHourlyForever(schedule)).build()), true);
	}

	/**
	 * Reads the asset managers again in a fresh session, since the download stored new ones in its
	 * own.
	 */
	private void reloadLists() {
		if (isDisposed())
			return;
		try {
			ORMUtil.getSession().clear();
			GvCategory cat = new CategoryDAO().findCategory(managerCat);
			HashMap cats = new HashMap();
			cats.put(cat.getDescription(), cat.getGvCategories());
			page.setManagerCategory(cat);
			page.setLists(cats);
			page.refresh();
			// the lists may have grown
			layout(true, true);
		} catch (Throwable t) {
			PluginLogManager.getLogger(FundMainPage.class).error(t.getMessage(), t);
		}
	}

	public boolean setFocus() {
		return page.setFocus();
	}

}
