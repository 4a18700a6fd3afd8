// Stand-in for Bukkit's PlayerKickEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable
{
	private String leaveMessage;
	
	public PlayerKickEvent(Player player, String leaveMessage)
	{
		super(player);
		this.leaveMessage = leaveMessage;
	}
	
	public String getLeaveMessage()
	{
		return leaveMessage;
	}
	
	public void setLeaveMessage(String leaveMessage)
	{
		this.leaveMessage = leaveMessage;
	}
}
