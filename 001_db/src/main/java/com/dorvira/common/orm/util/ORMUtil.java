package com.dorvira.common.orm.util;

import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.model.GvQuote;
import com.dorvira.common.orm.exceptions.InfrastructureException;
import com.dorvira.common.pref.PreferenceUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

/**
 * Holds one Session and at most one Transaction per thread. Every failure is rethrown as
 * InfrastructureException.
 */
public class ORMUtil {

	/**
	 * Preference names of the connection settings saved by the setup wizard.
	 */
	public static String URL_PROP_NAME = "jdbc.url";
	public static String USER_PROP_NAME = "jdbc.user";
	public static String PASSWORD_PROP_NAME = "jdbc.password";

	private static SessionFactory sessionFactory = null;
	private static final ThreadLocal threadSession = new ThreadLocal();
	private static final ThreadLocal threadTransaction = new ThreadLocal();

	/**
	 * Built on first use from the preference store, so the settings are read once.
	 */
	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			IPreferenceStore store = PreferenceUtil.getDefaultPreferenceStore();
			sessionFactory = new Configuration()
				.addAnnotatedClass(GvExchange.class)
				.addAnnotatedClass(GvCategory.class)
				.addAnnotatedClass(GvQuote.class)
				.setProperty(AvailableSettings.DRIVER, "org.hsqldb.jdbc.JDBCDriver")
				.setProperty(AvailableSettings.URL, store.getString(URL_PROP_NAME))
				.setProperty(AvailableSettings.USER, store.getString(USER_PROP_NAME))
				.setProperty(AvailableSettings.PASS, store.getString(PASSWORD_PROP_NAME))
				.setProperty(AvailableSettings.HBM2DDL_AUTO, "update")
				.buildSessionFactory();
		}
		return sessionFactory;
	}

	public static Session getSession() {
		try {
			Session s = (Session) threadSession.get();
			if (s == null) {
				s = getSessionFactory().openSession();
				threadSession.set(s);
			}
			return s;
		} catch (RuntimeException ex) {
			throw new InfrastructureException(ex);
		}
	}

	/**
	 * Begins a transaction only when this thread has none open.
	 */
	public static void beginTransaction() {
		try {
			if (threadTransaction.get() == null)
				threadTransaction.set(getSession().beginTransaction());
		} catch (RuntimeException ex) {
			throw new InfrastructureException(ex);
		}
	}

	/**
	 * Commits this thread's transaction. On failure it is rolled back.
	 */
	public static void commitTransaction() {
		Transaction tx = (Transaction) threadTransaction.get();
		try {
			if (tx != null && tx.isActive())
				tx.commit();
			threadTransaction.set(null);
		} catch (RuntimeException ex) {
			rollbackTransaction();
			throw new InfrastructureException(ex);
		}
	}

	/**
	 * Rolls back this thread's transaction, if one is open, and closes the session, whose state no
	 * longer matches the database, so the thread's next call opens a new one.
	 */
	public static void rollbackTransaction() {
		Transaction tx = (Transaction) threadTransaction.get();
		Session s = (Session) threadSession.get();
		threadTransaction.set(null);
		threadSession.set(null);
		try {
			if (tx != null && tx.isActive())
				tx.rollback();
			if (s != null)
				s.close();
		} catch (RuntimeException ignored) {
		}
	}

}
