// Stand-in for Bukkit's PlayerKickEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable
{
	/**
	 * Holds no kick reason, unlike Bukkit's; the leave message is read with getMessage.
	 */
	public PlayerKickEvent(Player player, String leaveMessage)
	{
		super(player, leaveMessage);
	}
	
	public void setLeaveMessage(String leaveMessage)
	{
		message = leaveMessage;
	}
}
