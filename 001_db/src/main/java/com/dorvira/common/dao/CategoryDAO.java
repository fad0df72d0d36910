package com.dorvira.common.dao;

import com.dorvira.common.model.GvCategory;
import com.dorvira.common.orm.util.ORMUtil;

public class CategoryDAO {

	/**
	 * Finds the stored category of the same description, or null.
	 */
	public GvCategory findCategory(GvCategory cat) {
		return (GvCategory) ORMUtil.getSession()
			.createQuery("from GvCategory c where c.description = :description")
			.setParameter("description", cat.getDescription())
			.uniqueResult();
	}

	/**
	 * Saves inside the thread's transaction; the caller commits.
	 */
	public void makePersistent(GvCategory cat) {
		ORMUtil.beginTransaction();
		ORMUtil.getSession().saveOrUpdate(cat);
	}

}
