// Stand-in for Bukkit's FileConfiguration: YAML files read in turn, the first that holds a path wins.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration
{
	private final List<Object> files = new ArrayList<Object>();
	
	public void load(InputStream in)
	{
		if (in != null)
			files.add(new Yaml().load(in));
	}
	
	public String getString(String path)
	{
		for (Object value : files)
		{
			for (String key : path.split("\\."))
				value = value instanceof Map ? ((Map<?, ?>)value).get(key) : null;
			if (value != null)
				return value.toString();
		}
		return null;
	}
}
