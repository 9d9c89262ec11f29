// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.event;

public interface Listener {
}
