// Stand-in for PermissionsEx's PermissionGroup.
package ru.tehkode.permissions;

import java.util.List;

public class PermissionGroup
{
	private final String name;
	final String prefix;
	final List<String> permissions;
	
	PermissionGroup(String name, String prefix, List<String> permissions)
	{
		this.name = name;
		this.prefix = prefix;
		this.permissions = permissions;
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
