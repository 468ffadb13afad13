/*
 * Declares the storage operations the clan plugin needs: raw SQL execution and queries, plus
 * lookups and updates of clans, members, news, player heads and requests. ClanStore makes calls
 * matching query, the request methods, deleteInvitations and fetchClanInfo on Main.database, and
 * reads the ResultSet rows itself.
 */
package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.model.ClanMember;

import java.sql.ResultSet;
import java.util.ArrayList;

public interface ClanDb {
    void connect();

    void close();

    void execute(String sql);

    /**
     * The caller owns and closes the returned ResultSet; ClanStore.loadTopClans closes it after
     * reading all rows and also after an SQLException.
     */
    ResultSet query(String sql);

    ArrayList listClanNames(boolean ignored);

    ArrayList listClanIds();

    int getPlayerClanId(String player);

    int countClans();

    int getClanIdByName(String name);

    String getClanColorName(int clanId, boolean ignored);

    ClanMember findPlayer(String player);

    Clan findClan(int clanId);

    int getTopPlace(int clanId);

    ArrayList listNews(int clanId);

    void insertPlayer(String player);

    void setPlayerHead(String player, String head);

    String getPlayerHead(String player);

    void setNewsTime(String player);

    void addNews(int clanId, String player, String message, String head);

    ArrayList listInvitations(String player);

    ArrayList listApplications(int clanId);

    /**
     * Requests are iclan rows of a type: 1 an invitation, 2 an application, 3 a player refused or excluded.
     * ClanStore always passes type 1, and addInvitation relies on this check before addRequest.
     */
    boolean hasRequest(int type, String player, int clanId);

    /**
     * ClanStore.addInvitation calls this only after hasRequest returned false for the same type,
     * player and clan, so it does not store a second copy.
     */
    void addRequest(int type, String player, int clanId);

    /**
     * Deletes the request. ClanStore.deleteInvitation calls this to drop an invitation the player declines.
     */
    void deleteRequest(int type, String player, int clanId);

    /**
     * ClanStore.deleteInvitations forwards its player here unchanged.
     */
    void deleteInvitations(String player);

    void joinClan(String player, int clanId);

    long getNewsTime(String player);

    void setIcon(int clanId, String icon);

    void renameClan(int clanId, String colorName, String name);

    void setTag(int clanId, String tag);

    void setDescription(int clanId, String description);

    void setOwner(int clanId, String owner);

    void deleteClan(int clanId);

    void createClan(String colorName, String name, String owner);

    void leaveClan(String player);

    void addKill(String player);

    void addDeath(String player);

    void setRank(String player, int rank);

    /**
     * ClanStore.getClanInfo never calls this for clan id -1, and it keeps each result per clan id
     * for one minute.
     */
    String[] fetchClanInfo(int clanId);

    boolean inSameClan(String player1, String player2);
}
