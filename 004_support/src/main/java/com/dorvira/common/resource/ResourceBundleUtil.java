package com.dorvira.common.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleUtil {

	/**
	 * Returns the key itself when the bundle lacks it.
	 */
	public static String getResourceString(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The string with {0}, {1}... replaced by args.
	 */
	public static String getResourceString(ResourceBundle bundle, String key, String[] args) {
		return MessageFormat.format(getResourceString(bundle, key), (Object[]) args);
	}

}
