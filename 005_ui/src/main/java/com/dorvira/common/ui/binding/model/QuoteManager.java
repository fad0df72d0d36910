/*
 * Keeps a paginator's quotes in an observable list: the paginator's query runs once, when the
 * manager is built, and createItem gives a blank quote.
 */
package com.dorvira.common.ui.binding.model;

import com.dorvira.common.model.GvQuote;
import com.dorvira.common.ui.paging.HibernatePaginator;

/**
 * Holds the quotes of the paginator's query.
 */
public class QuoteManager extends ObjectManager {

	private HibernatePaginator paginator;

	public QuoteManager(HibernatePaginator paginator) {
		super(paginator.getList());
		this.paginator = paginator;
	}

	public Object createItem() {
		return new GvQuote();
	}

	public HibernatePaginator getPaginator() {
		return paginator;
	}

}
