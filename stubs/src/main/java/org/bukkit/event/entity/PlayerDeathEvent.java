// Stand-in for Bukkit's PlayerDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Extends EntityEvent without drops or experience, unlike Bukkit's EntityDeathEvent parent; the
 * message is read with getMessage.
 */
public class PlayerDeathEvent extends EntityEvent
{
	public PlayerDeathEvent(Player player, String deathMessage)
	{
		super(player);
		message = deathMessage;
	}
	
	public Player getEntity()
	{
		return (Player)entity;
	}
	
	public void setDeathMessage(String deathMessage)
	{
		message = deathMessage;
	}
}
