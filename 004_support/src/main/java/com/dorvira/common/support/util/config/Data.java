package com.dorvira.common.support.util.config;

import java.util.Arrays;
import java.util.Comparator;

/**
 * What the platform report prints of a feature or a bundle.
 */
public class Data {

	private String vendor;
	private String name;
	private String version;
	private String id;

	public Data(String vendor, String name, String version, String id) {
		this.vendor = vendor;
		this.name = name;
		this.version = version;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Sorts by id, descending when asked; a null id comes first.
	 */
	public static void sortById(boolean descending, Data[] data) {
		Comparator<Data> byId = Comparator.comparing(Data::getId, Comparator.nullsFirst(Comparator.naturalOrder()));
		Arrays.sort(data, descending ? byId.reversed() : byId);
	}

}
