package com.dorvira.common.ui.binding.model;

import com.jgoodies.binding.list.ArrayListModel;

import java.util.List;

import javax.swing.ListModel;

/**
 * Holds a list of objects as an observable list model.
 */
public abstract class ObjectManager {

	protected ArrayListModel managedObjects;

	public ObjectManager(List list) {
		managedObjects = new ArrayListModel(list);
	}

	public ListModel getManagedObjects() {
		return managedObjects;
	}

	public void removeItem(Object item) {
		managedObjects.remove(item);
	}

	public abstract Object createItem();

	/**
	 * Builds the models that subclasses show the managed objects through.
	 */
	protected void initModels() {
	}

}
