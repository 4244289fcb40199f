/*
 * Lets a sender holding the permission named in the config flip the saved maintenance flag, then
 * reports the new value through the config's message template, with & colour codes turned into §.
 */
package fr.norlenex.queue.commands;

import fr.norlenex.queue.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class QueueMaintenance implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission(Main.getInstance().getConfig().getString("queuemaintenanceperm"))){
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("nopermission").replaceAll("&","§"));
            // Returning false makes PluginCommand follow the refusal with the /name usage line.
            return false;
        }
        // Any other label passes the permission check, changes nothing, and still returns true.
        if(label.equalsIgnoreCase("queuemaintenance")) {
            // Saved to the file, so the switch outlasts queuereload and a restart.
            boolean maintenance = !Main.getInstance().getConfig().getBoolean("maintenance");
            Main.getInstance().getConfig().set("maintenance", maintenance);
            Main.getInstance().saveConfig();
            // With the flag just turned on, %maintenance% becomes "true".
            sender.sendMessage(Main.getInstance().prefix.replaceAll("&","§") + Main.getInstance().getConfig().getString("queuemaintenance").replace("%maintenance%", String.valueOf(maintenance)).replaceAll("&","§"));
        }
        return true;
    }
}
