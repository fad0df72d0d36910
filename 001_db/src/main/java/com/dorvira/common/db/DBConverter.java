package com.dorvira.common.db;

public class DBConverter {

	// Removes single quotes and commas; null or empty input is returned unchanged.
	public static String convert(final String old) {
		if (old != null && old.length() > 0) {
			// Every quote and comma goes, e.g. "O'Neil, Jr" becomes "ONeil Jr".
			return old.replaceAll("[',]", "");
		}
		return old;
	}

}
