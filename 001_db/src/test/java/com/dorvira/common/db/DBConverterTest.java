/*
 * Checks that DBConverter.convert drops apostrophes and commas, and passes null and empty text
 * through unchanged.
 */
package com.dorvira.common.db;

import static org.junit.Assert.*;

import org.junit.Test;

public class DBConverterTest {

	@Test
	public void removesQuotesAndCommasAndKeepsEmptyInput() {
		assertEquals("ONeil Jr", DBConverter.convert("O'Neil, Jr"));
		assertNull(DBConverter.convert(null));
		assertEquals("", DBConverter.convert(""));
	}
}
