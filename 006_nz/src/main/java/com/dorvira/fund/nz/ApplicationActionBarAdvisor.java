/*
 * Builds the File menu from the setup wizard, the licence action, a separator and Exit, with its
 * label read from the resource bundle named by GVNZFundConstant.ID. The workbench calls
 * makeActions before fillMenuBar, so the three action fields are set by the time the menu is
 * filled.
 */
package com.dorvira.fund.nz;

import com.dorvira.fund.nz.action.FundSetupWizardAction;
import com.dorvira.fund.nz.action.LicenseAction;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The menu: the setup wizard, the licence and Exit.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Loaded once for the class; a missing bundle makes class loading fail.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVNZFundConstant.ID);

	private IAction setupAction;
	private IAction licenseAction;
	private IAction exitAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		setupAction = new FundSetupWizardAction();
		licenseAction = new LicenseAction();
		exitAction = ActionFactory.QUIT.create(window);
		// register lets the workbench bind Exit's key and dispose it with the window.
		register(exitAction);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// The id file lets other contributions find this menu by id.
		MenuManager fileMenu = new MenuManager(resourceBundle.getString("menu.file"), "file");
		fileMenu.add(setupAction);
		fileMenu.add(licenseAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		menuBar.add(fileMenu);
	}

}
