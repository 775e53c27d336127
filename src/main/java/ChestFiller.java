import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Registers itself as the event listener in onEnable.
 */
public class ChestFiller extends JavaPlugin implements Listener {

	/* Minecraft has currently 20 ticks per second. This is required for
	 * functional operations that rely on the time. */
	public static final int MINECRAFTTICK_PER_SECOND = 20;
	/* 
	 * When a command is trigger by executing "/cf link", if there is no reply in
	 * a time window of COMMAND_TIMEOUT seconds, it is cancelled. */
	public static final int COMMAND_TIMEOUT = 15;

	/* List of possible configurations that a chest could follow. */
	private ArrayList <ChestConfig> chestConfigs;

	/* Binds a block with a configuration. When the program starts, it loads
	 * from the configuration file named "config.yml" and for each entry sets
	 * the corresponding binding. */
	private HashMap<Block, ChestConfig> bindings;

	/* Stores the linking process information. */
	private ArrayList<StateChanger> interactions;


	/*
	 * Initialised the plugin on activation.
	 * Defines the central data structures to store information and
	 * loads the chest configuration list and the links between them.
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onEnable()
	 * @see getConfig()
	 * @see saveDefaultConfig()
	 * @see loadChestConfigs()
	 * @see loadLinks()
	 * @see sheduleTimedTask()
	 */
	@Override
	public void onEnable() {
		this.chestConfigs = new ArrayList<ChestConfig>();
		this.bindings = new HashMap<Block, ChestConfig>();
		this.interactions = new ArrayList<StateChanger>();
		// Listeners are registered before configs load, so events can arrive while bindings is
		// still empty.
		this.getServer().getPluginManager().registerEvents(this, this);
		if (!new File(this.getDataFolder().getPath()).exists()) {
			this.getDataFolder().mkdirs();
		}
		FileConfiguration config = this.getConfig();
		if(config == null) {
			this.saveDefaultConfig();
		}
		File folder = null;
		// listFiles returns null if the data folder cannot be read; an empty array keeps the loop
		// simple.
		File[] subFiles = this.getDataFolder().listFiles();
		if(subFiles == null)
			subFiles = new File[0];
		for(int i = 0; i < subFiles.length; i++) {
			if(subFiles[i].isDirectory() && subFiles[i].getName().equals("ChestConfigs")) {
				folder = subFiles[i];
				break;
			}
		}
		// The default config is copied only when no ChestConfigs folder exists, so user files are
		// never overwritten.
		if(folder == null)
			this.saveResource("ChestConfigs/default.yml", false);
		// Configs must load before links, because loadLinks resolves each link by config name.
		this.loadChestConfigs();
		this.loadLinks();
		this.getLogger().info("ChestFiller enabled!");
		// Chests without autorefill get a timed fill instead of filling on right-click.
		for (Map.Entry<Block, ChestConfig> binding: this.bindings.entrySet()) {
			if (!binding.getValue().isAutoRefill()) {
				this.sheduleTimedTask(binding.getKey(), binding.getValue());
			}
		}
        try {
            final MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        }
        catch (final IOException ex) {
            //execution can continue
        }
	}


	/**
	 * Shedules a task which fills the associated inventory at a time specified in the config.
	 * @param invBlock		The Block containing the inventory.
	 * @param chestConfig	The associated config.
	 * @see TimedTask
	 */
	public void sheduleTimedTask(Block invBlock, ChestConfig chestConfig) {
		// sign picks whether the random offset is added to or subtracted from the base time.
		int sign;
		if (Math.random() > 0.5)
			sign = 1;
		else
			sign = -1;
		// The offset is uniform in plus or minus randomness seconds. Example: time 60, randomness
		// 10 gives a delay of 50 to 70 seconds.
		int time = (int) Math.round(chestConfig.getTime() + Math.random() * chestConfig.getRandomness() * sign);
		// Seconds are converted to ticks. Example: 60 s becomes 1200 ticks.
		new TimedTask(invBlock, chestConfig, this).runTaskLater(this, time * ChestFiller.MINECRAFTTICK_PER_SECOND);
	}

