package com.jalleria.utils.staller;

public class PerSecondStallerImpl implements StallerInterface
{
	protected int period=-1;
	protected long nextAllowed=System.currentTimeMillis();
	private int tasksPerSecond=-1;
	
	/*
	 * A zero or negative rate falls back to 10 tasks per second
	 */
	public PerSecondStallerImpl(int tasksPerSecond) 
	{
		//Stored only so the constructor parameter
		//can be passed back by the getter
		this.tasksPerSecond=tasksPerSecond;
		int allowedPerSec=10;
		if(tasksPerSecond>0)
		{
			allowedPerSec=tasksPerSecond;
		}
		// Integer division. Example: 3 per second gives 333 ms. Rates above 1000 give 0, which
		// means no stalling.
		period=1000/allowedPerSec;
	}

	public long stall()
	{
		long timeToWait=0;
		// Each caller reserves the next slot under the lock and sleeps outside it, so concurrent
		// callers are spaced one period apart.
		synchronized (this)
		{
			long now=System.currentTimeMillis();
			if(nextAllowed<now)
			{
				nextAllowed=now+period;
			}
			else
			{
				timeToWait=nextAllowed-now;
				nextAllowed+=period;
			}
		}
		if(timeToWait>0)
		{
			try
			{
				Thread.sleep(timeToWait);
			}
			catch (InterruptedException e)
			{
				// Wakes early if interrupted, keeping the interrupt for the caller
				Thread.currentThread().interrupt();
			}
		}
		// Returns the planned wait, even if the sleep was interrupted early.
		return timeToWait;
	}
	public int getTasksPerSecond()
	{
		return tasksPerSecond;
	}
	
}
