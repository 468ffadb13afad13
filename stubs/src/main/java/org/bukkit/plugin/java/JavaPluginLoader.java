// Stand-in for Bukkit's plugin loader: reads plugin.yml through the plugin's class loader, creates the main
// class and gives it its name, server, data folder (plugins/<name>), logger and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin load(Server server, ClassLoader classes, File pluginsFolder) throws Exception {
        Map<?, ?> description;
        try (InputStream in = classes.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) classes.loadClass(String.valueOf(description.get("main"))).newInstance();
        Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<?, ?>) declared).keySet()) {
                commands.put(String.valueOf(command), new PluginCommand());
            }
        }
        File dataFolder = new File(pluginsFolder, name);
        // Made here at load; Bukkit leaves creating the data folder to the plugin.
        dataFolder.mkdirs();
        plugin.init(name, server, dataFolder, commands);
        return plugin;
    }

    /** A plugin with no code of its own, present only by name (as Vault is to the plugins that look for it). */
    public static JavaPlugin named(String name, Server server, File pluginsFolder) {
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(name, server, new File(pluginsFolder, name), new HashMap<String, PluginCommand>());
        return plugin;
    }
}
