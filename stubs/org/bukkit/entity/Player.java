// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    UUID getUniqueId();

    boolean isOnline();

    boolean isOp();

    Location getLocation();

    CompletableFuture<Boolean> teleportAsync(Location location);
}
