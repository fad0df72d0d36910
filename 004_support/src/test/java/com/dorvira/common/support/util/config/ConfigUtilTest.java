/*
 * Checks the platform configuration report outside a running platform: its four sections come in
 * order, and the plug-in registry section says there is no platform. It also checks the path
 * helpers.
 */
package com.dorvira.common.support.util.config;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ConfigUtilTest {

	@Test
	public void reportHasFourSectionsInOrderOutsidePlatform() {
		StringWriter out = new StringWriter();
		ConfigUtil.printPlatformConfiguration(new PrintWriter(out));
		String report = out.toString();
		int system = report.indexOf("*** System properties:");
		int features = report.indexOf("*** Features:");
		int registry = report.indexOf("*** Plug-in Registry:");
		int prefs = report.indexOf("*** User Preferences:");
		assertTrue(system >= 0 && system < features && features < registry && registry < prefs);
		assertTrue(report.substring(registry).startsWith("*** Plug-in Registry:" + System.lineSeparator() + "Not in platform environment"));
		assertTrue(report.indexOf("\njava.version=") < report.indexOf("\nuser.dir="));
	}

	@Test
	public void pathsAsWritten() {
		// The file: prefix is dropped and the slash after the drive colon is doubled, as this
		// expected value shows.
		assertEquals("C://eclipse/x", ConfigUtil.preparePath("file:/C:/eclipse/x"));
		assertNull(ConfigUtil.preparePath(null));
		// Outside the platform there is no log file path, so the result is null.
		assertNull(ConfigUtil.getPlatformLogFilePath());
	}
}
