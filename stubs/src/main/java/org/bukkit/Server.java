// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Declares five methods; Bukkit's Server has many more.
 */
public interface Server
{
	PluginManager getPluginManager();
	
	List<World> getWorlds();
	
	int broadcastMessage(String message);
	
	Player[] getOnlinePlayers();
	
	int getMaxPlayers();
}
