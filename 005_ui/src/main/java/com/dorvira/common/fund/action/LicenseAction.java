/*
 * Shows an input dialog for a licence code and checks the trimmed code with the given ProductKey.
 * A valid code is written to the licence file, replacing what it held, and every outcome is
 * reported in a dialog.
 */
package com.dorvira.common.fund.action;

import com.dorvira.common.license.ProductKey;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.util.DialogUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Asks for a licence code; one that the product key validates is saved in the licence file,
 * any other is refused.
 */
public class LicenseAction extends Action {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private String licenseFile;
	private ProductKey key;

	public LicenseAction(String licenseFile, ProductKey key) {
		super(ResourceBundleUtil.getResourceString(resourceBundle, "LicenseAction.text"));
		this.licenseFile = licenseFile;
		this.key = key;
	}

	public void run() {
		// The title is the action text without & mnemonic markers. The field starts empty and has
		// no validator, so any text can be confirmed.
		InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), getText().replace("&", ""),
				ResourceBundleUtil.getResourceString(resourceBundle, "LicenseAction.message"), "", null);
		if (dialog.open() != Window.OK)
			return;
		// Trimmed, so spaces pasted around the code neither fail the check nor get written.
		String code = dialog.getValue().trim();
		if (!key.isValid(code)) {
			DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidLicense"),
					ResourceBundleUtil.getResourceString(resourceBundle, "reason.InvalidLicense"));
			return;
		}
		try {
			// Files.write creates or truncates the file, so a new licence replaces an old one,
			// encoded in the platform's default charset.
			Files.write(Paths.get(licenseFile), code.getBytes());
			DialogUtil.openInformation(ResourceBundleUtil.getResourceString(resourceBundle, "info.licensed"));
		} catch (IOException e) {
			// A write failure reuses the invalid-licence title and gives the I/O message as the
			// reason.
			DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidLicense"), e.getMessage());
		}
	}

}
