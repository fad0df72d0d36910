/*
 * Builds a fund quote search form above a DataManagementPage that lists the results. The form has
 * a fund name field, one multi-select list per entry of the cats map (each with an "All" item at
 * index 0), start and end date pickers, and a search button. Clicking search validates the dates,
 * copies the criteria into a QuoteManagerModel, asks it for a Hibernate Query, then hands that
 * query to the result page and refreshes it. Four parallel lists line up by position with the cats
 * map's iteration order, and refresh() rewrites them by index, so the map must keep the same
 * number and order of entries.
 */
package com.dorvira.common.ui.fund;

import com.gface.date.DatePickerCombo;
import com.dorvira.common.license.ProductKey;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.util.SupportUtil;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.binding.DataManagementPage;
import com.dorvira.common.ui.binding.jface.adapter.JFaceComponentFactory;
import com.dorvira.common.ui.binding.model.ObjectManager;
import com.dorvira.common.ui.binding.model.QuoteManager;
import com.dorvira.common.ui.binding.model.QuoteManagerModel;
import com.dorvira.common.ui.binding.swt.adapter.selection.SelectionUtils;
import com.dorvira.common.ui.paging.HibernatePaginator;
import com.dorvira.common.ui.util.DialogUtil;
import com.dorvira.common.ui.util.UIUtil;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Query;

/**
 * This class implements a page to search and view fund quote data
 *
 */
public class FundQuoteManagementPage  extends Composite
{

	/**
	 * Shared by all instances; every label, tooltip and message key below is looked up in this
	 * bundle.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle( "GVCommonUIExt" );
	private static final SimpleDateFormat formatter = GVCommonUIConstant.DEFAULT_DATE_FORMATTER;
	/**
	 * Static, so the exchange and manager category set on one page overwrite the values held for
	 * every other instance.
	 */
	private static GvExchange exchange = null;
	private static GvCategory managerCat = null;

	private DatePickerCombo startDateCombo = null;
	private DatePickerCombo endDateCombo = null;
	private QuoteManagerModel quoteManagerModel = null;
	private DataManagementPage page = null;

	/**
	 * These four lists are indexed alike: position n holds the category list, SWT list widget,
	 * CategoryManager and ListViewer for the nth map entry.
	 */
	private ArrayList catArrayList = new ArrayList();
	private ArrayList catSWTList = new ArrayList();
	private ArrayList catModelList = new ArrayList();
	private ArrayList catViewerList = new ArrayList();

	private String licenseFile = null;
	private ProductKey key = null;
	/**
	 * Keys become the first line of a list's tooltip; values must be Sets of GvCategory, since
	 * they are cast to Set here and their items to GvCategory on search.
	 */
	private HashMap cats = null;

