/*
 * Handles /warp for players only. With no arguments it lists warp names. The create, delete and
 * cooldown keywords manage warps, each under its own permission, and any other first argument is
 * taken as a warp name to teleport to. Storage, cooldowns and the teleport itself are left to
 * WarpManager; this class parses arguments and turns its boolean results into messages. Since
 * keywords are checked first, a warp named create, delete or cooldown cannot be reached with
 * /warp.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpCommand implements CommandExecutor {

    private final TeleportPlus plugin;

    public WarpCommand(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Converts an amount plus one lowercase unit into seconds, e.g. 5m gives 5 * 60 = 300 and 2h
     * gives 7200. The whole string must match, so 90, 5M or 1h30m return 0; a digit run too long
     * for a long makes parseLong throw.
     */
    private long parseTime(String time) {
        Pattern pattern = Pattern.compile("(\\d+)([smhd])");
        Matcher matcher = pattern.matcher(time);
        if (matcher.matches()) {
            long value = Long.parseLong(matcher.group(1));
            String unit = matcher.group(2);
            return switch (unit) {
                case "s" -> value;
                case "m" -> value * 60;
                case "h" -> value * 3600;
                case "d" -> value * 86400;
                // Not reachable, since the pattern only admits s, m, h and d.
                default -> 0;
            };
        }
        return 0;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Prüfen, ob der Sender ein Spieler ist
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        // /warp ohne Argumente - Liste die Warps auf
        if (args.length == 0) {
            Set<String> warps = plugin.getWarpManager().getWarps();
            if (warps.isEmpty()) {
                player.sendMessage("§cNo warps available");
            } else {
                player.sendMessage("§6Available warps:");
                // Names are joined with colour codes so each appears in white, with grey commas
                // between them.
                player.sendMessage("§f" + String.join("§7, §f", warps));
            }
            return true;
        }

        // Subcommand: create
        if (args[0].equalsIgnoreCase("create")) {
            if (!player.hasPermission("teleportplus.warp.create")) {
                player.sendMessage("§cYou don't have permission to create warps!");
                return true;
            }

            if (args.length < 2) {
                player.sendMessage("§cUsage: /warp create <name> [OP]");
                return true;
            }

            String name = args[1];
            // A third argument of OP in any case makes the warp OP-only; any other third word is
            // ignored and the warp is public.
            boolean opOnly = args.length >= 3 && args[2].equalsIgnoreCase("OP");

            // A false result is reported as a name clash.
            if (plugin.getWarpManager().createWarp(name, player.getLocation(), opOnly)) {
                if (opOnly) {
                    player.sendMessage("§aOP-only warp §f" + name + " §acreated successfully!");
                } else {
                    player.sendMessage("§aWarp §f" + name + " §acreated successfully!");
                }
            } else {
                player.sendMessage("§cA warp with that name already exists!");
            }
            return true;
        }

        // Subcommand: delete
        if (args[0].equalsIgnoreCase("delete")) {
            if (!player.hasPermission("teleportplus.warp.delete")) {
                player.sendMessage("§cYou don't have permission to delete warps!");
                return true;
            }

            if (args.length != 2) {
                player.sendMessage("§cUsage: /warp delete <name>");
                return true;
            }

            String name = args[1];
            if (plugin.getWarpManager().deleteWarp(name)) {
                player.sendMessage("§aWarp §f" + name + " §adeleted!");
            } else {
                player.sendMessage("§cWarp §f" + name + " §cnot found!");
            }
            return true;
        }

        // Subcommand: cooldown <name> <time>
        if (args[0].equalsIgnoreCase("cooldown")) {
            if (!player.hasPermission("teleportplus.warp.cooldown")) {
                player.sendMessage("§cYou don't have permission to set cooldowns!");
                return true;
            }

            if (args.length != 3) {
                player.sendMessage("§cUsage: /warp cooldown <name> <time>");
                player.sendMessage("§cExamples: 10s, 5m, 2h, 1d");
                return true;
            }

            String name = args[1];
            long seconds = parseTime(args[2]);
            // parseTime returns 0 for malformed input, so this rejects both bad formats and a zero
            // amount such as 0s.
            if (seconds <= 0) {
                player.sendMessage("§cInvalid time format! Use: 10s, 5m, 2h, 1d");
                return true;
            }

            // The cooldown is passed in seconds; a false result is reported as an unknown warp.
            if (plugin.getWarpManager().setCooldown(name, seconds)) {
                player.sendMessage("§aCooldown for warp §f" + name + " §aset to §e" + args[2]);
            } else {
                player.sendMessage("§cWarp §f" + name + " §cnot found!");
            }
            return true;
        }

        // Warp-Teleport
        if (!player.hasPermission("teleportplus.warp.use")) {
            player.sendMessage("§cYou don't have permission to use warps!");
            return true;
        }

        if (!plugin.isWarpGlobalEnabled()) {
            // OPs bypass the global warp switch.
            if (!player.isOp()) {
                player.sendMessage("§cWarps are currently disabled for non-OP players.");
                return true;
            }
        }

        String warpName = args[0];

        // On success nothing is sent here; a false result is reported as an unknown warp.
        if (!plugin.getWarpManager().teleportToWarp(player, warpName)) {
            player.sendMessage("§cWarp §f" + warpName + " §cnot found!");
        }

        return true;
    }
}
