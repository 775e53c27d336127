package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

/**
 * Stand-in for the game server's API (see README): a player clicks a block.
 */
public class PlayerInteractEvent {
	private Player player;
	private Action action;
	private Block clickedBlock;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock) {
		this.player = player;
		this.action = action;
		this.clickedBlock = clickedBlock;
	}

	public Action getAction() {
		return action;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Bukkit gives null for air clicks.
	 */
	public Block getClickedBlock() {
		return clickedBlock;
	}

}
