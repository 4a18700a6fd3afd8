// Stand-in for Bukkit's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * A PlayerEvent here; Bukkit's SignChangeEvent is a BlockEvent that also carries the sign's block.
 */
public class SignChangeEvent extends PlayerEvent implements Cancellable
{
	private final String[] lines;
	
	public SignChangeEvent(Player player, String[] lines)
	{
		super(player, null);
		this.lines = lines;
	}
	
	public String getLine(int index)
	{
		return lines[index];
	}
	
	public void setLine(int index, String line)
	{
		lines[index] = line;
	}
}
