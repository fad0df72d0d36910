/*
 * Shared identifier, used as the resource bundle base name and the setup key.
 */
package com.dorvira.fund.nz;

public class GVNZFundConstant {

	public static String ID = "GVNZFundExt";
	
}
