package org.bukkit.event.block;

/**
 * Stand-in for the game server's API (see README): the clicks on a block.
 */
public enum Action {
	/**
	 * Bukkit also has air clicks and PHYSICAL.
	 */
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK;
}
