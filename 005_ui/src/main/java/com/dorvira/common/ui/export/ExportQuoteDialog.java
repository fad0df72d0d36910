/*
 * Asks for a file name, offering quotes.csv, and on OK writes one comma-joined line per quote:
 * category text, fund name, date in the dd/MM/yyyy format and price. An I/O failure shows an error
 * and leaves the dialog open; otherwise the dialog closes after writing.
 */
package com.dorvira.common.ui.export;

import com.dorvira.common.model.GvQuote;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.GVCommonUIConstant;
import com.dorvira.common.ui.paging.HibernatePaginator;
import com.dorvira.common.ui.util.DialogUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a file and writes the quotes to it as CSV: asset manager, fund name, date, price.
 */
public class ExportQuoteDialog extends InputDialog {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	private Object[] quotes;

	public ExportQuoteDialog(Shell shell, Object[] quotes) {
		super(shell, ResourceBundleUtil.getResourceString(resourceBundle, "ExportQuoteDialog.title"),
				ResourceBundleUtil.getResourceString(resourceBundle, "ExportQuoteDialog.message"), "quotes.csv", null);
		this.quotes = quotes;
	}

	/**
	 * Exports every row of the paginator.
	 */
	public ExportQuoteDialog(Shell shell, HibernatePaginator paginator) {
		// Runs the paginator's query once, now, and exports the rows it returns; later changes to
		// the list are not seen by this dialog.
		this(shell, paginator.getList().toArray());
	}

	protected void okPressed() {
		// The named file is created or overwritten, and the try block closes the writer on every
		// path.
		try (PrintWriter out = new PrintWriter(new FileWriter(getText().getText()))) {
			for (int i = 0; i < quotes.length; i++) {
				GvQuote quote = (GvQuote) quotes[i];
				out.println(quote.getCategory() + "," + quote.getFundName() + ","
						+ GVCommonUIConstant.DEFAULT_DATE_FORMATTER.format(quote.getDate()) + "," + quote.getPrice());
			}
		} catch (IOException e) {
			DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "error.export"), e.getMessage());
			return;
		}
		super.okPressed();
	}

}
