/*
 * Holds the fixed version parts and joins them into one display string.
 */
package com.solvelio.proiv.sso.ssoversion;

public final class SSOVersion {
	static final String MAJOR_VERSION_STR = "8";
	static final String MID_VERSION_STR = "0";
	static final String MINOR_VERSION_STR = "0";
	static final String BUILD_NUMBER = "1";
	static final String MODIFIER = "PR";
	
	public static final String getVersion(){
		return MAJOR_VERSION_STR + "." +
		MID_VERSION_STR + "." +
		MINOR_VERSION_STR + "." +
		BUILD_NUMBER + " " +
		MODIFIER;
	}
	
	public static void main(String[] args){
		System.out.println("com.solvelio.proiv.sso.ssoversion.SSOVersion: " + getVersion());
	}
}
