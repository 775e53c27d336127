package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's API (see README): a section of a YAML configuration, its keys
 * taken as they are.
 */
public class ConfigurationSection {
	protected Map<String, Object> values;

	public ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * @return The section under <code> path </code>, or null when absent or not a map.
	 */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = values.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public Set<String> getKeys(boolean deep) {
		// Ignores deep; Bukkit adds nested paths for true.
		return values.keySet();
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

}
