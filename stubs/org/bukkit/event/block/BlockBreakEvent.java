package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's API (see README): a player breaks a block.
 */
public class BlockBreakEvent {
	private Block block;
	private Player player;

	/**
	 * No cancelling, unlike Bukkit.
	 */
	public BlockBreakEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}

}
