/*
 * Builds Tab completions for /warp: at the first word, the subcommands the sender has permission
 * for, in a fixed order, followed by all warp names; at the second word after delete or cooldown,
 * the warp names; anywhere else, nothing. It then keeps only entries that start with the last
 * typed word, ignoring case.
 */
package com.evrerel.teleportplus.commands;

import com.evrerel.teleportplus.TeleportPlus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class WarpTabCompleter implements TabCompleter {

    private final TeleportPlus plugin;

    public WarpTabCompleter(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            // Each subcommand's permission has the subcommand's own name.
            for (String sub : List.of("create", "delete", "cooldown")) {
                if (sender.hasPermission("teleportplus.warp." + sub)) {
                    options.add(sub);
                }
            }
            options.addAll(plugin.getWarpManager().getWarps());
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("cooldown"))) {
            options.addAll(plugin.getWarpManager().getWarps());
        }

        // Only what starts with the argument typed so far.
        options.removeIf(option -> !option.toLowerCase().startsWith(args[args.length - 1].toLowerCase()));
        return options;
    }
}
