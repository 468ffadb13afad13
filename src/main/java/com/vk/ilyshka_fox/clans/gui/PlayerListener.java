/*
 * Records joining players, refreshes their stored skin head, resets chat mode on quit, and deletes
 * dropped items that carry clan data.
 */
package com.vk.ilyshka_fox.clans.gui;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanIconLoader;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public final class PlayerListener implements Listener 
{
	@EventHandler
	private static void onPlayerJoin(final PlayerJoinEvent e)
	{
		Main.ioPool.submit(() ->
		{
			Main.database.insertPlayer(e.getPlayer().getName());
			
			// Reload the skin at most once per hour
			if (Main.lastSeen.containsKey(e.getPlayer().getName()))
			{
				// 3600000 ms is one hour. A player seen for the first time, or after an hour or
				// more, has the skin fetched again and the time reset. Otherwise only the insert
				// runs.
				if (System.currentTimeMillis() - (Long) Main.lastSeen.get(e.getPlayer().getName()) >= 3600000L)
				{
					String skin =  ClanIconLoader.getPlayerSkin(e.getPlayer());
					Main.database.setPlayerHead(e.getPlayer().getName(), skin);
					Main.lastSeen.put(e.getPlayer().getName(), System.currentTimeMillis());
					return;
				}
				
			}
			else
			{
				String skin = ClanIconLoader.getPlayerSkin(e.getPlayer());
				Main.database.setPlayerHead(e.getPlayer().getName(), skin);
				Main.lastSeen.put(e.getPlayer().getName(), System.currentTimeMillis());
			}
		});
	}
	
	@EventHandler
	private static void onPlayerQuit(PlayerQuitEvent e)
	{
		// Mode 1 removes the player from both silenced and chatFilter, so the next session starts
		// in normal chat.
		ChatListener.setChatMode(e.getPlayer().getName(), 1);
	}
	
	@EventHandler
	private static void onItemDrop(PlayerDropItemEvent e)
	{
		Item it = e.getItemDrop();
		ItemStack stack = it.getItemStack();
		// Items with clan data under "clans" are removed from the world as soon as they are
		// dropped.
		if (Main.nbtBridge.hasClanData(stack, "clans"))
		{
			it.remove();
		}
	}
}
