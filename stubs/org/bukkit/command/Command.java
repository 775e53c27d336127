package org.bukkit.command;

/**
 * Stand-in for the game server's API (see README): a command of plugin.yml.
 */
public class Command {
	private String name;

	/**
	 * Bukkit's Command is abstract; this only holds a name.
	 */
	public Command(String name) {
		this.name = name;
	}

	/**
	 * @return The command's name in plugin.yml, also when an alias was typed.
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
