package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the game server's API (see README): what the server gives a plug-in, and what it
 * calls on it.
 */
public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	/**
	 * Called by the server before onEnable.
	 * @param name	The plug-in's name in plugin.yml.
	 */
	public void initialize(Server server, String name, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				server.print("[" + name + "] " + record.getMessage());
			}
		};
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Read once: config.yml of the data folder if it exists, else the plug-in's config.yml.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			// Reads only one file, whereas Bukkit also sets the jar's config.yml as defaults.
			try (InputStream input = file.exists() ? new FileInputStream(file) : getResource("config.yml")) {
				config = new FileConfiguration(input);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save(new File(dataFolder, "config.yml"));
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/**
	 * Copies the plug-in's resource to the data folder, keeping an existing file unless <code> replace </code>.
	 */
	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		// Returns silently, whereas Bukkit logs a warning here.
		if (file.exists() && !replace)
			return;
		file.getParentFile().mkdirs();
		try (InputStream input = getResource(path)) {
			Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream getResource(String path) {
		return getClass().getClassLoader().getResourceAsStream(path);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

}
