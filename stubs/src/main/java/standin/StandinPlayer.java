// Stand-in for a Minecraft server's player and inventory; what the player receives is printed.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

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
	
	@Override
	public void sendMessage(String message)
	{
		server.print("[" + name + "] " + message);
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public boolean isOp()
	{
		return server.isOp(name);
	}
	
	@Override
	public void setPlayerListName(String name)
	{
		listName = name;
	}
	
	@Override
	public void hidePlayer(Player player)
	{
		hidden.add(player.getName());
	}
	
	@Override
	public void showPlayer(Player player)
	{
		hidden.remove(player.getName());
	}
	
	@Override
	public PlayerInventory getInventory()
	{
		return this;
	}
	
	@Override
	public void saveData()
	{
		server.print(name + "'s data saved");
	}
	
	@Override
	public void kickPlayer(String message)
	{
		server.kick(this, message);
	}
	
	@Override
	public void clear()
	{
		contents.clear();
	}
	
	@Override
	public void setContents(ItemStack[] items)
	{
		contents.clear();
		if (items != null)
			contents.addAll(Arrays.asList(items));
	}
	
	@Override
	public void setArmorContents(ItemStack[] items)
	{
		for (int i = 0; i < 4; i++)
			armour[i] = items == null ? null : items[i];
	}
	
	@Override
	public void setHelmet(ItemStack helmet)
	{
		armour[3] = helmet;
	}
	
	@Override
	public void setLeggings(ItemStack leggings)
	{
		armour[1] = leggings;
	}
	
	@Override
	public void setBoots(ItemStack boots)
	{
		armour[0] = boots;
	}
	
	/** Armour (a name ending in _BOOTS, _LEGGINGS, _CHESTPLATE or _HELMET) is worn, the rest carried. */
	public void give(ItemStack item)
	{
		int slot = ARMOUR.indexOf(item.toString().substring(item.toString().lastIndexOf('_') + 1));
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
