/*
 * Builds the application's single-view layout. It first runs the startup runnable in a buttonless
 * progress dialog; if startup fails, the error is reported and rethrown, so no layout is built.
 */
package com.dorvira.fund.nz;

import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.util.SupportUtil;
import com.dorvira.common.ui.util.ProgressMonitorDialogWithoutButton;

import java.util.ResourceBundle;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates the initial layout for the NZ Fund Downloader application.
 */
public class Perspective implements IPerspectiveFactory {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVNZFundConstant.ID);
	
	public void createInitialLayout(IPageLayout layout) {
		IRunnableWithProgress op = 
			new NZFundStartup();
		ProgressMonitorDialogWithoutButton dlg = new ProgressMonitorDialogWithoutButton(Display
				.getDefault().getActiveShell());
		try {
			// Forked (true) so the runnable leaves the UI thread, and not cancellable (false).
			dlg.run(true, false, op);
		} catch (Throwable ex) {
			SupportUtil
				.handleReportableError(Display.getDefault().getActiveShell(),
						ResourceBundleUtil.getResourceString(resourceBundle, "error.startup"), ex.getMessage(), ex); //$NON-NLS-1$
			// Rethrowing stops layout creation after the error dialog.
			throw new RuntimeException(ex);
		}
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
        layout.setFixed(true);
		// A ratio of 1f gives the whole area to the view; the editor area is hidden and the layout
		// is fixed.
		layout.addStandaloneView(View.ID, false, IPageLayout.LEFT, 1f, editorArea);
	}
}
