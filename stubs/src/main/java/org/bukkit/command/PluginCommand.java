// Stand-in for the Bukkit API's command that a plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String name;
    private CommandExecutor executor;

    public PluginCommand(String name) {
        this.name = name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the command as the sender typed it under this label; on false the sender also gets
     *  the usage text, /name. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success) {
            sender.sendMessage("/" + name);
        }
        return success;
    }
}
