/*
 * Handles queuereload for any sender with the configured reload permission, player or console. It
 * rereads the config and empties all three queue lists.
 */
package fr.norlenex.queue.commands;

import fr.norlenex.queue.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class QueueReload implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission(Main.getInstance().getConfig().getString("queuereloadperm"))){
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("nopermission").replaceAll("&","§"));
            return false;
        }
        if(label.equalsIgnoreCase("queuereload")) {
            Main.getInstance().reloadConfig();
            // Calling removeAll with the list itself empties it. Queued players lose their places
            // without any message; only the sender is told.
            Main.getInstance().inBypass.removeAll(Main.getInstance().inBypass);
            Main.getInstance().playersInQueue.removeAll(Main.getInstance().playersInQueue);
            Main.getInstance().inQueue.removeAll(Main.getInstance().inQueue);
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queuereload").replaceAll("&","§"));
        }
        return true;
    }
}
