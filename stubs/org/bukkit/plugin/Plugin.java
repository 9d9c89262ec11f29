// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.plugin;

public interface Plugin {
}
