package com.dorvira.common.log;

public class GVLogConstant {

	/**
	 * Switches on debug output, such as the SMTP transcript of a sent report.
	 */
	public static boolean DEBUG = false;

}
