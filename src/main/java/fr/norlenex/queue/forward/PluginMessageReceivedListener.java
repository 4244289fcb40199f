/*
 * Passes each received plugin message's channel and bytes to
 * PluginMessageHelper.receivePluginMessage, printing any IOException rather than propagating it;
 * the sending player is not used.
 */
package fr.norlenex.queue.forward;

import java.io.IOException;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginMessageReceivedListener implements PluginMessageListener {
    
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
      try {
        PluginMessageHelper.receivePluginMessage(channel, bytes);
      } catch (IOException e) {
          e.printStackTrace();
      }
    }
    
}
