/*
 * Applies chat, join, leave, combat and movement rules to players. Per-player state lives in the
 * static playersData map. Entries are created in the constructor and on join, updated by the
 * damage, death and chat handlers, and removed on quit or kick. Chat passes through staff-chat
 * interception, spam throttling, word masking, dictionary substitution and capitalisation, in that
 * order. The word lists come from the plugin configuration and are rebuilt by reload().
 */
package ValdeFen.glSurvival;

import com.google.common.collect.MapMaker;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class glSurvivalListener implements Listener
{
	private glSurvival m_survival;
	/**
	 * Filled on enable and join, and removed on quit and kick. The chat and death handlers expect
	 * an entry for the player.
	 */
	protected static final Map<Player, glSurvivalPlayerData> playersData = new MapMaker().makeMap();
	
	/**
	 * Comes from the comma-separated "przeklenstwa" key, and each entry is used as a regex. It
	 * stays empty when the key is absent.
	 */
	private String[] przeklenstwa = new String[0];
	/**
	 * Maps each configured pattern to its replacement. It is static, and the constructor adds to
	 * it without clearing first.
	 */
	protected static final Map<String, String> slownik   = new MapMaker().makeMap();
	
	public glSurvivalListener(glSurvival survival)
	{
		m_survival = survival;
		// Players already online at construction get an entry here, because the join handler
		// covers only later joins.
		for (Player player : m_survival.getServer().getOnlinePlayers())
			playersData.put(player, new glSurvivalPlayerData());
		
		// Inicjalizacja tablicy ze slownikiem
		if (m_survival.getConfigYml().getString("przeklenstwa") != null)
			przeklenstwa = m_survival.getConfigYml().getString("przeklenstwa").split(",");
		
		if (m_survival.getConfigYml().getString("slownik") != null)
		{
			// Entries have the form key=value and are separated by commas, so a=b,c=d maps a to b
			// and c to d. Each key is later used as a regex.
			String[] slowniki = m_survival.getConfigYml().getString("slownik").split(",");
			for (String s : slowniki)
			{
				String[] slowo = s.split("=");
				slownik.put(slowo[0], slowo[1]);
			}
		}
	}
	
	/**
	 * Keeps the old przeklenstwa when the key is absent, but always clears and rebuilds slownik.
	 */
	public void reload()
	{
		// Inicjalizacja tablicy ze slownikiem
		if (m_survival.getConfigYml().getString("przeklenstwa") != null)
			przeklenstwa = m_survival.getConfigYml().getString("przeklenstwa").split(",");
		
		slownik.clear();
		if (m_survival.getConfigYml().getString("slownik") != null)
		{
			String[] slowniki = m_survival.getConfigYml().getString("slownik").split(",");
			for (String s : slowniki)
			{
				String[] slowo = s.split("=");
				slownik.put(slowo[0], slowo[1]);
			}
		}
	}
	
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		
		PermissionManager pex = PermissionsEx.getPermissionManager();
		
		// The tab-list name uses the user's own prefix if set. Otherwise it uses the prefix of the
		// first group in getGroups() order that contains the user, and otherwise yellow.
		if(pex.getUser(player).getPrefix() == null)
		{
			boolean bHaveColour = false;
			for (PermissionGroup group : pex.getGroups()) 
			{
				if(pex.getUser(player).inGroup(group)) 
				{
					player.setPlayerListName(group.getPrefix().replace("&", "§") + player.getName());
					bHaveColour = true;
					break;
				}
			}
			
			if (bHaveColour == false)
				player.setPlayerListName(ChatColor.YELLOW + player.getName());
		} else
			player.setPlayerListName(pex.getUser(player).getPrefix().replace("&", "§") + player.getName());
		
		event.setJoinMessage(null);
		
		// /inv hid players only from those online at the time, so each newcomer must hide them
		// too.
		for (Player plr : glSurvival.invisiblePlayers)
			player.hidePlayer(plr);
		
		playersData.put(player, new glSurvivalPlayerData());
	}
	
	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent event)
	{
		event.setQuitMessage(null);
		
		// Combat log
		Player player = event.getPlayer();
		
		// lastDmg is in seconds, and 0 means no recent hit. A player hit by another player at most
		// 10 seconds before quitting loses inventory and armour and is moved to spawn. saveData()
		// stores that state for the next login.
		if (playersData.containsKey(player) && 
			playersData.get(player).lastDmg > 0 && 
			System.currentTimeMillis()/1000 - playersData.get(player).lastDmg <= 10)
		{
			player.getInventory().clear();
			player.getInventory().setArmorContents(null);
			player.getInventory().setBoots(null);
			player.getInventory().setHelmet(null);
			player.getInventory().setLeggings(null);
			player.getInventory().setContents(null);
			player.teleport(player.getWorld().getSpawnLocation());
			player.saveData();
		}
		
		if (glSurvival.invisiblePlayers.contains(player))
			glSurvival.invisiblePlayers.remove(player);
		playersData.remove(player);
	}
	
	@EventHandler
	private void onPlayerKick(PlayerKickEvent event)
	{
		// Kicks skip the combat-log penalty; only the list and map entries are removed.
		event.setLeaveMessage(null);
		
		Player player = event.getPlayer();
		
		if (glSurvival.invisiblePlayers.contains(player))
			glSurvival.invisiblePlayers.remove(player);
		playersData.remove(player);
	}
	
	@EventHandler
	private void onPlayerDeath(PlayerDeathEvent event)
	{
		// Resetting lastDmg means a player who dies in a fight and then quits is not penalised
		// again.
		event.setDeathMessage(null);
		// Combat log
		playersData.get(event.getEntity()).lastDmg = 0;
	}
	
	@EventHandler
	private void onPlayerChat(PlayerChatEvent event)
	{
		String message = event.getMessage();
		Player player = event.getPlayer();
		
		glSurvivalPlayerData data = playersData.get(player);
		
		// Admin Chat
		PermissionManager pex = PermissionsEx.getPermissionManager();
		// A message from staff that starts with a dot goes only to admin chat, without the dot. A
		// lone dot stays normal chat.
		if ((player.isOp() || 
			pex.has(player, "glsurvival.a")) &&
			message.charAt(0) == '.' &&
			message.substring(1, message.length()).length() > 0)
		{
			m_survival.sendAdminChatMessage(player, message.substring(1, message.length()));
			event.setCancelled(true);
			return;
		}
		
		// Anty Spam
		if (data.lastChatMessage > 0 && !player.isOp())
		{
			// For non-operators, a message within 1.5 s of the previous one adds a warning.
			// Messages at t, t+1s, t+2s and t+2.5s raise the count to 3, and the next quick one
			// kicks. A gap over 3 s resets the count.
			if (System.currentTimeMillis() - data.lastChatMessage <= 1500)
			{
				if (data.spamWarnings >= 3)
				{
					player.kickPlayer(ChatColor.RED + "Spam.");
					event.setCancelled(true);
					return;
				}
				else
				{
					data.spamWarnings++;
					player.sendMessage(ChatColor.RED + "Przestan spamowac (Ostrzezenia " + data.spamWarnings + " / 3)!");
				}
			}
			
			if (System.currentTimeMillis() - data.lastChatMessage > 3000)
				data.spamWarnings = 0;
		}
		// The timestamp is updated even after a warning, so each message is measured against the
		// one just before it.
		data.lastChatMessage = System.currentTimeMillis();
		
		// Anty wulgaryzacja
		for (String s : przeklenstwa)
		{
			// The mask has one asterisk per character of the pattern text, not of the match. Each
			// pass also lowercases the message.
			StringBuffer cenzura = new StringBuffer();
			for (int i = 0; i != s.length(); i++)
				cenzura.append("*");
			message = message.toLowerCase().replaceAll(s, cenzura.toString());
		}
		
		// Zamiana slow ze slownika
		for (String val : slownik.keySet())
			message = message.toLowerCase().replaceAll(val, slownik.get(val));
		
		// Uppercase
		StringBuffer messages = new StringBuffer();
		// Example: hello. world becomes Hello. world. and then the scan capitalises the first
		// non-space letter after ., ! or ? followed by a space, giving Hello. World.
		messages.append(message.toLowerCase());
		messages.setCharAt(0, Character.toUpperCase(messages.charAt(0)));
		if (messages.charAt(messages.length()-1) != '.' && messages.charAt(messages.length()-1) != '!' && messages.charAt(messages.length()-1) != '?')
		{
			messages.append(".");
		}
		for (int i = 0; i < messages.length(); i++)
		{
			if ((messages.charAt(i) == '?' || messages.charAt(i) == '.' || messages.charAt(i) == '!') && i != messages.length() - 1)
				if (messages.charAt(i + 1) == ' ')
				{
					for (int s = i + 1; s < messages.length(); s++)
					{
						if (messages.charAt(s)!= ' ')
						{
							messages.setCharAt(s, Character.toUpperCase(messages.charAt(s)));
							break;
						}
					}
				}
		}
		
		event.setMessage(messages.toString());
	}
	
	@EventHandler
	private void onSignChange(SignChangeEvent event)
	{
		Player player = event.getPlayer();
		
		if (player.isOp())
		{
			// Operators' signs turn # into the section sign, so #c starts a colour code.
			for (int i = 0; i < 4; i++)
				event.setLine(i, event.getLine(i).replace("#", "§"));
		}
	}
	
	@EventHandler
	private void onEntityDamage(EntityDamageByEntityEvent event)
	{
		if (event.getEntityType() != EntityType.PLAYER)
			return;
		else
		{
			// Only hits from players set the combat timestamp. A hit on a player with no data
			// entry is ignored.
			if (event.getDamager().getType() == EntityType.PLAYER)
			{
				if (playersData.get(event.getEntity()) == null)
					return;
				playersData.get(event.getEntity()).lastDmg = System.currentTimeMillis()/1000;
			}
		}
	}
        
        @EventHandler
        public void onPlayerCommandPreprocess (PlayerCommandPreprocessEvent event)
        {
            // Only the bare commands match; any argument or other alias passes through. The reply
            // imitates the server's unknown-command text.
            if (event.getMessage().equalsIgnoreCase("/plugins") || event.getMessage().equalsIgnoreCase("/pl") ||
                 event.getMessage().equalsIgnoreCase("/ver") || event.getMessage().equalsIgnoreCase("/version"))
            {
                event.getPlayer().sendMessage("Unknown command. Type \"help\" for help.");
                event.setCancelled(true);
            }
        }
        
        @EventHandler
        public void onPlayerMove(PlayerMoveEvent event)
        {
            Player player = event.getPlayer();
            
            // In a world whose name contains nether, a target above Y 127 sends the player to
            // spawn. In any world, a current Y below 1 does the same.
            if (player.getWorld().getName().contains("nether"))
            {
                if (event.getTo().getY() > 127)
                {
                    player.teleport(player.getWorld().getSpawnLocation());
                    player.sendMessage(ChatColor.RED + "Przekroczono granice swiata, przeteleportowano na spawn.");
                }
            }
            
            if (player.getLocation().getY() < 1)
            {
                player.teleport(player.getWorld().getSpawnLocation());
                player.sendMessage(ChatColor.RED + "Przekroczono granice swiata, przeteleportowano na spawn.");
            }
        }
}
