package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server (see README), which is not rebuilt: it loads the plug-in from
 * plugin.yml, holds the one world "world", the players, the listeners and the scheduler, and
 * carries out the lines typed at its console.
 */
public class Server {
	/* 20 ticks a second: one tick every 50 ms. */
	private static final long NANOS_PER_TICK = 50000000L;
	private static final String USAGE = "Lines: join NAME | op NAME | quit NAME | chest X Y Z | show X Y Z"
			+ " | NAME /LABEL ARGS... | /LABEL ARGS... | NAME left|right|break X Y Z | stop";
	private File folder;
	private PrintStream out;
	private World world = new World("world");
	private LinkedHashMap<String, Player> players = new LinkedHashMap<String, Player>();
	private CommandSender console = new CommandSender();
	private PluginManager pluginManager = new PluginManager();
	/* Each task with the tick it is due at. */
	private LinkedHashMap<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long ticks;
	private JavaPlugin plugin;
	private Map<String, Map<String, Object>> commands;

	/**
	 * @param folder	The folder that holds plugins/.
	 * @param out		Where the console's lines are printed.
	 */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	/**
	 * Loads the plug-in as a game server does: reads plugin.yml, creates the class that main names,
	 * gives it its data folder and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		this.commands = (Map<String, Map<String, Object>>) description.get("commands");
		this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		// Reads only name, main and commands from plugin.yml; a game server also checks version
		// and dependencies.
		this.plugin.initialize(this, name, new File(folder, "plugins" + File.separator + name));
		this.plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		// Only the world named world exists; any other name gives null.
		return world.getName().equals(name) ? world : null;
	}

	public Player[] getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toArray(Player[]::new);
	}

	/**
	 * Prints the message on the console and sends it to each online player.
	 */
	public void broadcastMessage(String message) {
		print(message);
		for (Player player : getOnlinePlayers())
			player.sendMessage(message);
	}

	public void print(String line) {
		out.println(line);
	}

	public void runTaskLater(Runnable task, long delay) {
		// Scheduling the same Runnable again moves its due tick instead of adding a second run,
		// unlike Bukkit's scheduler.
		tasks.put(task, ticks + delay);
	}

	/**
	 * Lets one tick pass: runs the tasks that are due.
	 */
	public void tick() {
		ticks++;
		for (Runnable task : new ArrayList<Runnable>(tasks.keySet())) {
			if (tasks.get(task) <= ticks) {
				tasks.remove(task);
				task.run();
			}
		}
	}

	/**
	 * Carries out one line typed at the console (see README).
	 * @return	<code> false </code> after stop, which disables the plug-in,
	 * 			<code> true </code> otherwise.
	 */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words[0]);
		boolean online = player != null && player.isOnline();
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].startsWith("/")) {
			command(console, words);
		} else if (words.length == 2 && words[0].equals("join")) {
			player(words[1]).setOnline(true);
		} else if (words.length == 2 && words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words.length == 2 && words[0].equals("quit")) {
			player(words[1]).setOnline(false);
		} else if (words.length == 4 && words[0].equals("chest")) {
			block(words).setChest(true);
		} else if (words.length == 4 && words[0].equals("show")) {
			show(block(words));
		} else if (online && words.length > 1 && words[1].startsWith("/")) {
			command(player, Arrays.copyOfRange(words, 1, words.length));
		} else if (online && words.length == 5 && words[1].equals("left")) {
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block(words)));
		} else if (online && words.length == 5 && words[1].equals("right")) {
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words)));
		} else if (online && words.length == 5 && words[1].equals("break")) {
			Block block = block(words);
			pluginManager.callEvent(new BlockBreakEvent(block, player));
			block.setChest(false);
		} else {
			print(USAGE);
		}
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	/**
	 * @return The block of "world" at the last three words, X Y Z.
	 */
	private Block block(String[] words) {
		int at = words.length - 3;
		return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
	}

	/**
	 * Hands "/LABEL ARGS..." to the plug-in when LABEL is a command's name or alias in plugin.yml.
	 */
	private void command(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<?> aliases = (List<?>) command.getValue().getOrDefault("aliases", List.of());
			if (command.getKey().equalsIgnoreCase(label) || aliases.contains(label)) {
				plugin.onCommand(sender, new Command(command.getKey()), label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private void show(Block block) {
		Object state = block.getState();
		if (state instanceof InventoryHolder) {
			String items = Arrays.stream(((InventoryHolder) state).getInventory().getContents())
					.filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(", "));
			print(block.getLocation() + " holds: " + (items.isEmpty() ? "nothing" : items));
		} else {
			print(block.getLocation() + " has no inventory.");
		}
	}

	/**
	 * The start: loads the plug-in with its data in plugins/ of the working folder, then reads the
	 * console's lines while time runs at 20 ticks a second, until stop or the end of input.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine())
					lines.add(line);
			} catch (IOException e) {
				// the end of input
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long start = System.nanoTime();
		for (boolean running = true; running;) {
			String line = lines.poll(10, TimeUnit.MILLISECONDS);
			try {
				if (line != null)
					running = server.handle(line);
				while (running && server.ticks < (System.nanoTime() - start) / NANOS_PER_TICK)
					server.tick();
			} catch (RuntimeException e) {
				e.printStackTrace(server.out);
			}
		}
	}

}
