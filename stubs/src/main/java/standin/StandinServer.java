// Stand-in for a Minecraft server: loads plug-ins, fires their events and runs console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class StandinServer implements Server, PluginManager, CommandSender
{
	/** Every line printed, for the tests to read. */
	public final List<String> output = new ArrayList<String>();
	private final File folder;
	private final Logger log = Logger.getLogger("Minecraft");
	private final List<World> worlds = Arrays.<World>asList(new StandinWorld("world"), new StandinWorld("world_nether"));
	private final Map<String, StandinPlayer> players = new LinkedHashMap<String, StandinPlayer>();
	private final Set<String> ops = new HashSet<String>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	
	public StandinServer(File folder)
	{
		this.folder = folder;
		PermissionsEx.load(new File(folder, "plugins/PermissionsEx/permissions.yml"));
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers())
			log.removeHandler(handler);
		log.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				print(record.getMessage());
			}
			
			@Override
			public void flush()
			{
			}
			
			@Override
			public void close()
			{
			}
		});
	}
	
	/** Runs in the server folder: loads plugins/*.jar, then reads console lines until "stop". */
	public static void main(String[] args) throws Exception
	{
		StandinServer server = new StandinServer(new File("."));
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars)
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
			@Override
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
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(in);
		}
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
	}
	
	/** One console line, as design.md's table lists them. */
	public void run(String line)
	{
		if (line.startsWith("/"))
		{
			dispatch(this, line.substring(1));
			return;
		}
		String[] words = line.split(" ", 3);
		if (words[0].endsWith(":"))
			chat(words[0].substring(0, words[0].length() - 1), line.substring(words[0].length() + 1));
		else if (words[0].equals("join"))
			join(words[1]);
		else if (words[0].equals("quit"))
			quit(words[1]);
		else if (words[0].equals("kick"))
			players.get(words[1]).kickPlayer("Kicked by " + getName());
		else if (words[0].equals("op"))
			op(words[1]);
		else if (words[0].equals("hit"))
			hit(words[1], words[2]);
		else if (words[0].equals("die"))
			die(words[1]);
		else if (words[0].equals("move"))
			move(words[1], words[2].split(" ")[0], Double.parseDouble(words[2].split(" ")[1]));
		else if (words[0].equals("sign"))
			sign(words[1], words[2]);
		else if (words[0].equals("give"))
			players.get(words[1]).give(new ItemStack(words[2]));
		else if (words[0].equals("look"))
			print(players.get(words[1]).look());
		else if (words[0].equals("worlds"))
			for (World world : worlds)
				print(world.toString());
		else
			print("Unknown line: " + line);
	}
	
	/** Runs "/label args" for the sender: a plug-in's command, or the unknown-command reply. */
	public void dispatch(CommandSender sender, String line)
	{
		String[] words = line.split(" ");
		PluginCommand command = null;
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
			if (handler.getKey().getParameterTypes()[0] != event.getClass())
				continue;
			try
			{
				handler.getKey().invoke(handler.getValue(), event);
			} catch (ReflectiveOperationException e)
			{
				print("Could not pass " + event.getClass().getSimpleName() + ": " + (e.getCause() == null ? e : e.getCause()));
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
		StandinPlayer player = new StandinPlayer(this, name, worlds.get(0).getSpawnLocation());
		players.put(name, player);
		announce(callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.")).getJoinMessage());
		return player;
	}
	
	public void quit(String name)
	{
		leave(players.get(name), ChatColor.YELLOW + name + " left the game.");
	}
	
	private void leave(StandinPlayer player, String message)
	{
		PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player, message));
		players.remove(player.getName());
		announce(event.getQuitMessage());
	}
	
	/** A kick not cancelled is followed by the quit, which takes the kick's leave message. */
	void kick(StandinPlayer player, String reason)
	{
		PlayerKickEvent event = callEvent(new PlayerKickEvent(player, ChatColor.YELLOW + player.getName() + " left the game."));
		if (event.isCancelled())
			return;
		print(player.getName() + " was kicked: " + reason);
		leave(player, event.getLeaveMessage());
	}
	
	/** Each side is an online player's name or a mob's type. */
	public void hit(String victim, String by)
	{
		callEvent(new EntityDamageByEntityEvent(entity(by), entity(victim)));
	}
	
	private Entity entity(String name)
	{
		if (players.containsKey(name))
			return players.get(name);
		return new StandinEntity(EntityType.valueOf(name.toUpperCase()), worlds.get(0).getSpawnLocation());
	}
	
	public void die(String name)
	{
		announce(callEvent(new PlayerDeathEvent(players.get(name), name + " died")).getDeathMessage());
	}
	
	/** The player stands at the new place unless the move is cancelled or a handler teleported the player. */
	public void move(String name, String worldName, double y)
	{
		StandinPlayer player = players.get(name);
		Location from = player.getLocation();
		World world = null;
		for (World each : worlds)
			if (each.getName().equals(worldName))
				world = each;
		Location to = new Location(world, from.getX(), y, from.getZ());
		if (!callEvent(new PlayerMoveEvent(player, to)).isCancelled() && player.getLocation() == from)
			player.teleport(to);
	}
	
	/** Lines split at '|'; prints them as they end. */
	public void sign(String name, String text)
	{
		String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
		for (int i = 0; i < 4; i++)
			lines[i] = lines[i] == null ? "" : lines[i];
		if (!callEvent(new SignChangeEvent(players.get(name), lines)).isCancelled())
			print("sign: " + String.join("|", lines));
	}
	
	public void chat(String name, String text)
	{
		StandinPlayer player = players.get(name);
		if (text.startsWith("/"))
		{
			PlayerCommandPreprocessEvent event = callEvent(new PlayerCommandPreprocessEvent(player, text));
			if (!event.isCancelled())
				dispatch(player, event.getMessage().substring(1));
			return;
		}
		PlayerChatEvent event = callEvent(new PlayerChatEvent(player, text));
		if (!event.isCancelled())
			broadcastMessage("<" + name + "> " + event.getMessage());
	}
	
	public void op(String name)
	{
		ops.add(name);
	}
	
	boolean isOp(String name)
	{
		return ops.contains(name);
	}
	
	@Override
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method method : listener.getClass().getDeclaredMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}
	
	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}
	
	@Override
	public List<World> getWorlds()
	{
		return worlds;
	}
	
	/** Sends the message to every online player and the console. */
	@Override
	public int broadcastMessage(String message)
	{
		for (Player player : getOnlinePlayers())
			player.sendMessage(message);
		sendMessage(message);
		return players.size();
	}
	
	@Override
	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}
	
	@Override
	public int getMaxPlayers()
	{
		return 20;
	}
	
	@Override
	public void sendMessage(String message)
	{
		print("[" + getName() + "] " + message);
	}
	
	@Override
	public String getName()
	{
		return "CONSOLE";
	}
	
	@Override
	public boolean isOp()
	{
		return true;
	}
}
