/*
 * Builds a one-page JFace wizard whose text fields are filled from the default preference store.
 * On Finish it writes the trimmed values back and saves the store to disk when it is a
 * PreferenceStore. run() calls the static setup and, when the wizard was finished, tells the user
 * to restart; setup returns whether it was finished.
 */
package com.dorvira.common.fund.action;

import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.pref.PreferenceUtil;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.ui.util.DialogUtil;

import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Opens the setup wizard: the database connection and the URL of the plug-in's fund price list,
 * saved in the preference store.
 */
public class FundSetupWizardAction extends Action {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

	/**
	 * The price list URL is saved under the plug-in's id followed by this.
	 */
	public static String PRICE_LIST_URL_PROP_NAME = ".priceListUrl";

	private String pluginID;

	public FundSetupWizardAction(String pluginID) {
		// The label comes from the bundle, and a missing key shows as the key itself.
		super(ResourceBundleUtil.getResourceString(resourceBundle, "FundSetupWizardAction.text"));
		this.pluginID = pluginID;
	}

	/**
	 * The new settings are used from the next start on.
	 */
	public void run() {
		// False when the user cancelled, so no restart note is shown.
		if (setup(pluginID))
			DialogUtil.openInformation(ResourceBundleUtil.getResourceString(resourceBundle, "FundSetupWizardAction.info.restart"));
	}

	/**
	 * Returns true when the user finished the wizard and the settings were saved.
	 */
	public static boolean setup(final String pluginID) {
		final IPreferenceStore store = PreferenceUtil.getDefaultPreferenceStore();
		// Four settings in a fixed order, the three ORMUtil connection keys and then the plug-in's
		// price list key. For a plug-in id p that key is p.priceListUrl. Labels, defaults and the
		// password mask all follow this order.
		final String[] names = { ORMUtil.URL_PROP_NAME, ORMUtil.USER_PROP_NAME, ORMUtil.PASSWORD_PROP_NAME, pluginID + PRICE_LIST_URL_PROP_NAME };
		// Used when the store gives empty text for a name, which is also what getString returns
		// for a name never set.
		final String[] defaults = { "jdbc:hsqldb:file:db/funds", "SA", "", "" };
		// Filled by createControl and read by performFinish, which can only run once the page's
		// control exists.
		final Text[] texts = new Text[names.length];
		final WizardPage page = new WizardPage("setup") {
			public void createControl(Composite parent) {
				Composite area = new Composite(parent, SWT.NONE);
				area.setLayout(new GridLayout(2, false));
				for (int i = 0; i < names.length; i++) {
					// The label keys run from FundSetupWizardAction.0.label to
					// FundSetupWizardAction.3.label, one for each name.
					new Label(area, SWT.NONE).setText(ResourceBundleUtil.getResourceString(resourceBundle, "FundSetupWizardAction." + i + ".label"));
					// Index 2, the password, is masked.
					texts[i] = new Text(area, SWT.BORDER | (i == 2 ? SWT.PASSWORD : SWT.NONE));
					texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					// A saved empty value counts as unset, so a user name cleared and saved shows
					// SA again the next time the wizard opens.
					texts[i].setText(store.getString(names[i]).length() > 0 ? store.getString(names[i]) : defaults[i]);
				}
				// Finish is enabled only with a JDBC URL
				texts[0].addModifyListener(e -> setPageComplete(texts[0].getText().trim().length() > 0));
				setControl(area);
			}
		};
		page.setTitle(ResourceBundleUtil.getResourceString(resourceBundle, "FundSetupWizardAction.title"));
		page.setDescription(ResourceBundleUtil.getResourceString(resourceBundle, "FundSetupWizardAction.description"));
		Wizard wizard = new Wizard() {
			public boolean performFinish() {
				for (int i = 0; i < names.length; i++)
					store.setValue(names[i], texts[i].getText().trim());
				try {
					// Only a PreferenceStore is saved here; any other IPreferenceStore gets the
					// values set but not saved by this code.
					if (store instanceof PreferenceStore)
						((PreferenceStore) store).save();
				} catch (IOException e) {
					// A failed save is only logged, and Finish still closes the wizard, reporting
					// success, with the values already set in the store.
					PluginLogManager.getLogger(FundSetupWizardAction.class).error(e.getMessage(), e);
				}
				return true;
			}
		};
		wizard.setWindowTitle(page.getTitle());
		wizard.addPage(page);
		// Blocks until the dialog closes. Finish gives Window.OK and true; Cancel or closing the
		// window gives false.
		return new WizardDialog(Display.getDefault().getActiveShell(), wizard).open() == Window.OK;
	}

}
