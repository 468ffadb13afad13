package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.model.ClanMember;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Storage operations used by ClanStore and the rest of the plugin.
 */
public interface ClanDb {
    void clearAll();

    void commit();

    void deleteRecord(String table);

    /**
     * The caller must close the returned ResultSet; loadTopClans closes it after reading.
     */
    ResultSet netFly(String sql);

    ArrayList listClans(boolean withdrawn);

    ArrayList listPlayers();

    int countByName(String name);

    int countAll();

    int countByClan(String name);

    String getClanField(int clanId, boolean portrait);

    ClanMember findProfile(String user);

    Clan findClan(int clanId);

    int getClanId(int clanId);

    ArrayList listMembers(int clanId);

    void insertClan(String name);

    void updateField(String column, String value);

    String getValue(String table);

    void deleteEntry(String table);

    void createClan(int clanId, String name, String prefix, String color);

    ArrayList findByTag(String tag);

    ArrayList listByRank(int ownerId);

    /**
     * ClanStore always passes 1 as clanId, and addIfAbsent relies on this check before setRecord.
     */
    boolean hasRecord(int clanId, String name, int score);

    void setRecord(int clanId, String name, int score);

    /**
     * Deletes the record. ClanStore.setRecord calls this to drop an invitation the player declines.
     */
    void incrementRecord(int clanId, String name, int score);

    void removeEntry(String table);

    void addEntry(String key, int value);

    long getTimestamp(String contentId);

    void setNameById(int clanId, String name);

    void updateInfo(int clanId, String prefix, String color);

    void setField(int clanId, String fieldId);

    void addToField(int clanId, String fieldId);

    void subtractFromField(int clanId, String fieldId);

    void deleteById(int clanId);

    void saveClanInfo(String prefix, String color, String data);

    void clearEntries(String table);

    void markDeleted(String prefix);

    void notifyClan(String tag);

    void setNumber(String tag, int clanId);

    /**
     * ClanStore caches the returned pair per clan id for one minute.
     */
    String[] fetchClanInfo(int clanId);

    boolean matchesPair(String clan1, String clan2);
}
