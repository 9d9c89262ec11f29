// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit;

public interface World {

    String getName();
}
