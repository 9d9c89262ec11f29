package com.evrerel.teleportplus.listeners;

import com.evrerel.teleportplus.TeleportPlus;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class TeleportListener implements Listener {

    private final TeleportPlus plugin;

    public TeleportListener(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs on every move event, so the head-turn filter below keeps most calls away from the
     * manager.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Turning the head fires the event too; only a change of position cancels a teleport.
        if (event.hasChangedPosition()) {
            plugin.getTeleportManager().handlePlayerMove(event.getPlayer());
        }
    }
}
