package com.dorvira.common.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An exchange, such as the NZ funds; its code is its id.
 */
@Entity
public class GvExchange {

	@Id
	private String code;
	private String description;

	protected GvExchange() {
	}

	public GvExchange(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

}
