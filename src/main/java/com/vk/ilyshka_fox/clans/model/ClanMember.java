/*
 * Holds one member's kill and death stats, rank and skin, with a kills-per-death ratio fixed when
 * the object is built.
 */
package com.vk.ilyshka_fox.clans.model;

public final class ClanMember 
{
	String name = "";
	double ratio = 0d;
	int kills = 0;
	int deaths = 0;
	/**
	 * Clan.promote and Clan.demote keep rank between 0 and 3 and write it here directly, since the
	 * field is package-visible.
	 */
	int rank = 0;
	
	private String skin;
	
	public ClanMember(String name, int kills, int deaths, int rank, String skin)
	{
		this.deaths = deaths;
		this.skin = skin;
		this.kills = kills;
		this.name = name;
		this.rank = rank;
		// A member with zero deaths counts each kill in full, as if he had died once.
		this.ratio = (deaths == 0 ? this.kills : this.kills / (double)this.deaths);
	}
	
	public final int getRank() { return this.rank; }
	public final void setRank(int value) { this.rank = value; }
	public final String getName() { return this.name; }
	public final double getRatio() { return this.ratio; }
	public final int getKills() { return this.kills; }
	public final int getDeaths() { return this.deaths; }
	public final String getSkin() { return this.skin; }
}
