// Stand-in for Bukkit's PluginCommand: runs its executor, its plug-in until one is set.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command
{
	private final String usage;
	private CommandExecutor executor;
	
	public PluginCommand(String name, String usage, JavaPlugin owner)
	{
		super(name);
		this.usage = usage == null ? "/<command>" : usage;
		executor = owner;
	}
	
	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}
	
	public void execute(CommandSender sender, String label, String[] args)
	{
		if (!executor.onCommand(sender, this, label, args))
			sender.sendMessage(usage.replace("<command>", label));
	}
}
