package com.dorvira.common.ui.util;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress dialog with no Cancel button, for work that must not be stopped.
 */
public class ProgressMonitorDialogWithoutButton extends ProgressMonitorDialog {

	public ProgressMonitorDialogWithoutButton(Shell parent) {
		super(parent);
	}

	protected void createButtonsForButtonBar(Composite parent) {
	}

}
