/*
 * Keeps clans, players, clan news and clan requests in a SQLite file in the plugin's data folder,
 * and builds Clan, ClanMember and ClanNews objects from it. connect creates the four tables, adds
 * missing columns and moves ranks from old clan columns into player levels. execute and query call
 * connect again whenever the connection is closed or was never opened. The data methods build
 * their SQL with String.format, passing text values through escape, and run it through execute or
 * query. Errors are swallowed, so reads fall back to empty lists, -1, 0, null or a fixed head
 * string.
 */
package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.model.ClanNews;
import com.vk.ilyshka_fox.clans.model.ClanMember;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * SQLite-backed ClanDb. Every write goes through execute and every query through query. Both
 * reopen the connection through connect when it is closed or was never opened, and both swallow
 * SQL errors.
 */
public final class DatabaseConnector implements ClanDb {
	
	/**
	 * Null until connect runs; isConnected catches the exception that isClosed raises on null and
	 * reports it as disconnected.
	 */
	private Connection connection = null;
	
	public DatabaseConnector() {
	}
	
	@Override
	public final void connect() {
	    // Kept in a variable because the rebuild further down drops clans and recreates it from
	    // this same definition.
	    String createtable2 = "CREATE TABLE IF NOT EXISTS `clans` ('id' INTEGER PRIMARY KEY AUTOINCREMENT,`clanname` varchar(255),`colorname` varchar(255),`tag` varchar(255) NOT NULL,`opis`  varchar(255),`ico`  varchar(255))";
		try {
            // The data folder must exist before the driver can create clans.db inside it.
            if (!Main.plugin.getDataFolder().isDirectory()) {
                Main.plugin.getDataFolder().mkdirs();
	        }
            // Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite URL.
            Class.forName("org.sqlite.JDBC").newInstance();
	        // The connection must be set before any execute call here. Otherwise isConnected
	        // would be false and execute would call back into connect.
	        this.connection = DriverManager.getConnection("jdbc:sqlite://" + Main.plugin.getDataFolder().getAbsolutePath() + "/clans.db");
	        execute(createtable2);
	        String createtable1 = "CREATE TABLE IF NOT EXISTS `players` (`name` varchar(16) PRIMARY KEY,`clan` integer,`lvl` integer NOT NULL DEFAULT 0,`kill` INT(255) NOT NULL DEFAULT '0',`dead` INT(255) NOT NULL DEFAULT '0',`head` varchar(255),`news` BIGINT)";
	        execute(createtable1);
	        String createtable0 = "CREATE TABLE IF NOT EXISTS `news` ('id' INTEGER PRIMARY KEY AUTOINCREMENT,`clan` integer,`player` varchar(255) NOT NULL, `msg` varchar(255), `head` varchar(255))";
	        execute(createtable0);
	        String createtable = "CREATE TABLE IF NOT EXISTS `iclan` ('type' INTEGER,`clan` INTEGER,`name` varchar(255))";
	        execute(createtable);
	        // One metadata object serves every columnMissing check below; each check runs its own
	        // getColumns lookup against the live schema.
	        DatabaseMetaData md = this.connection.getMetaData();
            // The added colorname column starts as NULL and is filled from clanname by the UPDATE
            // after the migration.
            if (columnMissing(md, "clans", "colorname")) {
                execute("ALTER TABLE clans ADD COLUMN colorname VARCHAR(255)");
            }
	        if (columnMissing(md, "players", "lvl")) {
                execute("ALTER TABLE players ADD COLUMN `lvl` integer NOT NULL DEFAULT 0");
	        }
	        // Old schemas kept ranks in clan columns; move them into player levels and rebuild the clans table
	        boolean flag = false;
	        // An ovner column marks the old layout: every name stored there gets level 3.
	        if (!columnMissing(md, "clans", "ovner")) {
	        	flag = true;
                ResultSet ps = query("select ovner from clans");
	        	while (ps.next()) {
                    try {
	        			String t = ps.getString(1);
	        			// A failure on one row skips only that row; the loop carries on with the
	        			// next owner.
	        			execute(String.format("UPDATE players SET lvl=3 WHERE name = '%s'", escape(t)));
	        		}
					catch (Exception s1) {
	        			continue;
	        		}
	        	}
	        	ps.close();
	        }
            if (!columnMissing(md, "clans", "elder")) {
            	flag = true;
                ResultSet ps = query("select elder from clans");
	        	while (ps.next()) {
                    try {
                    	// The column holds names joined by colons, so "a:b" sets both a and b to
                    	// level 1. A NULL value makes split throw, and that row is skipped.
                    	String[] s = ps.getString(1).split(":");
                    	for (String h : s) {
                    		execute(String.format("UPDATE players SET lvl=1 WHERE name = '%s'", escape(h)));
	        			}
					}
					catch (Exception s1) {
					}
	        	}
	        	ps.close();
	        }
            // Same colon-separated format as elder, at level 2. Owners are handled first, so a
            // name that is also listed as elder or coleader ends at the level of the last block
            // that names it.
            if (!columnMissing(md, "clans", "coleader")) {
            	flag = true;
                ResultSet ps = query("select coleader from clans");
	        	while (ps.next()) {
                    try {
                    	String[] s = ps.getString(1).split(":");
                    	for (String h : s) {
                    		execute(String.format("UPDATE players SET lvl=2 WHERE name = '%s'", escape(h)));
	        			}
					}
					catch (Exception s1) {
					}
	        	}
	        	ps.close();
	        }
	        // A tag column declared as anything other than VARCHAR(255) also forces the rebuild,
	        // so the table takes the current definition with tag NOT NULL.
	        ResultSet columns = md.getColumns(null, null, "clans", "tag");
	        if (columns.next()) {
	          String typeName = columns.getString("TYPE_NAME");
	          if (!typeName.equalsIgnoreCase("VARCHAR(255)")) {
		        	flag = true;
	          }
	        }
	        columns.close();
            if (flag) {
	        	// Rows are turned into INSERT strings before the drop, because the old rows are
	        	// gone once clans is dropped.
	        	ArrayList<String> inserts = new ArrayList<String>();
                // Columns are read by name. A row whose read or format throws is left out of the
                // rebuilt table.
                ResultSet ps = query("select * from clans");
	        	while (ps.next()) {
                    try {
	        			// String.format writes a null value as the text null, so missing columns
	        			// come back as the string 'null'. The UPDATEs after the rebuild turn
	        			// that back into usable values.
	        			inserts.add(String.format("INSERT INTO clans (id, clanname, colorname, tag, opis, ico) VALUES (%d,'%s','%s','%s','%s','%s')", ps.getInt("id"), escape(ps.getString("clanname")), escape(ps.getString("colorname")), escape(ps.getString("tag")), escape(ps.getString("opis")), escape(ps.getString("ico"))));
	        		}
					catch (Exception s) {
	        			continue;
	        		}
	        	}
	        	ps.close();
	        	// Dropping and recreating removes the old rank columns, and the explicit ids in
	        	// the saved INSERTs keep every clan's id unchanged.
	        	String droptable = "DROP TABLE `clans`";
	            execute(droptable);
		        execute(createtable2);
	        	for (String i : inserts) {
	            	execute(i);
	            }
	        }
	        // Runs on every connect, not only after a rebuild, so any colorname that is NULL or
	        // the text null takes the plain clan name.
	        execute("UPDATE clans SET colorname = clanname WHERE colorname is null or colorname = 'null' ");
	        execute("UPDATE clans SET opis = '' WHERE opis = 'null' ");
	        // Turning the text null back into SQL NULL lets findClan substitute its default icon.
	        execute("UPDATE clans SET ico = null WHERE ico = 'null' ");
	        ResultSet ps = query("pragma table_info(iclan)");
	        try {
				while (ps.next()) {
		            if (ps.getString("name").equals("clan")) {
			            if (!ps.getString("type").equals("INTEGER")) {
				        	// Closed before the DROP so no open read remains on iclan while it is
				        	// dropped.
				        	ps.close();
				            execute("DROP TABLE `iclan`");
				            execute(createtable);
			            }
			            // Only the clan column matters, so the scan stops once it is found.
			            break;
		            }
				}
		        ps.close();
			} catch (SQLException s) {
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * True when the metadata lists no column of that name in that table. try-with-resources closes
	 * the metadata result on both paths.
	 */
	private static boolean columnMissing(DatabaseMetaData md, String table, String column) throws SQLException {
		try (ResultSet columns = md.getColumns(null, null, table, column)) {
		  if (columns.next()) {
		    return false;
		  }
		}
		return true;
	}
	
	/**
	 * False when the connection is null, closed, or isClosed throws.
	 */
	private boolean isConnected() {
		try {
			if (this.connection.isClosed()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public final void execute(String sql) {
		if (!isConnected()) {
			connect();
		}
	    try (Statement s = this.connection.createStatement()) {
	        s.execute(sql);
	    } catch (Exception e) {
	    }
	}
	
	@Override
	public final ResultSet query(String sql) {
		if (!isConnected()) {
			connect();
		}
		ResultSet res = null;
	    try {
	    	Statement s = this.connection.createStatement();
	    	ResultSet rows = s.executeQuery(sql);
	    	// Closing the returned ResultSet closes its statement too. Statement.closeOnCompletion
	    	// would do the same, but the SQLite driver older servers bundle lacks it.
	    	res = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
	    		try {
	    			return method.invoke(rows, args);
	    		} catch (InvocationTargetException e) {
	    			throw e.getCause();
	    		} finally {
	    			// Placed in finally so the statement is closed even when closing the rows
	    			// throws.
	    			if (method.getName().equals("close")) {
	    				s.close();
	    			}
	    		}
	    	});
	    } catch (Exception e) {
	    }
	    return res;
	}
	
	@Override
	public final void close() {
		try {
			if (this.connection == null) {
				return;
			}
			this.connection.close();
		} catch (Exception e) {
		}
	}
	
	@Override
	public final ArrayList listClanNames(boolean ignored) {
		ArrayList<String> results = new ArrayList<String>();
        ResultSet res = query("SELECT clanname FROM clans");
        try {
			while (res.next()) {
			    results.add(res.getString(1));
			}
			res.close();
		} catch (SQLException e) {
		}
        return results;
	}
	
	@Override
	public final ArrayList listClanIds() {
		ArrayList<Integer> results = new ArrayList<Integer>();
        ResultSet res = query("SELECT id FROM clans");
        try {
			while (res.next()) {
			    results.add(res.getInt(1));
			}
			res.close();
		} catch (SQLException e) {
		}
        return results;
	}
	
	@Override
	public final int getPlayerClanId(String player) {
		ResultSet res = query(String.format("SELECT clan FROM players WHERE name='%s'", escape(player)));
		try {
			while (res.next()) {
				int i = res.getInt(1);
				if (i > 0) {
					res.close();
					return i;
				}
			}
			res.close();
		} catch (SQLException e) {
		}
		return -1;
	}
	
	@Override
	public final int getClanIdByName(String name) {
	    ResultSet res = query(String.format("SELECT id FROM clans WHERE clanname='%s' or colorname='%s'", escape(name), escape(name)));
	    try {
			if (res.next()) {
				int i = res.getInt(1);
				res.close();
				if (i != 0) {
					return i;
				}
				return -1;
			}
			res.close();
		} catch (SQLException e) {
		}
		return -1;
	}
	
	@Override
	public final String getClanColorName(int clan, boolean ignored) {
        ResultSet res = query(String.format("SELECT clanname, colorname FROM clans WHERE id='%d'", clan));
        try {
			if (res.next()) {
				String s = res.getString(2);
				res.close();
				return s;
			}
			res.close();
		} catch (SQLException e) {
		}
		return null;
	}
	
	@Override
	public final void insertPlayer(String player) {
		ResultSet res0 = query("SELECT count(*) FROM players WHERE name = '" + escape(player) + "'");
		try {
			while (res0.next()) {
				if (res0.getInt(1) == 0) {
					String string = "eyJ0aW1lc3RhbXAiOjE0ODI5MjQwMTkwMjgsInByb2ZpbGVJZCI6IjgyN2ZhNWU5MGIyYjRjNWY5ZGMzZDRmZTZkNmVmYTU3IiwicHJvZmlsZU5hbWUiOiIxMzEzMTMiLCJ0ZXh0dXJlcyI6e319";
					execute(String.format("INSERT INTO players (name,head) VALUES ('%s','%s')", escape(player), string));
					break;
				}
			}
			res0.close();
		} catch (SQLException e) {
		}
	}
	
	@Override
	public final void setPlayerHead(String player, String head) {
		// An empty head is ignored, so the stored head stays.
		if (head.length() != 0) {
			execute(String.format("UPDATE players SET head = '%s' WHERE name= '%s'", escape(head), escape(player)));
		}
	}
	
	@Override
	public final String getPlayerHead(String player) {
		ResultSet res0 = query("SELECT head FROM players WHERE name = '" + escape(player) + "'");
		try {
			while (res0.next()) {
				String string = res0.getString(1);
				res0.close();
				return string;
			}
			res0.close();
		} catch (SQLException e) {
		}
		if (!Main.queue.contains(player)) {
			Main.queue.add(player);
		}
		return "eyJ0aW1lc3RhbXAiOjE0ODI5MjQwMTkwMjgsInByb2ZpbGVJZCI6IjgyN2ZhNWU5MGIyYjRjNWY5ZGMzZDRmZTZkNmVmYTU3IiwicHJvZmlsZU5hbWUiOiIxMzEzMTMiLCJ0ZXh0dXJlcyI6e319";
	}
	
	@Override
	public final ArrayList listNews(int clan) {
		ArrayList<ClanNews> list = new ArrayList<ClanNews>();
        ResultSet res = query(String.format("SELECT player, msg, head FROM news WHERE clan = %d ORDER BY id DESC LIMIT 31", clan));
        try {
			while (res.next()) {
			    list.add(new ClanNews(res.getString(1), res.getString(2), res.getString(3)));
			}
			res.close();
		} catch (SQLException e) {
		}
        return list;
	}
	
	@Override
	public final ArrayList listInvitations(String player) {
		ArrayList<Integer> results = new ArrayList<Integer>();
        ResultSet res = query(String.format("SELECT clan FROM iclan WHERE type = 1 and name='%s'", escape(player)));
        try {
			while (res.next()) {
				try {
				    results.add(res.getInt(1));
				} catch (Exception s1) {
				}
			}
			res.close();
		} catch (SQLException e) {
		}
        return results;
	}
	
	@Override
	public final ClanMember findPlayer(String player) {
		ClanMember user = null;
        ResultSet ps = query(String.format("select name,kill,lvl,dead,head from players where name='%s'", escape(player)));
        try {
			while (ps.next()) {
			    try {
					int kill = ps.getInt("kill");
				    int dead = ps.getInt("dead");
				    int clevel = ps.getInt("lvl");
					String head = ps.getString("head");
					ps.close();
					return new ClanMember(player, kill, dead, clevel, head);
				} catch (Exception s1) {
				}
			}
			ps.close();
		} catch (SQLException e) {
		}
        return user;
	}
	
	@Override
	public final ArrayList listApplications(int clan) {
		ArrayList<String> results = new ArrayList<String>();
        ResultSet res = query(String.format("SELECT name FROM iclan WHERE type = 2 and clan='%d' LIMIT 35", clan));
        try {
			while (res.next()) {
			    try {
				    results.add(res.getString(1));
				} catch (Exception s1) {
				}
			}
			res.close();
		} catch (SQLException e) {
		}
        return results;
	}
	
	@Override
	public final long getNewsTime(String name) {
		ResultSet ps = query(String.format("SELECT news FROM players WHERE name = '%s'", escape(name)));
        try {
			while (ps.next()) {
			    try {
					long stamp = ps.getLong(1);
					ps.close();
					return stamp;
				} catch (Exception s1) {
				}
			}
			ps.close();
		} catch (SQLException e) {
		}
        return 0L;
	}
	
	@Override
	public final void addNews(int clanId, String player, String message, String head) {
        String msg = String.format("INSERT INTO news (clan, player, msg,head) values('%d', '%s','%s','%s')", clanId, escape(player), escape(message), escape(head));
        execute(msg);
	}
	
	@Override
	public final Clan findClan(int index) {
        ResultSet ps = query(String.format("select clanname,colorname,tag,opis,ico from clans where id = %d", index));
        try {
			if (ps.next()) {
				String name = ps.getString("clanname"), colorName = ps.getString("colorname") == null ? name : ps.getString("colorname"), tag = ps.getString("tag"),
						description = ps.getObject("opis") == null ? "" : ps.getString("opis"),
						ico = ps.getObject("ico") == null ? "eyJ0aW1lc3RhbXAiOjE0ODI5MjQwMTkwMjgsInByb2ZpbGVJZCI6IjgyN2ZhNWU5MGIyYjRjNWY5ZGMzZDRmZTZkNmVmYTU3IiwicHJvZmlsZU5hbWUiOiIxMzEzMTMiLCJ0ZXh0dXJlcyI6e319" : ps.getString("ico");
				// The clan row is closed before the member query runs, so its statement is
				// released first.
				ps.close();
				ArrayList<ClanMember> mems = new ArrayList<ClanMember>();
				ResultSet set = query(String.format("select name, lvl, kill,dead,head from players where clan = %d", index));
		        double rating = 0;
				try {
					while (set.next()) {
						try {
							    String plays = set.getString("name");
							    int lvl = set.getInt("lvl");
								int kill = set.getInt("kill");
							    int dead = set.getInt("dead");
								String h = set.getString("head");
						        ClanMember player = new ClanMember(plays, kill, dead, lvl, h);
								mems.add(player);
								// Rating is the sum of each member's getRatio; members with ratios
								// 2.0 and 0.5 give 2.5. A member whose row fails to read adds
								// nothing.
								rating += player.getRatio();
						} catch (Exception e1) {
						}
					}
					set.close();
				} catch (SQLException e) {
				}
				return new Clan(index, colorName, name, tag, rating, mems, description, ico);
			}
			ps.close();
		} catch (SQLException e) {
		}
        return null;
	}
	
	@Override
	public final boolean hasRequest(int type, String name, int clan) {
	    String msg = String.format("SELECT COUNT( * ) FROM iclan WHERE type = %d and name='%s' and clan = %d", type, escape(name), clan);
        ResultSet ps = query(msg);
        try {
			while (ps.next()) {
			    try {
					if (ps.getInt(1) > 0) {
						ps.close();
						return true;
					}
				} catch (Exception s1) {
				}
			}
			ps.close();
		} catch (SQLException e) {
		}
        return false;
	}
	
	@Override
	public final void setNewsTime(String player) {
		// Stores the current time in milliseconds in the player's news column. getNewsTime reads
		// it back.
		long time = System.currentTimeMillis();
		String msg = String.format("UPDATE players SET news='%d' WHERE name = '%s'", time, escape(player));
        execute(msg);
	}
	
	@Override
	public final void leaveClan(String player) {
		// A NULL clan makes getPlayerClanId return -1 and keeps the player out of inSameClan
		// matches.
		String msg = String.format("UPDATE players SET clan = null, lvl = 0 WHERE name= '%s'", escape(player));
        execute(msg);
	}
	
	@Override
	public final void joinClan(String player, int clan) {
		String msg = String.format("UPDATE players SET clan= %d WHERE name= '%s'", clan, escape(player));
		execute(msg);
		deleteRequest(3, player, clan);
	}
	
	@Override
	public final void createClan(String colorName, String clanName, String owner) {
		// Colour codes are stripped, then the first tagSize characters are kept. With tagSize 3,
		// "§aWolves" becomes "Wolves" and then "Wol". A name no longer than tagSize is kept whole.
		String tag = ClanSettings.tagSize > ChatColor.stripColor(clanName).length() ? ChatColor.stripColor(clanName) : ChatColor.stripColor(clanName).substring(0, ClanSettings.tagSize);
		// The owner's head becomes the initial icon. If the owner has no row, getPlayerHead also
		// queues the owner.
		String ico = getPlayerHead(owner);
		execute(String.format("INSERT INTO clans(clanname,colorname, tag,ico) VALUES ('%s','%s','%s','%s')", escape(clanName), escape(colorName), escape(tag), escape(ico)));
		int clan = -1;
        // The new id is found by clanname, and the loop keeps the last row returned. If no row
        // matches, clan stays -1 and joinClan writes -1.
        ResultSet set = query(String.format("SELECT id FROM clans WHERE clanname='%s'", escape(clanName)));
        try {
		    while (set.next()) {
		    	clan = set.getInt("id");
		    }
		    set.close();
		} catch (SQLException e) {
		}
		joinClan(owner, clan);
		// Level 3 is the level the migration in connect gives to old owners.
		setRank(owner, 3);
	}
	
	@Override
	public final void deleteClan(int clan) {
		// Requests, news and member links are removed before the clan row itself. Members also
		// drop back to level 0.
		execute(String.format("DELETE FROM iclan WHERE clan = %d; ", clan));
		execute(String.format("DELETE FROM news WHERE clan= %d", clan));
		execute(String.format("UPDATE players SET clan=null, lvl = 0 WHERE clan = %d", clan));
		execute(String.format("DELETE FROM clans WHERE id= %d", clan));
	}
	
	@Override
	public final void setIcon(int clanId, String icon) {
		String msg = String.format("UPDATE clans SET ico='%s' WHERE id = '%d'", escape(icon), clanId);
		execute(msg);
	}
	
	@Override
	public final void addRequest(int type, String name, int clan) {
		String msg = String.format("INSERT INTO iclan(type,name, clan) VALUES ('%s','%s','%d')", type, escape(name), clan);
        execute(msg);
	}
	
	@Override
	public final void deleteRequest(int type, String name, int clan) {
	    String msg = String.format("DELETE FROM iclan WHERE type = %d and name='%s' and clan = %d", type, escape(name), clan);
		execute(msg);
	}
	
	@Override
	public final void deleteInvitations(String name) {
	    // Removes this name's invitations from every clan at once.
	    String msg = String.format("DELETE FROM iclan WHERE type = 1 and name='%s'", escape(name));
		execute(msg);
	}
	
	@Override
	public final void renameClan(int clanId, String colorName, String name) {
		String msg = String.format("UPDATE clans SET colorname='%s', clanname= '%s' WHERE id=%d", escape(colorName), escape(name), clanId);
		execute(msg);
	}
	
	@Override
	public final void setTag(int clanId, String name) {
		String msg = String.format("UPDATE clans SET tag= '%s' WHERE id= '%d'", escape(name), clanId);
		execute(msg);
	}
	
	@Override
	public final void setDescription(int clanId, String name) {
		String msg = String.format("UPDATE clans SET opis= '%s' WHERE id= '%d'", escape(name), clanId);
		execute(msg);
	}
	
	@Override
	public final void setOwner(int clanId, String name) {
		String msg = String.format("UPDATE clans SET ovner = '%s' WHERE id= '%d'", escape(name), clanId);
		execute(msg);
	}
	
	@Override
	public final void addKill(String player) {
		// The increment happens inside SQL, so no read is needed. If the player has no row,
		// nothing changes.
		String msg = String.format("UPDATE players SET kill = kill + 1 WHERE name='%s'", escape(player));
		execute(msg);
	}
	
	@Override
	public final void addDeath(String player) {
		String msg = String.format("UPDATE players SET dead = dead + 1 WHERE name='%s'", escape(player));
		execute(msg);
	}
	
	@Override
	public final void setRank(String name, int rank) {
		// Levels in use here are 0 after leaving a clan, 1 and 2 from migrated elder and coleader,
		// and 3 for owners.
		String msg = String.format("UPDATE players SET lvl = %d WHERE name='%s'", rank, escape(name));
		execute(msg);
	}
	
	@Override
	public final int getTopPlace(int clan) {
        int index = 0;
        // Place of the clan when clans are ordered by summed kill/death ratio
        ResultSet results = query(String.format("select COUNT(*) from (select clan, IFNULL(SUM(kill/1.0/max(dead,1)),0) as yp from players where clan is not null and clan!=0 group by clan order by yp DESC) where yp>=(select IFNULL(SUM(kill/1.0/max(dead,1)),0) as yp from players where clan==%d)", clan));
		try {
			while (results.next()) {
			    try {
					index = results.getInt(1);
				} catch (Exception s1) {
				}
			}
			results.close();
		} catch (SQLException e) {
		}
        return index;
	}
	
	@Override
	public final int countClans() {
        int i = 0;
        // Stays 0 when the query yields no row or fails.
        ResultSet results = query("SELECT COUNT(*) from clans");
		try {
			while (results.next()) {
			    try {
					i = results.getInt(1);
				} catch (Exception s1) {
				}
			}
			results.close();
		} catch (SQLException e) {
		}
		return i;
	}
	
	@Override
	public final String[] fetchClanInfo(int clan) {
		ResultSet result = query(String.format("SELECT tag,colorname from clans where id = %d", clan));
		// Starts as two empty strings, so an unknown id gives a tag made only of padding and an
		// empty colour name.
		String[] results = new String[] { "", "" };
		try {
			while (result.next()) {
				try {
					results[0] = result.getString(1);
					results[1] = result.getString(2);
				} catch (Exception s) {
				}
			}
			result.close();
		} catch (SQLException e) {
		}
		// Pad or cut the tag to exactly tagSize visible characters
		results[0] = results[0] + ChatColor.RESET;
		while (ChatColor.stripColor(results[0]).length() < ClanSettings.tagSize)
			results[0] = results[0] + "*";
		while (ChatColor.stripColor(results[0]).length() > ClanSettings.tagSize)
			results[0] = results[0].substring(0, results[0].length() - 1);
		return results;
	}
	
	@Override
	public final boolean inSameClan(String first, String second) {
        // One query returns the clan of both players, and NULL clans are skipped. Because name is
        // the primary key, passing the same name twice yields one row and so false.
        ResultSet set = query(String.format("select clan id from players where name='%s' or name = '%s'", escape(first), escape(second)));
        ArrayList<Integer> clans = new ArrayList<Integer>();
        try {
			while (set.next()) {
			    try {
			    	if (set.getObject(1) != null)
			    	    clans.add(set.getInt(1));
				} catch (Exception s1) {
				}
			}
			set.close();
		} catch (SQLException e) {
		}
        // True only with two collected values that are equal and not 0.
        if (clans.size() >= 2 && clans.get(0).equals(clans.get(1)) && clans.get(0) != 0) {
        	return true;
        }
        return false;
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL string literal
	private static String escape(String value) {
		// Null passes through unchanged. For example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}
