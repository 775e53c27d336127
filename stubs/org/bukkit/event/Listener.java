package org.bukkit.event;

/**
 * Stand-in for the game server's API (see README): a class with EventHandler methods.
 */
public interface Listener {
}
