/*
 * Runs the shared fund setup wizard under this module's plugin ID by default, or under a
 * caller-supplied ID.
 */
package com.dorvira.fund.nz.action;

import com.dorvira.fund.nz.GVNZFundConstant;

public class FundSetupWizardAction extends com.dorvira.common.fund.action.FundSetupWizardAction {

	public FundSetupWizardAction() {
		super(GVNZFundConstant.ID);
	}
	
	public FundSetupWizardAction(String pluginID) {
		super(pluginID);
	}

}
