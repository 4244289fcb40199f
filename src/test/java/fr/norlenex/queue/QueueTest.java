/*
 * Drives the built Queue plugin end to end: each test writes a config, starts a Console on a fresh
 * plugins folder, types lines that log players in and run commands, then checks the printed lines
 * and the plugin's fields. All output goes to one in-memory buffer, so printed searches every line
 * since start and an earlier message still matches later. Timed behaviour is checked with await,
 * which polls the buffer and then drains the server thread, or with fixed sleeps where a test
 * shows something did not happen. stop runs after every test and ends the server thread.
 */
package fr.norlenex.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import fr.norlenex.queue.forward.PluginMessageHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Console;

/**
 * Each test runs the built plugin jar in the stand-in server as the README's console does, in its
 * own folder under target/, and types console lines.
 */
class QueueTest {
    /**
     * Players, the console and the proxy all print here, and nothing clears it within a test, so
     * checks match anything printed since start.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Path plugins;
    private Console console;

    /** Each config line is written to plugins/Queue/config.yml first, over the shipped defaults. */
    private void start(String... config) throws Exception {
        // Each run gets its own temp folder under target/runs, so a config.yml saved by one test
        // cannot reach another.
        plugins = Files.createDirectories(Files.createTempDirectory(Files.createDirectories(Path.of("target/runs")), "run").resolve("plugins"));
        // Needs the packaged jar; without it Files.copy throws and every test fails in start.
        Files.copy(Path.of("target/queue-1.0.jar"), plugins.resolve("queue-1.0.jar"));
        if (config.length > 0) {
            // With no lines no file is written, so the plugin's defaults are saved on enable; with
            // lines, only these keys are in the file and the jar's defaults fill in the rest when
            // read.
            Files.write(Files.createDirectories(plugins.resolve("Queue")).resolve("config.yml"), List.of(config));
        }
        // The Console constructor loads and enables every jar before returning, so lines can be
        // typed right after start.
        console = new Console(plugins.getParent().toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() throws InterruptedException {
        // Ends the single server thread, cancelling the plugin's repeating timers, which would
        // otherwise keep running while later tests run.
        console.stop();
    }

    private void type(String... lines) throws Exception {
        for (String line : lines) {
            // line blocks until the server thread has run the line, so asserts after type see its
            // effects, though not what later timer ticks do.
            console.line(line);
        }
    }

    private boolean printed(String line) {
        // Matches whole lines only, so told and position must rebuild a message exactly, colour
        // codes included.
        return output.toString(StandardCharsets.UTF_8).lines().anyMatch(line::equals);
    }

    /** Waits up to eight seconds for the line, then for the server thread to finish what printed it. */
    private void await(String line) throws Exception {
        // 80 tries of 100 ms make the eight seconds.
        for (int i = 0; i < 80 && !printed(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(printed(line), line + " not in\n" + output.toString(StandardCharsets.UTF_8));
        // The thread runs one task at a time, so get() on an empty task returns only once the task
        // that printed has finished, and fields it set after printing are visible to the asserts.
        console.server.thread.submit(() -> null).get();
    }

    /** The line printed when the sender gets this message after the shipped prefix, & standing for §. */
    private static String told(String name, String message) {
        // told("bob", "&aYou left the queue.") gives [bob] §6[Queue] §r§aYou left the queue.,
        // since the sender's name is printed in brackets before each message.
        return "[" + name + "] §6[Queue] §r" + message.replace('&', '§');
    }

    private static String position(String name, int position, int size) {
        // position("carol", 2, 3) expects [carol] §6[Queue] §r§ePosition §62§e of §63.
        return told(name, "&ePosition &6" + position + "&e of &6" + size);
    }

    private static List<String> queue() {
        // Main.getInstance() reads the running plugin: the jar's URLClassLoader asks its parent
        // first and Main is on the test's class path, so both use one Main class.
        return Main.getInstance().playersInQueue.stream().map(player -> player.name).collect(Collectors.toList());
    }

    @Test
    void startBindsTheCommandsAndSavesTheDefaultConfig() throws Exception {
        start();
        // With no config lines the plugin saves its defaults, which must match the shipped
        // resource exactly.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(plugins.resolve("Queue/config.yml")));
        // Each command is only checked to be bound and not to throw; its output is not checked
        // here.
        type("/queuejoin", "/queueleave", "/queuepass", "/queuereload", "/queueversion", "/queuemaintenance");
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("Unknown command"));
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("Exception"));
    }

    // maxplayer 0 equals the count before any report, so nobody is sent while the commands run.

    @Test
    void joinTellsEveryoneTheirPlace() throws Exception {
        start("maxplayer: 0");
        // dave is op and so passes every permission check, yet his join is expected at the tail.
        type("join alice", "join bob", "join carol", "join dave op", "alice /queuejoin", "bob /queuejoin", "carol /queuejoin");
        assertTrue(printed(told("carol", "&aYou joined the queue.")));
        assertTrue(printed(position("carol", 3, 3)));
        // Each join reannounces every place, so after carol's join alice is told 1 of 3 as well.
        assertTrue(printed(position("alice", 1, 3)));
        // The repeated join and the console's join leave the queue as it was; only dave is added.
        type("alice /queuejoin", "/queuejoin", "dave /queuejoin");
        assertTrue(printed(told("alice", "&cYou are already in the queue.")));
        assertTrue(printed(told("CONSOLE", "&cOnly a player can do this.")));
        assertEquals(List.of("alice", "bob", "carol", "dave"), queue());
    }

    @Test
    void leaveRenumbersTheRest() throws Exception {
        start("maxplayer: 0");
        type("join alice", "join bob", "join carol", "alice /queuejoin", "bob /queuejoin", "carol /queuejoin", "alice /queueleave");
        assertTrue(printed(told("alice", "&aYou left the queue.")));
        // After alice leaves, the rest are renumbered against the new size: bob 1 of 2, carol 2 of
        // 2.
        assertTrue(printed(position("bob", 1, 2)));
        assertTrue(printed(position("carol", 2, 2)));
        // Leaving twice, or as the console, leaves the queue untouched.
        type("alice /queueleave", "/queueleave");
        assertTrue(printed(told("alice", "&cYou are not in the queue.")));
        assertTrue(printed(told("CONSOLE", "&cOnly a player can do this.")));
        assertEquals(List.of("bob", "carol"), queue());
    }

    @Test
    void passMovesABypassHolderToTheHeadOnce() throws Exception {
        start("maxplayer: 0");
        // erin holds queue.bypass but never joins, for the last check below.
        type("join alice", "join bob queue.bypass", "join carol queue.bypass", "join erin queue.bypass",
                "alice /queuejoin", "bob /queuejoin", "bob /queuepass");
        assertTrue(printed(told("bob", "&aYou are now first in the queue.")));
        assertTrue(printed(position("alice", 2, 2)));
        // carol passes after bob did, so she takes the head and bob drops to second; bob's second
        // pass is refused.
        type("carol /queuejoin", "carol /queuepass", "bob /queuepass");
        assertTrue(printed(told("bob", "&cYou have already used your pass.")));
        assertEquals(List.of("carol", "bob", "alice"), queue());
        // Three refusals: carol is already first, alice lacks queue.bypass, erin is not queued;
        // the order stays the same.
        type("carol /queuepass", "alice /queuepass", "erin /queuepass");
        assertTrue(printed(told("carol", "&cYou are already first in the queue.")));
        assertTrue(printed(told("alice", "&cYou do not have permission.")));
        assertTrue(printed(told("erin", "&cJoin the queue before passing it.")));
        assertEquals(List.of("carol", "bob", "alice"), queue());
    }

    @Test
    void reloadRereadsTheConfigAndEmptiesTheQueue() throws Exception {
        start("maxplayer: 0");
        // alice lacks the reload permission, so her queue place is kept.
        type("join alice", "alice /queuejoin", "alice /queuereload");
        assertTrue(printed(told("alice", "&cYou do not have permission.")));
        assertEquals(List.of("alice"), queue());
        // The file is rewritten while the server runs; the new message should only show after the
        // console reloads.
        Files.write(plugins.resolve("Queue/config.yml"), List.of("maxplayer: 0", "queuereload: '&aReread.'"));
        type("/queuereload");
        assertTrue(printed(told("CONSOLE", "&aReread.")));
        // Reloading also empties the queue.
        assertEquals(List.of(), queue());
    }

    @Test
    void versionPrintsNameAuthorAndVersion() throws Exception {
        start();
        type("join alice", "alice /queueversion");
        // These lines carry no [Queue] prefix, so told is not used.
        assertTrue(printed("[alice] §6Name: §cQueue"));
        assertTrue(printed("[alice] §6Author: §cPluginAuthor"));
        assertTrue(printed("[alice] §6Version: §c1.0"));
    }

    @Test
    void maintenanceSwitchesAndIsSaved() throws Exception {
        start("maxplayer: 0");
        type("join alice", "join bob queue.bypass", "alice /queuejoin", "/queuemaintenance", "bob /queuejoin");
        assertTrue(printed(told("CONSOLE", "&eMaintenance: &6true")));
        // Reads the file on disk, not the loaded config, to show the value was saved.
        assertTrue(Files.readString(plugins.resolve("Queue/config.yml")).contains("maintenance: true"));
        // bob joined after alice while maintenance was on, yet is expected at the head.
        assertEquals(List.of("bob", "alice"), queue());
        type("bob /queueleave");
        assertTrue(printed(told("bob", "&aYou left the queue.")));
        assertEquals(List.of("alice"), queue());
        // The console switches it back off; alice lacks the configured permission, so her try
        // changes nothing, as the getBoolean check confirms.
        type("/queuemaintenance", "alice /queuemaintenance");
        assertTrue(printed(told("CONSOLE", "&eMaintenance: &6false")));
        assertTrue(printed(told("alice", "&cYou do not have permission.")));
        assertFalse(Main.getInstance().getConfig().getBoolean("maintenance"));
        assertTrue(Files.readString(plugins.resolve("Queue/config.yml")).contains("maintenance: false"));
    }

    @Test
    void theHeadIsSentToTheTargetServer() throws Exception {
        start();
        type("join alice", "join bob", "alice /queuejoin", "bob /queuejoin");
        // With the shipped config the head is sent to survival; the proxy then quits alice, which
        // drops her from the queue and makes bob 1 of 1.
        await("[proxy] Connect alice to survival");
        assertTrue(printed(told("alice", "&aSending you to survival")));
        assertTrue(printed(position("bob", 1, 1)));
        await("[proxy] Connect bob to survival");
    }

    @Test
    void theHeadWaitsWhileTheTargetIsFull() throws Exception {
        // maxplayer 1: once alice is sent the proxy counts one player on survival, equal to the
        // limit, so bob must wait.
        start("maxplayer: 1");
        type("join alice", "join bob", "alice /queuejoin", "bob /queuejoin");
        await("[proxy] PlayerCount survival 1");
        // Gives the timer more ticks; bob must still be queued after them.
        Thread.sleep(2500);
        assertFalse(printed("[proxy] Connect bob to survival"));
        assertEquals(List.of("bob"), queue());
    }

    @Test
    void duringMaintenanceOnlyPermittedHeadsAreSent() throws Exception {
        start("maintenance: true");
        type("join alice", "join carol queue.maintenance.join", "alice /queuejoin", "carol /queuejoin");
        // alice heads the queue without queue.maintenance.join; the timer gets several chances
        // here and must never send her.
        Thread.sleep(2500);
        type("alice /queueleave");
        // Once alice leaves, carol, who holds the permission, heads the queue and is sent.
        await("[proxy] Connect carol to survival");
        assertFalse(printed("[proxy] Connect alice to survival"));
    }

    @Test
    void playerCountIsReadFromTheProxy() throws Exception {
        start();
        type("join alice", "join bob", "alice /queuejoin");
        // After alice is sent the proxy counts 1 on survival, and its reply sets playerCount.
        await("[proxy] PlayerCount survival 1");
        assertEquals(1, Main.getInstance().playerCount);
        assertEquals("survival", Main.getInstance().server);
    }

    @Test
    void whitelistComesBackThroughTheProxy() throws Exception {
        // Naming the proxy's own server makes the Forward come back to this server.
        start("server: lobby");
        type("whitelist on", "join alice");
        await("[proxy] Forward WhiteList (1 bytes) to lobby");
        // The proxy returned the message on the player's connection, and its one boolean byte set
        // whitelist.
        assertTrue(Main.getInstance().whitelist);
        ByteArrayDataOutput message = ByteStreams.newDataOutput();
        message.writeUTF("WhiteList");
        message.writeShort(1);
        message.writeBoolean(false);
        // Same layout as the proxy's reply but on a channel named other; whitelist staying true
        // shows such messages are ignored.
        PluginMessageHelper.receivePluginMessage("other", message.toByteArray());
        assertTrue(Main.getInstance().whitelist);
    }

    @Test
    void quittingDropsThePlayerFromTheQueue() throws Exception {
        start("maxplayer: 0");
        // bob passes to the head and then quits, so carol moves from 3 to 2 of 2.
        type("join alice", "join bob queue.bypass", "join carol", "alice /queuejoin", "bob /queuejoin", "carol /queuejoin",
                "bob /queuepass", "quit bob");
        assertTrue(printed(position("carol", 2, 2)));
        type("quit alice");
        assertTrue(printed(position("carol", 1, 1)));
        assertEquals(List.of("carol"), queue());
        // Only carol's entry is left in inQueue and inBypass is empty, so quitting also drops
        // alice's and bob's records, bob's used pass included.
        assertEquals(1, Main.getInstance().inQueue.size());
        assertTrue(Main.getInstance().inBypass.isEmpty());
    }
}
