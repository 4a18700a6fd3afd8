/*
 * Runs the plugin's lifecycle and command handling. On enable it registers glSurvivalListener,
 * slows animal and monster spawning in the loaded worlds, opens the MySQL connection and creates
 * the zgloszenia table if that connection exists. onCommand picks a branch by command name:
 * operator tools, staff chat, reports stored in and read from the database, the online list
 * grouped by PermissionsEx group, and an invisibility toggle. The static invisiblePlayers list is
 * shared with the listener, which hides those players from newcomers and removes them on quit or
 * kick.
 */
package ValdeFen.glSurvival;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class glSurvival extends JavaPlugin
{
	protected static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Holds the players who switched /inv on. /inv adds and removes entries, and the listener
	 * reads the list on join and prunes it on quit and kick.
	 */
	protected static final List<Player> invisiblePlayers = new ArrayList<Player>();
	private glSurvivalListener listener;
	private glSurvivalSQL sql;
	
	@Override
	public void onEnable()
	{
		log.info("[Survival Core] Started!");
		
		listener = new glSurvivalListener(this);
		getServer().getPluginManager().registerEvents(listener, this);
		
		// Only worlds loaded at this point get the slower intervals. The values are in ticks, so
		// 60000 for animals is 50 minutes at 20 ticks per second.
		for (World world : getServer().getWorlds())
		{
			world.setTicksPerAnimalSpawns(60000);
			world.setTicksPerMonsterSpawns(35000);
		}
		
		// All five names lead to the same branch in onCommand, which prints the grouped player
		// list.
		getCommand("who").setExecutor(this);
		getCommand("list").setExecutor(this);
		getCommand("online").setExecutor(this);
		getCommand("players").setExecutor(this);
		getCommand("playerlist").setExecutor(this);
		
		sql = new glSurvivalSQL(getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.user"),
			getConfig().getString("mysql.password"), getConfig().getString("mysql.database"));
		// The table is created only if the SQL constructor opened the static connection. Otherwise
		// /zgloszenia answers with an error message and /zglos skips the insert.
		if (glSurvivalSQL.sqlConnection != null)
			sql.Query("CREATE TABLE IF NOT EXISTS zgloszenia (id INT AUTO_INCREMENT PRIMARY KEY, gracz VARCHAR(16) NOT NULL, wiadomosc TEXT NOT NULL)");
	}
	
	@Override
	public void onDisable()
	{
		log.info("[Survival Core] Stopped!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Each recognised name returns true. Only unknown names fall through to return false,
		// which lets Bukkit show the usage text.
		if (cmd.getName().equalsIgnoreCase("gl"))
		{
			if (!sender.isOp())
			{
				sender.sendMessage(ChatColor.RED + "Nie posiadasz uprawnien do tej komendy.");
				return true;
			}
			
			if (args.length < 1)
			{
				sender.sendMessage(ChatColor.DARK_GRAY + "Uzyj: /gl [reload/ann/ver] (wiadomosc)");
				return true;
			}
			
			if (args[0].equalsIgnoreCase("ver"))
			{
				sender.sendMessage(ChatColor.GRAY + "=================================================");
				sender.sendMessage("Informacje o pluginie " + ChatColor.GREEN + getName());
				sender.sendMessage("Autor:     " + ChatColor.RED + getDescription().getAuthors().get(0));
				sender.sendMessage("Wersja:    " + ChatColor.RED + getDescription().getVersion());
				sender.sendMessage(ChatColor.GRAY + "=================================================");
			}
			
			else if (args[0].equalsIgnoreCase("reload"))
			{
				// The config is re-read first because listener.reload() rebuilds its word lists
				// through getConfigYml().
				reloadConfig();
				listener.reload();
				sender.sendMessage(ChatColor.GREEN + "Plugin Survival Core zostal przeladowany.");
			}
			
			else if (args[0].equalsIgnoreCase("ann"))
			{
				if (args.length < 2)
				{
					sender.sendMessage(ChatColor.DARK_GRAY + "Uzyj: /gl ann [wiadomosc]");
					return true;
				}
				
				// Joins every argument after the subcommand with single spaces, so /gl ann Hello
				// all broadcasts Hello all.
				StringBuffer message = new StringBuffer();
				message.append(args[1]);
				for (int i = 2; i < args.length; i++)
					message.append(" " + args[i]);
				getServer().broadcastMessage(ChatColor.RED + "Ogloszenie: " + ChatColor.GRAY + message.toString());
			}
			
			else
				sender.sendMessage(ChatColor.DARK_GRAY + "Uzyj: /gl [reload/ann] (wiadomosc)");
			
			return true;
		} else if (cmd.getName().equalsIgnoreCase("a")) 
		// Admin Chat
		{
			PermissionManager pex = PermissionsEx.getPermissionManager();
			// Senders that are not players, such as the console, skip the permission check.
			if (sender instanceof Player &&
				!sender.isOp() &&
				!pex.has((Player)sender,  "glsurvival.a"))
			{
				sender.sendMessage(ChatColor.RED + "Nie posiadasz uprawnien do tej komendy!");
				return true;
			}
				
			if (args.length < 1)
			{
				sender.sendMessage(ChatColor.DARK_GRAY + "Uzyj: /a <wiadomosc>");
				return true;
			}
			
			StringBuffer message = new StringBuffer();
			message.append(args[0]);
			for (int i = 1; i < args.length; i++)
				message.append(" " + args[i]);

			log.info("[AdminChat] " + sender.getName() + ": " + message.toString());
			this.sendAdminChatMessage(sender, message.toString());
			return true;
		} else if (cmd.getName().equalsIgnoreCase("zgloszenia"))
		{
			PermissionManager pex = PermissionsEx.getPermissionManager();
			if (sender instanceof Player &&
				!sender.isOp() &&
				!pex.has((Player)sender,  "glsurvival.zgloszenia"))
			{
				sender.sendMessage(ChatColor.RED + "Nie posiadasz uprawnien do tej komendy!");
				return true;
			}
			
			// A null result covers both a missing connection and a failed query.
			ResultSet result = glSurvivalSQL.sqlConnection == null ? null : sql.QueryWithResult("SELECT gracz, wiadomosc FROM zgloszenia ORDER BY id");
			if (result == null)
			{
				sender.sendMessage(ChatColor.RED + "Brak polaczenia z baza danych zgloszen.");
				return true;
			}
			
			// GetNumRows leaves the cursor on the first row.
			int rows = sql.GetNumRows(result);
			// The count comes from a full pass over the rows. The loop reads the current row
			// before calling next(), so with three rows it prints rows 1, 2 and 3 in id order.
			sender.sendMessage(ChatColor.GOLD + "Zgloszenia (" + rows + "):");
			try
			{
				for (int i = 0; i < rows; i++, result.next())
					sender.sendMessage(ChatColor.YELLOW + result.getString("gracz") + ChatColor.GOLD + ": " + ChatColor.GRAY + result.getString("wiadomosc"));
				// Closing the statement also closes the result set that QueryWithResult left open
				// for this caller.
				result.getStatement().close();
			} catch (SQLException e)
			{
				log.info(e.getMessage());
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("zglos"))
		{
			if (args.length < 1)
			{
				sender.sendMessage(ChatColor.DARK_GRAY + "Uzyj: /zglos <wiadomosc>");
				return true;
			}
			
			// The confirmation goes out before the report is delivered or stored, so the sender
			// sees it even if the insert then fails.
			sender.sendMessage(ChatColor.RED + "Zgloszenie zostalo wyslane! Dziekujemy!");
			
			StringBuffer message = new StringBuffer();
			message.append(args[0]);
			for (int i = 1; i < args.length; i++)
				message.append(" " + args[i]);
			
			for (Player plr : getServer().getOnlinePlayers())
			{
				if (plr.isOp())
				{
					plr.sendMessage(ChatColor.GOLD + "Nowe zgloszenie od " + ChatColor.YELLOW + sender.getName() + ChatColor.GOLD + ": ");
					plr.sendMessage(ChatColor.GRAY + message.toString());
				}
			}
			
			if (glSurvivalSQL.sqlConnection != null)
			{
				try
				{
					// Name and text are bound as parameters, so they are stored exactly as typed.
					// SQL errors are only logged.
					PreparedStatement st = glSurvivalSQL.sqlConnection.prepareStatement("INSERT INTO zgloszenia (gracz, wiadomosc) VALUES (?, ?)");
					st.setString(1, sender.getName());
					st.setString(2, message.toString());
					st.execute();
					st.close();
				} catch (SQLException e)
				{
					log.info(e.getMessage());
				}
			}
			
			return true;
		} else if (cmd.getName().equalsIgnoreCase("players") || cmd.getName().equalsIgnoreCase("list") || 
					cmd.getName().equalsIgnoreCase("playerlist") || cmd.getName().equalsIgnoreCase("online") ||
					cmd.getName().equalsIgnoreCase("who"))
		{
			sendPlayersList(sender);
			return true;
		} else if (cmd.getName().equalsIgnoreCase("inv"))
		{
			PermissionManager pex = PermissionsEx.getPermissionManager();
			// A console sender reaches the final return true with nothing changed.
			if (sender instanceof Player)
			{
				if (!sender.isOp() &&
					!pex.has((Player)sender,  "glsurvival.inv"))
				{
					sender.sendMessage(ChatColor.RED + "Nie posiadasz uprawnien do tej komendy!");
					return true;
				}
				
				// visible holds the new state: true after the sender is removed from the list,
				// false after they are added.
				boolean visible = false;
				if (invisiblePlayers.contains(sender))
				{
					invisiblePlayers.remove(sender);
					visible = true;
					sender.sendMessage(ChatColor.RED + "Niewidzialnosc wylaczona.");
				} else
				{
					invisiblePlayers.add((Player)sender);
					visible = false;
					sender.sendMessage(ChatColor.GREEN + "Niewidzialnosc wlaczona.");
				}
				
				// Show or hide is applied for every online player, the sender included. Players
				// who join later are handled by the listener's join handler.
				for (Player plr : getServer().getOnlinePlayers())
				{
					if (visible)
						plr.showPlayer((Player)sender);
					else
						plr.hidePlayer((Player)sender);
				}
					
				
				return true;
			}
			return true;
		}

		return false;
	}
	
	/**
	 * Gives glSurvivalListener access to the configuration, from which it reads the przeklenstwa
	 * and slownik keys.
	 */
	public FileConfiguration getConfigYml()
	{
		return getConfig();
	}

	/**
	 * Prints one line per PermissionsEx group that has online members, so a player in two groups
	 * appears on both lines. Prefix & becomes the section sign that starts a Minecraft colour
	 * code. Any exception silently ends the listing and keeps the lines already sent.
	 */
	public void sendPlayersList(CommandSender sender)
	{
		try
		{
			PermissionManager pex = PermissionsEx.getPermissionManager();
			sender.sendMessage(ChatColor.GREEN + "Lista graczy online (" + getServer().getOnlinePlayers().length + "/" + getServer().getMaxPlayers() + ")");
			for (PermissionGroup group : pex.getGroups())
			{
				List<Player> playersInGroup = new ArrayList<Player>();
				for (Player plr : getServer().getOnlinePlayers())
				{
					if (pex.getUser(plr).inGroup(group))
						playersInGroup.add(plr);
				}
				if (playersInGroup.size() > 0)
				{
					StringBuffer line = new StringBuffer();
					
					line.append(group.getPrefix().replace("&", "§") + group.getName() + ChatColor.WHITE + ": ");
					for (Player plr : playersInGroup)
					{
						String prefix = pex.getUser(plr).getPrefix();
						line.append((prefix == null ? "" : prefix.replace("&", "§")) + plr.getName() + ChatColor.WHITE + ", ");
					}
					// Drops the trailing comma and space after the last name, so Admin: a, b,
					// becomes Admin: a, b.
					sender.sendMessage(line.substring(0, line.length()-2));
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Reaches operators and anyone holding glsurvival.a. It is used by /a and by the listener's
	 * dot-prefixed chat shortcut.
	 */
	public void sendAdminChatMessage(CommandSender sender, String message)
	{
		PermissionManager pex = PermissionsEx.getPermissionManager();
		for (Player plr : getServer().getOnlinePlayers())
		{
			if (plr.isOp() || 
				pex.has(plr, "glsurvival.a"))
			{
				plr.sendMessage(ChatColor.RED + "[AdminChat] " + sender.getName() + ": " + ChatColor.GRAY + message);
			}
		}
	}
}
