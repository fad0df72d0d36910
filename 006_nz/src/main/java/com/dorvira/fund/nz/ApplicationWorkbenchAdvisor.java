/*
 * Gives the Eclipse workbench a window advisor for each window it opens and names the perspective
 * shown in the first window. The workbench calls both methods itself.
 */
package com.dorvira.fund.nz;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The <code>WorkbenchAdvisor</code> implementation specifying the
 * workbench window layout for the NZ fund application.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Returned unchanged as the first window's perspective id.
	 */
	private static final String PERSPECTIVE_ID = "GVNZFundExt.perspective";

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
}
