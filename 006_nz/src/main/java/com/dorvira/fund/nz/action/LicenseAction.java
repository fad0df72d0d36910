/*
 * Passes this module's license file name and product key to the shared license action.
 */
package com.dorvira.fund.nz.action;

import com.dorvira.common.license.ProductKey;

public class LicenseAction extends com.dorvira.common.fund.action.LicenseAction {
	
	public static String LICENSE_FILENAME = new String("downloader-nz");
	public static ProductKey KEY = new ProductKey("PRODUCT_KEY_PLACEHOLDER");

	
	/**
	 * Reads the non-final static fields at each construction, so reassigning them affects only
	 * later instances.
	 */
	public LicenseAction() {
		super(LICENSE_FILENAME, KEY);
	}

}
