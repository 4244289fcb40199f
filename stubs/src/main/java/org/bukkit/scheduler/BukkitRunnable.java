// Stand-in for the Bukkit API's repeating task. A tick is 50 ms; the stand-in runs every task on
// its one server thread, asynchronous ones too, so both forms schedule alike.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        runTaskTimerAsynchronously(plugin, delay, period);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        Server server = Bukkit.getServer();
        server.thread.scheduleAtFixedRate(() -> {
            try {
                run();
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
