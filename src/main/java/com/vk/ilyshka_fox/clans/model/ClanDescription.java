package com.vk.ilyshka_fox.clans.model;

import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public final class ClanDescription 
{
	private String name;
	private String members;
	private String footer;
	
	public ClanDescription(String name, String members, String footer)
	{
		this.name = name;
		this.members = members;
		this.footer = footer;
	}
	
	/**
	 * The members string is wrapped into lore with the same word rule as Clan.buildItem, and
	 * footer is passed to createSkull as the icon.
	 */
	public final ItemStack createItem(String name, String owner)
	{
		ArrayList<String> data = new ArrayList<String>();
		// Word-wrap the text into lore lines
        String result = "";
        String[] array;
        int length = (array = this.members.split(" ")).length;
        for (int i = 0; i < length; ++i)
        {
        	String w = array[i];
        	if (result.length() + w.length() < ClanSettings.msgInfoLines)
        	{
        		result += " " + w;
        	}
        	else
        	{
        		data.add(ClanSettings.defaultColor + result);
        		result = w;
        	}
        }
		
        data.add(ClanSettings.defaultColor + result);
        return SkullItems.createSkull(this.name, this.footer, data, name, owner);
	}
}