	/**
	 * Loads the links saved in config.yml. These are links from Inventories to ChestConfigs.
	 * They map to each other unless a corresponding ChestConfig has been deleted.
	 * If a linked ChestConfig isn't found anymore, the link is removed.
	 * This function is called on activation.
	 * /!\ config.yml contains the data, this database has got nothing to do with internal 
	 * memory. When the server is shut down, the bindings stored in memory are transferred 
	 * to config.yml on permanent memory.
	 */
	private void loadLinks() {
		// Keys have the form "world,x,y,z", matching what saveLinks writes.
		for (String loc : this.getConfig().getConfigurationSection("link").getKeys(false)) {
			// Bukkit.getWorld returns null for a world that is not loaded.
			World w = Bukkit.getWorld(loc.split(",")[0]); 
			if(w == null) {
				this.getLogger().info("World " + loc.split(",")[0] + " does not exist, invalid link has been removed.");
				continue;
			}
			Block block = w.getBlockAt(	Integer.parseInt(loc.split(",")[1]),
										Integer.parseInt(loc.split(",")[2]),
										Integer.parseInt(loc.split(",")[3]));
			ChestConfig config = null;
			// No break, so if several configs share a name the last match wins.
			for(ChestConfig cf: this.chestConfigs)
				if(cf.getName().equals(this.getConfig().getConfigurationSection("link").getString(loc)))
					config = cf;
			if(config != null) {
				// Links to missing configs are not put in bindings, so the next saveLinks drops
				// them from config.yml.
				this.bindings.put(block, config);
			}
			else
				this.getLogger().info("Config " + this.getConfig().getConfigurationSection("link").getString(loc) + " does not exist, invalid link has been removed.");
		}
	}

	/**
	 * Loads the YAML ChestConfig files saved in the ChestConfigs folder.
	 * This function is called on activation.
	 * If no ChestConfigs folder is found, a new ChestConfigs folder is created.
	 * In the ChestConfigs folder, any YAML file is a Chest configuration. 
	 * For the moment only YAML files are supported and any .yml file in the ChestConfigs
	 * folder is considered to be a configuration file.
	 */
	private void loadChestConfigs() {

		File folder = null;
		File[] subFiles = this.getDataFolder().listFiles();
		if(subFiles == null) {
			subFiles = new File[0];
		}
		for(int i = 0; i < subFiles.length; i++) {
			if(subFiles[i].isDirectory() && 
					subFiles[i].getPath().equals("ChestConfigs")) {
				folder = subFiles[i];
			}
		}
		// if the folder doesn't exist, create it
		if(folder == null) {
			folder = new File(this.getDataFolder() + File.separator + "ChestConfigs");
			folder.mkdirs();
		}

		// Files that fail to load are logged and skipped, so one bad file does not stop the rest.
		File[] listOfFiles = folder.listFiles();
		if(listOfFiles == null) {
			listOfFiles = new File[0];
		}
		// loop over all the YAML files
		for(int i = 0; i < listOfFiles.length; i++) {
			File f = listOfFiles[i];
			if(!f.isDirectory() && 
					f.getName().toLowerCase().endsWith(".yml")) {
				try (InputStream input = new FileInputStream(f)) {
					Yaml reader = new Yaml();
					// ChestConfig throws YAMLException for invalid content, so a semantic error is
					// logged here the same way as a syntax error, and so is a file that holds no map.
					this.chestConfigs.add(new ChestConfig((Map<String, Object>) reader.load(input), f.getName()));
				} catch (IOException e) {
					this.getLogger().info("The yml file " + f.getName() + " could not be read: \n" + e.getMessage());
				} catch (YAMLException | ClassCastException e) {
					this.getLogger().info("The yml file " + f.getName() + " contains syntax errors: \n" + e.getMessage());
				}
			} else {
				continue; // skip folders and non-YAML files
			}
		}
	}

