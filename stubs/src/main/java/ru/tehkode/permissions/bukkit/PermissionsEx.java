// Stand-in for the PermissionsEx plug-in: the server loads its permissions.yml here.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx
{
	private static PermissionManager manager;
	
	public static void load(File permissions)
	{
		manager = new PermissionManager(permissions);
	}
	
	public static PermissionManager getPermissionManager()
	{
		return manager;
	}
}
