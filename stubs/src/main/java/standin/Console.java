// Stand-in for the game server's console: loads each jar in ./plugins with its own class loader,
// enables it, then runs the lines typed on standard input on the server thread.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    public final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE", true, new HashSet<>());

    public Console(File folder, PrintStream out) throws Exception {
        server = new Server(out);
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load in the order listFiles returns, ignoring depend and softdepend in plugin.yml,
        // which Bukkit uses to order loading.
        for (File jar : jars == null ? new File[0] : jars) {
            server.thread.submit(() -> {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
                JavaPlugin.loading = jar;
                JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) JavaPlugin.read(jar, "plugin.yml").get("main"))
                        .getDeclaredConstructor().newInstance();
                plugins.add(plugin);
                plugin.onEnable();
                return null;
            }).get();
        }
    }

    /** Runs one console line on the server thread: join NAME [op] [PERMISSION...], NAME /command,
     *  /command, quit NAME or whitelist on|off. */
    public void line(String line) throws Exception {
        server.thread.submit(() -> {
            try {
                run(line.trim().split(" +"));
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }).get();
    }

    private void run(String[] words) {
        if (words[0].startsWith("/")) {
            command(console, words);
        } else if (words.length < 2) {
            server.out.println("Unknown line");
        } else if (words[0].equals("join")) {
            boolean op = words.length > 2 && words[2].equals("op");
            server.join(new Player(words[1], op, new HashSet<>(Arrays.asList(words).subList(op ? 3 : 2, words.length))));
        } else if (words[0].equals("whitelist")) {
            server.whitelist = words[1].equals("on");
        } else {
            Player player = server.players.get(words[0].equals("quit") ? words[1] : words[0]);
            if (player == null) {
                server.out.println("No player online under that name");
            } else if (words[0].equals("quit")) {
                server.quit(player);
            } else {
                command(player, Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label.toLowerCase());
            if (command != null) {
                command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command.");
    }

    public void stop() throws InterruptedException {
        // Stopping only ends the server thread: no plugin's onDisable runs, unlike a Bukkit server
        // shutting down.
        server.thread.shutdownNow();
        server.thread.awaitTermination(5, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.line(line);
        }
        console.stop();
    }
}
