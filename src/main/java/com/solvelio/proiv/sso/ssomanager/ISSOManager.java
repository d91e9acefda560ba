/*
 * Declares a string-based contract for working with objects located by class name and class path:
 * createInstance yields an int handle that the other methods take to call methods and read or
 * write fields, and releaseInstance ends that handle's use.
 */
package com.solvelio.proiv.sso.ssomanager;

import java.net.MalformedURLException;

/**
 * SSO Manager interface
 *
 */
public interface ISSOManager
{
	/**
	 * The returned int is the instanceId that every other method here expects.
	 */
	int createInstance(String className, String classPath)
		   throws MalformedURLException, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
				  InstantiationException, IllegalAccessException, Throwable;
	void releaseInstance(int instanceId)
		   throws InstantiationException;
	/**
	 * The method is named by string, and its arguments and result are strings too.
	 */
	String invokeMethod(int instanceId, String methodName, String[] parameters)
		   throws Throwable, InstantiationException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException;	
	void setFieldValue(int instanceId, String name, String value)
		   throws SecurityException, NoSuchFieldException, IllegalAccessException, InstantiationException, IllegalArgumentException;
	String getFieldValue(int instanceId, String name)
		   throws SecurityException, NoSuchFieldException, IllegalAccessException, InstantiationException, IllegalArgumentException;
}
