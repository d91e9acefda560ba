/*
 * Checked exception whose four constructors pass the message and cause straight to Exception; it
 * adds no state of its own.
 */
package com.solvelio.proiv.sso.exception;

/**
 * Checked exception that every SSO failure extends, so that the host can catch one type.
 */
public class SSOException extends Exception {

	private static final long serialVersionUID = 1L;

	public SSOException() {
		super();
	}

	public SSOException(String msg) {
		super(msg);
	}

	public SSOException(Throwable cause) {
		super(cause);
	}

	public SSOException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
