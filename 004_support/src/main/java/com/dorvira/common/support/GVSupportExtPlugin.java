package com.dorvira.common.support;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator of the support plug-in.
 */
public class GVSupportExtPlugin extends Plugin {

	private static GVSupportExtPlugin plugin = null;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The running plug-in, or null outside the platform.
	 */
	public static GVSupportExtPlugin getDefault() {
		return plugin;
	}

	public Bundle[] getBundles() {
		return getBundle().getBundleContext().getBundles();
	}

}
