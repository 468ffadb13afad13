/*
 * Writes partial config.yml, lan.yml and ico.yml into the plugin's data folder before the server
 * starts, then checks that the plugin keeps those values and reads them back from disk and from
 * ClanSettings. Both tests share one server and folder, set up once, and use different players
 * (Eve and Hal) so their menus and clans do not mix. The checks go through PluginServer: menu
 * slots are read by their "clans" tags, texts by stripped lore and chat, and the clan row by SQL
 * on clans.db.
 */
package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the owner's edits to config.yml, lan.yml and ico.yml are used, and missing keys are written. */
class SettingsTest {
    @TempDir
    static File folder;
    static PluginServer s;

    @BeforeAll
    static void start() throws Exception {
        s = new PluginServer(folder);
        // The server has not started yet, so nothing has made plugins/Clans; Files.write does not
        // create parent folders and would fail without this.
        s.data("").mkdirs();
        // The later checks depend on these values: TEG_SIZE 4 cuts the tag to "Wolv", ICOMOMY
        // false gives the free-creation lore, SHOW_HEAD_NO_PEX true keeps heads visible for Hal,
        // and CLAN_SIZE 1 leaves no room beside the owner.
        write("config.yml", "TEG_SIZE: 4\nICOMOMY: false\nSHOW_HEAD_NO_PEX: true\nCLAN_SIZE: 1\n");
        // The loading title is longer than 32 characters, the length that PluginServer.cut trims
        // window titles to.
        write("lan.yml", "chat:\n  NAME_COMPLITE_CLANS: '&eКлан <0> готов'\ntitleinv:\n  LOAD_MENU_TITLE: '&1Загрузка меню кланов, подождите немного...'\n");
        // These two entries are what the icon menu later lists in slots 0 and 1.
        write("ico.yml", "5:Star:c3Rhcg==;\n7:Moon:bW9vbg==;\n");
        s.start();
    }

    static void write(String file, String text) throws Exception {
        Files.write(s.data(file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void jobSettingsAndTexts() {
        // Read back from disk after start, so keys the owner left out must have been written into
        // the file, while TEG_SIZE must keep the owner's value.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(s.data("config.yml"));
        for (String key : Arrays.asList("TOP_APDATE_TIME", "MSG_INTERVAL", "CREATE_CLAN_MONEY", "BAN_CLAN_NAME", "headbut.YES_HEAD", "headbut.CHAT_MODE_HEAD_3")) {
            assertTrue(config.contains(key), key);
        }
        assertEquals(4, config.getInt("TEG_SIZE"));
        YamlConfiguration texts = YamlConfiguration.loadConfiguration(s.data("lan.yml"));
        for (String key : Arrays.asList("chat.SEARC_CHAT_MSG", "titleinv.LOAD_MENU_TITLE", "lore.CHAT_MODE_LORE_3", "anvil.SEARC")) {
            assertTrue(texts.contains(key), key);
        }
        assertEquals("&eКлан <0> готов", texts.getString("chat.NAME_COMPLITE_CLANS"));
        // The file keeps the & code, while ClanSettings holds it translated to a § colour code.
        assertEquals("\u00a7eКлан <0> готов", ClanSettings.clanCreated);

        s.join("Eve", 0);
        s.mainMenu("Eve");
        // Eve has no clan, so after loading she sees titleNoClans, compared in its 32-character
        // cut form as the window shows it.
        assertEquals(PluginServer.cut(ClanSettings.titleNoClans), s.title("Eve"), "a loading title past 32 characters");
        assertEquals(Arrays.asList(ChatColor.stripColor(ClanSettings.createClanLore.get(0).toString().replaceAll("<0>", ClanSettings.partFree))),
                PluginServer.lore(s.open("Eve").getItem(13)), "ICOMOMY false: creating is free");
        s.createClan("Eve", "Wolves");
        // received holds stripped text, so the &e-coloured message arrives as plain "Клан Wolves
        // готов".
        assertTrue(s.server.player("Eve").received.contains("Клан Wolves готов"));
        assertEquals("Wolv", s.query1("SELECT tag FROM clans WHERE clanname = 'Wolves'"), "TEG_SIZE 4");

        s.clanMenu("Eve");
        s.server.click("Eve", 6, false);
        // Slot 6 of the clan menu leads to a menu whose slot 40 carries the ovner:reico action.
        s.await(() -> "ovner:reico".equals(s.action("Eve", 40)));
        s.server.click("Eve", 40, false);
        s.await(() -> "ico".equals(PluginServer.tag(s.open("Eve").getItem(0), "clans")));
        // The two actions are sorted before comparing, so the order the menu gives to the ico.yml
        // entries does not matter.
        assertEquals(Arrays.asList("ico:0:Moon:bW9vbg==", "ico:0:Star:c3Rhcg=="),
                Arrays.asList(s.action("Eve", 0), s.action("Eve", 1)).stream().sorted().collect(java.util.stream.Collectors.toList()));

        s.clanMenu("Eve");
        s.server.click("Eve", 4, false);
        s.await(() -> "info:addplayer".equals(s.action("Eve", 18)));
        s.server.click("Eve", 18, false);
        // With CLAN_SIZE 1 the owner already fills the clan, so the add-player head answers with
        // the no-space text.
        s.awaitMessage("Eve", ClanSettings.addPlayerNoSpace);
    }

    @Test
    void headsWithoutPermissionAreInert() {
        // Hal gets only the nemu node, which opens the menu but none of its three action heads.
        s.join("Hal", 0, "nemu");
        s.mainMenu("Hal");
        for (int slot : new int[] { 12, 13, 14 }) {
            // Each head is shown but carries the "f" action, and its lore carries the
            // no-permission text.
            assertEquals("f", PluginServer.tag(s.open("Hal").getItem(slot), "clans"), "slot " + slot);
            assertTrue(PluginServer.lore(s.open("Hal").getItem(slot)).contains(ChatColor.stripColor(ClanSettings.noPermission)));
        }
    }
}
