// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
