// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Only four of Bukkit's Entity methods.
 */
public interface Entity
{
	EntityType getType();
	
	World getWorld();
	
	Location getLocation();
	
	boolean teleport(Location location);
}
