// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor
{
	/**
	 * Only seven colours here; Bukkit's enum also has the other colours and the formatting codes.
	 */
	RED('c'), DARK_GRAY('8'), GREEN('a'), GRAY('7'), GOLD('6'), YELLOW('e'), WHITE('f');
	
	private final char code;
	
	private ChatColor(char code)
	{
		this.code = code;
	}
	
	@Override
	public String toString()
	{
		return "§" + code;
	}
}