	/*
	 * Saves the links between Inventories and ChestConfigs
	 * on deactivation. This is done with saveLinks().
	 * @see saveLinks()
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onDisable()
	 */
	@Override
	public void onDisable() {		
		this.saveLinks();
		this.getLogger().info("ChestFiller disabled!");
	}


	/**
	 * Saves the liking between a Block and a ChestConfig to the
	 * "link" configuration section of the "config.yml" file.
	 * @see onDisable
	 * @see loadLinks()
	 * /!\ config.yml contains the data, this database has got nothing to do with internal 
	 * memory. When the server is shut down, the bindings stored in memory are transferred 
	 * to config.yml on permanent memory.
	 */
	private void saveLinks() {
		// Rebuilt from bindings on every save, so links to removed blocks disappear from the file.
		HashMap<String, Object> fields = new HashMap<String, Object>();
		for(Map.Entry<Block, ChestConfig> entry: this.bindings.entrySet()) {
			// stores the location in a string (world name and block coordinates).
			String loc = entry.getKey().getLocation().getWorld().getName();
			loc += "," + entry.getKey().getLocation().getBlockX();
			loc += "," + entry.getKey().getLocation().getBlockY();
			loc += "," + entry.getKey().getLocation().getBlockZ();
			String config =  entry.getValue().getName();
			fields.put(loc, config); 
		}
		// Replaces the whole "link" section.
		this.getConfig().set("link", fields); // memory to database
		this.saveConfig(); // permanent storage is up to date
	}


