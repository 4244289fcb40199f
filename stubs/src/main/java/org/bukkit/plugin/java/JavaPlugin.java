// Stand-in for the Bukkit API's plugin base class: its plugin.yml commands and its config.yml,
// read from plugins/<name>/config.yml over the defaults in the plugin's jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin extends Plugin {
    /** The jar being loaded, set before the plugin is created: its field initialisers may read the config. */
    public static File loading;

    private final File jar = loading;
    private final Map<String, Object> description = read(jar, "plugin.yml");
    private final File folder = new File(jar.getParentFile(), (String) description.get("name"));
    private final File configFile = new File(folder, "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    protected JavaPlugin() {
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            // Only the names under commands are registered, not their aliases, so typing an alias
            // gives Unknown command where Bukkit would run it.
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                commands.put((String) name, new PluginCommand((String) name));
            }
        }
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        // Jar defaults become plain values here, so saveConfig writes them all out, unlike Bukkit,
        // which keeps them as defaults and saves only keys set or loaded.
        config.values.putAll(read(jar, "config.yml"));
        if (configFile.exists()) {
            try (InputStream in = Files.newInputStream(configFile.toPath())) {
                config.values.putAll(load(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        folder.mkdirs();
        try (JarFile file = new JarFile(jar)) {
            Files.copy(file.getInputStream(file.getEntry("config.yml")), configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        folder.mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(configFile.toPath(), new Yaml(options).dump(getConfig().values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The YAML map in a jar's file, empty if there is none. */
    public static Map<String, Object> read(File jar, String entry) {
        try (JarFile file = new JarFile(jar)) {
            return file.getEntry(entry) == null ? new HashMap<>() : load(file.getInputStream(file.getEntry(entry)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> load(InputStream in) {
        Map<String, Object> map = new Yaml().load(in);
        return map == null ? new HashMap<>() : map;
    }
}
