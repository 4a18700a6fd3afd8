// Stand-in for Bukkit's Event; it keeps the flag of the events that are Cancellable and the message of those that carry one.
package org.bukkit.event;

public abstract class Event
{
	private boolean cancelled;
	protected String message;
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
	
	public String getMessage()
	{
		return message;
	}
}
