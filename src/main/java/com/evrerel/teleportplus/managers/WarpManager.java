/*
 * Holds warps by name in an insertion-ordered map of immutable records (location, OP-only flag,
 * cooldown), loaded from warps.yml when constructed and written back by saveWarps; createWarp,
 * deleteWarp and setCooldown change memory only. teleportToWarp checks the OP flag and then the
 * per-player cooldown, measured from the lastWarpUse map, before it teleports the player and
 * stamps the use.
 */
package com.evrerel.teleportplus.managers;

import com.evrerel.teleportplus.TeleportPlus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps the warps in memory and in warps.yml, one section per warp name. Warp cooldowns are per
 * player and are not saved.
 */
public class WarpManager {

    private final TeleportPlus plugin;
    private final File warpsFile;
    private final Map<String, Warp> warps = new LinkedHashMap<>();
    /**
     * Nothing removes entries, not even deleteWarp, so a warp that is deleted and created again
     * under the same name still counts from its last use.
     */
    private final Map<String, Long> lastWarpUse = new HashMap<>(); // "player:warp" -> millis

    private record Warp(Location location, boolean opOnly, long cooldownSeconds) {
    }

    public WarpManager(TeleportPlus plugin) {
        this.plugin = plugin;
        this.warpsFile = new File(plugin.getDataFolder(), "warps.yml");

        final FileConfiguration config = YamlConfiguration.loadConfiguration(warpsFile);
        for (final String name : config.getKeys(false)) {
            // Bukkit.getWorld gives null for a world that is not loaded, which leaves that warp's
            // location without a world; missing coordinates read as 0.
            final Location location = new Location(Bukkit.getWorld(config.getString(name + ".world")),
                    config.getDouble(name + ".x"), config.getDouble(name + ".y"), config.getDouble(name + ".z"),
                    (float) config.getDouble(name + ".yaw"), (float) config.getDouble(name + ".pitch"));
            warps.put(name, new Warp(location, config.getBoolean(name + ".op-only", false), config.getLong(name + ".cooldown", 0)));
        }
    }

    public void saveWarps() {
        // Built fresh from memory, so warps deleted since loading drop out of the file.
        final FileConfiguration config = new YamlConfiguration();
        warps.forEach((name, warp) -> {
            final Location location = warp.location();
            config.set(name + ".world", location.getWorld().getName());
            config.set(name + ".x", location.getX());
            config.set(name + ".y", location.getY());
            config.set(name + ".z", location.getZ());
            config.set(name + ".yaw", location.getYaw());
            config.set(name + ".pitch", location.getPitch());
            config.set(name + ".op-only", warp.opOnly());
            config.set(name + ".cooldown", warp.cooldownSeconds());
        });
        try {
            config.save(warpsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save warps.yml: " + e.getMessage());
        }
    }

    public Set<String> getWarps() {
        // This is the live key view of the map, so it reflects later changes, and removing a name
        // through it deletes the warp.
        return warps.keySet();
    }

    public boolean createWarp(final String name, final Location location, final boolean opOnly) {
        // putIfAbsent keeps an existing warp and returns it, so a taken name gives false; new
        // warps start with no cooldown.
        return warps.putIfAbsent(name, new Warp(location, opOnly, 0)) == null;
    }

    public boolean deleteWarp(final String name) {
        return warps.remove(name) != null;
    }

    public boolean setCooldown(final String name, final long seconds) {
        // Runs only for an existing name and keeps its location and OP flag; a null result from
        // computeIfPresent means there is no such warp.
        return warps.computeIfPresent(name, (key, warp) -> new Warp(warp.location(), warp.opOnly(), seconds)) != null;
    }

    /** False only when there is no such warp; every refusal is told to the player here. */
    public boolean teleportToWarp(final Player player, final String name) {
        final Warp warp = warps.get(name);
        if (warp == null) return false;

        if (warp.opOnly() && !player.isOp()) {
            player.sendMessage("§cThe warp §f" + name + " §cis for OPs only!");
            return true;
        }

        // Measured from the last use, so a changed cooldown applies at once.
        final String key = player.getUniqueId() + ":" + name;
        // Example: with a 10 s cooldown and a last use 3000 ms ago, waitMillis = 10000 - 3000 =
        // 7000, so the player is told 7. A key that was never used counts from 0, far in the past.
        final long waitMillis = lastWarpUse.getOrDefault(key, 0L) + warp.cooldownSeconds() * 1000 - System.currentTimeMillis();
        if (waitMillis > 0) {
            // Rounded up, so the last fraction of a second still reports 1.
            player.sendMessage("§cYou must wait §e" + (waitMillis + 999) / 1000 + " §cseconds before using this warp again.");
            return true;
        }

        player.teleportAsync(warp.location());
        // The use is stamped as soon as teleportAsync is called, without waiting for its result.
        lastWarpUse.put(key, System.currentTimeMillis());
        player.sendMessage("§aTeleported to warp §f" + name);
        return true;
    }
}
