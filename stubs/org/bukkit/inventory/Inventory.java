package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for the game server's API (see README): a chest's 27 slots of up to 64 items each.
 */
public class Inventory {
	private ItemStack[] slots = new ItemStack[27];

	/**
	 * Tops up the stacks of the same material, then uses empty slots; leaves out what does not fit.
	 */
	public void addItem(ItemStack... items) {
		// Drops leftovers; Bukkit returns them in a map.
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < slots.length && left > 0; i++) {
					if (pass == 1 && slots[i] == null)
						slots[i] = new ItemStack(item.getType(), 0);
					if (slots[i] != null && slots[i].getType() == item.getType()) {
						int moved = Math.min(left, 64 - slots[i].getAmount());
						slots[i] = new ItemStack(item.getType(), slots[i].getAmount() + moved);
						left -= moved;
					}
				}
			}
		}
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	/**
	 * @return The slots, null where empty.
	 */
	public ItemStack[] getContents() {
		return slots.clone();
	}

}
