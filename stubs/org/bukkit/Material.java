package org.bukkit;

/**
 * Stand-in for the game server's API (see README): a few common items, with their numeric ids.
 */
public enum Material {
	/**
	 * Far fewer materials than Bukkit's enum.
	 */
	STONE(1), DIRT(3), COBBLESTONE(4), TORCH(50), APPLE(260), ARROW(262), COAL(263), DIAMOND(264),
	IRON_INGOT(265), GOLD_INGOT(266), BREAD(297);

	private int id;

	Material(int id) {
		this.id = id;
	}

	/**
	 * @return The material with this id, or null for an unknown id.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id)
				return material;
		}
		return null;
	}

}