	/* 
	 * Main method to enable command-based interaction between user and program.
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onCommand(org.bukkit.command.CommandSender, org.bukkit.command.Command, java.lang.String, java.lang.String[])
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if(!(sender instanceof Player)) {
			this.getLogger().info("Commands can only be executed in game");
			return true;
		}
		// Handle ChestFiller commands 
		if(cmd.getName().equalsIgnoreCase("chestfiller")) {
			if(args.length >= 1) {
				// Reload all chest config files
				if(args[0].equalsIgnoreCase("reload")) {
					if (!sender.hasPermission("chestfiller.reload")) {
						sender.sendMessage("§e You don't have permission for this command.");
						return true;
					}
					// Existing bindings keep pointing at the old ChestConfig objects until the
					// plugin is restarted.
					this.chestConfigs = new ArrayList<ChestConfig>(); // cleans the list of chest configs
					this.loadChestConfigs(); // builds the list up again
					this.saveLinks(); // synchronises the database and the internal memory
					this.getLogger().info("ChestFiller Reloaded!");
					sender.sendMessage("§eChestFiller Reloaded!");
				} 
				// Help message about chest commands
				else if(args[0].equalsIgnoreCase("help")) {
					if (!sender.hasPermission("chestfiller.help")) {
						sender.sendMessage("§e You don't have permission for this command.");
						return true;
					}
					sender.sendMessage("§2[ChestFiller] §eavailable commands: " +
							"\n§9/cf configlist:§e Shows the list of available config files. " +
							"\n§9/cf link:§e Initiate a process to link a config to an inventory block. " +
							"\n§9/cf cancel:§e Cancels the current linking process. " +
							"\n§9/cf reload:§e Reload changes to config files." );

				}
				// Stores the configs names in a string and sends it to the sender
				else if(args[0].equalsIgnoreCase("configlist")) {
					if (!sender.hasPermission("chestfiller.configlist")) {
						sender.sendMessage("§e You don't have permission for this command.");
						return true;
					}
					String chestConfigList = "";
					for (ChestConfig cf : this.chestConfigs) {
						// The last 4 characters are dropped to strip ".yml"; names shorter than 4
						// characters would throw.
						chestConfigList += "," + cf.getName().substring(0, cf.getName().length() - 4);
					}
					// substring(1) drops the leading comma added before the first name.
					sender.sendMessage("§eAvailable configs: " + (chestConfigList.isEmpty() ? "" : chestConfigList.substring(1, chestConfigList.length())));
					return true;
				} 
				// Cancel the current linking process
				else if(args[0].equalsIgnoreCase("cancel")) {
					if (!sender.hasPermission("chestfiller.cancel")) {
						sender.sendMessage("§e You don't have permission for this command.");
						return true;
					}
					sender.sendMessage("§eLinking process cancelled.");
					// Find the player and mark his ongoing interaction as finished
					if(this.getInteraction((Player) sender) != null)
						this.getInteraction((Player) sender).setFinished();
				} 
				// Linking process initialisation
				else if(args[0].equalsIgnoreCase("link")) {
					if (!sender.hasPermission("chestfiller.link")) {
						sender.sendMessage("§e You don't have permission for this command.");
						return true;
					}
					if(args.length == 2) {
						boolean validConfig = false;
						ChestConfig linkingConfig = null;
						Player p = null;
						// Check whether the config is valid.
						for(ChestConfig cf : this.chestConfigs) {
							// Configs are matched by file name, so the player types the name
							// without ".yml".
							if(cf.getName().equals(args[1] + ".yml")) {
								validConfig =  true;
								linkingConfig = cf;
								break;
							}
						}
						if(validConfig) {
							p = (Player) sender;
							// If the config is valid, initialise a linking process.
							this.getLogger().info("Player " + p.getName() + " is now linking config " + args[1]);
							StateChanger interaction = new StateChanger(this, p, linkingConfig);
							// There is a possibility that the the player has already started
							// a linking process and that he restarted one before finishing
							// the first one. In that case, the first ongoing interaction
							// must be stopped.
							boolean wasInteracting = false;
							StateChanger prevInteraction = null;
							for(StateChanger inter: this.interactions) {
								if(inter.getPlayer() == p) {
									wasInteracting = true;
									prevInteraction = inter;
									break;
								}
							}
							if(wasInteracting) {
								prevInteraction.setFinished();
								// Only one linking process per player is kept in the list.
								this.interactions.remove(prevInteraction);
							}
							p.sendMessage("§eLeft-click a block with an inventory to finish linking.");
							// Starts a delayed task that times out the command if the player
							// does not finish to do the Linking within 15 seconds.
							this.interactions.add(interaction);
							interaction.runTaskLater(this, ChestFiller.COMMAND_TIMEOUT * ChestFiller.MINECRAFTTICK_PER_SECOND);
							return true;
						} else {
							this.getLogger().info("Invalid config: " + args[1] + ".");
							sender.sendMessage("§eInvalid config: " + args[1] + ".");
							return true;
						}
					}
					else { 
						this.getLogger().info("Invalid number of arguments.");
						sender.sendMessage("§eInvalid number of arguments.");
					}
				} else {
					this.getLogger().info("Unknown command: " + args[0]);
					sender.sendMessage("§eUnknown command: " + args[0]);
				}
			} else {
				this.getLogger().info("Invalid number of arguments.");
				sender.sendMessage("§eInvalid number of arguments.");
			}
		} else {
			this.getLogger().info("Unknown command: " + cmd + ".");
			sender.sendMessage("§eUnknown command: " + cmd + ".");
		}
		return true;
	}

	/**
	 * This eventhandler handles inventory interaction with blocks.
	 * Handling a right click comprises looking up the binding and filling the
	 * inventory right away with the config's parameters.
	 * Handling a left click comprises checking that the player had an ongoing interaction
	 * and checking whether the clicked block is an inventory.
	 * In that case, the block is bound to the config of the interaction.
	 * @param e The triggering PlayerInteractEvent
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		// Handle Linking process
		if(e.getAction() == Action.LEFT_CLICK_BLOCK && this.getInteraction(e.getPlayer()) != null && !this.getInteraction(e.getPlayer()).isFinished()) {
			Player p = null;
			ChestConfig linkingConfig = null;
			StateChanger curInteraction = null;
			// Looks up the config associated to the issuing player.
			for(StateChanger interaction : this.interactions) {
				if(interaction.getPlayer() == e.getPlayer()) {
					p = e.getPlayer();
					linkingConfig = interaction.getChestConfig();
					curInteraction = interaction;
					break;
				}
			}
			if(p != null) {
				Block clickedBlock = e.getClickedBlock();
				// If the clicked Block is indeed an inventory
				if(clickedBlock.getState() instanceof InventoryHolder) {
					// Relinking an already bound block replaces its config.
					this.bindings.put(clickedBlock, linkingConfig);
					if (!linkingConfig.isAutoRefill()) {
						this.sheduleTimedTask(clickedBlock, linkingConfig);
					}
					p.sendMessage("§eLinking successfull!");
					this.getLogger().info("Player " + p.getName() + " has successfully linked config " + linkingConfig.getName() + ".");
				} else {
					p.sendMessage("§eThe block you clicked doesn't have an inventory.");
				}
				// Once the linking is done, remove the ongoing process.
				curInteraction.setFinished();
				// A finished interaction is removed whether or not linking succeeded, so each link
				// command allows one click.
				this.interactions.remove(curInteraction);
			}
		} 
		// Handle Inventory filling
		else if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Looks up the config associated with the clicked block
			ChestConfig config = this.bindings.get(e.getClickedBlock());
			Block clickedBlock = e.getClickedBlock();
			// If the clicked Block is indeed a valid inventory
			if (clickedBlock.getState() instanceof InventoryHolder &&
					this.bindings.containsKey(e.getClickedBlock()) && config.isAutoRefill()) {
				Inventory inv = ((InventoryHolder)clickedBlock.getState()).getInventory();
				// If it must be emptied before it is filled 
				if(config.isEmptyOnTrigger()) {
					inv.clear();
				}
				// For each item in the config add it to the inventory with the specified amount
				for (ItemData itemData: config.getItems()) {
					// addItem drops whatever does not fit when the inventory is full.
					inv.addItem(new ItemStack(itemData.getMaterial(), itemData.getAmount()));
				}
				this.getLogger().info("Chest at " + clickedBlock.getLocation().toString() + " has been filled for " + e.getPlayer().getName() + ".");
				e.getPlayer().sendMessage("§eThis chest has been refilled just for you!");
			}
		}
	}

	/**
	 * This is an eventhandler to remove the link of a broken block.
	 * @param event The triggering BlockBreakEvent
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		// If the block was bound to a chest config.
		if (this.bindings.get(block) != null) {
			this.bindings.remove(block);
			this.getLogger().info("Chestconfig link has been removed on " + block.getLocation().toString() + ".");
			if(event.getPlayer() != null)
				event.getPlayer().sendMessage("§eChestconfig link has been removed.");
		}
	}


	
	/* ============================= Wrappers ============================= */

	/**
	 * 
	 * @return the bindings
	 */
	public HashMap<Block, ChestConfig> getBindings() {
		// Returns the live map, so callers change the plugin's bindings directly.
		return bindings;
	}


	/**
	 * Getter for the StateChanger instance that relates p to an Inventory.
	 * @param p The player issuing the command.
	 * @return The StateChanger instance corresponding to the ongoing LinkingProcess of <code>p</code>,
	 * or null if p is not doing a LinkingProcess.
	 */
	private StateChanger getInteraction(Player p) {
		for(StateChanger sc: this.interactions) {
			// Players are compared by reference, and the first match is returned.
			if(sc.getPlayer() == p)
				return sc;
		}
		return null;
	}

	/**
	 * 
	 * @return the ongoing linking processes
	 */
	public ArrayList<StateChanger> getInteractions() {
		return interactions;
	}

}
