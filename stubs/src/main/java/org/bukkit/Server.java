// Stand-in for Bukkit's Server interface: the members the plugin reaches through Bukkit and getServer().
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    BukkitScheduler getScheduler();

    CommandSender getConsoleSender();

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();

    /** The online player with exactly this name, or null. */
    Player getPlayer(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);
}
