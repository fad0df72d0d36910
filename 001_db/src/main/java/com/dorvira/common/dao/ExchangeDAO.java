package com.dorvira.common.dao;

import com.dorvira.common.orm.util.ORMUtil;

import java.io.Serializable;

import org.hibernate.LockMode;

public class ExchangeDAO {

	/**
	 * Reads inside the thread's transaction; with lock the row stays locked until it commits.
	 * Returns null when there is no such row.
	 */
	public Object getObjectById(Class c, Serializable id, boolean lock) {
		ORMUtil.beginTransaction();
		return ORMUtil.getSession().get(c, id, lock ? LockMode.PESSIMISTIC_WRITE : LockMode.NONE);
	}

	/**
	 * Saves inside the thread's transaction; the caller commits.
	 */
	public void makePersistent(Object o) {
		ORMUtil.beginTransaction();
		ORMUtil.getSession().saveOrUpdate(o);
	}

}
