package com.dorvira.common.ui.binding.model;

import com.dorvira.common.ui.paging.HibernatePaginator;
import com.jgoodies.binding.list.SelectionInList;

import javax.swing.Action;
import javax.swing.event.ListDataListener;

/**
 * The model of a page of stored objects: their list, its selection, the paginator that loads it
 * and the actions on it.
 */
public interface IPaginableManagerModel {

	public SelectionInList getSelectionInList();

	public HibernatePaginator getPaginator();

	/**
	 * The listener hears every change of the list.
	 */
	public void addListDataListener(ListDataListener listener);

	public Action getNewAction();

	public Action getEditAction();

	public Action getDeleteAction();

}
