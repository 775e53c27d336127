package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the game server's API (see README): an amount of one material.
 */
public class ItemStack {
	private Material type;
	private int amount;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return amount + " " + type;
	}

}
