/*
 * Rate-limiter contract: stall blocks the caller, and getTasksPerSecond reports the rate callers
 * are held to.
 */
package com.jalleria.utils.staller;

/**
 * Holds callers back so that they run no faster than a set rate.
 */
public interface StallerInterface
{
	/**
	 * Waits until the caller's turn comes.
	 * @return the time waited in milliseconds
	 */
	long stall();

	int getTasksPerSecond();
}
