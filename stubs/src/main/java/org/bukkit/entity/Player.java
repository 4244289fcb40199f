// Stand-in for the Bukkit API's player, whose connection carries plugin messages to the proxy.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player extends CommandSender {
    public Player(String name, boolean op, Set<String> permissions) {
        super(name, op, permissions);
    }

    public boolean isOp() {
        return op;
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // The source plugin is ignored, so a channel any plugin registered passes, unlike Bukkit,
        // which checks the sending plugin's own registration.
        if (!Bukkit.getServer().getMessenger().outgoing.contains(channel)) {
            throw new IllegalArgumentException("Channel " + channel + " is not registered outgoing");
        }
        Bukkit.getServer().proxy.receive(this, channel, message);
    }
}
