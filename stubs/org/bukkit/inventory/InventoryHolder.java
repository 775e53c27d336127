package org.bukkit.inventory;

/**
 * Stand-in for the game server's API (see README): what holds an inventory.
 */
public interface InventoryHolder {

	Inventory getInventory();

}
