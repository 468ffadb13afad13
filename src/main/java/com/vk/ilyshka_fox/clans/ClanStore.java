/*
 * Keeps static clan state: loadTopClans builds display entries for up to 100 clans from one SQL
 * query and stages them, and consumeLoadedClans later swaps the staged list into the current one.
 * getClanInfo puts a one-minute cache per clan in front of fetchClanInfo, and the invitation
 * methods always pass request type 1.
 */
package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.model.ClanEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

public final class ClanStore {
    /**
     * Current list handed out by consumeLoadedClans; loadedClans holds a newer list until the next
     * consume.
     */
    private static ArrayList clans = new ArrayList();
    private static ArrayList loadedClans = null;
    private static HashMap cacheTimes = new HashMap();
    private static HashMap cacheValues = new HashMap();

    /**
     * After this, consumeLoadedClans returns null until a loadTopClans call finishes without an
     * SQLException.
     */
    public static void reset() {
	clans = null;
	loadedClans = null;
    }

    public static ArrayList consumeLoadedClans() {
	if (loadedClans != null) {
	    clans = loadedClans;
	    loadedClans = null;
	}
	return clans;
    }

    public static void loadTopClans() {
	ArrayList results = new ArrayList();
	ResultSet rs = Main.database
		.query("select clan,IFNULL(sum(kill/1.0/max(dead,1)),0) as yp,COUNT(name) as MEM,opis,colorname,ico FROM players,clans WHERE clan is not null and clan!=0 and clan=id GROUP BY clan ORDER BY yp DESC limit 100");
	try {

	    while (rs.next()) {
		int id = rs.getInt("clan");
		double yp = rs.getDouble("yp");
		int mem = rs.getInt("MEM");
		String opis = rs.getString("opis");
		String colorName = rs.getString("colorname");
		String ico = rs.getString("ico");
		ArrayList msg = new ArrayList();
		for (String s : (ArrayList<String>) ClanSettings.topClanLore) {
		    // getRow gives the 1-based row number, which is the clan's place because rows are
		    // sorted by yp in descending order.
		    String line = s.replaceAll("<0>", String.valueOf(id)).replaceAll("<1>", String.format("%.2f", yp))
			    .replaceAll("<2>", String.valueOf(mem)).replaceAll("<3>", String.valueOf(rs.getRow()));
		    if (line.contains("<4>")) {
			// the <4> line is replaced by the clan description, wrapped into lines of limited length
			if (opis != null && opis.length() > 0) {
			    String line2 = "";
			    for (String s2 : opis.split(" ")) {
				// Words join the current line while its length plus the word stays below
				// msgInfoLines; with a limit of 10, "aa bbb cccc" yields " aa bbb" and then
				// "cccc".
				if (line2.length() + s2.length() < ClanSettings.msgInfoLines) {
				    line2 += " " + s2;
				    continue;
				}
				msg.add(ClanSettings.defaultColor + line2);
				line2 = s2;
			    }
			    msg.add(ClanSettings.defaultColor + line2);
			}
			// A template line holding <4> is never added itself, so it simply vanishes when the
			// clan has no description.
			continue;
		    }
		    msg.add(line);
		}
		results.add(new ClanEntry(id, colorName, ico, msg));
	    }
	    rs.close();
	} catch (SQLException e) {
	    // The rows read so far are not published; the last complete list stays in use.
	    Main.plugin.getLogger().log(Level.WARNING, e.getMessage(), e);
	    try {
		rs.close();
	    } catch (SQLException ignored) {
	    }
	    return;
	}
	// Published only after every row was read.
	loadedClans = results;
    }

    private static boolean hasInvitation(String player, int clanId) {
	return Main.database.hasRequest(1, player, clanId);
    }

    /**
     * Returns true only when the invitation did not exist and has now been stored as type 1.
     */
    public static boolean addInvitation(String player, int clanId) {
	if (!Main.database.hasRequest(1, player, clanId)) {
	    Main.database.addRequest(1, player, clanId);
	    return true;
	}
	return false;
    }

    public static void deleteInvitation(String player, int clanId) {
	Main.database.deleteRequest(1, player, clanId);
    }

    public static void deleteInvitations(String player) {
	Main.database.deleteInvitations(player);
    }

    public static String[] getClanInfo(int clanId) {
	if (clanId == -1) {
	    return new String[] { "", "" };
	}
	// cached values are reused for one minute
	if (cacheTimes.containsKey(clanId)
		&& (Long) cacheTimes.get(clanId) + 60000L > System.currentTimeMillis()
		&& cacheValues.containsKey(clanId)) {
	    return (String[]) cacheValues.get(clanId);
	} else {
	    // A stale or missing entry is fetched again and restamped; every caller within the minute
	    // gets the same stored array.
	    cacheValues.put(clanId, Main.database.fetchClanInfo(clanId));

	    cacheTimes.put(clanId, System.currentTimeMillis());
	}
	return (String[]) cacheValues.get(clanId);
    }

    @SuppressWarnings("unused")
    private static void cacheClanInfo(int clan, String prefix, String color) {
	String[] info = new String[2];
	info[0] = prefix;
	info[1] = color;
	cacheValues.put(clan, info);
    }

}
