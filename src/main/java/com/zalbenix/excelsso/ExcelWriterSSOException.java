/*
 * ExcelHelper.getDate throws this, with a fixed message, when a date string fails to parse.
 */
package com.zalbenix.excelsso;

import com.solvelio.proiv.sso.exception.SSOException;

public class ExcelWriterSSOException extends SSOException {

	private static final long serialVersionUID = 7154731556648788664L;

	public ExcelWriterSSOException(){
	}
	
	public ExcelWriterSSOException (String msg) {super(msg);};
}
