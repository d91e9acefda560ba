/*
 * Reads a JVM system property, returning the given default when unset.
 */
package com.solvelio.proiv.sso.systemsso;

public class SystemSSO
{
    public static String getProperty(final String key, final String def)
    {
    	return System.getProperty(key, def);
    }
}
