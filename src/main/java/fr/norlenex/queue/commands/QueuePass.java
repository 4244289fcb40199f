/*
 * Handles queuepass. A bypass-permission holder already in the queue moves once to the head of
 * playersInQueue and is recorded in inBypass. The checks run in order: permission, membership,
 * already first, already used. The first one that fails sends its config message and returns
 * false.
 */
package fr.norlenex.queue.commands;

import fr.norlenex.queue.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class QueuePass implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)){
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("sendernotaplayer").replaceAll("&","§"));
            return false;
        }

        Player player = (Player) sender;

        // Only the permission is tested here; unlike QueueJoin, there is no isOp check.
        if (!player.hasPermission(Main.getInstance().getConfig().getString("queuebypassperm"))){
            player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("nopermission").replaceAll("&","§"));
            return false;
        }
        else if(label.equalsIgnoreCase("queuepass")){

            if (!Main.getInstance().inQueue.contains(player)){
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("playerwantsbypassqueuebutisnotinqueue").replaceAll("&","§"));
                return false;
            }
            else if(Main.getInstance().playersInQueue.getFirst().equals(player)){
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("playerwantsbypassbutheisfirstofthequeue").replaceAll("&","§"));
                return false;}
            else if(Main.getInstance().inBypass.contains(player)){
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("playerwantsbypassbuthasalreadyusedit").replaceAll("&","§"));
                return false;}
            // Removing then calling addFirst keeps the player listed once: C passing in [A, B, C]
            // gives [C, A, B].
            Main.getInstance().playersInQueue.remove(player);
            Main.getInstance().playersInQueue.addFirst(player);
            // The entry stays until queueleave or queuereload, so each stay in the queue allows
            // one pass.
            Main.getInstance().inBypass.add(player);
            player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queuebypass").replaceAll("&","§"));
            for(int i = 0; i < Main.getInstance().playersInQueue.size(); i++){
                Player p = Main.getInstance().playersInQueue.get(i);
                int size = Main.getInstance().playersInQueue.size();
                p.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i + 1)).replace("%queuesize%", String.valueOf(size)).replaceAll("&", "§"));
            }
        }
        return true;
    }
}
