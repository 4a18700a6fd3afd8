// Stand-in for Bukkit's PlayerDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityEvent
{
	private String deathMessage;
	
	public PlayerDeathEvent(Player player, String deathMessage)
	{
		super(player);
		this.deathMessage = deathMessage;
	}
	
	@Override
	public Player getEntity()
	{
		return (Player)entity;
	}
	
	public String getDeathMessage()
	{
		return deathMessage;
	}
	
	public void setDeathMessage(String deathMessage)
	{
		this.deathMessage = deathMessage;
	}
}
