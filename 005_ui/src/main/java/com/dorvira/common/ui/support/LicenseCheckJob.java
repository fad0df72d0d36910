/*
 * Runs a LicensingHandler from a background job. syncExec hands the handler to the display thread,
 * where its dialog can open, and blocks the job until the handler finishes.
 */
package com.dorvira.common.ui.support;

import com.dorvira.common.license.ProductKey;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Checks the licence on the UI thread, in the background of the workbench.
 */
public class LicenseCheckJob extends Job {

	private String licenseFile;
	private ProductKey key;

	public LicenseCheckJob(String licenseFile, ProductKey key) {
		super("License Check");
		this.licenseFile = licenseFile;
		this.key = key;
	}

	protected IStatus run(IProgressMonitor monitor) {
		Display.getDefault().syncExec(new LicensingHandler(licenseFile, key));
		// The job reports OK whatever the licence outcome.
		return Status.OK_STATUS;
	}

}
