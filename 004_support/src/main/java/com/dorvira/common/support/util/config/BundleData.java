/*
 * Captures an OSGi bundle for the configuration report: the constructor reads the vendor, name and
 * version manifest headers, localized through the platform, plus the symbolic name, passes them to
 * Data, then stores the bundle state once. getStateName maps that stored state to a label from the
 * plugin's resource bundle, so later state changes are not seen.
 */
package com.dorvira.common.support.util.config;

import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.GVSupportConstant;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class BundleData extends Data {

  private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVSupportConstant.ID);

  private int state;


  public BundleData(Bundle bundle) {
    super(getResourceString(bundle, org.osgi.framework.Constants.BUNDLE_VENDOR),
        getResourceString(bundle, org.osgi.framework.Constants.BUNDLE_NAME), getResourceString(bundle,
            org.osgi.framework.Constants.BUNDLE_VERSION), bundle.getSymbolicName());
    state = bundle.getState();
  }

  
  public int getState() {
    return state;
  }

  
  public String getStateName() {
    switch (state) {
      case Bundle.UNINSTALLED:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.uninstalled");
      case Bundle.INSTALLED:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.installed");
      case Bundle.RESOLVED:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.resolved");
      case Bundle.STARTING:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.starting");
      case Bundle.STOPPING:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.stopping");
      case Bundle.ACTIVE:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.active");
      // Any value not matched above, such as a combination of state bits, gets the unknown label.
      default:
        return ResourceBundleUtil.getResourceString(resourceBundle, "pluginState.unknown");
    }
  }

  private static String getResourceString(Bundle bundle, String headerName) {
    String value = (String) bundle.getHeaders().get(headerName);
    // A missing header yields null without a lookup; a present value goes to
    // Platform.getResourceString, which resolves a %key value against the bundle's localization.
    return value == null ? null : Platform.getResourceString(bundle, value);
  }
}
