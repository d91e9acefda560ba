/*
 * Constant names match log4j Level names, which Log4jSupport.log relies on.
 */
package com.jalleria.utils;

/**
 * The levels at which Log4jSupport logs.
 */
public enum LoggingLevel {
	DEBUG, INFO, FATAL
}
