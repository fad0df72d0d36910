package com.dorvira.common.ui.binding.model;

import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.model.GvQuote;
import com.dorvira.common.orm.exceptions.InfrastructureException;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.paging.HibernatePaginator;
import com.dorvira.common.ui.util.DialogUtil;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListDataListener;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.hibernate.Query;

/**
 * The quotes of one exchange's asset managers: the search criteria, the found quotes and the
 * actions on them.
 */
public class QuoteManagerModel implements IPaginableManagerModel {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private QuoteManager manager;
	private SelectionInList selection;
	private GvExchange exchange = null;
	private GvCategory managerCat = null;
	private List categoryIds = new ArrayList();
	private String fundName = null;
	private Date startDate = null;
	private Date endDate = null;

	public QuoteManagerModel(QuoteManager manager) {
		this.manager = manager;
		selection = new SelectionInList(manager.getManagedObjects());
	}

	public void setExchange(GvExchange exchange) {
		this.exchange = exchange;
	}

	/**
	 * The category whose children are the asset managers.
	 */
	public void setManagerCategory(GvCategory cat) {
		managerCat = cat;
	}

	/**
	 * Adds an asset manager to those of the next search; with none, every asset manager counts.
	 */
	public void setCategoryCriterion(Long id) {
		categoryIds.add(id);
	}

	public void setFundNameCriterion(String name) {
		fundName = name;
	}

	public void setStartDateCriterion(Date date) {
		startDate = date;
	}

	public void setEndDateCriterion(Date date) {
		endDate = date;
	}

	/**
	 * The query of the exchange's quotes that meet the criteria: the fund name as a part of the
	 * name in any case, the dates inclusive. The asset managers are used up by it.
	 */
	public Query search() {
		StringBuffer hql = new StringBuffer("from GvQuote q where q.exchange = :exchange");
		hql.append(categoryIds.isEmpty() ? " and q.category.parent = :manager" : " and q.category.id in (:categories)");
		if (fundName != null)
			hql.append(" and lower(q.fundName) like :fundName");
		if (startDate != null)
			hql.append(" and q.quoteDate >= :startDate");
		if (endDate != null)
			hql.append(" and q.quoteDate <= :endDate");
		hql.append(" order by q.category.description, q.fundName, q.quoteDate");

		Query q = ORMUtil.getSession().createQuery(hql.toString());
		q.setParameter("exchange", exchange);
		if (categoryIds.isEmpty())
			q.setParameter("manager", managerCat);
		else
			q.setParameterList("categories", categoryIds);
		if (fundName != null)
			q.setParameter("fundName", "%" + fundName.toLowerCase() + "%");
		if (startDate != null)
			q.setParameter("startDate", startDate);
		if (endDate != null)
			q.setParameter("endDate", endDate);
		categoryIds = new ArrayList();
		return q;
	}

	public SelectionInList getSelectionInList() {
		return selection;
	}

	public HibernatePaginator getPaginator() {
		return manager.getPaginator();
	}

	public void addListDataListener(ListDataListener listener) {
		manager.getManagedObjects().addListDataListener(listener);
	}

	/**
	 * Asks for a new quote and adds it to the list; the page listening to the list saves it.
	 */
	public Action getNewAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				GvQuote quote = (GvQuote) manager.createItem();
				quote.setExchange(exchange);
				if (new QuoteDialog(Display.getDefault().getActiveShell(), quote, managerCat).open() == Window.OK)
					((ArrayListModel) manager.getManagedObjects()).add(quote);
			}
		};
	}

	/**
	 * Edits the selected quote and saves it.
	 */
	public Action getEditAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				GvQuote quote = (GvQuote) selection.getSelection();
				if (quote == null || new QuoteDialog(Display.getDefault().getActiveShell(), quote, managerCat).open() != Window.OK)
					return;
				try {
					ORMUtil.beginTransaction();
					ORMUtil.getSession().saveOrUpdate(quote);
					ORMUtil.commitTransaction();
				} catch (InfrastructureException ex) {
					String[] args = { quote.toString() };
					DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "reason.duplicatedQuote", args), ex.getMessage());
				}
				((ArrayListModel) manager.getManagedObjects()).fireContentsChanged(selection.getSelectionIndex());
			}
		};
	}

	/**
	 * Removes the selected quote from the list; the page has deleted it from the session.
	 */
	public Action getDeleteAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				manager.removeItem(selection.getSelection());
			}
		};
	}

}
