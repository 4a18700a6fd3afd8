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
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public Location getSpawnLocation()
	{
		return new Location(this, 0, 64, 0);
	}
	
	@Override
	public void setTicksPerAnimalSpawns(int ticks)
	{
		animalTicks = ticks;
	}
	
	@Override
	public void setTicksPerMonsterSpawns(int ticks)
	{
		monsterTicks = ticks;
	}
	
	@Override
	public String toString()
	{
		return name + ": animals every " + animalTicks + " ticks, monsters every " + monsterTicks + " ticks";
	}
}
