package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * Stand-in for the game server's API (see README): who types a command; as such, the console.
 */
public class CommandSender {

	/**
	 * @return <code> true </code>: the console has every permission.
	 */
	public boolean hasPermission(String name) {
		return true;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print(message);
	}

}
