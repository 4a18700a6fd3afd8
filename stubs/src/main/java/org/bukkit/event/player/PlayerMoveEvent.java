// Stand-in for Bukkit's PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable
{
	private final Location to;
	
	/**
	 * Keeps only the target; Bukkit's event also has getFrom and setTo.
	 */
	public PlayerMoveEvent(Player player, Location to)
	{
		super(player, null);
		this.to = to;
	}
	
	public Location getTo()
	{
		return to;
	}
}
