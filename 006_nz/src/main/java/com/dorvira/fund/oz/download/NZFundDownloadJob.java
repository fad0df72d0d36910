package com.dorvira.fund.oz.download;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.db.DBConverter;
import com.dorvira.common.download.DefaultDownloadJob;
import com.dorvira.common.fund.action.FundSetupWizardAction;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvQuote;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.scheduler.GVSchedulerConstant;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.fund.nz.GVNZFundConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Downloads the NZ fund price list from the URL saved by the setup wizard: CSV lines of asset
 * manager, fund name, date and price. New asset managers are added under the NZ asset manager
 * category, and each quote not yet stored is stored. Stops after the current line when
 * interrupted, keeping what it has read.
 */
public class NZFundDownloadJob extends DefaultDownloadJob {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		String url = PreferenceUtil.getDefaultPreferenceStore().getString(GVNZFundConstant.ID + FundSetupWizardAction.PRICE_LIST_URL_PROP_NAME);
		SimpleDateFormat format = new SimpleDateFormat(GVCommonUIConstant.DEFAULT_DATE_FORMATTER.toPattern());
		format.setLenient(false);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
			// a fresh session, since this thread's may hold what an earlier run read
			ORMUtil.getSession().clear();
			CategoryDAO catDAO = new CategoryDAO();
			GvCategory managerCat = catDAO.findCategory(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
			String line;
			int stored = 0;
			while (!isInterrupted() && (line = in.readLine()) != null) {
				String[] fields = line.split(",");
				Date date;
				double price;
				try {
					date = format.parse(fields[2].trim());
					price = Double.parseDouble(fields[3].trim());
				} catch (Exception e) {
					PluginLogManager.getLogger(NZFundDownloadJob.class).warn("Skipped line: " + line);
					continue;
				}
				String fundName = DBConverter.convert(fields[1].trim());
				String managerName = DBConverter.convert(fields[0].trim());
				GvCategory manager = catDAO.findCategory(new GvCategory(managerName, null));
				if (manager == null) {
					manager = new GvCategory(managerName, managerCat);
					catDAO.makePersistent(manager);
				}
				Long count = (Long) ORMUtil.getSession()
					.createQuery("select count(*) from GvQuote q where q.exchange = :exchange and q.fundName = :fundName and q.quoteDate = :date")
					.setParameter("exchange", GVSchedulerConstant.DEFAULT_NZ_EXCHANGE)
					.setParameter("fundName", fundName)
					.setParameter("date", date)
					.uniqueResult();
				if (count.longValue() == 0) {
					GvQuote quote = new GvQuote();
					quote.setExchange(GVSchedulerConstant.DEFAULT_NZ_EXCHANGE);
					quote.setCategory(manager);
					quote.setFundName(fundName);
					quote.setDate(date);
					quote.setPrice(price);
					ORMUtil.beginTransaction();
					ORMUtil.getSession().save(quote);
					stored++;
				}
			}
			ORMUtil.commitTransaction();
			PluginLogManager.getLogger(NZFundDownloadJob.class).info("Stored " + stored + " new quotes from " + url);
		} catch (Exception e) {
			PluginLogManager.getLogger(NZFundDownloadJob.class).error(e.getMessage(), e);
			throw new JobExecutionException(e);
		}
	}

}
