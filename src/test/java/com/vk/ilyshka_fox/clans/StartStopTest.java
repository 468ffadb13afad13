/*
 * Builds a clans.db in an older layout and has Olga online before the plugin is enabled, then
 * checks start-up, the database upgrade, stopping, and start-up without any known server
 * internals. The tests share one server set up once; jobStartAndStop stops it, while
 * jobOldDatabaseUpgrade reads clans.db straight through JDBC. The test with unknown internals
 * starts a second server in its own subfolder and loader, then puts s.server back into Bukkit.
 */
package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vk.ilyshka_fox.clans.model.ClanEntry;

import standin.StandInServer;

/** Jobs 1 and 18: the server enables the plugin on a data folder that holds an old clans.db, then stops. */
class StartStopTest {
    @TempDir
    static File folder;
    static PluginServer s;

    @BeforeAll
    static void start() throws Exception {
        s = new PluginServer(folder);
        // Written through JDBC before start: the leader roles sit in clans columns ovner, elder
        // (two names joined by a colon) and coleader, there is no colorname column, and players
        // has no lvl column.
        s.execute("CREATE TABLE clans ('id' INTEGER PRIMARY KEY AUTOINCREMENT, clanname varchar(255), tag varchar(255) NOT NULL,"
                + " opis varchar(255), ico varchar(255), ovner varchar(255), elder varchar(255), coleader varchar(255))",
                "CREATE TABLE players (name varchar(16) PRIMARY KEY, clan integer, kill INT(255) NOT NULL DEFAULT '0',"
                + " dead INT(255) NOT NULL DEFAULT '0', head varchar(255), news BIGINT)",
                "INSERT INTO clans VALUES (5, 'Old', 'OLD', 'old clan', NULL, 'Ann', 'Ben:Cid', 'Dan')",
                "INSERT INTO players (name, clan) VALUES ('Ann', 5), ('Ben', 5), ('Cid', 5), ('Dan', 5)");
        // Olga joins before the plugin is enabled, so her players row must come from enabling
        // itself, not from a join event.
        s.server.join("Olga", null);
        s.start();
    }

    @Test
    void jobStartAndStop() throws Exception {
        // The banner is read from the console stream PluginServer captures.
        assertTrue(s.console().contains("$$$$   $$       $$$$"), "banner");
        for (String file : Arrays.asList("clans.db", "config.yml", "lan.yml", "ico.yml")) {
            assertTrue(s.data(file).isFile(), file);
        }
        assertTrue(s.query("SELECT name FROM sqlite_master WHERE type = 'table'").containsAll(Arrays.asList("clans", "players", "news", "iclan")));
        assertEquals(Arrays.asList("Olga"), s.query("SELECT name FROM players WHERE name = 'Olga'"), "online player's row");
        // Ticks the server until the loaded clans list holds one clan, the id 5 row from the old
        // data.
        s.await(() -> ClanStore.consumeLoadedClans().size() == 1);
        assertEquals(5, ((ClanEntry) ClanStore.consumeLoadedClans().get(0)).getId(), "top clans loaded at start");

        s.server.command("Olga", "clan");
        // Olga joined through the server directly and has no clanfox nodes, so /clan replies with
        // the no-permission text; any reply shows the command is registered.
        assertTrue(s.server.player("Olga").received.contains(org.bukkit.ChatColor.stripColor(ClanSettings.noPermission)), "/clan registered");
        s.server.format("[!clantag!] <%1$s> %2$s");
        s.server.chat("Olga", "hi");
        // Olga is in no clan, so !clantag! becomes empty and the line reads "[] <Olga> hi".
        assertTrue(s.server.player("Olga").received.contains("[] <Olga> hi"), "chat listener registered");

        // The reference is kept before stopping, because stopping must set Main.database to null,
        // and the old object is then asked to query on its closed connection.
        ClanDb database = Main.database;
        s.server.stop();
        assertNull(Main.database);
        assertNull(database.query("SELECT 1"), "connection closed");
    }

    @Test
    void serverWithoutKnownInternalsDisablesThePlugin() throws Exception {
        // The plugin's own classes afresh, on a server whose internals are none of the five versions.
        URL classes = Main.class.getProtectionDomain().getCodeSource().getLocation();
        // Loads the plugin's com.vk classes itself rather than from the parent, so Main and its
        // static fields are fresh copies apart from the running plugin. It refuses every
        // net.minecraft.server class, so none of the five version packages can be found;
        // findLoadedClass keeps a class from being defined twice, and the lock follows
        // ClassLoader's locking rule.
        ClassLoader unknownServer = new URLClassLoader(new URL[] { classes }, StartStopTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    if (name.startsWith("net.minecraft.server.")) {
                        throw new ClassNotFoundException(name);
                    }
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : name.startsWith("com.vk.") ? findClass(name) : super.loadClass(name, resolve);
                }
            }
        };
        try {
            // A separate "unknown" folder keeps this start from touching the shared server's data.
            new StandInServer(new File(folder, "unknown"), System.out).start(unknownServer);
            assertNull(unknownServer.loadClass(Main.class.getName()).getField("plugin").get(null), "onDisable ran to its end");
        } finally {
            // Bukkit keeps one static server; this puts s.server back whatever the second start
            // did, so the other tests still reach it through Bukkit.
            Bukkit.setServer(s.server);
        }
    }

    @Test
    void jobOldDatabaseUpgrade() throws Exception {
        List<Object> columns = s.query("SELECT name FROM pragma_table_info('clans')");
        // The upgrade must drop the three role columns once their names are moved to players.
        assertFalse(columns.contains("ovner") || columns.contains("elder") || columns.contains("coleader"));
        assertEquals(Arrays.asList(5, "Old", "Old", "OLD", "old clan"),
                Arrays.asList(s.query("SELECT id FROM clans").get(0), s.query("SELECT clanname FROM clans").get(0),
                        s.query("SELECT colorname FROM clans").get(0), s.query("SELECT tag FROM clans").get(0),
                        s.query("SELECT opis FROM clans").get(0)));
        // Ordered by name, the rows are Ann, Ben, Cid and Dan: Ann as ovner gets lvl 3, Ben and
        // Cid from the elder value "Ben:Cid" get 1, and Dan as coleader gets 2.
        assertEquals(Arrays.asList(3, 1, 1, 2), s.query("SELECT lvl FROM players WHERE clan = 5 ORDER BY name"));
    }
}
