// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

/**
 * Declares only six methods and does not extend Inventory, unlike Bukkit's.
 */
public interface PlayerInventory
{
	void clear();
	
	void setContents(ItemStack[] items);
	
	void setArmorContents(ItemStack[] items);
	
	void setHelmet(ItemStack helmet);
	
	void setLeggings(ItemStack leggings);
	
	void setBoots(ItemStack boots);
}
