import org.bukkit.Material;

/**
 * Stores one item of a chest config: what is added to a chest and how.
 */
public class ItemData {
	/* The material of the item. */
	private Material material;
	/* How many of the item are added at once. */
	private int amount;
	/* The chance, between 0 and 1, that a timed fill adds the item. */
	private float chance;

	/**
	 * Constructs a new ItemData instance.
	 * @param material	The material of the item.
	 * @param amount	How many of the item are added at once.
	 * @param chance	The chance that a timed fill adds the item.
	 */
	public ItemData(Material material, int amount, float chance) {
		// No checks here; the config tests show chance outside 0 to 1 and amount 0 rejected when a
		// config is read.
		this.material = material;
		this.amount = amount;
		this.chance = chance;
	}

	/**
	 * @return The material of the item.
	 */
	public Material getMaterial() {
		return material;
	}

	/**
	 * @return How many of the item are added at once.
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @return The chance that a timed fill adds the item.
	 */
	public float getChance() {
		return chance;
	}

}
