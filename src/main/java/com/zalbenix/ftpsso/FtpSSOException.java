/*
 * Carries FtpSSO errors: the caught exception's message plus a suffix naming the failed FTP step.
 */
package com.zalbenix.ftpsso;

import com.solvelio.proiv.sso.exception.SSOException;

public class FtpSSOException extends SSOException {

	private static final long serialVersionUID = 7154731556648788664L;

	public FtpSSOException(){
	}
	
	public FtpSSOException (String msg) {super(msg);};
}
