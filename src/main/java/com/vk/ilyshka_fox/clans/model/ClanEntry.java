package com.vk.ilyshka_fox.clans.model;

import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public final class ClanEntry 
{
	private int id;
	private String name;
	private String icon;
	private ArrayList lore = new ArrayList();
	
	public ClanEntry(int id, String name, String icon, ArrayList lore)
	{
		this.id = id;
		this.icon = icon;
		this.lore = lore;
		this.name = name;
	}
	
	public final int getId() { return this.id; }
	public final String getName() { return this.name; }
	private String getIcon() { return this.icon; }
	
	private ArrayList getLore()
	{
		return this.lore;
	}
	
	/**
	 * Only the list reference is shared, so the copy and the original see the same lore.
	 */
	private ClanEntry copy()
	{
		return new ClanEntry(this.id, this.name, this.icon, this.lore);
	}
	
	public final ItemStack createItem(String action, String value)
	{
		// The lore list is used as the item's lore as it stands.
		return SkullItems.createSkull(this.name, this.icon, this.lore, action, value);
	}
	
	@Override
	public final Object clone()
	{
		return new ClanEntry(this.id, this.name, this.icon, this.lore);
	}
}
