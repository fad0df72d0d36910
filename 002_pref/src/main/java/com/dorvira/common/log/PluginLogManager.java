package com.dorvira.common.log;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Hands out log4j loggers, configured on first use from this bundle's log4j.properties.
 */
public class PluginLogManager {

	private static boolean configured = false;

	public static synchronized Logger getLogger(Class c) {
		if (!configured) {
			PropertyConfigurator.configure(PluginLogManager.class.getResource("/log4j.properties"));
			configured = true;
		}
		return Logger.getLogger(c);
	}

}