	/**
	 * The cats map, licenseFile and key are stored before addChildControls runs, because it builds
	 * one list per map entry and passes the license data to the result page.
	 */
	public FundQuoteManagementPage(Composite parent, int style, HashMap cats, String licenseFile, ProductKey key)
	throws Exception
	{
		super( parent, style );
		this.cats = cats;
		this.licenseFile = licenseFile;
		this.key = key;

		// Create layout 
		GridLayout layout = new GridLayout( 2, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		this.setLayout( layout );
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		addChildControls(this);
	}

	public void setExchange(GvExchange ex)
	{
		exchange = ex;
		// The static field is updated either way, so the value is kept even when no model exists
		// to forward it to.
		if ( quoteManagerModel != null )
			quoteManagerModel.setExchange(ex);
	}

	/**
	 * Only replaces the map; no widget changes until refresh() is called, which writes by index
	 * with set() and so needs the new map to have the same number of entries as at construction.
	 */
	public void setLists(HashMap lists)
	{
		this.cats = lists;
	}

	public void setManagerCategory(GvCategory cat)
	{
		managerCat = cat;
		if ( quoteManagerModel != null )
			quoteManagerModel.setManagerCategory(cat);
	}

	public void refresh()
	{
		int index = 0;
		if ( cats != null && cats.size() > 0 ) {
			// Both iterators advance in step; the key iterator only drives the loop and the entry
			// iterator supplies the values.
			Iterator key = cats.keySet().iterator();
			Iterator entryIt = cats.entrySet().iterator();

			while ( key.hasNext() ) {
				key.next();
				Map.Entry mapEntry = (Map.Entry) entryIt.next();
				Set subCats = (Set)mapEntry.getValue();
				List catList = UIUtil.copySetToList(subCats, true);
				// The search listener maps selected widget indices back through this list, so it
				// must be replaced together with the viewer content.
				catArrayList.set(index, catList);

				org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List)catSWTList.get(index);
				if ( list != null )
				{
					CategoryManager catModel = (CategoryManager)catModelList.get(index);

					// The size is read once because each removal shrinks the model; removing
					// element 0 that many times empties it.
					int size = catModel.getManagedObjects().getSize();
					for ( int i =0; i < size; i++ )
						catModel.removeItem(catModel.getManagedObjects().getElementAt(0));
					ListViewer viewer = (ListViewer)catViewerList.get(index);

					// setList builds a new ArrayListModel and SelectionInList, so the viewer must
					// be given the new SelectionInList as input or it stays bound to the old,
					// emptied model.
					catModel.setList(catList);
					// Update the viewer input with the new constructed SelectionInList 
					viewer.setInput(catModel.getSelectionInList());
					// Update the viewer selection from the new selection index holder
					SelectionUtils.updateControlSelection(
							viewer.getControl(),
							catModel.getSelectionInList().getSelectionIndexHolder()
					);
					// Add 'All' item to the list

					list.add(ResourceBundleUtil.getResourceString( resourceBundle,
					"FundQuoteManagementPage.allassetmanagers.text" ), 0);
					// The "All" item is inserted again just above because setInput repopulates the
					// widget from the model, which drops it.
					catSWTList.set(index, list);
				}
				// Here the height is capped once a group has more than 3 categories, while
				// construction caps only above 6; for example 5 categories show at full height at
				// first and at 3 rows after a refresh.
				int size = 3;
				if (catList.size() > size) {
					int height = list.getItemHeight() * size;
					Point p = list.computeSize( SWT.DEFAULT, height );
					list.setLayoutData(new RowData(p.x, p.y));
					// Lays the page out again so the new RowData takes effect.
					layout();
				}
				index++;
			}
		}
	}


	private void addChildControls(Composite parent)
	throws Exception
	{
		// Create a group to hold the children controls

		Group group = new Group( parent, SWT.NONE );
		group.setText( ResourceBundleUtil.getResourceString( resourceBundle, "FundQuoteManagementPage.group.label" ));
		GridLayout layout = new GridLayout( 2, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		group.setLayout( layout );
		// The group spans both columns of the page grid, leaving the result page to sit below it.
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

		// Build the fund name criterion
		Composite nameCompo = new Composite( group, SWT.NONE );
		RowLayout nameLayout = new RowLayout();
		nameCompo.setLayout(nameLayout);
		nameCompo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Label nameLabel = new Label( nameCompo, SWT.NONE);
		nameLabel.setText(ResourceBundleUtil.getResourceString( resourceBundle, "fundName.label" ));
		final Text nameText = new Text( nameCompo, SWT.BORDER );
		nameText.setLayoutData(new RowData(100, SWT.DEFAULT));
		nameText.setToolTipText(ResourceBundleUtil.getResourceString( resourceBundle, "fundName.tooltip" ));

		// Build the category criterion
		if ( cats != null && cats.size() > 0 ) {
			Composite catCompo = new Composite( group, SWT.NONE );
			RowLayout catLayout = new RowLayout();
			catCompo.setLayout(catLayout);
			// Spanning one column and two rows places the category lists to the right of both the
			// name row and the date row.
			catCompo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));

			Iterator key = cats.keySet().iterator();
			Iterator entryIt = cats.entrySet().iterator();

			while ( key.hasNext() ) {
				// Each list's tooltip is the map key followed by the shared list hint.
				String tooltip = key.next() + "\n"
				+ ResourceBundleUtil.getResourceString( resourceBundle, "list.tooltip" );
				Map.Entry mapEntry = (Map.Entry) entryIt.next();

				Set subCats = (Set)mapEntry.getValue();
				List catList = UIUtil.copySetToList(subCats, true);
				catArrayList.add( catList );
				CategoryManager catManager = new CategoryManager(catList);

				// The viewer is bound to the manager's SelectionInList, so its items come from
				// catList in order.
				ListViewer catViewer = JFaceComponentFactory.createListViewer( catCompo, catManager.getSelectionInList() );
				org.eclipse.swt.widgets.List list = catViewer.getList();
				// Add 'All' item to the list
				list.add(ResourceBundleUtil.getResourceString( resourceBundle,
				"FundQuoteManagementPage.allassetmanagers.text" ), 0);
				// With "All" at widget index 0, widget index n corresponds to catList index n-1.
				list.setToolTipText(tooltip);
				catSWTList.add( list );
				catModelList.add( catManager );
				catViewerList.add( catViewer );
				int size = 3;
				// Lists are capped to three item heights only when they hold more than 6
				// categories; for example 7 categories give a height of 3 times getItemHeight(),
				// with computeSize supplying the matching width.
				if (catList.size() > size*2) {
					int height = list.getItemHeight() * size;
					Point p = list.computeSize( SWT.DEFAULT, height );
					list.setLayoutData(new RowData(p.x, p.y));
				}
			}
		}
		// Build the date period criterion
		Composite periodCompo = new Composite( group, SWT.NONE );
		RowLayout periodLayout = new RowLayout();
		periodCompo.setLayout(periodLayout);
		periodCompo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Label periodLabel = new Label( periodCompo, SWT.NONE);
		periodLabel.setText(ResourceBundleUtil.getResourceString( resourceBundle, "datePeriod.label" ));
		startDateCombo = new DatePickerCombo(periodCompo, SWT.NONE);
		startDateCombo.setLayoutData(new RowData(100, 0));
		// The same formatter prints the dates in the range error message in isValid().
		startDateCombo.setDateFormat(formatter);
		startDateCombo.setToolTipText(ResourceBundleUtil.getResourceString( resourceBundle, "datePeriod.tooltip" ));
		Label toLabel = new Label( periodCompo, SWT.NONE);
		toLabel.setText(ResourceBundleUtil.getResourceString( resourceBundle, "datePeriod.to.label" ));
		endDateCombo = new DatePickerCombo(periodCompo, SWT.NONE);
		endDateCombo.setLayoutData(new RowData(100, 0));
		endDateCombo.setDateFormat(formatter);
		endDateCombo.setToolTipText(ResourceBundleUtil.getResourceString( resourceBundle, "datePeriod.tooltip" ));

