// Stand-in for Bukkit's PlayerChatEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Has no format or recipients, which Bukkit's event has.
 */
public class PlayerChatEvent extends PlayerEvent implements Cancellable
{
	public PlayerChatEvent(Player player, String message)
	{
		super(player, message);
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
}
