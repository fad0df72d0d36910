package com.dorvira.common.ui.support;

import com.dorvira.common.license.ProductKey;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.util.DialogUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;

/**
 * Reads the licence code from the licence file and has the product key validate it; an
 * unlicensed user is told so. Runs on the UI thread.
 */
public class LicensingHandler implements Runnable {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private String licenseFile;
	private ProductKey key;
	private boolean licensed = false;

	public LicensingHandler(String licenseFile, ProductKey key) {
		this.licenseFile = licenseFile;
		this.key = key;
	}

	public void run() {
		String code = null;
		try {
			code = new String(Files.readAllBytes(Paths.get(licenseFile))).trim();
		} catch (IOException e) {
			// no licence file: unlicensed
		}
		licensed = key.isValid(code);
		if (!licensed)
			DialogUtil.openInformation(ResourceBundleUtil.getResourceString(resourceBundle, "info.unlicensed"));
	}

	public boolean isLicensed() {
		return licensed;
	}

}
