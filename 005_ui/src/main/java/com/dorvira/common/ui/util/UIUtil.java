package com.dorvira.common.ui.util;

import com.dorvira.common.ui.GVCommonUIConstant;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

public class UIUtil {

	/**
	 * The set's elements, sorted by their text when asked.
	 */
	public static ArrayList copySetToList(Set set, boolean sort) {
		ArrayList list = new ArrayList(set);
		if (sort)
			list.sort(Comparator.comparing(Object::toString));
		return list;
	}

	/**
	 * Empty text is valid, since it sets no criterion; other text must be a whole date in the
	 * default format.
	 */
	public static boolean isValidDateFormat(String text) {
		if (text == null || text.length() == 0)
			return true;
		ParsePosition pos = new ParsePosition(0);
		return GVCommonUIConstant.DEFAULT_DATE_FORMATTER.parse(text, pos) != null && pos.getIndex() == text.length();
	}

}
