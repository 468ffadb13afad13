package com.vk.ilyshka_fox.clans.model;

import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public final class ClanNews 
{
	private String player;
	private String message;
	private String head;
	
	public ClanNews(String player, String message, String head)
	{
		this.player = player;
		this.message = message;
		this.head = head;
	}
	
	/**
	 * The message is wrapped into lore with the same word rule as Clan.buildItem, and the
	 * writer's head is passed to createSkull as the icon.
	 */
	public final ItemStack createItem(String action, String value)
	{
		ArrayList<String> data = new ArrayList<String>();
		// Word-wrap the text into lore lines
        String result = "";
        String[] array;
        int length = (array = this.message.split(" ")).length;
        for (int i = 0; i < length; ++i)
        {
        	String w = array[i];
        	// The leading space added below is not counted. With msgInfoLines 10, "Meet at spawn"
        	// becomes " Meet at" and "spawn", so only the first lore line starts with a space.
        	if (result.length() + w.length() < ClanSettings.msgInfoLines)
        	{
        		result += " " + w;
        	}
        	else
        	{
        		// If the first word alone reaches the limit, an empty coloured line is added
        		// before it.
        		data.add(ClanSettings.defaultColor + result);
        		result = w;
        	}
        }
		
        data.add(ClanSettings.defaultColor + result);
        return SkullItems.createSkull(this.player, this.head, data, action, value);
	}
}
