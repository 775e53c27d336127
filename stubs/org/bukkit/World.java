package org.bukkit;

import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Block;

/**
 * Stand-in for the game server's API (see README): a world holds one Block object for each place.
 */
public class World {
	private String name;
	private HashMap<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return The same Block object every time for the same place.
	 */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), place -> new Block(new Location(this, x, y, z)));
	}

}
