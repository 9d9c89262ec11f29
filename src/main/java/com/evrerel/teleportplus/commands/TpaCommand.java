/*
 * Handles /tpa <player> by running checks in a fixed order and answering the first that fails with
 * a message: the sender is a player, requests are open to them, there is one argument, the target
 * is online and not the sender, the target accepts requests, and the cooldown has passed. Only
 * then does the teleport manager create the request, and the target is told by the manager, not
 * here.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;
import com.evrerel.teleportplus.managers.TeleportManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaCommand implements CommandExecutor {

    private final TeleportPlus plugin;

    public TpaCommand(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        // /tp working off closes /tpa for everyone but operators.
        if (!plugin.isTpGlobalEnabled() && !player.isOp()) {
            player.sendMessage("§cTeleport requests are currently disabled for non-OP players.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage("§cUsage: /tpa <player>");
            return true;
        }

        // Paper's lookup also falls back to an online name that starts with the argument, so /tpa
        // bo can reach bob; a name matching no online player gives null.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage("§cPlayer not found.");
            return true;
        }
        // Compared by UUID, so the check holds even when the two Player objects differ.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage("§cYou can't send a teleport request to yourself.");
            return true;
        }
        if (plugin.isPlayerTpaDisabled(target.getUniqueId())) {
            player.sendMessage("§f" + target.getName() + " §cdoesn't accept teleport requests.");
            return true;
        }

        TeleportManager teleportManager = plugin.getTeleportManager();
        // Both calls take both players, so the cooldown is kept per sender and target pair.
        if (!teleportManager.canRequest(player, target)) {
            player.sendMessage("§cYou must wait §e" + teleportManager.getTpaCooldownRemaining(player, target)
                    + " §cseconds before sending another request to §f" + target.getName());
            return true;
        }

        teleportManager.createTeleportRequest(player, target);
        return true;
    }
}
