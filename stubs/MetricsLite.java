import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the usage-statistics class (see README): there is no statistics server here, so it
 * sends nothing.
 */
public class MetricsLite {

	public MetricsLite(JavaPlugin plugin) throws IOException {
	}

	/**
	 * Sends nothing.
	 */
	public void start() {
	}

}
