// Stand-in for a Minecraft server's player and inventory; what the player receives is printed.
package standin;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public class StandinPlayer extends StandinEntity implements Player, PlayerInventory
{
	private static final List<String> ARMOUR = Arrays.asList("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET");
	private final StandinServer server;
	private final String name;
	private String listName;
	private final List<ItemStack> contents = new ArrayList<ItemStack>();
	private final ItemStack[] armour = new ItemStack[4];
	private final Set<String> hidden = new TreeSet<String>();
	
	public StandinPlayer(StandinServer server, String name, Location location)
	{
		super(EntityType.PLAYER, location);
		this.server = server;
		this.name = name;
		listName = name;
	}
	
	/**
	 * Printed with the name in brackets instead of being sent to a client.
	 */
	public void sendMessage(String message)
	{
		server.print("[" + name + "] " + message);
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isOp()
	{
		// Ops come only from op console lines; Bukkit also keeps them in a file.
		return server.ops.contains(name);
	}
	
	public void setPlayerListName(String name)
	{
		listName = name;
	}
	
	public void hidePlayer(Player player)
	{
		hidden.add(player.getName());
	}
	
	public void showPlayer(Player player)
	{
		hidden.remove(player.getName());
	}
	
	public PlayerInventory getInventory()
	{
		return this;
	}
	
	public void saveData()
	{
		// Only prints; no player data file is written as in Bukkit.
		server.print(name + "'s data saved");
	}
	
	public void kickPlayer(String message)
	{
		server.kick(this, message);
	}
	
	public void clear()
	{
		contents.clear();
	}
	
	public void setContents(ItemStack[] items)
	{
		contents.clear();
		if (items != null)
			contents.addAll(Arrays.asList(items));
	}
	
	public void setArmorContents(ItemStack[] items)
	{
		for (int i = 0; i < 4; i++)
			armour[i] = items == null ? null : items[i];
	}
	
	public void setHelmet(ItemStack helmet)
	{
		armour[3] = helmet;
	}
	
	public void setLeggings(ItemStack leggings)
	{
		armour[1] = leggings;
	}
	
	public void setBoots(ItemStack boots)
	{
		armour[0] = boots;
	}
	
	/** Armour (a name ending in _BOOTS, _LEGGINGS, _CHESTPLATE or _HELMET) is worn, the rest carried. */
	public void give(ItemStack item)
	{
		int slot = ARMOUR.indexOf(item.toString().replaceAll(".*_", ""));
		if (slot < 0)
			contents.add(item);
		else
			armour[slot] = item;
	}
	
	public String look()
	{
		return name + ": list name " + listName + ", " + getWorld().getName() + " y " + getLocation().getY() + ", inventory " + contents
			+ ", armour " + Arrays.toString(armour) + ", cannot see " + hidden;
	}
}
