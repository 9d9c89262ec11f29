// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
