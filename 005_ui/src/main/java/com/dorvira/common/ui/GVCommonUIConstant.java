package com.dorvira.common.ui;

import java.text.SimpleDateFormat;

public class GVCommonUIConstant {

	/**
	 * The date format of every date the user types or sees; strict, so 31/02/2007 is no date.
	 */
	public static SimpleDateFormat DEFAULT_DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");

	static {
		DEFAULT_DATE_FORMATTER.setLenient(false);
	}

}
