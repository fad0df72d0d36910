/*
 * Shows the model's quotes in a check-box table of four columns. The viewer's input is the model's
 * selection list itself, and the table listens to that list. refresh() replaces the list's
 * contents with the paginator's rows, and each change to the list calls viewer.refresh() through
 * the listener methods. setQuery only swaps the paginator's query, so the rows change after the
 * next refresh().
 */
package com.dorvira.common.ui.paging;

import com.dorvira.common.model.GvQuote;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.binding.model.IPaginableManagerModel;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.hibernate.Query;

/**
 * A check-box table of the model's quotes, shown again on every change of the model's list.
 */
public class PaginableTable extends Composite implements ListDataListener {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");
	private static final String[] COLUMNS = { "column.assetManager", "column.fundName", "column.date", "column.price" };

	private IPaginableManagerModel model;
	private CheckboxTableViewer viewer;

	public PaginableTable(Composite parent, int style, IPaginableManagerModel model) {
		super(parent, style);
		this.model = model;
		setLayout(new FillLayout());
		viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		for (int i = 0; i < COLUMNS.length; i++) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText(ResourceBundleUtil.getResourceString(resourceBundle, COLUMNS[i]));
			// The fund name column, index 1, is 300 pixels wide; the other three are 150.
			column.setWidth(i == 1 ? 300 : 150);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new QuoteLabelProvider());
		// The list object itself is the input, so refresh() must change it in place for the viewer
		// to see new rows.
		viewer.setInput(model.getSelectionInList().getList());
		model.addListDataListener(this);
	}

	public Object[] getCheckedElements() {
		return viewer.getCheckedElements();
	}

	public void setChecked(Object element, boolean state) {
		viewer.setChecked(element, state);
	}

	public void setQuery(Query q) {
		model.getPaginator().setQuery(q);
	}

	/**
	 * Loads the paginator's rows into the model's list.
	 */
	public void refresh() {
		List rows = model.getSelectionInList().getList();
		// Clearing and refilling the same list keeps the viewer's input; when it is the list the
		// model's listeners hear, as in QuoteManagerModel, these changes redraw the table.
		rows.clear();
		rows.addAll(model.getPaginator().getList());
	}

	public void intervalAdded(ListDataEvent e) {
		viewer.refresh();
	}

	public void intervalRemoved(ListDataEvent e) {
		viewer.refresh();
	}

	public void contentsChanged(ListDataEvent e) {
		viewer.refresh();
	}

	private static class QuoteLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int column) {
			return null;
		}

		public String getColumnText(Object element, int column) {
			GvQuote quote = (GvQuote) element;
			// Column indexes follow COLUMNS, and the default branch gives the price for column 3.
			// A quote with no date shows an empty cell.
			switch (column) {
				case 0:
					return String.valueOf(quote.getCategory());
				case 1:
					return quote.getFundName();
				case 2:
					return quote.getDate() == null ? "" : GVCommonUIConstant.DEFAULT_DATE_FORMATTER.format(quote.getDate());
				default:
					return String.valueOf(quote.getPrice());
			}
		}
	}

}
