package com.vk.ilyshka_fox.clans.model;

import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public final class ClanEntry 
{
	private int id;
	private String name;
	private String tag;
	private ArrayList members = new ArrayList();
	
	public ClanEntry(int id, String name, String tag, ArrayList members)
	{
		this.id = id;
		this.tag = tag;
		this.members = members;
		this.name = name;
	}
	
	public final int getId() { return this.id; }
	public final String getName() { return this.name; }
	private String getTag() { return this.tag; }
	
	private ArrayList getMembers()
	{
		return this.members;
	}
	
	/**
	 * Only the list reference is shared, so the copy and the original see the same members.
	 */
	private ClanEntry copy()
	{
		return new ClanEntry(this.id, this.name, this.tag, this.members);
	}
	
	public final ItemStack createItem(String name, String owner)
	{
		// The members list is used as the item's lore as it stands.
		return SkullItems.createSkull(this.name, this.tag, this.members, name, owner);
	}
	
	@Override
	public final Object clone()
	{
		return new ClanEntry(this.id, this.name, this.tag, this.members);
	}
}
