/*
 * Tests, in name order, the fund quote page in a shell: search, add, update, delete, export and
 * maintenance. createPage stores one exchange, the NZ Fund and NZ Asset Manager categories,
 * managers Alpha and Beta and three quotes in in-memory HSQLDB, then builds the page once for all
 * tests. Each test works on the quotes earlier tests left, so the counts hold only in this order.
 * Controls are found by type and index and buttons by label, and count asks the database directly
 * rather than the table.
 */
package com.dorvira.common.ui.fund;

import static org.junit.Assert.*;

import com.dorvira.common.license.ProductKey;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.model.GvQuote;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.support.UIRobot;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.export.ExportQuoteDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Query;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The quote page in a shell, as the main page builds it, on quotes in HSQLDB.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FundQuoteManagementPageTest {

	/**
	 * Shared by every test and built once in createPage.
	 */
	static Shell shell;
	/**
	 * The same exchange object is saved, set on each quote and set on the page.
	 */
	static GvExchange nz = new GvExchange("nzfund", "NZ Fund");
	static GvCategory alpha, beta;

	@BeforeClass
	public static void createPage() throws Exception {
		// The preferences must point at the in-memory database before the first session opens.
		PreferenceUtil.DEFAULT_PREFERENCE_NAME = "target/ui-pref";
		PreferenceUtil.getDefaultPreferenceStore().setValue(ORMUtil.URL_PROP_NAME, "jdbc:hsqldb:mem:ui");
		PreferenceUtil.getDefaultPreferenceStore().setValue(ORMUtil.USER_PROP_NAME, "SA");
		GvCategory fund = new GvCategory("NZ Fund", null);
		GvCategory managers = new GvCategory("NZ Asset Manager", fund);
		alpha = new GvCategory("Alpha", managers);
		beta = new GvCategory("Beta", managers);
		ORMUtil.beginTransaction();
		for (Object o : new Object[] { nz, fund, managers, alpha, beta })
			ORMUtil.getSession().save(o);
		// store saves without committing; the commit below writes all three quotes.
		store(alpha, "Growth Fund", "01/12/2026");
		store(alpha, "Income Fund", "02/12/2026");
		// Beta has a Growth Fund too, so a search for growth finds two rows.
		store(beta, "Growth Fund", "30/11/2026");
		ORMUtil.commitTransaction();

		shell = new Shell();
		HashMap cats = new HashMap();
		cats.put(managers.getDescription(), managers.getGvCategories());
		// No licence file exists at this path, so e_ expects export to be refused.
		FundQuoteManagementPage page = new FundQuoteManagementPage(shell, SWT.NONE, cats, "target/no-licence", new ProductKey("key"));
		page.setExchange(nz);
		page.setManagerCategory(managers);
		shell.open();
	}

	/**
	 * The date must be in DEFAULT_DATE_FORMATTER's form; every quote gets price 1.5.
	 */
	static void store(GvCategory manager, String name, String date) throws Exception {
		GvQuote q = new GvQuote();
		q.setExchange(nz);
		q.setCategory(manager);
		q.setFundName(name);
		q.setDate(GVCommonUIConstant.DEFAULT_DATE_FORMATTER.parse(date));
		q.setPrice(1.5);
		ORMUtil.beginTransaction();
		ORMUtil.getSession().save(q);
	}

	static <T> T get(Class<T> type, int n) {
		return UIRobot.find(shell, type, n);
	}

	/**
	 * Fires Selection on each button with the label, as a press would; nothing happens if none
	 * matches.
	 */
	static void click(String label) {
		for (Control c : UIRobot.controls(shell))
			if (c instanceof Button && ((Button) c).getText().equals(label))
				c.notifyListeners(SWT.Selection, new Event());
	}

	/** Searches by name and dates (texts 0, 1, 2) and asset managers (indices of the list); returns the rows. */
	static int search(String name, String start, String end, int... managers) {
		get(Text.class, 0).setText(name);
		get(Text.class, 1).setText(start);
		get(Text.class, 2).setText(end);
		get(org.eclipse.swt.widgets.List.class, 0).setSelection(managers);
		click("Search");
		// The result is the row count of the first table after the search.
		return get(Table.class, 0).getItemCount();
	}

	/**
	 * Values bind by position from 1, matching ?1, ?2 in the where text.
	 */
	static long count(String where, Object... values) {
		Query query = ORMUtil.getSession().createQuery("select count(*) from GvQuote q where " + where);
		for (int i = 0; i < values.length; i++) {
			query.setParameter(i + 1, values[i]);
		}
		return (Long) query.uniqueResult();
	}

	static void check(int row) {
		get(Table.class, 0).getItem(row).setChecked(true);
	}

	@Test
	public void a_searchByNameManagerAndDates() {
		// growth matches Alpha's and Beta's Growth Fund whatever the case, so 2; an empty name
		// matches all three.
		assertEquals(2, search("growth", "", ""));
		assertEquals(3, search("", "", ""));
		// List index 2 is Beta, after the all-managers item and Alpha, so one Growth Fund.
		assertEquals(1, search("growth", "", "", 2));
		// From 02/12/2026 on, only Income Fund is in range.
		assertEquals(1, search("fund", "02/12/2026", "31/12/2026"));
		// Index 0 is the all-managers item, which gives all three quotes.
		assertEquals(3, search("fund", "", "", 0));

		// Three OK answers close the messages that the next three searches show, in order.
		UIRobot robot = new UIRobot().answer("OK").answer("OK").answer("OK");
		// Month 13 is refused, so dates are parsed strictly.
		search("fund", "31/13/2026", "");
		search("fund", "03/12/2026", "01/12/2026");
		assertEquals(0, search("no such", "", ""));
		assertTrue(robot.texts.get(0).contains("'31/13/2026' is not a valid date."));
		assertTrue(robot.texts.get(1).contains("The date range 03/12/2026 to 01/12/2026 is not valid."));
		assertTrue(robot.texts.get(2).contains("No quote was found."));
	}

	@Test
	public void b_addRefusesEmptyNameAndDuplicates() {
		search("fund", "", "");
		// The empty fund name brings the message closed by the second OK; the last answer, Cancel,
		// ends the add without storing.
		UIRobot robot = new UIRobot().answer("OK", "Beta", "", "05/12/2026", "2").answer("OK").answer("Cancel");
		click("Add");
		assertTrue(robot.texts.get(1).contains("Every field is needed."));
		new UIRobot().answer("OK", "Beta", "New Fund", "05/12/2026", "2.5");
		click("Add");
		// The text 2.5 is stored as the number 2.5.
		assertEquals(1, count("q.fundName = ?1 and q.price = ?2", "New Fund", 2.5));

		// Same fund and date with a new price counts as a duplicate and is refused, leaving one
		// row.
		robot = new UIRobot().answer("OK", "Beta", "New Fund", "05/12/2026", "3").answer("OK");
		click("Add");
		assertTrue(robot.texts.get(1).contains("The quote New Fund"));
		assertTrue(robot.texts.get(1).contains("is stored already."));
		assertEquals(1, count("q.fundName = ?1", "New Fund"));
	}

	@Test
	public void c_updateEditsCheckedRows() {
		UIRobot robot = new UIRobot().answer("OK");
		// Update with nothing checked only shows a message.
		click("Update");
		assertTrue(robot.texts.get(0).contains("No quote is checked in the table."));

		search("income", "", "");
		check(0);
		// Only the name and price are given here; the stored price becomes 9.25, which e_ later
		// exports.
		new UIRobot().answer("OK", null, "Income Fund", null, "9.25");
		click("Update");
		assertEquals(1, count("q.fundName = ?1 and q.price = ?2", "Income Fund", 9.25));
	}

	@Test
	public void d_deleteAfterConfirmation() {
		search("growth", "", "");
		check(0);
		check(1);
		new UIRobot().answer("Cancel");
		click("Delete");
		// Cancel in the confirmation keeps both Growth Fund rows.
		assertEquals(2, count("q.fundName = ?1", "Growth Fund"));

		// the second row's delete fails, as the session holds another copy of it; a later save is kept and deletes nothing
		Object second = get(Table.class, 0).getItem(1).getData();
		// Evicting the row's object and then listing every quote is what loads the second copy
		// into the session.
		ORMUtil.getSession().evict(second);
		ORMUtil.getSession().createQuery("from GvQuote").list();
		check(0);
		check(1);
		// OK confirms the delete; No answers the question that comes with the error.
		UIRobot robot = new UIRobot().answer("OK").answer("No");
		click("Delete");
		assertTrue(robot.texts.get(1).contains("different object with the same identifier"));
		new UIRobot().answer("OK", "Beta", "Other Fund", "06/12/2026", "1");
		click("Add");
		assertEquals(1, count("q.fundName = ?1", "Other Fund"));
		// Both Growth Fund rows remain, so the first row's delete was not kept either.
		assertEquals(2, count("q.fundName = ?1", "Growth Fund"));

		// A fresh search binds the table rows to the session's current objects, and this delete
		// removes both.
		search("growth", "", "");
		check(0);
		check(1);
		new UIRobot().answer("OK");
		click("Delete");
		assertEquals(0, count("q.fundName = ?1", "Growth Fund"));
		// The table is emptied as well.
		assertEquals(0, get(Table.class, 0).getItemCount());
	}

	@Test
	public void e_exportIsRefusedWithoutLicence() throws Exception {
		search("fund", "", "");
		check(0);
		UIRobot robot = new UIRobot().answer("OK").answer("OK");
		// Both exports are refused, as no licence exists at the page's licence path.
		click("Export");
		click("Export all");
		assertTrue(robot.texts.get(0).contains("not licensed"));
		assertTrue(robot.texts.get(1).contains("not licensed"));
		// No file is written under the default name.
		assertFalse(Files.exists(Paths.get("quotes.csv")));

		Object[] quotes = ORMUtil.getSession().createQuery("from GvQuote q where q.fundName = ?1").setParameter(1, "Income Fund").list().toArray();
		new UIRobot().answer("OK", "target/export.csv");
		// The dialog on its own writes manager, fund, date and price per line; 9.25 is c_'s
		// update.
		new ExportQuoteDialog(shell, quotes).open();
		assertEquals("Alpha,Income Fund,02/12/2026,9.25", Files.readAllLines(Paths.get("target/export.csv")).get(0));
	}

	@Test
	public void f_maintenanceDeletesOlderQuotes() throws Exception {
		// Two quotes from January 2000, before the cutoff used below.
		store(beta, "Old Fund", "01/01/2000");
		store(beta, "Old Fund", "02/01/2000");
		ORMUtil.commitTransaction();
		long all = count("1 = 1");
		// A cutoff of 01/06/2000 takes exactly the two 2000 quotes, as every other quote is dated
		// 2026.
		UIRobot robot = new UIRobot().answer("OK", "01/06/2000").answer("OK");
		click("Maintenance");
		assertTrue(robot.texts.get(1).contains("2 quotes were deleted."));
		assertEquals(all - 2, count("1 = 1"));
	}
}
