/*
 * Handles /tpaccept: a non-player sender is refused, and a player is passed to the teleport
 * manager's acceptTeleportRequest, which does the accepting; this class only reports when that
 * call returns false.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpAcceptCommand implements CommandExecutor {

    private final TeleportPlus plugin;

    public TpAcceptCommand(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        // False also when the requester has left; the request is gone either way.
        if (!plugin.getTeleportManager().acceptTeleportRequest(player)) {
            player.sendMessage("§cYou have no teleport request to accept.");
        }
        // Always true, even after the refusal message, so the server never adds the command's
        // usage text.
        return true;
    }
}
