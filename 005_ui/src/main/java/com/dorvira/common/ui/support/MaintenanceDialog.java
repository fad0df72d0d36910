/*
 * Purges old quotes. The input dialog accepts only a non-empty whole date; OK then runs one bulk
 * HQL delete in a transaction, closes the dialog and reports how many rows were deleted.
 */
package com.dorvira.common.ui.support;

import com.dorvira.common.model.GvExchange;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.util.DialogUtil;
import com.dorvira.common.ui.util.UIUtil;

import java.text.ParseException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.hibernate.Query;

/**
 * Asks for a date and deletes the stored quotes dated before it, of the exchange or, when it is
 * null, of every exchange; then tells how many.
 */
public class MaintenanceDialog extends InputDialog {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private GvExchange exchange;

	public MaintenanceDialog(Shell shell, GvExchange exchange) {
		super(shell, ResourceBundleUtil.getResourceString(resourceBundle, "MaintenanceDialog.title"),
				ResourceBundleUtil.getResourceString(resourceBundle, "MaintenanceDialog.message"), "", new IInputValidator() {
					public String isValid(String text) {
						// Returning null marks the text valid; the length test is needed since
						// isValidDateFormat accepts empty text.
						return text.length() > 0 && UIUtil.isValidDateFormat(text) ? null
								: ResourceBundleUtil.getResourceString(resourceBundle, "reason.InvalidDateFormat");
					}
				});
		this.exchange = exchange;
	}

	protected void okPressed() {
		// The comparison is strict, so quotes dated the entered day itself stay.
		Query q = ORMUtil.getSession().createQuery("delete from GvQuote q where q.quoteDate < :date"
				+ (exchange == null ? "" : " and q.exchange = :exchange"));
		try {
			q.setParameter("date", GVCommonUIConstant.DEFAULT_DATE_FORMATTER.parse(getText().getText()));
		} catch (ParseException e) {
			return;
		}
		// The parameter is set only when the clause was added above, so the two exchange tests
		// must stay the same.
		if (exchange != null)
			q.setParameter("exchange", exchange);
		ORMUtil.beginTransaction();
		// executeUpdate returns the number of deleted rows, such as 12, which fills the
		// info.purged message.
		String[] args = { String.valueOf(q.executeUpdate()) };
		ORMUtil.commitTransaction();
		super.okPressed();
		DialogUtil.openInformation(ResourceBundleUtil.getResourceString(resourceBundle, "info.purged", args));
	}

}
