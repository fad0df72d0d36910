/*
 * Lazily builds one shared JFace PreferenceStore from a properties file, loads it on first
 * request, and logs load failures instead of throwing.
 */
package com.dorvira.common.pref;

import com.dorvira.common.log.PluginLogManager;

import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class PreferenceUtil {
	/**
	 * Read only on the first call, so later changes don't affect the cached store.
	 */
	public static String DEFAULT_PREFERENCE_NAME = "gv-pref";
	
	private static PreferenceStore store = null;

	public static IPreferenceStore getDefaultPreferenceStore() {
		if(store == null) {
			store = new PreferenceStore(DEFAULT_PREFERENCE_NAME + ".properties");
			
			try {
				// If loading fails, the store is still cached and returned, without its file
				// values.
				store.load();
			} catch (IOException e) {
				PluginLogManager.getLogger(PreferenceUtil.class).info(e.getMessage(), e);
			}
		}
		
		return store;
	}

}
