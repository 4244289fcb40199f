// Stand-in for the Bukkit server: its online players, whitelist flag, plugin manager, messenger,
// link to the proxy and the one server thread that runs timers and console lines in turn.
package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

import standin.Proxy;

public class Server {
    /** Where every message to a player or the console is printed. */
    public final PrintStream out;
    public final Map<String, Player> players = new LinkedHashMap<>();
    public boolean whitelist;
    public final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    public final Proxy proxy = new Proxy(this);
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public boolean hasWhitelist() {
        return whitelist;
    }

    public void join(Player player) {
        players.put(player.name, player);
        out.println(player.name + " joined the game");
    }

    public void quit(Player player) {
        players.remove(player.name);
        out.println(player.name + " left the game");
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }
}
