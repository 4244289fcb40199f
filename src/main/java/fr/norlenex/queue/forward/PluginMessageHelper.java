/*
 * Builds and reads messages on the BungeeCord plugin channel. One method sends this server's
 * whitelist flag to the server named by the "server" config key through a Forward request. Another
 * asks the proxy for that server's player count, and the receiver stores the whitelist flag,
 * server name and count on the Main instance. Messages are sent through a player's connection, and
 * registerChannels must run before any send.
 */
package fr.norlenex.queue.forward;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import fr.norlenex.queue.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PluginMessageHelper {
    private static final String BUNGEECORD_CHANNEL = "BungeeCord";

    private PluginMessageHelper() {

    }

    /**
     * Incoming messages on the channel go to a PluginMessageReceivedListener, which hands them to
     * receivePluginMessage.
     */
    public static void registerChannels(Plugin plugin) {
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, BUNGEECORD_CHANNEL, new PluginMessageReceivedListener());
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, BUNGEECORD_CHANNEL);
    }

    public static void sendWhiteList(Plugin plugin, Player player) throws IOException {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		
		// Forward makes the proxy pass the rest to the named server, where it arrives as
		// subchannel WhiteList followed by the length-prefixed payload.
		out.writeUTF("Forward");
		out.writeUTF(Main.getInstance().getConfig().getString("server"));
		out.writeUTF("WhiteList");

		ByteArrayOutputStream byteMessage = new ByteArrayOutputStream();
		DataOutputStream  outStream = new DataOutputStream(byteMessage);
		outStream.writeBoolean(Bukkit.getServer().hasWhitelist());
		
		// The payload is a single boolean, so this writes 1 and then one byte;
		// receivePluginMessage reads the length back with readShort.
		out.writeShort(byteMessage.toByteArray().length);
		out.write(byteMessage.toByteArray());
		outStream.close();
		byteMessage.close();

		player.sendPluginMessage(plugin, BUNGEECORD_CHANNEL, out.toByteArray());
	}
	
	public static void getPlayers(Plugin plugin, Player player) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		// The proxy's reply carries the server name and an int count, handled in the PlayerCount
		// branch below.
		out.writeUTF("PlayerCount");
        out.writeUTF(Main.getInstance().getConfig().getString("server"));
        player.sendPluginMessage(plugin, BUNGEECORD_CHANNEL, out.toByteArray());
	}
     
	public static void receivePluginMessage(String channel, byte[] bytes) throws IOException {
		if(!channel.equals(BUNGEECORD_CHANNEL))  {
			return;
		}
		ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
		String sub = in.readUTF();
		if (sub.equals("WhiteList")) {
			// The short sizes the buffer and readFully fills it exactly, so the payload is taken
			// just as sendWhiteList wrote it.
			short length = in.readShort();
			byte[] byteMessage = new byte[length];
			
			in.readFully(byteMessage);

			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(byteMessage));

			boolean whiteList = inputStream.readBoolean();

			Main.getInstance().whitelist = whiteList;
		} else if (sub.equals("PlayerCount")) {
            String server = in.readUTF();
            int playerCount = in.readInt();
            
            Main.getInstance().server = server;
			Main.getInstance().playerCount = playerCount;
		}  
 
	}
}
