/*
 * Handles player-to-player teleport requests. A request is stored under the target until the
 * target accepts it. The requester is then moved to the target either at once or after a
 * configured delay, using a scheduled task. Delayed teleports are tracked per requester so they
 * can be cancelled by command, by movement, or by a later accept. A per-pair cooldown is written
 * only once a teleport actually happens, and canRequest and getTpaCooldownRemaining read it back.
 */
package com.evrerel.teleportplus.managers;

import com.evrerel.teleportplus.TeleportPlus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportManager {

    private final TeleportPlus plugin;
    /**
     * Keyed by target, so each target holds at most one pending request. A newer request to the
     * same target silently replaces the earlier requester.
     */
    private final Map<UUID, UUID> teleportRequests = new HashMap<>(); // 2. oyuncu -> ilk oyuncu
    /**
     * Keys are "requesterUUID:targetUUID" and values are absolute expiry times in epoch
     * milliseconds. Expired entries are only dropped when canRequest looks them up.
     */
    private final Map<String, Long> tpaCooldowns = new HashMap<>(); // cooldown tracking
    /**
     * Keyed by the requester. A second delayed teleport for the same requester cancels the
     * earlier task and replaces the map entry.
     */
    private final Map<UUID, TeleportTask> activeTeleports = new HashMap<>(); // tpaccept delays

    public TeleportManager(TeleportPlus plugin) {
        this.plugin = plugin;
    }

    public boolean canRequest(final Player requester, final Player target) {
        // The key is ordered, so A requesting B and B requesting A have separate cooldowns.
        final String key = requester.getUniqueId() + ":" + target.getUniqueId();
        if (!tpaCooldowns.containsKey(key)) return true;

        final long expiry = tpaCooldowns.get(key);
        // The comparison is strict, so at the exact expiry millisecond the request is still
        // refused.
        if (System.currentTimeMillis() > expiry) {
            tpaCooldowns.remove(key);
            return true;
        }
        return false;
    }

    public long getTpaCooldownRemaining(final Player requester, final Player target) {
        final String key = requester.getUniqueId() + ":" + target.getUniqueId();
        if (!tpaCooldowns.containsKey(key)) return 0;

        // Rounded up, so 2.1 seconds left reports as 3 and less than a second reports 1.
        final long remaining = (tpaCooldowns.get(key) - System.currentTimeMillis() + 999) / 1000;
        return Math.max(remaining, 0);
    }

    private void setTpaCooldown(final Player requester, final Player target) {
        // The config value is in seconds. Zero or negative writes no entry at all, and 30 stores
        // now + 30000 ms.
        final long cooldown = plugin.getConfig().getLong("tpa.cooldown", 0);
        if (cooldown <= 0) return;

        final String key = requester.getUniqueId() + ":" + target.getUniqueId();
        tpaCooldowns.put(key, System.currentTimeMillis() + cooldown * 1000);
    }

    public void createTeleportRequest(final Player requester, final Player target) {
        // Neither the cooldown nor an existing request is checked here, so callers decide whether
        // to call canRequest first.
        teleportRequests.put(target.getUniqueId(), requester.getUniqueId());

        target.sendMessage("§a" + requester.getName() + " §fwants to teleport to you!");
        target.sendMessage("§fUse §a/tpaccept §fto accept");

        requester.sendMessage("§aTeleport request sent to §f" + target.getName());
        requester.sendMessage("§fYou can cancel with §c/tpcancel");
    }

    public boolean acceptTeleportRequest(final Player accepter) {
        // The request is consumed before the online check, so an offline requester leaves nothing
        // behind and the accept reports false.
        final UUID requesterId = teleportRequests.remove(accepter.getUniqueId());
        if (requesterId == null) return false;

        final Player requester = Bukkit.getPlayer(requesterId);
        if (requester == null || !requester.isOnline()) {
            accepter.sendMessage("§cThe player who requested teleport is no longer online.");
            return false;
        }

        // Falls back to 3 seconds when the key is absent. Zero or less teleports immediately and
        // sets the cooldown right away.
        final long delay = plugin.getConfig().getLong("tpaccept.delay", 3);
        if (delay <= 0) {
            requester.teleportAsync(accepter.getLocation());
            requester.sendMessage("§aTeleported to §f" + accepter.getName());
            accepter.sendMessage("§aYou accepted §f" + requester.getName() + "'s §ateleport request.");
            setTpaCooldown(requester, accepter);
            return true;
        }

        final TeleportTask earlier = activeTeleports.get(requester.getUniqueId());
        // TeleportTask.cancel also removes the map entry, which is why the new task is only put
        // into the map afterwards.
        if (earlier != null) earlier.cancel();

        final TeleportTask task = new TeleportTask(requester, accepter, delay);
        // Bukkit schedules in ticks at 20 per second, so a 3 second delay becomes 60 ticks.
        task.runTaskLater(plugin, delay * 20);
        activeTeleports.put(requester.getUniqueId(), task);

        final Component cancelMessage = Component.text()
                .append(Component.text("§aTeleporting in §e" + delay + " §aseconds. "))
                .append(Component.text("§c[Cancel]")
                        .clickEvent(ClickEvent.runCommand("/tpcancel"))
                        .color(NamedTextColor.RED))
                .build();
        requester.sendMessage(cancelMessage);

        accepter.sendMessage("§aTeleport request accepted. " + requester.getName() + " will be teleported in §e" + delay + " §aseconds.");

        return true;
    }

    public boolean cancelPendingTeleport(final Player player) {
        // Looks up by the requester's UUID, so only the player being moved finds a task here, not
        // the accepter.
        final TeleportTask task = activeTeleports.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
            player.sendMessage("§cTeleport cancelled.");

            final Player target = task.getTarget();
            if (target != null && target.isOnline()) {
                target.sendMessage("§c" + player.getName() + " cancelled the teleport.");
            }
            return true;
        }
        return false;
    }

    /** Withdraws every request the player sent that is not yet accepted. */
    public boolean cancelTeleportRequest(final Player requester) {
        // Matching keys are collected into a list first so the map is not modified while its
        // entries are being streamed.
        final List<UUID> targets = teleportRequests.entrySet().stream()
                .filter(entry -> entry.getValue().equals(requester.getUniqueId()))
                .map(Map.Entry::getKey)
                .toList();
        if (targets.isEmpty()) return false;

        for (final UUID targetId : targets) {
            teleportRequests.remove(targetId);
            final Player target = Bukkit.getPlayer(targetId);
            if (target != null) {
                target.sendMessage("§c" + requester.getName() + " cancelled the teleport request.");
            }
        }
        requester.sendMessage("§cTeleport request cancelled.");
        return true;
    }

    /**
     * Only acts on a still-pending delayed teleport. The player sees the general cancel message
     * from cancelPendingTeleport and then the movement reason.
     */
    public void handlePlayerMove(final Player player) {
        final TeleportTask task = activeTeleports.get(player.getUniqueId());
        if (task != null && !task.isCancelled()) {
            cancelPendingTeleport(player);
            player.sendMessage("§cTeleport cancelled because you moved.");
        }
    }

    /**
     * Inner class so it can reach activeTeleports and setTpaCooldown of the owning manager.
     */
    private class TeleportTask extends BukkitRunnable {
        private final Player requester;
        private final Player target;
        private final long delaySeconds;

        public TeleportTask(final Player requester, final Player target, final long delaySeconds) {
            this.requester = requester;
            this.target = target;
            this.delaySeconds = delaySeconds;
        }

        public Player getTarget() {
            return target;
        }

        @Override
        public void run() {
            // Both players are rechecked when the task fires, since either may have left during
            // the delay. The cooldown is set only on a successful teleport.
            if (requester.isOnline() && target.isOnline()) {
                requester.teleportAsync(target.getLocation());
                requester.sendMessage("§aTeleported to §f" + target.getName());
                target.sendMessage("§a" + requester.getName() + " has been teleported to you.");
                setTpaCooldown(requester, target);
                activeTeleports.remove(requester.getUniqueId());
            } else {
                if (requester.isOnline()) {
                    requester.sendMessage("§cTeleport cancelled because target is offline.");
                }
                activeTeleports.remove(requester.getUniqueId());
            }
        }

        @Override
        public synchronized void cancel() throws IllegalStateException {
            super.cancel();
            activeTeleports.remove(requester.getUniqueId());
        }
    }
}
