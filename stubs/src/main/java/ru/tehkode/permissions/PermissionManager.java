// Stand-in for PermissionsEx's PermissionManager: groups and users from permissions.yml.
package ru.tehkode.permissions;

import java.io.*;
import java.util.*;

import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

public class PermissionManager
{
	private final Map<String, PermissionGroup> groups = new LinkedHashMap<String, PermissionGroup>();
	private final Object users;
	
	public PermissionManager(File permissions)
	{
		Object yml = null;
		try (InputStream in = new FileInputStream(permissions))
		{
			yml = new Yaml().load(in);
		} catch (IOException e)
		{
			// No permissions.yml: no groups and no users.
		}
		if (get(yml, "groups") != null)
			for (Map.Entry<?, ?> group : ((Map<?, ?>)get(yml, "groups")).entrySet())
				groups.put((String)group.getKey(), new PermissionGroup((String)group.getKey(), group.getValue()));
		users = get(yml, "users");
	}
	
	static Object get(Object node, String key)
	{
		return node instanceof Map ? ((Map<?, ?>)node).get(key) : null;
	}
	
	@SuppressWarnings("unchecked")
	static List<String> list(Object node, String key)
	{
		return get(node, key) == null ? Collections.<String>emptyList() : (List<String>)get(node, key);
	}
	
	public PermissionUser getUser(Player player)
	{
		Object user = get(users, player.getName());
		List<PermissionGroup> inGroups = new ArrayList<PermissionGroup>();
		// A user missing from users gets no groups here; PermissionsEx gives it the default group.
		for (String name : list(user, "group"))
			inGroups.add(groups.get(name));
		return new PermissionUser(user, inGroups);
	}
	
	public PermissionGroup[] getGroups()
	{
		return groups.values().toArray(new PermissionGroup[0]);
	}
	
	/** True when the user or one of its groups lists the node. */
	public boolean has(Player player, String permission)
	{
		PermissionUser user = getUser(player);
		// Exact string match only: no wildcards or negated nodes as PermissionsEx handles.
		boolean has = user.permissions.contains(permission);
		for (PermissionGroup group : user.groups)
			has |= group.permissions.contains(permission);
		return has;
	}
}
