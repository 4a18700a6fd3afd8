// Stand-in for PermissionsEx's PermissionUser.
package ru.tehkode.permissions;

import java.util.List;

public class PermissionUser
{
	private final String prefix;
	final List<PermissionGroup> groups;
	final List<String> permissions;
	
	PermissionUser(String prefix, List<PermissionGroup> groups, List<String> permissions)
	{
		this.prefix = prefix;
		this.groups = groups;
		this.permissions = permissions;
	}
	
	/** The user's own prefix, else the first among its groups, else null. */
	public String getPrefix()
	{
		if (prefix != null)
			return prefix;
		for (PermissionGroup group : groups)
			if (group.prefix != null)
				return group.prefix;
		return null;
	}
	
	public boolean inGroup(PermissionGroup group)
	{
		return groups.contains(group);
	}
}
