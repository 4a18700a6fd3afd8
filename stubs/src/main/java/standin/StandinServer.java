// Stand-in for a Minecraft server: loads plug-ins, fires their events and runs console lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class StandinServer implements Server, PluginManager, CommandSender
{
	public final List<String> output = new ArrayList<String>();
	private final File folder;
	private final Logger log = Logger.getLogger("Minecraft");
	private final List<World> worlds = Arrays.<World>asList(new StandinWorld("world"), new StandinWorld("world_nether"));
	private final Map<String, StandinPlayer> players = new LinkedHashMap<String, StandinPlayer>();
	final Set<String> ops = new HashSet<String>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	
	public StandinServer(File folder)
	{
		this.folder = folder;
		PermissionsEx.load(new File(folder, "plugins/PermissionsEx/permissions.yml"));
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers())
			log.removeHandler(handler);
		// Log records print as bare messages, without the level or time that Bukkit's console
		// shows.
		log.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				print(record.getMessage());
			}
			
			public void flush()
			{
			}
			
			public void close()
			{
			}
		});
	}
	
	/** Runs in the server folder: loads plugins/*.jar, then reads console lines until "stop". */
	public static void main(String[] args) throws Exception
	{
		StandinServer server = new StandinServer(new File("."));
		for (File jar : new File("plugins").listFiles())
			if (jar.getName().endsWith(".jar"))
				server.load(jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			try
			{
				server.run(line.trim());
			} catch (RuntimeException e)
			{
				server.print("Error: " + e);
			}
		}
		server.stop();
	}
	
	public void print(String line)
	{
		System.out.println(line);
		output.add(line);
	}
	
	/** Loads a plug-in jar or classes folder in a class loader of its own and enables it. */
	public void load(File file) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader())
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				// The plug-in's own classes come from its file, even where the class path holds them too.
				Class<?> loaded = findLoadedClass(name);
				try
				{
					return loaded != null ? loaded : findClass(name);
				} catch (ClassNotFoundException e)
				{
					return super.loadClass(name, resolve);
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin)loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		plugin.onEnable();
	}
	
	public void stop()
	{
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
		plugins.clear();
		handlers.clear();
	}
	
	public void run(String line)
	{
		String[] words = line.split(" ", 3);
		StandinPlayer player = players.get(words.length > 1 ? words[1] : "");
		if (line.startsWith("/"))
			dispatch(this, line.substring(1));
		else if (words[0].endsWith(":"))
			chat(players.get(words[0].replace(":", "")), line.substring(words[0].length() + 1));
		else switch (words[0])
		{
			case "join":
				join(words[1]);
				break;
			case "quit":
				leave(player, ChatColor.YELLOW + words[1] + " left the game.");
				break;
			case "kick":
				player.kickPlayer("Kicked by " + getName());
				break;
			case "op":
				ops.add(words[1]);
				break;
			case "hit":
				// The hit event is only fired; no damage is dealt and its cancel flag is ignored.
				callEvent(new EntityDamageByEntityEvent(entity(words[2]), entity(words[1])));
				break;
			case "die":
				// Only the event and its message; the player keeps items and place, unlike a real
				// death.
				announce(callEvent(new PlayerDeathEvent(player, words[1] + " died")).getMessage());
				break;
			case "move":
				move(player, words[2].split(" ")[0], Double.parseDouble(words[2].split(" ")[1]));
				break;
			case "sign":
				sign(player, Arrays.copyOf(words[2].split("\\|", -1), 4));
				break;
			case "give":
				player.give(new ItemStack(words[2]));
				break;
			case "look":
				print(player.look());
				break;
			case "worlds":
				for (World world : worlds)
					print(world.toString());
				break;
			default:
				print("Unknown line: " + line);
		}
	}
	
	private void dispatch(CommandSender sender, String line)
	{
		String[] words = line.split(" ");
		PluginCommand command = null;
		// The first loaded plug-in owning the name wins, and no aliases or plugin:name forms are
		// tried as in Bukkit.
		for (JavaPlugin plugin : plugins)
			if (command == null)
				command = plugin.getCommand(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command. Type \"help\" for help.");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	
	/** Calls the handlers whose parameter is exactly the event's class. */
	public <T extends Event> T callEvent(T event)
	{
		for (Map.Entry<Method, Listener> handler : handlers.entrySet())
		{
			// Handlers run in registration order; Bukkit orders them by EventPriority first.
			if (handler.getKey().getParameterTypes()[0] != event.getClass())
				continue;
			try
			{
				handler.getKey().invoke(handler.getValue(), event);
			} catch (ReflectiveOperationException e)
			{
				print("Could not pass " + event + ": " + e.getCause());
			}
		}
		return event;
	}
	
	private void announce(String message)
	{
		if (message != null)
			broadcastMessage(message);
	}
	
	public StandinPlayer join(String name)
	{
		// Every join starts at the first world's spawn with nothing carried; Bukkit restores the
		// saved place and items.
		StandinPlayer player = new StandinPlayer(this, name, worlds.get(0).getSpawnLocation());
		players.put(name, player);
		announce(callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.")).getMessage());
		return player;
	}
	
	private void leave(StandinPlayer player, String message)
	{
		PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player, message));
		players.remove(player.getName());
		announce(event.getMessage());
	}
	
	/** A kick not cancelled is followed by the quit, which takes the kick's leave message. */
	void kick(StandinPlayer player, String reason)
	{
		PlayerKickEvent event = callEvent(new PlayerKickEvent(player, ChatColor.YELLOW + player.getName() + " left the game."));
		if (event.isCancelled())
			return;
		print(player.getName() + " was kicked: " + reason);
		leave(player, event.getMessage());
	}
	
	private Entity entity(String name)
	{
		if (players.containsKey(name))
			return players.get(name);
		return new StandinEntity(EntityType.valueOf(name.toUpperCase()), worlds.get(0).getSpawnLocation());
	}
	
	/** The player stands at the new place unless the move is cancelled or a handler teleported the player. */
	private void move(StandinPlayer player, String worldName, double y)
	{
		Location from = player.getLocation();
		World world = null;
		for (World each : worlds)
			if (each.getName().equals(worldName))
				world = each;
		Location to = new Location(world, 0, y, 0);
		if (!callEvent(new PlayerMoveEvent(player, to)).isCancelled() && player.getLocation() == from)
			player.teleport(to);
	}
	
	private void sign(StandinPlayer player, String[] lines)
	{
		for (int i = 0; i < 4; i++)
			lines[i] = lines[i] == null ? "" : lines[i];
		if (!callEvent(new SignChangeEvent(player, lines)).isCancelled())
			print("sign: " + String.join("|", lines));
	}
	
	private void chat(StandinPlayer player, String text)
	{
		if (text.startsWith("/"))
		{
			PlayerCommandPreprocessEvent event = callEvent(new PlayerCommandPreprocessEvent(player, text));
			if (!event.isCancelled())
				dispatch(player, event.getMessage().substring(1));
			return;
		}
		PlayerChatEvent event = callEvent(new PlayerChatEvent(player, text));
		if (!event.isCancelled())
			broadcastMessage("<" + player.getName() + "> " + event.getMessage());
	}
	
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// The plugin argument is ignored, so handlers are not tied to it; stop drops every handler
		// at once.
		for (Method method : listener.getClass().getDeclaredMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}
	
	public PluginManager getPluginManager()
	{
		return this;
	}
	
	public List<World> getWorlds()
	{
		return worlds;
	}
	
	public int broadcastMessage(String message)
	{
		for (Player player : getOnlinePlayers())
			player.sendMessage(message);
		sendMessage(message);
		return players.size();
	}
	
	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}
	
	public int getMaxPlayers()
	{
		// Fixed at 20; Bukkit reads the limit from server.properties.
		return 20;
	}
	
	public void sendMessage(String message)
	{
		print("[" + getName() + "] " + message);
	}
	
	public String getName()
	{
		return "CONSOLE";
	}
	
	public boolean isOp()
	{
		return true;
	}
}
