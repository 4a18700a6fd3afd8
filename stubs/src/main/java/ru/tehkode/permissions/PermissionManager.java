// Stand-in for PermissionsEx's PermissionManager: groups and users from permissions.yml.
package ru.tehkode.permissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

public class PermissionManager
{
	private final Map<String, PermissionGroup> groups = new LinkedHashMap<String, PermissionGroup>();
	private Map<String, Map<String, Object>> users = Collections.emptyMap();
	
	public PermissionManager(File permissions)
	{
		Map<String, Map<String, Map<String, Object>>> yml = null;
		try (InputStream in = new FileInputStream(permissions))
		{
			yml = new Yaml().load(in);
		} catch (IOException e)
		{
			// No permissions.yml: no groups and no users.
		}
		if (yml == null)
			return;
		if (yml.get("groups") != null)
			for (Map.Entry<String, Map<String, Object>> group : yml.get("groups").entrySet())
				groups.put(group.getKey(), new PermissionGroup(group.getKey(), get(group.getValue(), "prefix"), list(group.getValue(), "permissions")));
		if (yml.get("users") != null)
			users = yml.get("users");
	}
	
	private static String get(Map<String, Object> node, String key)
	{
		return node == null ? null : (String)node.get(key);
	}
	
	@SuppressWarnings("unchecked")
	private static List<String> list(Map<String, Object> node, String key)
	{
		return node == null || node.get(key) == null ? Collections.<String>emptyList() : (List<String>)node.get(key);
	}
	
	public PermissionUser getUser(Player player)
	{
		Map<String, Object> user = users.get(player.getName());
		List<PermissionGroup> inGroups = new ArrayList<PermissionGroup>();
		for (String name : list(user, "group"))
			inGroups.add(groups.get(name));
		return new PermissionUser(get(user, "prefix"), inGroups, list(user, "permissions"));
	}
	
	public PermissionGroup[] getGroups()
	{
		return groups.values().toArray(new PermissionGroup[0]);
	}
	
	public boolean has(Player player, String permission)
	{
		PermissionUser user = getUser(player);
		boolean has = user.permissions.contains(permission);
		for (PermissionGroup group : user.groups)
			has |= group.permissions.contains(permission);
		return has;
	}
}
