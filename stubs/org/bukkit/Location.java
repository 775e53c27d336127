package org.bukkit;

/**
 * Stand-in for the game server's API (see README): the place of a block.
 */
public class Location {
	private World world;
	/**
	 * Ints here; Bukkit's Location holds doubles.
	 */
	private int x;
	private int y;
	private int z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return x;
	}

	public int getBlockY() {
		return y;
	}

	public int getBlockZ() {
		return z;
	}

	@Override
	public String toString() {
		return "Location{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + "}";
	}

}
