/*
 * Checked exception that carries only a detail message, with no cause.
 */
package com.jalleria.utils.message;

public class BusMessageException extends Exception {
	public BusMessageException(String s) {
		super(s);
	}
}
