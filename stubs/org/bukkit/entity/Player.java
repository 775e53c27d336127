package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the game server's API (see README): a player, who has the plug-in's permissions
 * while op.
 */
public class Player extends CommandSender {
	private String name;
	private boolean online;
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String name) {
		// Ignores name: op means every permission, unlike Bukkit.
		return op;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

}
