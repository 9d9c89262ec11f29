// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private final FileConfiguration config;

    FileConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    /** Copies each default whose path the configuration lacks into it, so a save writes it. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        // Copies at once; Bukkit only records the flag.
        if (value) {
            config.defaults.forEach((path, def) -> {
                if (config.get(path) == null) {
                    config.set(path, def);
                }
            });
        }
        return this;
    }
}
