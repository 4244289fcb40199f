// Stand-in for the Bukkit API's plugin type.
package org.bukkit.plugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public abstract class Plugin {
    public Server getServer() {
        return Bukkit.getServer();
    }
}