		// Build the action button
		Button actionButton = new Button(group, SWT.NONE);
		actionButton.setText(ResourceBundleUtil.getResourceString( resourceBundle, "searchButton.text" ));
		actionButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));

		actionButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// isValid() shows its own error dialog and moves focus to the offending field
				// before returning false.
				if ( !isValid() )
					return;
				// Starts at -1 and is raised before use, so it holds the index of the current
				// widget in the parallel lists.
				int count = -1;
				Iterator i = catSWTList.iterator();
				while ( i.hasNext() ) {
					count++;
					ArrayList catItems = (ArrayList)catArrayList.get(count);
					org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List)i.next();
					int[] ints = list.getSelectionIndices();
					// Selecting only "All", or nothing, in a list makes no setCategoryCriterion
					// call for that list; each other selected item is passed on one call at a
					// time.
					if ( ints != null ) {
						for ( int j = 0; j < ints.length; j++ ) {
							if ( ints[j]  != 0 ) { // 0 stands for the "All" item 
								// For example, widget index 3 reads catItems.get(2), the third
								// category of that group.
								GvCategory cat = (GvCategory)catItems.get(ints[j]-1);
								PluginLogManager.getLogger(FundQuoteManagementPage.class).debug(
										"..index = " + ints[j] + " id = " + cat.getId()
								);
								quoteManagerModel.setCategoryCriterion(cat.getId());
							}
						}
					}
				}

				// An empty name field clears the fund name criterion.
				if ( nameText.getText() != null && nameText.getText().length() > 0 )
					quoteManagerModel.setFundNameCriterion(nameText.getText());
				else
					quoteManagerModel.setFundNameCriterion(null);
				quoteManagerModel.setStartDateCriterion(startDateCombo.getDate());
				quoteManagerModel.setEndDateCriterion(endDateCombo.getDate());
				Query q = null;
				try {
					// search() builds the Query; the page must receive it before refresh() loads
					// results, and only then is the model's selection checked for an empty result.
					q = quoteManagerModel.search();
					page.setQuery(q);
					page.refresh();
					if (quoteManagerModel.getSelectionInList() != null &&
							quoteManagerModel.getSelectionInList().isEmpty())
					{
						DialogUtil.openInformation(ResourceBundleUtil.getResourceString( resourceBundle, "info.NoRecord"));
					}
				} catch ( Throwable ex ) {
					// Any Throwable from building or running the search is reported through
					// SupportUtil on the active shell instead of escaping the listener.
					SupportUtil.handleReportableError(
							Display.getCurrent().getActiveShell(),
							ResourceBundleUtil.getResourceString( resourceBundle, "error.search"),
							ex.getMessage(),
							ex
					);

				}
			}
		});

		// Create a new data management page
		HibernatePaginator paginator = new HibernatePaginator(null, 0, 1);
		// The paginator is created before any search; the query reaches the result page later
		// through page.setQuery().
		quoteManagerModel = new QuoteManagerModel(new QuoteManager(paginator));
		// The result page is added to this composite, not the group, spanning both columns below
		// the search form.
		page = new DataManagementPage( parent, SWT.NONE, quoteManagerModel, licenseFile, key);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 4));

		Shell shell = parent.getShell();
		Rectangle rec = shell.getBounds();
		// The compound assignment truncates back to int: a width of 805 becomes 885 (885.5
		// dropped), and each page built widens the shell again.
		rec.width *=  1.1;
		shell.setBounds(rec);
	}

	/**
	 * A missing date on either side counts as an open range and equal dates pass; only a start
	 * after the end fails, for example start 10 March and end 1 March returns false.
	 */
	private boolean isValidDateRange(Date startDate, Date endDate)
	{
		boolean result = false;
		try {
			if ( startDate == null
					|| endDate == null
					|| startDate.equals(endDate)
					|| startDate.before(endDate) )
			{
				result = true;
			}
		} catch ( Throwable e ) {
		}

		return result;
	}

	/**
	 * Checks run in order and stop at the first failure: start format, end format, then range.
	 */
	private boolean isValid()
	{
		// Start Date is *NOT* a valid date ?
		if( !UIUtil.isValidDateFormat(startDateCombo.getText())) {
			String[] args = {startDateCombo.getText()};
			DialogUtil.openError(
					"GVCommonUIExt",
					ResourceBundleUtil.getResourceString( resourceBundle, "error.InvalidDate", args ),
					ResourceBundleUtil.getResourceString( resourceBundle, "reason.InvalidDateFormat" )
			);
			startDateCombo.setFocus();
			return false;
		}

		// End Date is *NOT* a valid date ?
		if( !UIUtil.isValidDateFormat(endDateCombo.getText())) {
			String[] args = {endDateCombo.getText()};
			DialogUtil.openError(
					"GVCommonUIExt",
					ResourceBundleUtil.getResourceString( resourceBundle, "error.InvalidDate", args ),
					ResourceBundleUtil.getResourceString( resourceBundle, "reason.InvalidDateFormat" )
			);
			endDateCombo.setFocus();
			return false;
		}

		// The date range is not valid ?
		if (!isValidDateRange(startDateCombo.getDate(), endDateCombo.getDate())) {
			// Reached only when both dates are non-null, since isValidDateRange() accepts any null
			// date.
			String[] args = {formatter.format(startDateCombo.getDate()),formatter.format(endDateCombo.getDate())};
			DialogUtil.openError(
					"GVCommonUIExt",
					ResourceBundleUtil.getResourceString( resourceBundle, "error.InvalidDateRange", args ),
					ResourceBundleUtil.getResourceString( resourceBundle, "reason.InvalidDateRange" )
			);
			startDateCombo.setFocus();
			return false;
		}
		return true;
	}

	/**
	 * Wraps a category list in an ObjectManager so a ListViewer can bind to its SelectionInList.
	 */
	public class CategoryManager extends ObjectManager
	{
		private SelectionInList selection;
		public CategoryManager( List objects )
		{
			super( objects );
			// The SelectionInList is built from the managed objects that the superclass
			// constructor has just received.
			initModels();
		}

		public Object createItem()
		{
			return null;
		}

		protected void initModels()
		{
			selection = new SelectionInList( getManagedObjects() );
		}

		public SelectionInList getSelectionInList()
		{
			return selection;
		}

		public void setList(List list)
		{
			// Replaces the managed objects and builds a new SelectionInList, so anything bound to
			// the old one must be given the new one, as refresh() does with viewer.setInput().
			managedObjects = new ArrayListModel(list );
			selection = new SelectionInList( getManagedObjects() );
		}
	}
}
