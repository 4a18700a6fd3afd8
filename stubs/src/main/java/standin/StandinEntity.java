// Stand-in for a Minecraft server's entity: a type and a place.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandinEntity implements Entity
{
	private final EntityType type;
	private Location location;
	
	public StandinEntity(EntityType type, Location location)
	{
		this.type = type;
		this.location = location;
	}
	
	public EntityType getType()
	{
		return type;
	}
	
	public World getWorld()
	{
		return location.getWorld();
	}
	
	public Location getLocation()
	{
		return location;
	}
	
	/**
	 * Always succeeds and fires no PlayerTeleportEvent, unlike Bukkit for players.
	 */
	public boolean teleport(Location location)
	{
		this.location = location;
		return true;
	}
}
