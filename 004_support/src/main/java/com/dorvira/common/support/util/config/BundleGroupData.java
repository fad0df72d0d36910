/*
 * Copies a feature's provider, name, version and identifier into the vendor, name, version and id
 * that Data holds.
 */
package com.dorvira.common.support.util.config;

import org.eclipse.core.runtime.IBundleGroup;

/**
 * Snapshot of a feature.
 */
public class BundleGroupData extends Data {

	public BundleGroupData(IBundleGroup group) {
		super(group.getProviderName(), group.getName(), group.getVersion(), group.getIdentifier());
	}

}
