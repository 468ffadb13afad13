package com.vk.ilyshka_fox.clans.gui;

import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.gui2.MenuFactory;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan: a player with the menu permission gets the main menu, one without it the no-permission
 * message; other senders get nothing.
 */
public final class ClanCommand implements CommandExecutor 
{
	@Override
	public final boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (sender instanceof Player)
		{
			Player player = (Player)sender;
			if (player.hasPermission(ClanSettings.permissionMenu))
			{
				MenuFactory.openMainMenu(player);
			}
			else
			{
				player.sendMessage(ClanSettings.noPermission);
			}
		}
		// Returning true in every case means Bukkit never prints the command's usage text, even
		// when the console or a command block runs /clan.
		return true;
	}
}
