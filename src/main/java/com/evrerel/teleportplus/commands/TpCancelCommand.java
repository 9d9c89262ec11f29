/*
 * Handles /tpcancel for players by asking the teleport manager first to cancel the player's
 * pending delayed teleport and, only if there was none, to withdraw the request the player sent;
 * each manager call returns whether it found something to cancel.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;
import com.evrerel.teleportplus.managers.TeleportManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpCancelCommand implements CommandExecutor {

    private final TeleportPlus plugin;

    public TpCancelCommand(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        // A pending delayed teleport first, then the request the player sent.
        TeleportManager teleportManager = plugin.getTeleportManager();
        // The && stops after the first success, so one /tpcancel undoes at most one thing; the
        // message shows only when both calls return false.
        if (!teleportManager.cancelPendingTeleport(player) && !teleportManager.cancelTeleportRequest(player)) {
            player.sendMessage("§cYou have nothing to cancel.");
        }
        return true;
    }
}
