package com.vk.ilyshka_fox.clans.model;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A clan as loaded for display: identity, members sorted by the member comparator, rating, place
 * in the top and a tag fitted to the configured tag size.
 */
public final class Clan 
{
	private int id;
	private String name;
	private String colorName;
	private String plainTag;
	private String tag;
	private ArrayList<ClanMember> members = new ArrayList<>();
	private double rating;
	private String description;
	private String icon;
	private int topPlace;
	
	private Clan(int id)
	{
		this.id = id;
	}
	
	/**
	 * This public constructor reads the place in the top from the database and fits the tag to
	 * exactly ClanSettings.tagSize visible characters.
	 */
	public Clan(int id, String colorName, String name, String tag, double rating, ArrayList<ClanMember> members, String description, String icon)
	{
		this.id = id;
		this.colorName = colorName;
		this.name = name;
		this.members = members;
		this.rating = rating;
		this.description = description;
		this.icon = icon;
		this.topPlace = Main.database.getTopPlace(id);
		this.sortMembers();
		// plainTag is used for measuring length, tag keeps the color codes; both are padded or
		// cut together.
		this.plainTag = ChatColor.stripColor(tag);
		this.tag = tag + ChatColor.RESET;
		// Pad the tag with '*' up to the configured tag size
		while (this.plainTag.length() < ClanSettings.tagSize)
		{
			this.plainTag += "*";
			this.tag += "*";
		}
		
		// Cut tags that are too long, keeping the color codes of the tag
		if (this.plainTag.length() > ClanSettings.tagSize)
		{
			this.plainTag = this.plainTag.substring(0, ClanSettings.tagSize);
			// Characters are dropped from the end of the colored string until its visible length
			// fits, so trailing color codes may be cut along with the text.
			while (ChatColor.stripColor(this.tag).length() > ClanSettings.tagSize)
			{
				this.tag = this.tag.substring(0, this.tag.length() - 1);
			}
		}
	}
	
	/**
	 * Unlike the public constructor, this one takes the tag as given, with no padding, cutting or
	 * reset code, and does not query the database for the place in the top.
	 */
	private Clan(int id, String colorName, String name, String tag, double rating, ArrayList<ClanMember> members, String description, String icon, int topPlace)
	{
		this.id = id;
		this.colorName = colorName;
		this.name = name;
		this.tag = tag;
		this.plainTag = ChatColor.stripColor(tag);
		this.members = members;
		this.rating = rating;
		this.description = description;
		this.icon = icon;
		this.topPlace = topPlace;
		this.sortMembers();
	}
	
	/**
	 * Sorts the shared list in place; the list passed to the constructor is reordered too.
	 */
	private void sortMembers()
	{
		members.sort(new MemberComparator(this));
	}
		
	/**
	 * Get clan's ID
	 * @return
	 */
	public final int getId()
	{
		return id;
	}
	public final int getTopPlace() { return topPlace; }
	/**
	 * Get clan's full name
	 * @return
	 */
	public final String getName()
	{
		return name;
	}
	
	
	/**
	 * Get clan's name (including chat colors)
	 * @return
	 */
	public final String getColorName()
	{
		return colorName;
	}
	
	/**
	 * Get clan's tag (short name, including chat colors)
	 * @return
	 */
	public final String getTag()
	{
		return this.tag;
	}
	
	/**
	 * Get clan's tag without chat colors
	 * @return
	 */
	private String getPlainTag()
	{
		return this.plainTag;
	}
	
	/**
	 * Get clan's description
	 * @return
	 */
	public final String getDescription()
	{
		return description;
	}
	
	/**
	 * Get clan's rating
	 * @return
	 */
	public final double getRating()
	{
		return rating;
	}
	
	/**
	 * Get clan's icon (skin/skull)
	 * @return
	 */
	public final String getIcon()
	{
		return icon;
	}
	
	/**
	 * Get clan's members list
	 * @return
	 */
	public final ArrayList<ClanMember> getMembers()
	{
		// Returns the live list, not a copy, so changes by callers affect this clan.
		return members;
	}
	
	/**
	 * Get clan's members names list
	 * @return
	 */
	public final ArrayList<String> getMemberNames()
	{
		// Builds a new list on each call, in the same order as the sorted members.
		return new ArrayList<String>(Arrays.asList(this.members.stream().map((m) -> m.name).toArray(String[]::new)));
	}
	
