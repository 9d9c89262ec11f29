/*
 * Handles /tp. After a base permission check it dispatches on the first argument. It can toggle
 * global teleports (working), block or unblock a player as a /tpa target (enable/disable),
 * teleport the sender to a player, or pull a player to the sender (tphere/here). Keyword branches
 * are tested before the one-argument teleport, so a player whose name equals a keyword cannot be
 * reached with /tp <name>. Both toggle branches write the config, save it, and then push the new
 * value into the plugin's in-memory state.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpCommand implements CommandExecutor {

    private final TeleportPlus plugin;

    public TpCommand(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand needs this permission first; working and enable/disable each need one
        // more.
        if (!sender.hasPermission("teleportplus.tp.global")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("§cUsage: /tp <player> | /tphere <player> | /tp working <on/off> | /tp enable/disable <player>");
            return true;
        }

        // Lowercased only for keyword matching; player lookups use the raw arguments.
        String sub = args[0].toLowerCase();

        // /tp working <on/off> → Globale Teleports
        if (sub.equals("working")) {
            if (!sender.hasPermission("teleportplus.tp.working")) {
                sender.sendMessage("§cNo permission.");
                return true;
            }
            // Needs exactly one extra argument; on and off match in any case, e.g. /tp working OFF
            // disables.
            if (args.length == 2 && (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off"))) {
                boolean enable = args[1].equalsIgnoreCase("on");
                plugin.getConfig().set("tp.global-enabled", enable);
                plugin.saveConfig();
                // reloadConfig rereads the saved file but does not touch the plugin's cached flag,
                // hence the setter call after it.
                plugin.reloadConfig();
                plugin.setTpGlobalEnabled(enable);
                sender.sendMessage("§aGlobal teleport " + (enable ? "enabled" : "disabled") + " for non-OP players.");
                return true;
            }
            sender.sendMessage("§cUsage: /tp working <on/off>");
            return true;
        }

        // /tp enable <player> oder /tp disable <player> → tpa Teleports
        if (sub.equals("enable") || sub.equals("disable")) {
            if (!sender.hasPermission("teleportplus.tp.toggle")) {
                sender.sendMessage("§cNo permission.");
                return true;
            }
            if (args.length != 2) {
                sender.sendMessage("§cUsage: /tp " + sub + " <player>");
                return true;
            }
            // Bukkit.getPlayer only finds online players, so offline ones cannot be blocked or
            // unblocked this way.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage("§cPlayer not found.");
                return true;
            }

            List<String> disabled = plugin.getConfig().getStringList("disabled-tpa-players");

            boolean enable = sub.equals("enable");
            if (enable) {
                disabled.remove(target.getUniqueId().toString());
                sender.sendMessage("§aPlayers can now send /tpa to " + target.getName());
            } else {
                // Stored once, so a single enable always unblocks the player.
                if (!disabled.contains(target.getUniqueId().toString())) disabled.add(target.getUniqueId().toString());
                sender.sendMessage("§aPlayers cannot send /tpa to " + target.getName() + " anymore.");
            }

            // After saving, reloadDisabledPlayers rebuilds the UUID set that isPlayerTpaDisabled
            // checks, and also rereads both global switches.
            plugin.getConfig().set("disabled-tpa-players", disabled);
            plugin.saveConfig();
            plugin.reloadDisabledPlayers();
            return true;
        }

        // /tp <player>
        if (args.length == 1) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage("§cPlayer not found.");
                return true;
            }
            if (sender instanceof Player) {
                ((Player) sender).teleportAsync(target.getLocation());
                sender.sendMessage("§aTeleported to " + target.getName());
            } else {
                sender.sendMessage("§cOnly players can use this.");
            }
            return true;
        }

        // /tp tphere <player>  oder  /tp here <player>
        if (args[0].equalsIgnoreCase("tphere") || args[0].equalsIgnoreCase("here")) {
            if (args.length != 2) {
                sender.sendMessage("§cUsage: /tphere <player>");
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage("§cPlayer not found.");
                return true;
            }
            if (!(sender instanceof Player senderPlayer)) {
                sender.sendMessage("§cOnly players can use this.");
                return true;
            }
            target.teleportAsync(senderPlayer.getLocation());
            senderPlayer.sendMessage("§a" + target.getName() + " has been teleported to you.");
            return true;
        }

        sender.sendMessage("§cUnknown subcommand.");
        return true;
    }
}
