/*
 * Handles queueleave. A queued player is removed from all three queue lists, which also resets
 * their queuepass use, and the players left behind get their new positions. Non-players and
 * players not in inQueue get a config message and false.
 */
package fr.norlenex.queue.commands;

import fr.norlenex.queue.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class QueueLeave implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)){
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("sendernotaplayer").replaceAll("&","§"));
            return false;
        }
        Player player = (Player) sender;

        if(label.equalsIgnoreCase("queueleave")){
            if (!Main.getInstance().inQueue.contains(player)){
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("playernotinqueue").replaceAll("&","§"));
                return false;
            }
            // Removing the player from inBypass lets them use queuepass again after rejoining.
            Main.getInstance().inQueue.remove(player);
            Main.getInstance().playersInQueue.remove(player);
            Main.getInstance().inBypass.remove(player);
            player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueleave").replaceAll("&","§"));
            // Positions close up: when B leaves [A, B, C], A sees 1 of 2 and C sees 2 of 2.
            for(int i = 0; i < Main.getInstance().playersInQueue.size(); i++){
                Player p = Main.getInstance().playersInQueue.get(i);
                int size = Main.getInstance().playersInQueue.size();
                p.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i + 1)).replace("%queuesize%", String.valueOf(size)).replaceAll("&", "§"));
            }
        }
        return true;
    }
}
