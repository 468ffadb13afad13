// Stand-in for Bukkit's JavaPlugin: what the server gives the plugin (name, server, data folder, logger and the
// commands of its plugin.yml) before it calls onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Server server;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    final void init(String pluginName, Server runningServer, File folder, Map<String, PluginCommand> declared) {
        name = pluginName;
        server = runningServer;
        dataFolder = folder;
        // Plain logger; Bukkit's PluginLogger prefixes each record with the plugin name.
        logger = Logger.getLogger(pluginName);
        commands = declared;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** The command declared under this name in plugin.yml, or null. */
    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
