package fr.norlenex.queue.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import fr.norlenex.queue.Main;

import org.bukkit.entity.Player;

public class Fonctions {

    /**
     * Asks the proxy to move the player to the named server. Like every plugin message it travels
     * over the player's own connection, on the BungeeCord channel.
     */
    public void teleportToServ(Player player, String server) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(server);
        player.sendPluginMessage(Main.getInstance(), "BungeeCord", out.toByteArray());
    }
}
