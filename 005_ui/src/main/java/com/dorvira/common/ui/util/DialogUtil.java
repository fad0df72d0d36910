/*
 * Titles come from the GVCommonUIExt bundle. Once a shell given to init is disposed, the display's
 * active shell is used in its place.
 */
package com.dorvira.common.ui.util;

import com.dorvira.common.resource.ResourceBundleUtil;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the program's message dialogs over the shell given to init, or over the active shell.
 */
public class DialogUtil {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");
	/**
	 * Null until init is called.
	 */
	private static Shell shell = null;

	public static void init(Shell s) {
		shell = s;
	}

	private static Shell getShell() {
		return shell != null && !shell.isDisposed() ? shell : Display.getDefault().getActiveShell();
	}

	public static void openError(String pluginId, String message, String reason) {
		// The reason becomes an ERROR status under the given plug-in id and is shown as the
		// dialog's details.
		ErrorDialog.openError(getShell(), ResourceBundleUtil.getResourceString(resourceBundle, "title.error"), message,
				new Status(IStatus.ERROR, pluginId, reason));
	}

	public static boolean openConfirm(String message) {
		// True when the user confirms.
		return MessageDialog.openConfirm(getShell(), ResourceBundleUtil.getResourceString(resourceBundle, "title.confirm"), message);
	}

	public static void openInformation(String message) {
		MessageDialog.openInformation(getShell(), ResourceBundleUtil.getResourceString(resourceBundle, "title.information"), message);
	}

}
