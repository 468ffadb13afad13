/*
 * Gives the member order used by Clan.sortMembers. Members that tie on ratio, kills and deaths
 * compare as equal.
 */
package com.vk.ilyshka_fox.clans.model;

import java.util.Comparator;

/**
 * Orders members by ratio and kills (descending), then by deaths (ascending).
 */
final class MemberComparator implements Comparator
{
	private Clan clan;
	
	MemberComparator(Clan clan)
	{
		
	}
	
	private static int compareMembers(ClanMember o1, ClanMember o2)
	{
		if (o1.ratio > o2.ratio)
		{
			return -1;
		}
		else if (o1.ratio < o2.ratio)
		{
			return 1;
		}
		else if (o1.kills > o2.kills)
		{
			return -1;
		}
		else if (o1.kills < o2.kills)
		{
			return 1;
		}
		else if (o1.deaths > o2.deaths)
		{
			return 1;
		}
		else if (o1.deaths < o2.deaths)
		{
			return -1;
		}
		return 0;
	}
	
	/**
	 * Example: A has ratio 2, 4 kills and 2 deaths; B has ratio 2, 6 kills and 3 deaths. The
	 * ratios tie and B has more kills, so compare returns 1 and B sorts first.
	 */
	@Override
	public final int compare(Object o1, Object o2)
	{
		ClanMember o1f = (ClanMember)o1;
		ClanMember o2f = (ClanMember)o2;
		
		if (o1f.ratio > o2f.ratio)
		{
			return -1;
		}
		if (o1f.ratio < o2f.ratio)
		{
			return 1;
		}
		else if (o1f.kills > o2f.kills)
		{
			return -1;
		}
		else if (o1f.kills < o2f.kills)
		{
			return 1;
		}
		else if (o1f.deaths > o2f.deaths)
		{
			return 1;
		}
		else if (o1f.deaths < o2f.deaths)
		{
			return -1;
		}
		return 0;
	}
}
