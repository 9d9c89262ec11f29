/*
 * Runs the plug-in end to end: most tests write a config.yml into a fresh temporary folder, boot a
 * StandInServer over it and feed it console lines for joins, player commands, moves and Tab
 * presses, then look for an expected line in what was printed. server.tick advances the scheduler
 * at 20 ticks a second, so delayed teleports can be checked tick by tick.
 */
package com.evrerel.teleportplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's console lines. */
class TeleportPlusTest {

    /**
     * JUnit gives each test its own empty folder, so configs and warps never carry over between
     * tests.
     */
    @TempDir
    File folder;
    StandInServer server;

    /** Starts with config (defaults fill the rest), alice, bob and the OP admin online. */
    private void start(String config) throws Exception {
        // The config is written before the server exists because the StandInServer constructor
        // already enables the plug-in, which reads config.yml at that point.
        configFile().getParentFile().mkdirs();
        Files.writeString(configFile().toPath(), config);
        server = new StandInServer(folder);
        // admin is the only operator; alice and bob hold just the permissions that plugin.yml
        // grants by default.
        run("join alice", "join bob", "join admin op");
    }

    private File configFile() {
        return new File(folder, "plugins/TeleportPlus/config.yml");
    }

    private String config() throws Exception {
        return Files.readString(configFile().toPath());
    }

    private String run(String... lines) {
        server.log.clear();
        for (String line : lines) {
            server.handle(line);
        }
        return String.join("\n", server.log);
    }

    private void expect(String printed, String... lines) {
        String output = run(lines);
        assertTrue(output.contains(printed), output);
    }

    private double x(String name) {
        return Bukkit.getPlayer(name).getLocation().getX();
    }

    @Test
    void startWritesDefaultConfigAndWarpsSurviveARestart() throws Exception {
        // There is no start here, so no config.yml exists and the plug-in must write its defaults,
        // delay 3 among them.
        server = new StandInServer(folder);
        assertTrue(config().contains("delay: 3"));
        run("join admin op", "admin move 5 64 5", "admin /warp create spawn");
        server.stop();
        // A second server over the same folder can find spawn only by reading warps.yml, so this
        // checks that stopping saved it.
        server = new StandInServer(folder);
        expect("[admin] Teleported to warp spawn", "join admin op", "admin /warp spawn");
        assertEquals(5, x("admin"));
    }

    @Test
    void tpaSendsARequestOrRefuses() throws Exception {
        start("tpa:\n  cooldown: 30\ntpaccept:\n  delay: 0\n");
        expect("[CONSOLE] This command can only be used by players!", "/tpa bob");
        expect("[alice] Usage: /tpa <player>", "alice /tpa");
        expect("[alice] Player not found.", "alice /tpa carol");
        expect("[alice] You can't send a teleport request to yourself.", "alice /tpa alice");
        expect("[bob] alice wants to teleport to you!", "alice /tpa bob");
        run("bob move 10 64 0");
        expect("[alice] Teleported to bob", "bob /tpaccept");
        assertEquals(10, x("alice"));
        // A few milliseconds pass, so a little less than 30 s remain, yet the message still says
        // 30.
        Thread.sleep(5);
        expect("wait 30 seconds before sending another request to bob", "alice /tpa bob");
    }

    @Test
    void tpacceptTeleportsAfterTheDelay() throws Exception {
        start("");
        expect("[bob] You have no teleport request to accept.", "bob /tpaccept");
        run("bob move 10 64 0", "alice /tpa bob");
        expect("[alice] Teleporting in 3 seconds. [Cancel]", "bob /tpaccept");
        // The default 3-second delay is 60 ticks; after 59 of them alice has not moved.
        server.tick(59);
        assertEquals(0, x("alice"));
        server.tick(1);
        assertEquals(10, x("alice"));
        run("bob move 30 64 0", "admin move 20 64 0", "alice /tpa bob", "bob /tpaccept");
        server.tick(30);
        // Counting from tick 60, the accept to bob falls due at tick 120 and this one to admin at
        // 150. At tick 120 alice is still at 10, so the newer teleport replaced the older, and at
        // 150 she lands on admin.
        run("alice /tpa admin", "admin /tpaccept");
        server.tick(30);
        assertEquals(10, x("alice"));
        server.tick(30);
        assertEquals(20, x("alice"));
    }

    @Test
    void movingCancelsTheTeleportButTurningDoesNot() throws Exception {
        start("");
        // Moving to the spot alice already stands on changes no position, so, like turning the
        // head, it lets the teleport run.
        run("bob move 10 64 0", "alice /tpa bob", "bob /tpaccept", "alice move 0 64 0");
        server.tick(60);
        assertEquals(10, x("alice"));
        run("alice move 0 64 0", "alice /tpa bob", "bob /tpaccept");
        expect("[alice] Teleport cancelled because you moved.", "alice move 1 64 0");
        server.tick(60);
        // The cancelled teleport never runs, even after the full 60 ticks.
        assertEquals(1, x("alice"));
    }

