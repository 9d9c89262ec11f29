// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Map<String, Object> map = new Yaml().load(reader);
                if (map != null) {
                    config.root.putAll(map);
                }
            } catch (IOException e) {
                // Throws here; Bukkit logs the error and returns an empty configuration.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
