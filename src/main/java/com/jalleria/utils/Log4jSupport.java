/*
 * Wraps a log4j 2 Logger. initialise adjusts the root level at most once per loaded class. log
 * maps a LoggingLevel to the log4j Level of the same name and writes [category] Class.method:
 * message.
 */
package com.jalleria.utils;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

/**
 * Logs through log4j 2 with the category, class and method in front of each message.
 */
public class Log4jSupport {

	private static boolean initialised = false;

	/**
	 * When log4j 2 has not been configured (its default console appender only shows errors),
	 * lets the console show INFO. Does this once.
	 */
	public static synchronized void initialise() {
		if (initialised) {
			return;
		}
		// The flag is set before the check, so a context that already has its own configuration is
		// also examined only once.
		initialised = true;
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		if (context.getConfiguration() instanceof DefaultConfiguration) {
			Configurator.setRootLevel(Level.INFO);
		}
	}

	public static void log(Logger logger, LoggingLevel level, String category, String className, String method,
			String message) {
		Level log4jLevel = Level.toLevel(level.name());
		// The message string is built only when the level is enabled.
		if (logger.isEnabled(log4jLevel)) {
			logger.log(log4jLevel, "[" + category + "] " + className + "." + method + ": " + message);
		}
	}
}
