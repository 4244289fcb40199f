/*
 * Prints a fixed five-line name, author and version banner to any sender, player or console, with
 * no permission check. Other labels print nothing.
 */
package fr.norlenex.queue.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class QueueVersion implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(label.equalsIgnoreCase("queueversion")) {
            sender.sendMessage("§6--------------------------");
            sender.sendMessage("§6Name: §cQueue");
            sender.sendMessage("§6Author: §cPluginAuthor");
            sender.sendMessage("§6Version: §c1.0");
            sender.sendMessage("§6--------------------------");
        }
        return true;
    }
}
