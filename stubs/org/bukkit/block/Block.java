package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for the game server's API (see README): a block that is a chest or none.
 */
public class Block {
	private Location location;
	/* The chest's own inventory, null while the block is no chest. */
	private Inventory inventory;

	public Block(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * @return An InventoryHolder of the chest's own inventory while the block is a chest,
	 * 			an object that is no InventoryHolder otherwise.
	 */
	public Object getState() {
		// Bukkit returns a BlockState; here a plain Object.
		Inventory chest = inventory;
		if (chest == null)
			return new Object();
		return (InventoryHolder) () -> chest;
	}

	/**
	 * @param chest	<code> true </code> makes the block an empty chest, <code> false </code> no chest.
	 */
	public void setChest(boolean chest) {
		inventory = chest ? new Inventory() : null;
	}

}
