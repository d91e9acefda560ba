package com.zalbenix.pdfsso;

import com.solvelio.proiv.sso.exception.SSOException;

/**
 * Class to handle exceptions for PdfWriterSSO
 */
public class PdfWriterSSOException extends SSOException {
	/**
	 * A fixed serialVersionUID keeps earlier serialised instances readable. Changing it makes them
	 * fail to deserialise.
	 */
	private static final long serialVersionUID = 7154731556648788664L;

    /**
     * Constructs  SSOException with no detail message
     */
    public PdfWriterSSOException() {
        // Subclassing SSOException lets callers that catch SSOException handle this exception too.
        super();
    }

    /**
     * Constructs an  SSOException with a detail message.
     *
     * @param msg The detail message
     */
    public PdfWriterSSOException(String msg) {
        super(msg);
    }
    
    /**
     * Constructs an  SSOException.
     *
     * @param cause The cause
     */
   public PdfWriterSSOException(Throwable cause) {
       super(cause);
   }

   /**
    *   Constructs an  SSOException.
    *
    * @param msg The detail message
    * @param cause The cause
    */
   public PdfWriterSSOException(String msg, Throwable cause) {
       super(msg, cause);
   }

 
}
