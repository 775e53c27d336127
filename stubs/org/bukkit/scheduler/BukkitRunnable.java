package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's API (see README): a task for the server's scheduler.
 */
public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs run() once, <code> delay </code> ticks later.
	 */
	public void runTaskLater(JavaPlugin plugin, long delay) {
		// Unlike Bukkit, a second scheduling is not refused.
		plugin.getServer().runTaskLater(this, delay);
	}

}
