package com.dorvira.fund.nz;

import com.dorvira.common.dao.CategoryDAO;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.model.GvCategory;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.scheduler.GVSchedulerConstant;
import com.dorvira.common.support.util.SupportUtil;
import com.dorvira.common.ui.fund.FundMainPage;
import com.dorvira.fund.nz.action.LicenseAction;
import com.dorvira.fund.oz.download.NZFundDownloadJob;

import java.util.HashMap;
import java.util.ResourceBundle;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Main view of the NZ fund application, hosting the fund main page
 * for the NZ asset manager categories.
 */

public class View extends ViewPart {

	public static final String ID = "GVNZFundExt.view"; //$NON-NLS-1$
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVNZFundConstant.ID);
	
	private TableViewer viewer;
	private static CategoryDAO dao = null;
	private FundMainPage mainPage;

	static {
		try {
			dao = new CategoryDAO();
		} catch (Throwable t) {
			PluginLogManager.getLogger(View.class).error(t.getMessage(), t);
		}
	}
	
	/*
	 * The content provider class is responsible for
	 * providing objects to the view. It can wrap
	 * existing objects in adapters or simply return
	 * objects as-is. These objects may be sensitive
	 * to the current input of the view, or ignore
	 * it and always show the same content
	 * (like Task List, for example).
	 */
	 
	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		public Object[] getElements(Object parent) {
			return new String[] { "One", "Two", "Three" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object obj, int index) {
			return getText(obj);
		}
	
		public Image getColumnImage(Object obj, int index) {
			return getImage(obj);
		}
	
		public Image getImage(Object obj) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}

	/**
	 * Creates the fund main page for the NZ asset manager category.
	 */
	public void createPartControl(Composite parent) {
		// Maps the asset manager category's description to its child categories, one entry only.
		HashMap cats = new HashMap();
		GvCategory cat = null;
		try {
			// Depends on startup having resolved or persisted this category. A missing category
			// ends in the reported startup error.
			cat = dao.findCategory(GVSchedulerConstant.CATEGORY_NZ_ASSET_MANAGER);
			cats.put(cat.getDescription(), cat.getGvCategories());
			// The page gets the NZ exchange, the NZ download job, the license file and key, and a
			// daily schedule.
			mainPage = new FundMainPage(parent, SWT.NONE, cats, GVSchedulerConstant.DEFAULT_NZ_EXCHANGE, cat,
					new NZFundDownloadJob(), LicenseAction.LICENSE_FILENAME,
					LicenseAction.KEY, FundMainPage.SCHEDULE_DAILY);
		} catch (Throwable ex) {
			SupportUtil
				.handleReportableError(Display.getDefault().getActiveShell(),
						ResourceBundleUtil.getResourceString(resourceBundle, "error.startup"), ex.getMessage(), ex); //$NON-NLS-1$
			// Rethrown so the part fails to create rather than showing an empty view.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Passing the focus request to the main page.
	 */
	public void setFocus() {
		// mainPage stays null when creation failed.
		if (mainPage != null)
			mainPage.setFocus();		
	}
}
