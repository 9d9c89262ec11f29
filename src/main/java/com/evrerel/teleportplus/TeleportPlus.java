/*
 * Bootstraps the plugin: on enable it writes missing config defaults, loads the global tp and warp
 * switches and the set of players blocked from /tpa, creates the teleport and warp managers, and
 * binds the command executors and the event listener. Other classes reach this state through the
 * getters or the static instance. The blocked-player set lives only in memory, so code that edits
 * the config list must save it and then call reloadDisabledPlayers. On disable the warps are
 * saved.
 */
package com.evrerel.teleportplus;

import com.evrerel.teleportplus.commands.TpAcceptCommand;
import com.evrerel.teleportplus.commands.TpCancelCommand;
import com.evrerel.teleportplus.commands.TpCommand;
import com.evrerel.teleportplus.commands.TpaCommand;
import com.evrerel.teleportplus.commands.WarpCommand;
import com.evrerel.teleportplus.commands.WarpTabCompleter;
import com.evrerel.teleportplus.listeners.TeleportListener;
import com.evrerel.teleportplus.managers.TeleportManager;
import com.evrerel.teleportplus.managers.WarpManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.JavaPlugin;

public class TeleportPlus extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null before that.
     */
    private static TeleportPlus instance;
    private TeleportManager teleportManager;
    private WarpManager warpManager;
    private boolean tpGlobalEnabled = true;
    private boolean warpGlobalEnabled = true;
    /**
     * Filled from the config's UUID strings by loadConfigValues, which replaces the whole set on
     * each load.
     */
    private Set<UUID> disabledTpaPlayers = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;

        // Config erstellen
        saveDefaultConfig();
        getConfig().addDefault("tpa.cooldown", 0);
        getConfig().addDefault("tp.global-enabled", true);
        getConfig().addDefault("warp.global-enabled", true);
        getConfig().addDefault("tpaccept.delay", 3);
        getConfig().addDefault("disabled-tpa-players", List.of());
        // copyDefaults followed by saveConfig writes the keys above into the file only where they
        // are missing, so values already there are kept.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // Config-Werte laden
        loadConfigValues();

        // Manager initialisieren
        teleportManager = new TeleportManager(this);
        warpManager = new WarpManager(this);

        // Commands registrieren
        getCommand("tpa").setExecutor(new TpaCommand(this));
        getCommand("tpaccept").setExecutor(new TpAcceptCommand(this));
        getCommand("tpcancel").setExecutor(new TpCancelCommand(this));
        getCommand("tp").setExecutor(new TpCommand(this));
        // The warp command gets both an executor and a tab completer; every command name used here
        // must be declared in the plugin descriptor, since getCommand yields null otherwise.
        getCommand("warp").setExecutor(new WarpCommand(this));
        getCommand("warp").setTabCompleter(new WarpTabCompleter(this));

        // Listener registrieren
        getServer().getPluginManager().registerEvents(new TeleportListener(this), this);

        getLogger().info("TeleportPlus v1.1.0 has been enabled!");
        getLogger().info("Author: nordwick");
    }

    @Override
    public void onDisable() {
        // Guards the case where enabling stopped before the warp manager was built.
        if (warpManager != null) {
            warpManager.saveWarps();
        }
        getLogger().info("TeleportPlus has been disabled!");
    }

    private void loadConfigValues() {
        // Both switches fall back to true when the key is absent.
        tpGlobalEnabled = getConfig().getBoolean("tp.global-enabled", true);
        warpGlobalEnabled = getConfig().getBoolean("warp.global-enabled", true);
        // A list entry that is not a valid UUID makes UUID.fromString throw, which aborts the
        // load.
        List<String> disabled = getConfig().getStringList("disabled-tpa-players");
        disabledTpaPlayers = disabled.stream()
                .map(UUID::fromString)
                .collect(Collectors.toSet());
    }

    /**
     * Rereads all three values, not just the list, so it also resets both global switches to what
     * the saved config holds.
     */
    public void reloadDisabledPlayers() {
        loadConfigValues();
    }

    /**
     * Changes only the in-memory flag; callers that want it to persist must also set and save the
     * config key.
     */
    public void setTpGlobalEnabled(boolean enabled) {
        this.tpGlobalEnabled = enabled;
    }

    public void setWarpGlobalEnabled(boolean enabled) {
        this.warpGlobalEnabled = enabled;
    }

    public boolean isTpGlobalEnabled() {
        return tpGlobalEnabled;
    }

    public boolean isWarpGlobalEnabled() {
        return warpGlobalEnabled;
    }

    public boolean isPlayerTpaDisabled(UUID playerId) {
        return disabledTpaPlayers.contains(playerId);
    }

    public static TeleportPlus getInstance() {
        return instance;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public WarpManager getWarpManager() {
        return warpManager;
    }
}