	/**
	 * Send message to all online clan members
	 * @param msg
	 */
	public final void broadcast(String msg)
	{
		for (ClanMember p : this.members)
		{
			Player member = Bukkit.getPlayer(p.name);
			if (member != null)
			{
				// Every message is prefixed with the default color, so callers pass only the text.
				member.getPlayer().sendMessage(ClanSettings.defaultColor + msg);
			}
		}
	}
	
	/**
	 * Search for clan member by name
	 * @param name
	 * @return
	 */
	public final ClanMember findMember(String name)
	{
		// Names are matched case-sensitively; with duplicate names the first one in sorted order
		// wins.
		ClanMember[] found = this.members.stream().filter((m) -> m.name.equals(name)).toArray(ClanMember[]::new);
		if (found.length > 0)
			{ return found[0]; }
		return null;
	}
	
	/**
	 * Create the skull item which represents the clan
	 * @return
	 */
	private ItemStack createIcon()
	{
		return this.buildItem("clan", String.valueOf(id), new ArrayList<String>());
	}
	
	private ItemStack createItem(String targetPlayer, String clickedName)
	{
		return this.buildItem(targetPlayer, clickedName, new ArrayList<String>());
	}
	
	/**
	 * Lore comes from the topClanLore template: <0> id, <1> rating with two decimals, <2> member
	 * count, <3> place in the top. A line containing <4> becomes the wrapped description, and is dropped if
	 * the description is empty. The extra lines are appended last.
	 */
	public final ItemStack buildItem(String targetPlayer, String clickedName, ArrayList<String> extra)
	{
		ArrayList<String> lore = new ArrayList<String>();
		for (String line : (ArrayList<String>) ClanSettings.topClanLore)
		{
			// A line with <4> is replaced by the word-wrapped description
			if (line.replaceAll("<0>", this.id + "").replaceAll("<1>", String.format("%.2f", this.rating)).replaceAll("<2>", this.members.size() + "").replaceAll("<3>", this.topPlace+"").contains("<4>"))
			{
				if (this.description != null && this.description.length() > 0)
				{
			        String result = "";
			        for (String w : this.description.split(" "))
			        {
			        	// Wrapping is word-based: a word goes on the current line while the line
			        	// length plus the word length stays under msgInfoLines. The first line
			        	// starts with a space. A word that is longer than the limit still gets a
			        	// line of its own.
			        	if (result.length() + w.length() < ClanSettings.msgInfoLines)
			        	{
			        		result += " " + w;
			        	}
			        	else
			        	{
			        		lore.add(ClanSettings.defaultColor + result);
			        		result = w;
			        	}
			        }
					
			        lore.add(ClanSettings.defaultColor + result);
				}
			}
			else
			{
				lore.add(line.replaceAll("<0>", this.id + "").replaceAll("<1>", String.format("%.2f", this.rating)).replaceAll("<2>", this.members.size() + "").replaceAll("<3>", this.topPlace+""));
			}
		}
		
		lore.addAll(extra);
		
		return SkullItems.createSkull(this.colorName, this.icon, lore, targetPlayer, clickedName);
	}
	
	/**
	 * Remove a member from his clan in the database
	 * @param name
	 */
	public static void removeMember(String name)
	{
		Main.database.leaveClan(name);
	}
	
	/**
	 * Ranks go from 0 (member) to 3 (owner). The database is written before the in-memory rank
	 * changes, and nothing happens when the rank is already at its limit.
	 */
	public final void promote(String name)
	{
		if (this.getMemberNames().contains(name))
		{
			ClanMember member = this.findMember(name);
			if (member.rank < 3)
			{
				Main.database.setRank(name, member.rank + 1);
				member.rank += 1;
			}
		}
	}
	
	public final void demote(String name)
	{
		if (this.getMemberNames().contains(name))
		{
			ClanMember member = this.findMember(name);
			if (member.rank > 0)
			{
				Main.database.setRank(name, member.rank - 1);
				member.rank -= 1;
			}
		}
	}
	
	/**
	 * Ranks outside 0..3 are shown as a member; names that are not in this clan get the no-clan
	 * label.
	 */
	public final String getRankName(String name)
	{
		if (this.getMemberNames().contains(name))
		{
			final ClanMember member = this.findMember(name);
			
			switch (member.rank)
			{
				case 0:
					return ClanSettings.partMember;
				case 1:
					return ClanSettings.partElder;
				case 2:
					return ClanSettings.partCoLeader;
				case 3:
					return ClanSettings.partOwner;
				default:
					return ClanSettings.partMember;
			}
		}
		
		return ClanSettings.partNoClan;
	}
}
