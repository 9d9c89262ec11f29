// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;

    /**
     * Ignores the plugin argument and, unlike Paper, allows scheduling twice.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        ((StandInServer) Bukkit.getServer()).schedule(this, delay);
        return this::cancel;
    }

    public synchronized void cancel() throws IllegalStateException {
        cancelled = true;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
