// Stand-in for Bukkit's World.
package org.bukkit;

public interface World
{
	String getName();
	
	Location getSpawnLocation();
	
	void setTicksPerAnimalSpawns(int ticks);
	
	void setTicksPerMonsterSpawns(int ticks);
}
