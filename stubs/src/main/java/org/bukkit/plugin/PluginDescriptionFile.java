// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile
{
	private final Map<String, Object> yml;
	
	public PluginDescriptionFile(InputStream in)
	{
		yml = new Yaml().load(in);
	}
	
	public String getName()
	{
		return (String)yml.get("name");
	}
	
	public String getMain()
	{
		return (String)yml.get("main");
	}
	
	public String getVersion()
	{
		return String.valueOf(yml.get("version"));
	}
	
	public List<String> getAuthors()
	{
		// Reads only author, not authors; without it the list holds null.
		return Collections.singletonList((String)yml.get("author"));
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		return (Map<String, Map<String, Object>>)yml.get("commands");
	}
}
