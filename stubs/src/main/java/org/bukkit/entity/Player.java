// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Extends Entity directly, where Bukkit's Player comes through HumanEntity and LivingEntity.
 */
public interface Player extends Entity, CommandSender
{
	void setPlayerListName(String name);
	
	void hidePlayer(Player player);
	
	void showPlayer(Player player);
	
	PlayerInventory getInventory();
	
	void saveData();
	
	void kickPlayer(String message);
}
