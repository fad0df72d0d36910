package com.dorvira.common.ui.binding.swt.adapter.selection;

import com.jgoodies.binding.value.ValueModel;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

public class SelectionUtils {

	/**
	 * Selects in the list control the index that the holder holds, or nothing when it holds none.
	 */
	public static void updateControlSelection(Control control, ValueModel indexHolder) {
		List list = (List) control;
		Object index = indexHolder.getValue();
		if (index instanceof Integer && ((Integer) index).intValue() >= 0)
			list.setSelection(((Integer) index).intValue());
		else
			list.deselectAll();
	}

}
