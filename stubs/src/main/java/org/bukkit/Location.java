// Stand-in for Bukkit's Location: only the world and the height are kept, nothing reads x or z.
package org.bukkit;

public class Location
{
	private final World world;
	private final double y;
	
	public Location(World world, double x, double y, double z)
	{
		this.world = world;
		this.y = y;
	}
	
	public World getWorld()
	{
		return world;
	}
	
	public double getY()
	{
		return y;
	}
}
