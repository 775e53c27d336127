package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's API (see README): a configuration read from and written as YAML.
 */
public class FileConfiguration extends ConfigurationSection {

	/**
	 * @param input	The YAML to read; an empty one gives an empty configuration.
	 */
	public FileConfiguration(InputStream input) {
		super(new LinkedHashMap<String, Object>());
		Map<String, Object> read = new Yaml().load(input);
		if (read != null)
			values.putAll(read);
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			// Bukkit's save throws IOException; here it is unchecked.
			throw new UncheckedIOException(e);
		}
	}

}
