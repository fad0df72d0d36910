/*
 * Edits one quote in a modal dialog. The asset managers are the sorted children of the given
 * category, shown in a read-only combo; the fund name, date and price are text fields filled from
 * the quote unless it has no date yet. Pressing OK checks the fields and, when any is bad, shows
 * one error reason and keeps the dialog open. Otherwise it writes all four values into the quote
 * and then closes.
 */
package com.dorvira.common.ui.binding.model;

import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvQuote;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.util.DialogUtil;
import com.dorvira.common.ui.util.UIUtil;

import java.text.ParseException;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a quote's asset manager, fund name, date and price, and sets them on the quote when
 * every field is given and well formed.
 */
public class QuoteDialog extends Dialog {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private GvQuote quote;
	private List managers;
	private Combo managerCombo;
	private Text nameText;
	private Text dateText;
	private Text priceText;

	public QuoteDialog(Shell shell, GvQuote quote, GvCategory managerCat) {
		super(shell);
		this.quote = quote;
		// Sorted by text, and the combo items are added in the same order, so combo item i is
		// managers.get(i); okPressed relies on this to map the selection index back to a category.
		managers = UIUtil.copySetToList(managerCat.getGvCategories(), true);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ResourceBundleUtil.getResourceString(resourceBundle, "QuoteDialog.title"));
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText(ResourceBundleUtil.getResourceString(resourceBundle, "QuoteDialog.assetManager.label"));
		managerCombo = new Combo(area, SWT.READ_ONLY);
		for (int i = 0; i < managers.size(); i++)
			managerCombo.add(managers.get(i).toString());
		// by name, since the quote may come from another session than the asset managers
		managerCombo.select(managerCombo.indexOf(String.valueOf(quote.getCategory())));
		// A quote without a date is taken as new, so every text field starts empty instead of
		// showing the quote's unset values.
		boolean isNew = quote.getDate() == null;
		nameText = createField(area, "fundName.label", isNew ? "" : quote.getFundName());
		dateText = createField(area, "QuoteDialog.date.label", isNew ? "" : GVCommonUIConstant.DEFAULT_DATE_FORMATTER.format(quote.getDate()));
		priceText = createField(area, "QuoteDialog.price.label", isNew ? "" : String.valueOf(quote.getPrice()));
		return area;
	}

	private Text createField(Composite area, String label, String value) {
		new Label(area, SWT.NONE).setText(ResourceBundleUtil.getResourceString(resourceBundle, label));
		Text text = new Text(area, SWT.BORDER);
		text.setLayoutData(new GridData(200, SWT.DEFAULT));
		text.setText(value);
		return text;
	}

	protected void okPressed() {
		// The checks run price, then date, then required fields, and each failing one overwrites
		// reason, so with several failures the last is shown: an empty name with a bad price gives
		// reason.MissingField.
		String reason = null;
		double price = 0;
		try {
			price = Double.parseDouble(priceText.getText());
		} catch (NumberFormatException e) {
			reason = "reason.InvalidPrice";
		}
		// The length test is needed because isValidDateFormat accepts empty text.
		if (dateText.getText().length() == 0 || !UIUtil.isValidDateFormat(dateText.getText()))
			reason = "reason.InvalidDateFormat";
		if (managerCombo.getSelectionIndex() < 0 || nameText.getText().trim().length() == 0)
			reason = "reason.MissingField";
		if (reason != null) {
			DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidQuote"),
					ResourceBundleUtil.getResourceString(resourceBundle, reason));
			// Returning without super.okPressed keeps the dialog open with the user's input.
			return;
		}
		quote.setCategory((GvCategory) managers.get(managerCombo.getSelectionIndex()));
		quote.setFundName(nameText.getText().trim());
		try {
			// The text has already passed isValidDateFormat as a whole date, so this parse
			// succeeds.
			quote.setDate(GVCommonUIConstant.DEFAULT_DATE_FORMATTER.parse(dateText.getText()));
		} catch (ParseException e) {
		}
		quote.setPrice(price);
		super.okPressed();
	}

}
