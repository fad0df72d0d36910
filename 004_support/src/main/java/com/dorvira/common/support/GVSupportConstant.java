package com.dorvira.common.support;

import com.dorvira.common.log.GVLogConstant;

public class GVSupportConstant {

  /**
   * The id of the plugin.
   */
  public static String ID = "GVSupportExt";


  /**
   * Copies the logging debug flag once, when this class is initialized.
   */
  public static boolean DEBUG = GVLogConstant.DEBUG;
}
