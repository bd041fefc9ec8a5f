package com.elvania.and.common.exception;

/**
 * Checked exception of the service layer. Its message is shown to the user.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}
}
