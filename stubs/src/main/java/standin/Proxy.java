// Stand-in for the BungeeCord proxy in front of this server ("lobby"): it handles the Connect,
// PlayerCount and Forward messages sent on the BungeeCord channel, printing a line for each.
package standin;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Proxy {
    public static final String THIS_SERVER = "lobby";

    private final Server server;
    /** The players moved to each other server. */
    private final Map<String, Integer> counts = new HashMap<>();

    public Proxy(Server server) {
        this.server = server;
    }

    public void receive(Player player, String channel, byte[] message) {
        if (!channel.equals("BungeeCord")) {
            return;
        }
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        String sub = in.readUTF();
        String target = in.readUTF();
        ByteArrayDataOutput reply = ByteStreams.newDataOutput();
        switch (sub) {
            case "Connect" -> {
                server.out.println("[proxy] Connect " + player.name + " to " + target);
                counts.merge(target, 1, Integer::sum);
                server.quit(player);
                return;
            }
            case "PlayerCount" -> {
                // ALL is taken as one more server name and gives 0, unlike BungeeCord, which
                // answers PlayerCount ALL with the total over all servers.
                int count = target.equals(THIS_SERVER) ? server.players.size() : counts.getOrDefault(target, 0);
                server.out.println("[proxy] PlayerCount " + target + " " + count);
                reply.writeUTF("PlayerCount");
                reply.writeUTF(target);
                reply.writeInt(count);
            }
            case "Forward" -> {
                String forwarded = in.readUTF();
                byte[] data = new byte[in.readShort()];
                in.readFully(data);
                server.out.println("[proxy] Forward " + forwarded + " (" + data.length + " bytes) to " + target);
                if (!target.equals(THIS_SERVER)) {
                    return;
                }
                reply.writeUTF(forwarded);
                reply.writeShort(data.length);
                reply.write(data);
            }
            // BungeeCord's other subchannels, such as GetServer or PlayerList, are only printed
            // here and get no reply.
            default -> {
                server.out.println("[proxy] Unknown message " + sub);
                return;
            }
        }
        server.getMessenger().deliver(channel, player, reply.toByteArray());
    }
}
