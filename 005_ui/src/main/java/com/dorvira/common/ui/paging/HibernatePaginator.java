package com.dorvira.common.ui.paging;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

/**
 * Gives one page of a query's rows: the rows are cut into as many equal pages as pages says, and
 * the page numbered page (the first is 0) is given; (0, 1) gives every row.
 */
public class HibernatePaginator {

	private Query query;
	private int page;
	private int pages;

	public HibernatePaginator(Query query, int page, int pages) {
		this.query = query;
		this.page = page;
		this.pages = pages;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	/**
	 * Runs the query on each call; empty while there is no query.
	 */
	public List getList() {
		if (query == null)
			return new ArrayList();
		List rows = query.list();
		int size = (rows.size() + pages - 1) / pages;
		return rows.subList(Math.min(page * size, rows.size()), Math.min((page + 1) * size, rows.size()));
	}

}
