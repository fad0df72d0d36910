package com.dorvira.common.scheduler;

import static org.junit.Assert.*;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.dao.ExchangeDAO;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;

import org.junit.Test;

/**
 * The database step of the NZ startup, call for call.
 */
public class StartupDatabaseTest {

	private int stored = 0;

	private void startup() {
		ExchangeDAO exchangeDAO = new ExchangeDAO();
		GvExchange ex = (GvExchange) exchangeDAO.getObjectById(GvExchange.class, GVSchedulerConstant.DEFAULT_NZ_EXCHANGE.getCode(), true);
		if (ex != null)
			GVSchedulerConstant.DEFAULT_NZ_EXCHANGE = ex;
		else {
			exchangeDAO.makePersistent(GVSchedulerConstant.DEFAULT_NZ_EXCHANGE);
			ORMUtil.commitTransaction();
			stored++;
		}
		CategoryDAO catDAO = new CategoryDAO();
		GVSchedulerConstant.CATEGORY_NZ_FUND.setId(null);
		GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER.setId(null);
		GvCategory cat = catDAO.findCategory(GVSchedulerConstant.CATEGORY_NZ_FUND);
		if (cat != null)
			GVSchedulerConstant.CATEGORY_NZ_FUND = cat;
		else {
			catDAO.makePersistent(GVSchedulerConstant.CATEGORY_NZ_FUND);
			stored++;
		}
		cat = catDAO.findCategory(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
		if (cat != null)
			GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER = cat;
		else {
			GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER.setParent(GVSchedulerConstant.CATEGORY_NZ_FUND);
			catDAO.makePersistent(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
			stored++;
		}
		ORMUtil.commitTransaction();
	}

	@Test
	public void storesExchangeAndCategoriesOnce() {
		PreferenceUtil.DEFAULT_PREFERENCE_NAME = "target/startup-pref";
		PreferenceUtil.getDefaultPreferenceStore().setValue(ORMUtil.URL_PROP_NAME, "jdbc:hsqldb:mem:startup");
		PreferenceUtil.getDefaultPreferenceStore().setValue(ORMUtil.USER_PROP_NAME, "SA");
		startup();
		assertEquals(3, stored);
		ORMUtil.getSession().clear();
		startup();
		assertEquals(3, stored);

		GvCategory fund = new CategoryDAO().findCategory(new GvCategory("NZ Fund", null));
		GvCategory manager = new CategoryDAO().findCategory(new GvCategory("NZ Asset Manager", null));
		assertNotNull(fund.getId());
		assertTrue(fund.getGvCategories().contains(manager));
		assertEquals(1L, ORMUtil.getSession().createQuery("select count(*) from GvExchange").uniqueResult());
		assertEquals(2L, ORMUtil.getSession().createQuery("select count(*) from GvCategory").uniqueResult());
	}
}
