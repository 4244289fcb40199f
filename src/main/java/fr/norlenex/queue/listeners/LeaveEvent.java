/*
 * On player quit, drops the leaving player from Main's queue collections and tells each player
 * still in playersInQueue their new position and the queue size. A player in inBypass is also
 * removed from that set; a player in neither collection triggers nothing.
 */
package fr.norlenex.queue.listeners;

import fr.norlenex.queue.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class LeaveEvent implements Listener {
    	
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if(Main.getInstance().inBypass.contains(player)) {
            Main.getInstance().inBypass.remove(player);

            Main.getInstance().playersInQueue.remove(player);
            Main.getInstance().inQueue.remove(player);


            // Positions are one-based because i is incremented before the message, so with three
            // players left they get 1/3, 2/3 and 3/3 for %position% and %queuesize%.
            int i = 0;
            while (i < Main.getInstance().playersInQueue.size()) {
                final Player p = Main.getInstance().playersInQueue.get(i);
                int queueSize = Main.getInstance().playersInQueue.size();
                i++;
                // After the placeholders are filled, ampersand colour codes become section signs
                // in both the prefix and the configured text.
                p.sendMessage(Main.getInstance().prefix.replaceAll("&", "§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i)).replace("%queuesize%", String.valueOf(queueSize)).replaceAll("&", "§"));
            }
        } else if(Main.getInstance().playersInQueue.contains(player)) {
            Main.getInstance().playersInQueue.remove(player);

            Main.getInstance().inQueue.remove(player);
            int i = 0;
            while (i < Main.getInstance().playersInQueue.size()) {
                final Player p = Main.getInstance().playersInQueue.get(i);
                int queueSize = Main.getInstance().playersInQueue.size();
                i++;
                p.sendMessage(Main.getInstance().prefix.replaceAll("&", "§") + Main.getInstance().getConfig().getString("queueposition").replace("%position%", String.valueOf(i)).replace("%queuesize%", String.valueOf(queueSize)).replaceAll("&", "§"));
            }
        }
    }

}
