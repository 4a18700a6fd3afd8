// Stand-in for PermissionsEx's PermissionUser.
package ru.tehkode.permissions;

import java.util.List;

public class PermissionUser
{
	private final String prefix;
	final List<String> permissions;
	final List<PermissionGroup> groups;
	
	PermissionUser(Object node, List<PermissionGroup> groups)
	{
		prefix = (String)PermissionManager.get(node, "prefix");
		permissions = PermissionManager.list(node, "permissions");
		this.groups = groups;
	}
	
	/** The user's own prefix, else the first among its groups, else null. */
	public String getPrefix()
	{
		for (PermissionGroup group : groups)
			if (prefix == null && group.prefix != null)
				return group.prefix;
		return prefix;
	}
	
	public boolean inGroup(PermissionGroup group)
	{
		return groups.contains(group);
	}
}