    @Test
    void tpcancelStopsTheTeleportOrWithdrawsTheRequest() throws Exception {
        start("");
        expect("[alice] You have nothing to cancel.", "alice /tpcancel");
        run("alice /tpa bob");
        // With no pending teleport, /tpcancel falls through to withdrawing the sent request, and
        // bob is told.
        expect("[bob] alice cancelled the teleport request.", "alice /tpcancel");
        expect("[bob] You have no teleport request to accept.", "bob /tpaccept");
        run("bob move 10 64 0", "alice /tpa bob", "bob /tpaccept");
        // Once the request is accepted, the same command cancels the delayed teleport instead.
        expect("[bob] alice cancelled the teleport.", "alice /tpcancel");
        server.tick(60);
        assertEquals(0, x("alice"));
    }

    @Test
    void tpMovesTheSenderOrBringsAPlayerOnlyWithPermission() throws Exception {
        start("");
        run("bob move 10 64 0");
        // /tp needs a permission that alice lacks; admin has it as an operator.
        expect("[alice] You don't have permission to use this command!", "alice /tp bob");
        expect("[admin] Teleported to bob", "admin /tp bob");
        assertEquals(10, x("admin"));
        // /tp here pulls the named player to the sender, so alice lands on admin's x of 20.
        run("admin move 20 64 0", "admin /tp here alice");
        assertEquals(20, x("alice"));
    }

    @Test
    void tpWorkingOffIsStoredAndClosesTpaToNonOps() throws Exception {
        start("");
        run("admin /tp working off");
        assertTrue(config().contains("tp:\n  global-enabled: false"));
        expect("[alice] Teleport requests are currently disabled for non-OP players.", "alice /tpa bob");
        expect("[bob] admin wants to teleport to you!", "admin /tpa bob");
        expect("[bob] alice wants to teleport to you!", "admin /tp working on", "alice /tpa bob");
    }

    @Test
    void tpDisableIsStoredAndBlocksTpaToThatPlayer() throws Exception {
        start("");
        // Disabling bob twice and enabling him once still opens requests to him again, as the last
        // line shows.
        run("admin /tp disable bob", "admin /tp disable bob");
        assertTrue(config().contains(Bukkit.getPlayer("bob").getUniqueId().toString()));
        expect("[alice] bob doesn't accept teleport requests.", "alice /tpa bob");
        expect("[bob] alice wants to teleport to you!", "admin /tp enable bob", "alice /tpa bob");
    }

    @Test
    void warpSubcommandsManageWarpsWithTheirPermissions() throws Exception {
        start("");
        expect("[alice] No warps available", "alice /warp");
        expect("[alice] You don't have permission to create warps!", "alice /warp create spawn");
        run("admin /warp create spawn", "admin /warp create vip OP");
        expect("[admin] A warp with that name already exists!", "admin /warp create spawn");
        // Warps are listed in creation order, joined by commas.
        expect("[alice] spawn, vip", "alice /warp");
        expect("[alice] You don't have permission to set cooldowns!", "alice /warp cooldown spawn 1m");
        // A bare number has no unit and is refused; 1m and 10s are accepted.
        expect("[admin] Invalid time format!", "admin /warp cooldown spawn 5");
        expect("[admin] Cooldown for warp spawn set to 1m", "admin /warp cooldown spawn 1m");
        expect("[alice] You don't have permission to delete warps!", "alice /warp delete vip");
        expect("[admin] Warp vip deleted!", "admin /warp delete vip");
        expect("[admin] Warp vip not found!", "admin /warp delete vip");
    }

    @Test
    void warpTeleportsWithinItsRules() throws Exception {
        start("");
        run("admin move 10 64 0", "admin /warp create spawn", "admin /warp create vip OP", "admin /warp cooldown spawn 10s");
        expect("[alice] Warp nowhere not found!", "alice /warp nowhere");
        expect("[alice] The warp vip is for OPs only!", "alice /warp vip");
        expect("[alice] Teleported to warp spawn", "alice /warp spawn");
        assertEquals(10, x("alice"));
        // Straight after a use, the full 10-second cooldown is reported.
        expect("[alice] You must wait 10 seconds", "alice /warp spawn");
    }

    @Test
    void warpsDisabledInConfigRefuseNonOps() throws Exception {
        start("warp:\n  global-enabled: false\n");
        run("admin /warp create spawn");
        expect("[alice] Warps are currently disabled for non-OP players.", "alice /warp spawn");
        expect("[admin] Teleported to warp spawn", "admin /warp spawn");
    }

    @Test
    void warpTabOffersPermittedSubcommandsAndWarps() throws Exception {
        start("");
        run("admin /warp create castle", "admin /warp create spawn");
        // alice holds none of the subcommand permissions, so only warp names come back; the empty
        // last word keeps them all.
        expect("[alice] tab: castle spawn", "alice tab /warp ");
        // Subcommands come first in their fixed order, then warps; only those starting with c
        // remain.
        expect("[admin] tab: create cooldown castle", "admin tab /warp c");
        expect("[admin] tab: spawn", "admin tab /warp delete s");
    }
}
