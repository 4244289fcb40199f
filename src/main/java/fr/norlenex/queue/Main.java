/*
 * Runs the queue plugin. On enable it registers the plugin-message channels, a leave listener and
 * six command executors, and starts three repeating tasks. The commands edit the shared queue
 * lists through the static instance. Two one-second async tasks send plugin messages through the
 * first online player. A two-second main-thread task serves the head of playersInQueue once
 * playerCount allows it. Everything reaches the plugin through getInstance(), so instance must be
 * set in onEnable before any of it runs.
 */
package fr.norlenex.queue;

import com.google.common.collect.Iterables;

import fr.norlenex.queue.commands.QueueJoin;
import fr.norlenex.queue.commands.QueueLeave;
import fr.norlenex.queue.commands.QueueMaintenance;
import fr.norlenex.queue.commands.QueuePass;
import fr.norlenex.queue.commands.QueueReload;
import fr.norlenex.queue.commands.QueueVersion;
import fr.norlenex.queue.forward.PluginMessageHelper;
import fr.norlenex.queue.listeners.Fonctions;
import fr.norlenex.queue.listeners.LeaveEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {
    Fonctions f = new Fonctions();
    private static Main instance;

    // server info for forwarding in messages
    public int playerCount;
    public String server;
    public boolean whitelist;

    // config stuff
    public String prefix = getConfig().getString("prefix");

    // queue stuff
    public ArrayList<Player> inQueue = new ArrayList<>();
    /**
     * Players who have used queuepass. QueuePass refuses a second use while a player is listed
     * here, and only queueleave or queuereload clear it.
     */
    public ArrayList<Player> inBypass = new ArrayList<>();
    /**
     * Order of the queue, with the head served first. inQueue holds the same players for the
     * membership checks the commands make, so the commands change both lists together.
     */
    public LinkedList<Player> playersInQueue = new LinkedList<>();

    // instance stuff
    public static Main getInstance() {
        // Returns null until onEnable has assigned instance, so commands and tasks only work after
        // enable.
        return instance;
    }

    /**
     * Sets instance first, because the timers started below schedule against it and their bodies
     * call getInstance().
     */
    public void onEnable(){
        // instance stuff
        instance = this;
        PluginMessageHelper.registerChannels(this);
        getServer().getPluginManager().registerEvents(new LeaveEvent(),this);

        // schedulers
        getPlayers();
        getWhitelists();
        queueUpdate();

        // commands stuff
        getCommand("queuejoin").setExecutor(new QueueJoin());
        getCommand("queueleave").setExecutor(new QueueLeave());
        getCommand("queuepass").setExecutor(new QueuePass());
        getCommand("queueversion").setExecutor(new QueueVersion());
        getCommand("queuereload").setExecutor(new QueueReload());
        getCommand("queuemaintenance").setExecutor(new QueueMaintenance());
        // Writes the bundled config only when no config file exists yet.
        saveDefaultConfig();
    }
    /**
     * Every 20 ticks (about one second), off the main thread, requests the player count by plugin
     * message. When nobody is online, that tick sends nothing.
     */
    public void getPlayers(){
        final BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                //to be sure that we have a player to operate the request
                Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
                if (player != null){
                    PluginMessageHelper.getPlayers(Main.getInstance(), player);
                }
            }
        };
        task.runTaskTimerAsynchronously(instance, 0L, 20L);
    }
    /**
     * Same one-second async timer for the whitelist request. An IOException is printed inside run,
     * so the timer keeps firing.
     */
    public void getWhitelists(){
        final BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                //to be sure that we have a player to operate the request
                Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
                if (player != null){
                    try {
                        PluginMessageHelper.sendWhiteList(Main.getInstance(), player);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task.runTaskTimerAsynchronously(instance, 0L, 20L);
    }

    public void queueUpdate(){
        BukkitRunnable update = new BukkitRunnable() {
            @Override
            public void run() {
                //sends the first player of the queue to the target server when there is room
                Player playerfirst;
                // An empty queue skips the tick.
                if (playersInQueue.isEmpty()) return;
                playerfirst = playersInQueue.getFirst();
                // The head is sent only when maintenance is off, or when it is an op or holds the
                // maintenance permission. Otherwise it stays at the head, and nobody behind it is
                // checked.
                if (playerfirst.isOp() || playerfirst.hasPermission(getInstance().getConfig().getString("maintenanceactivejoinifhaspermission")) || !getInstance().getConfig().getBoolean("maintenance")){
                    // Holds the head while playerCount equals the configured maxplayer. For
                    // example, with maxplayer 20 and playerCount 19, the head is sent.
                    if (playerCount == getInstance().getConfig().getInt("maxplayer")) return;
                    if (playerCount != getInstance().getConfig().getInt("maxplayer")) {
                        String server = getInstance().getConfig().getString("server");
                        playerfirst.sendMessage(getInstance().prefix.replaceAll("&","§") + getInstance().getConfig().getString("teleportmessage").replaceAll("&","§") + server);
                        f.teleportToServ(playerfirst, server);
                    }
                }
            }
        };
        // Runs every 40 ticks, about every two seconds, on the main thread like the commands that
        // change the queue.
        update.runTaskTimer(instance, 0L, 40L);
    }
}
