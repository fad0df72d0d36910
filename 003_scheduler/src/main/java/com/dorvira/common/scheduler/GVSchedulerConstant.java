/*
 * Holds shared static identifiers, exchanges and category trees for the SG, UK, OZ and NZ fund
 * regions. Each region has one exchange and a root category whose parent is null, with further
 * categories that take that root as their parent.
 */
package com.dorvira.common.scheduler;

import com.dorvira.common.model.GvCategory;
import com.dorvira.common.model.GvExchange;

public class GVSchedulerConstant {
	public static String ID = "GVSchedulerExt";

	public static GvExchange DEFAULT_SG_EXCHANGE = new GvExchange ("sgfund", "SG Fund");
	/**
	 * Static fields initialize in the order they are written, so each root category must stay
	 * above its children. Otherwise a child would capture a null parent.
	 */
	public static GvCategory CATEGORY_SG_FUND = new GvCategory ("SG Fund", null);
	public static GvCategory CATEGORY_SG_ASSET_MANAGER = new GvCategory ("SG Asset Manager", CATEGORY_SG_FUND);
	
	public static GvExchange DEFAULT_UK_EXCHANGE = new GvExchange ("ukfund", "UK Fund");
	public static GvCategory CATEGORY_UK_FUND = new GvCategory ("UK Fund", null);
	public static GvCategory CATEGORY_UK_ASSET_MANAGER = new GvCategory ("UK Asset Manager", CATEGORY_UK_FUND);
	public static GvCategory CATEGORY_UK_UNIT_TRUST = new GvCategory ("Unit trusts & OEICs ", CATEGORY_UK_FUND);
	public static GvCategory CATEGORY_UK_LIFE = new GvCategory ("Life and pensions ", CATEGORY_UK_FUND);
	public static GvCategory CATEGORY_UK_OFFSHORE = new GvCategory ("Offshore", CATEGORY_UK_FUND);

	public static GvExchange DEFAULT_OZ_EXCHANGE = new GvExchange ("ozfund", "OZ Fund");
	public static GvCategory CATEGORY_OZ_FUND = new GvCategory ("OZ Fund", null);
	public static GvCategory CATEGORY_OZ_ASSET_MANAGER = new GvCategory ("OZ Asset Manager", CATEGORY_OZ_FUND);
	
	public static GvExchange DEFAULT_NZ_EXCHANGE = new GvExchange ("nzfund", "NZ Fund");
	public static GvCategory CATEGORY_NZ_FUND = new GvCategory ("NZ Fund", null);
	public static GvCategory CATEGORY_NZ_ASSET_MANAGER = new GvCategory ("NZ Asset Manager", CATEGORY_NZ_FUND);

}
