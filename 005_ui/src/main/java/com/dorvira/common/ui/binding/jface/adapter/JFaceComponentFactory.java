/*
 * Builds an SWT list viewer over a JGoodies SelectionInList. The content provider reads the
 * input's elements by index each time the viewer asks for them, and the default label provider
 * shows each element's toString text.
 */
package com.dorvira.common.ui.binding.jface.adapter;

import com.jgoodies.binding.list.SelectionInList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class JFaceComponentFactory {

	/**
	 * A multi-select list viewer whose input is the SelectionInList; it shows the elements' text.
	 */
	public static ListViewer createListViewer(Composite parent, SelectionInList selection) {
		ListViewer viewer = new ListViewer(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object input) {
				SelectionInList list = (SelectionInList) input;
				Object[] elements = new Object[list.getSize()];
				for (int i = 0; i < elements.length; i++)
					elements[i] = list.getElementAt(i);
				return elements;
			}
		});
		viewer.setLabelProvider(new LabelProvider());
		// The input is set after both providers, since setting it makes the viewer ask the content
		// provider for elements at once.
		viewer.setInput(selection);
		return viewer;
	}

}
