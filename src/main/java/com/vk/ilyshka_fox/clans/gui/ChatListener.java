/*
 * Routes each chat message by the sender's saved state, keyed by player name in shared lists. A
 * player waiting for input has the next line taken as clan news or as a new clan description.
 * Otherwise the message may go to clan chat, or it stays public with clan-only players dropped
 * from its recipients and the "!clantag!" token in the format filled in. Database work runs on
 * Main.workerPool, and replies come back on the main thread through MenuFactory.runSync.
 */
package com.vk.ilyshka_fox.clans.gui;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.ClanStore;
import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.gui2.MenuFactory;
import com.vk.ilyshka_fox.clans.gui.menu.ClanManageMenu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatListener implements Listener 
{
	// Chat threads and the main thread share these lists.
	private static List pendingChat = new CopyOnWriteArrayList();
	/**
	 * Players whose next chat line becomes the clan description. The pendingChat list above holds
	 * players whose next line becomes clan news.
	 */
	private static List pendingDescription = new CopyOnWriteArrayList();
	/**
	 * Players in mode 2. Their plain messages go to clan chat, and they are removed from the
	 * recipients of public chat.
	 */
	private static List chatFilter = new CopyOnWriteArrayList();
	/**
	 * Players in mode 3. Prefixed messages from them are not sent to clan chat, and they receive
	 * no clan chat.
	 */
	private static List silenced = new CopyOnWriteArrayList();
	
	/**
	 * The other methods and both chat handlers read these lists, so none of them may run after
	 * this call.
	 */
	public static void clearAll()
	{
		ChatListener.pendingChat = null;
		ChatListener.pendingDescription = null;
		ChatListener.chatFilter = null;
		ChatListener.silenced = null;
	}
	
	/**
	 * @param player
	 * @param mode 1 = normal chat, 2 = clan chat only, 3 = clan chat muted
	 */
	public static void setChatMode(String player, int mode)
	{
		// Each mode leaves a player in at most one of silenced and chatFilter. Any value other
		// than 1, 2 or 3 changes nothing.
		switch (mode)
		{
			case 1:
				if (ChatListener.silenced.contains(player))
				{
					ChatListener.silenced.remove(player);
				}
				if (ChatListener.chatFilter.contains(player))
				{
					ChatListener.chatFilter.remove(player);
				}
				break;
			case 2:
				if (ChatListener.silenced.contains(player))
				{
					ChatListener.silenced.remove(player);
				}
				if (!ChatListener.chatFilter.contains(player))
				{
					ChatListener.chatFilter.add(player);
				}
				break;
			case 3:
				if (ChatListener.chatFilter.contains(player))
				{
					ChatListener.chatFilter.remove(player);
				}
				if (!ChatListener.silenced.contains(player))
				{
					ChatListener.silenced.add(player);
				}
				break;
		}
	}
	
	public static int getChatMode(String player)
	{
		// A player without a clan (-1) reports mode 3, whatever the lists hold. silenced is
		// checked before chatFilter.
		if (Main.database.getPlayerClanId(player) != -1)
		{
			if (ChatListener.silenced.contains(player))
			{
				return 3;
			}
			else if (ChatListener.chatFilter.contains(player))
			{
				return 2;
			}
			return 1;
		}
		return 3;
	}
	
	private static void removePending(String player)
	{
		if (ChatListener.pendingChat.contains(player))
		{
			ChatListener.pendingChat.remove(player);
		}
		if (ChatListener.pendingDescription.contains(player))
		{
			ChatListener.pendingDescription.remove(player);
		}
	}
	
	static void addPendingDescription(String player)
	{
		// Clearing both pending lists first means a player waits for only one kind of input at a
		// time.
		removePending(player);
		if (!ChatListener.pendingDescription.contains(player))
		{
			ChatListener.pendingDescription.add(player);
		}
	}
	
	static void addPendingChat(String player)
	{
		removePending(player);
		if (!ChatListener.pendingChat.contains(player))
		{
			ChatListener.pendingChat.add(player);
		}
	}
	
	/**
	 * Runs at HIGHEST, after handleChat at LOWEST, so it only sees "!clantag!" if handleChat
	 * returned before its own tag step. <0> and <1> in the tag format take the first two fields
	 * from ClanStore.getClanInfo. A player with no clan gets the token removed.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	private static void formatClanTag(AsyncPlayerChatEvent e)
	{
		if (e.getFormat().contains("!clantag!"))
		{
			Player p = e.getPlayer();
			final int cid = Main.database.getPlayerClanId(p.getName());
			if (cid != -1)
			{
				String tag = ClanSettings.tagFormat;
				String[] info = ClanStore.getClanInfo(cid);
				if (tag.contains("<0>"))
				{
					tag = tag.replaceAll("<0>", info[0]);
				}
				if (tag.contains("<1>"))
				{
					tag = tag.replaceAll("<1>", info[1]);
				}
				e.setFormat(e.getFormat().replace("!clantag!", tag));
				return;
			}
			e.setFormat(e.getFormat().replace("!clantag!", ""));
		}
	}
	
	/**
	 * Runs at LOWEST so that pending input and clan chat are claimed, and the event cancelled,
	 * before later listeners act. Checks run in this order: pending news, pending description,
	 * clan chat, then public chat.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	private static void handleChat(AsyncPlayerChatEvent e)
	{
		Player p = e.getPlayer();
		final int cid = Main.database.getPlayerClanId(p.getName());
		if (ChatListener.pendingChat.contains(p.getName()))
		{
			e.setCancelled(true);
			final String message = e.getMessage();
			// The cancel word matches ignoring case, so "CANCEL" and "cancel" both end the wait.
			if (message.equalsIgnoreCase(ClanSettings.cancelWord))
			{
				ChatListener.pendingChat.remove(p.getName());
				p.sendMessage(ClanSettings.actionCancelled);
				return;
			}
			// The news is stored off the main thread. The clan is broadcast the header, then the
			// message, and the sender gets a confirmation.
			if (cid != -1)
			{
				ChatListener.pendingChat.remove(p.getName());
				Main.workerPool.submit(() -> 
				{
					final Clan clan = Main.database.findClan(cid);
					Main.database.addNews(cid, p.getName(), message, Main.database.getPlayerHead(p.getName()));
			
					Main.database.setNewsTime(p.getName());
					MenuFactory.runSync(() -> 
					{
						clan.broadcast(ClanSettings.newMessageFrom.replaceAll("<0>", p.getName()));
						clan.broadcast(message);
						p.sendMessage(ClanSettings.messageSent);
						return;
					});
				});
				
				return;
			}
			// A pending player with no clan has the wait dropped and the message un-cancelled, so
			// it goes out as normal public chat.
			ChatListener.pendingChat.remove(p.getName());
			e.setCancelled(false);
			return;
		}
		
		if (ChatListener.pendingDescription.contains(p.getName()))
		{
			e.setCancelled(true);
			final String updatedDescription = e.getMessage();
			if (updatedDescription.equalsIgnoreCase(ClanSettings.cancelWord))
			{
				ChatListener.pendingDescription.remove(p.getName());
				p.sendMessage(ClanSettings.actionCancelled);
				return;
			}
			Main.workerPool.submit(() -> 
			{
				Main.database.setDescription(cid, updatedDescription);
				MenuFactory.runSync(() -> 
				{
					p.sendMessage(ClanSettings.descriptionChanged);
					ClanManageMenu.openSettingsMenu(p);
					ChatListener.pendingDescription.remove(p.getName());
				});
			});
			// Removing right away keeps the player's next line from being taken as a description
			// while the write is still queued.
			ChatListener.pendingDescription.remove(p.getName());
			return;
		}
		
		// Clan chat is used if the sender is in a clan and either is in mode 2, or starts the
		// message with the clan chat prefix, is not silenced and wrote more than one character.
		if (cid != -1 && (chatFilter.contains(p.getName()) ||
				e.getMessage().startsWith(ClanSettings.clanChatChar) && 
				!ChatListener.silenced.contains(p.getName()) && 
				e.getMessage().length() > 1))
		{
			Bukkit.getScheduler().runTask(Main.plugin, () -> 
			{
				Clan clan = Main.database.findClan(cid);
				// <teg> becomes the tag format with the clan tag and colored name filled in. For a
				// prefixed message, the first character is cut and the rest trimmed before it
				// fills <msg>.
				final String formatted = ClanSettings.clanChatFormat.replaceAll("<teg>", ClanSettings.tagFormat.replaceAll("<0>", clan.getTag()).replaceAll("<1>", clan.getColorName())).replace("<player>", p.getName()).replace("<msg>", (e.getMessage().startsWith(ClanSettings.clanChatChar)) ? e.getMessage().substring(1, e.getMessage().length()).trim() : e.getMessage());
				
				clan.getMembers().forEach((cm) -> 
				{
					Player member = Bukkit.getPlayer(cm.getName());
					if (member != null)
					{
						// Silenced members are skipped, so mode 3 hides clan chat from them.
						if (!ChatListener.silenced.contains(member.getName()))
						{
							MenuFactory.runSync(() -> 
							{
								member.sendMessage(formatted);
								return;
							});
						}
					}
				});
			});
			// Cancelling keeps a clan chat line out of public chat.
			e.setCancelled(true);
			return;
		}
		
		// Players in clan-only chat mode don't receive public chat
		for (String filtered : (List<String>) ChatListener.chatFilter)
		{
			Player found;
			// Mode-2 players stop receiving other players' public messages.
			if ((found = Bukkit.getPlayer(filtered)) != null && 
					e.getRecipients().contains(found.getPlayer()))
			{
				e.getRecipients().remove(found.getPlayer());
			}
		}
		
		// Same tag fill as formatClanTag. Because the token is replaced here, that later handler
		// finds nothing left to replace.
		if (cid != -1 && e.getFormat().contains("!clantag!"))
		{
			String tag = ClanSettings.tagFormat;
			String[] info = ClanStore.getClanInfo(cid);
			if (tag.contains("<0>"))
			{
				tag = tag.replaceAll("<0>", info[0]);
			}
			if (tag.contains("<1>"))
			{
				tag = tag.replaceAll("<1>", info[1]);
			}
			e.setFormat(e.getFormat().replace("!clantag!", tag));
			return;
		}
		e.setFormat(e.getFormat().replace("!clantag!", ""));
	}
}
