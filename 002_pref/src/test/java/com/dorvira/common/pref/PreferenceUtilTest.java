/*
 * Checks that the default preference store reads a saved properties file and is cached between
 * calls, and that a missing file still gives a store that answers empty.
 */
package com.dorvira.common.pref;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

public class PreferenceUtilTest {

	/**
	 * Clears the cached store by reflection and changes the default name, so the next
	 * getDefaultPreferenceStore call loads from the new path.
	 */
	private IPreferenceStore load(String name) throws Exception {
		Field f = PreferenceUtil.class.getDeclaredField("store");
		f.setAccessible(true);
		f.set(null, null);
		PreferenceUtil.DEFAULT_PREFERENCE_NAME = name;
		return PreferenceUtil.getDefaultPreferenceStore();
	}

	@Test
	public void readsSavedValuesAndToleratesMissingFile() throws Exception {
		File dir = new File("target");
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, "saved.properties"))) {
			w.write("jdbc.url=jdbc\\:hsqldb\\:mem\\:x\nfund.downloader.nz.setup=true\n");
		}
		// The name has no .properties suffix; the assertions below rely on the store adding it to
		// find target/saved.properties.
		IPreferenceStore store = load("target/saved");
		assertEquals("jdbc:hsqldb:mem:x", store.getString("jdbc.url"));
		assertTrue(store.getBoolean("fund.downloader.nz.setup"));
		assertSame(store, PreferenceUtil.getDefaultPreferenceStore());

		store = load("target/missing");
		assertNotNull(store);
		assertEquals("", store.getString("jdbc.url"));
	}
}
