// Stand-in for Bukkit's Event; it keeps the flag of the events that are Cancellable.
package org.bukkit.event;

public abstract class Event
{
	private boolean cancelled;
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
}
