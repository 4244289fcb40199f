/*
 * Handles queuejoin. A player not yet queued is appended to playersInQueue and inQueue, except
 * that a bypass holder or op joining during maintenance is put at the head. After each join, every
 * queued player gets a position message built from the config template. Console senders only get
 * an error.
 */
package fr.norlenex.queue.commands;

import fr.norlenex.queue.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class QueueJoin implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only players can queue. Other senders get the config message and false, which also makes
        // Bukkit show the command's usage.
        if (!(sender instanceof Player)){
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("sendernotaplayer").replaceAll("&","§"));
            return false;
        }
        Player player = (Player) sender;

        // Any other label falls through to return true with nothing done.
        if(label.equalsIgnoreCase("queuejoin")) {
            // inQueue is the duplicate guard, so a second queuejoin only repeats the warning and
            // changes nothing.
            if (Main.getInstance().inQueue.contains(player)){
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("playerinqueue").replaceAll("&","§"));
                return false;
            }
            // Players who neither hold the bypass permission nor are op join at the tail.
            if(!player.hasPermission(Main.getInstance().getConfig().getString("queuebypassperm")) && !player.isOp()) {
                Main.getInstance().inQueue.add(player);
                player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queuejoin").replaceAll("&","§"));
                Main.getInstance().playersInQueue.add(player);
                // Renumbers everyone after the change. With queue [A, B, C], A sees position 1 of
                // 3, B sees 2 of 3 and C sees 3 of 3. %position% and %queuesize% are filled in
                // before & becomes §.
                for(int i = 0; i < Main.getInstance().playersInQueue.size(); i++){
                    Player p = Main.getInstance().playersInQueue.get(i);
                    int size = Main.getInstance().playersInQueue.size();
                    p.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i + 1)).replace("%queuesize%", String.valueOf(size)).replaceAll("&", "§"));
                }
            }
            else if(player.hasPermission(Main.getInstance().getConfig().getString("queuebypassperm")) || player.isOp()){

                // A bypass holder is removed first so it appears once, then put at the head.
                // It is added to inQueue so queueleave works; no join message is sent.
                if (Main.getInstance().getConfig().getBoolean("maintenance")){
                    // During maintenance the newcomer goes ahead of everyone: C joining [A, B]
                    // gives [C, A, B]. A later bypass holder would then go ahead of C.
                    Main.getInstance().inQueue.add(player);
                    Main.getInstance().playersInQueue.remove(player);
                    Main.getInstance().playersInQueue.addFirst(player);
                    for(int i = 0; i < Main.getInstance().playersInQueue.size(); i++){
                        Player p = Main.getInstance().playersInQueue.get(i);
                        int size = Main.getInstance().playersInQueue.size();
                        p.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i + 1)).replace("%queuesize%", String.valueOf(size)).replaceAll("&", "§"));
                        }}
                else if(!Main.getInstance().getConfig().getBoolean("maintenance")){
                    // Outside maintenance, a bypass holder joins at the tail like anyone else and
                    // gets the join message.
                    Main.getInstance().inQueue.add(player);
                    player.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queuejoin").replaceAll("&","§"));
                    Main.getInstance().playersInQueue.add(player);
                    for(int i = 0; i < Main.getInstance().playersInQueue.size(); i++){
                        Player p = Main.getInstance().playersInQueue.get(i);
                        int size = Main.getInstance().playersInQueue.size();
                        p.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i + 1)).replace("%queuesize%", String.valueOf(size)).replaceAll("&", "§"));
                        }
                }
            }
        }
        // Returns true, so Bukkit adds no usage text.
        return true;
    }
}
