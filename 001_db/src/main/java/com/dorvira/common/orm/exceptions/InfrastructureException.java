package com.dorvira.common.orm.exceptions;

/**
 * Unchecked wrapper of the persistence layer's exceptions.
 */
public class InfrastructureException extends RuntimeException {

	public InfrastructureException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

}
