/*
 * Tests, in name order, the NZ startup and the NZ download job against in-memory HSQLDB. The first
 * test runs startup twice, clearing the session between, and checks that the exchange and both
 * categories are stored once and the scheduler runs. The second writes a three-line price file,
 * points the price list URL preference at it, and checks that an interrupted job stores nothing
 * while two full runs store each quote and new manager once.
 */
package com.dorvira.fund.nz;

import static org.junit.Assert.*;

import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.scheduler.GVSchedulerConstant;
import com.dorvira.common.scheduler.SchedulerUtil;
import com.dorvira.fund.oz.download.NZFundDownloadJob;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NZFundTest {

	/**
	 * Counts every row of the named entity straight from the database.
	 */
	static long count(String entity) {
		return (Long) ORMUtil.getSession().createQuery("select count(*) from " + entity).uniqueResult();
	}

	@Test
	public void a_startupStoresExchangeAndCategoriesOnce() throws Exception {
		PreferenceUtil.DEFAULT_PREFERENCE_NAME = "target/nz-pref";
		IPreferenceStore store = PreferenceUtil.getDefaultPreferenceStore();
		store.setValue(ORMUtil.URL_PROP_NAME, "jdbc:hsqldb:mem:nz");
		store.setValue(ORMUtil.USER_PROP_NAME, "SA");
		store.setValue(NZFundStartup.SETUP_PROP_NAME, true);
		new NZFundStartup().run(new NullProgressMonitor());
		// Clearing the session makes the second run find the stored rows in the database, not
		// cached objects.
		ORMUtil.getSession().clear();
		new NZFundStartup().run(new NullProgressMonitor());
		assertEquals(1, count("GvExchange"));
		// Two categories: NZ Fund and NZ Asset Manager.
		assertEquals(2, count("GvCategory"));
		assertTrue(GVSchedulerConstant.CATEGORY_NZ_FUND.getGvCategories().contains(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER));
		assertTrue(SchedulerUtil.getDefaultScheduler().isStarted());
	}

	@Test
	public void b_downloadStoresNewQuotesAndManagersOnce() throws Exception {
		Files.write(Paths.get("target/prices.csv"), ("Alpha Funds,Growth Fund,01/12/2026,1.25\n"
				+ "Alpha Funds,Income Fund,01/12/2026,2.5\n"
				+ "O'Neil Investments,Kiwi Fund,02/12/2026,3.75\n").getBytes());
		// A file URI, which URL.openStream reads like a download.
		PreferenceUtil.getDefaultPreferenceStore().setValue("GVNZFundExt.priceListUrl", Paths.get("target/prices.csv").toUri().toString());
		NZFundDownloadJob interrupted = new NZFundDownloadJob();
		// Interrupted before execute, the job reads no line and stores nothing.
		interrupted.interrupt();
		interrupted.execute(null);
		assertEquals(0, count("GvQuote"));

		new NZFundDownloadJob().execute(null);
		// The second run finds each quote stored and adds none.
		new NZFundDownloadJob().execute(null);
		assertEquals(3, count("GvQuote"));
		// Four: the two startup categories plus Alpha Funds and the O'Neil manager.
		assertEquals(4, count("GvCategory"));
		// The apostrophe is gone from the stored name, the form DBConverter gives, and the manager
		// sits under NZ Asset Manager.
		assertEquals(1L, ORMUtil.getSession().createQuery("select count(*) from GvCategory c where c.description = ?1 and c.parent.description = ?2")
				.setParameter(1, "ONeil Investments").setParameter(2, "NZ Asset Manager").uniqueResult());
	}
}
