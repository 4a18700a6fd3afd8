// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin, CommandExecutor
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet())
			commands.put(command.getKey(), new PluginCommand(command.getKey(), (String)command.getValue().get("usage"), this));
	}
	
	public Server getServer()
	{
		return server;
	}
	
	public PluginCommand getCommand(String name)
	{
		// Looks only in this plug-in's own commands by lowercase name, without the alias lookup
		// that Bukkit's server command map does.
		return commands.get(name.toLowerCase());
	}
	
	public FileConfiguration getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}
	
	public void reloadConfig()
	{
		config = new FileConfiguration()
		{
		};
		try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml")))
		{
			config.load(in);
		} catch (IOException e)
		{
			// No config.yml in the data folder: the jar's holds every key.
		}
		config.load(getClass().getResourceAsStream("/config.yml"));
	}
	
	public String getName()
	{
		return description.getName();
	}
	
	public PluginDescriptionFile getDescription()
	{
		return description;
	}
}
