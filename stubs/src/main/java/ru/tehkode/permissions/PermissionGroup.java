// Stand-in for PermissionsEx's PermissionGroup.
package ru.tehkode.permissions;

import java.util.List;

public class PermissionGroup
{
	private final String name;
	final String prefix;
	final List<String> permissions;
	
	/**
	 * Reads only prefix and permissions; there is no group inheritance as in PermissionsEx.
	 */
	PermissionGroup(String name, Object node)
	{
		this.name = name;
		prefix = (String)PermissionManager.get(node, "prefix");
		permissions = PermissionManager.list(node, "permissions");
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getPrefix()
	{
		return prefix == null ? "" : prefix;
	}
}
