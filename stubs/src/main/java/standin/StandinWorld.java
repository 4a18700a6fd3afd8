// Stand-in for a Minecraft server's world: a name, a spawn and the spawn ticks.
package standin;

import org.bukkit.Location;
import org.bukkit.World;

public class StandinWorld implements World
{
	private final String name;
	private int animalTicks = 400, monsterTicks = 1;
	
	public StandinWorld(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Location getSpawnLocation()
	{
		return new Location(this, 0, 64, 0);
	}
	
	public void setTicksPerAnimalSpawns(int ticks)
	{
		animalTicks = ticks;
	}
	
	public void setTicksPerMonsterSpawns(int ticks)
	{
		monsterTicks = ticks;
	}
	
	public String toString()
	{
		return name + ": animals " + animalTicks + ", monsters " + monsterTicks;
	}
}
