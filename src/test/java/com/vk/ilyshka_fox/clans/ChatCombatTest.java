/*
 * Drives a shared plugin test server through clan chat, combat and reconnect scenarios as named
 * players, then checks what each player received, what the database stored and which inventory
 * view is open. The server is started once for the class, so each test joins players under its own
 * names to keep their clans and rows apart. Clicks, chats and kills take effect asynchronously, so
 * results are polled with await before they are asserted.
 */
package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 to 16: clan chat and chat modes, combat, joining and quitting. */
class ChatCombatTest {
    @TempDir
    static File folder;
    /**
     * One server is shared by every test in the class and started once in start().
     */
    static PluginServer s;

    @BeforeAll
    static void start() throws Exception {
        s = PluginServer.started(folder);
    }

    /**
     * Returns the live list of messages the player has received, already stripped of colour, so
     * later messages show up in the same list.
     */
    static List<String> received(String player) {
        return s.server.player(player).received;
    }

    /**
     * Builds the stripped clan-chat line a clanmate sees: the tag is the first three letters of
     * the clan name ("Cha" for "Chatters"), followed by a reset code, and it replaces <teg> before
     * <player> and <msg> are filled in.
     */
    static String clanLine(String player, String message) {
        return ChatColor.stripColor(ClanSettings.clanChatFormat.replaceAll("<teg>", ClanSettings.tagFormat.replaceAll("<0>", "Cha" + ChatColor.RESET))
                .replace("<player>", player).replace("<msg>", message));
    }

    @Test
    void jobClanChatAndModes() {
        s.join("Cat", 2000);
        s.createClan("Cat", "Chatters");
        s.join("Cy", 0);
        s.joinClan("Cy", "Chatters", "Cat");
        s.join("Xan", 0);

        // A leading % sends the line to the clan chat only.
        s.server.chat("Cat", "%hello clan");
        assertTrue(received("Cy").contains(clanLine("Cat", "hello clan")));
        assertFalse(received("Xan").stream().anyMatch(m -> m.contains("hello clan")), "clan chat stays in the clan");

        // The slot 5 button names the mode that the next click switches to. "chatmode:2" therefore
        // means Cat is still in the default mode.
        s.mainMenu("Cat");
        assertEquals("chatmode:2", s.action("Cat", 5));
        // One click moves Cat into mode 2, so the button now offers 3. In mode 2 plain lines go to
        // the clan and public chat is hidden from Cat.
        s.server.click("Cat", 5, false);
        s.await(() -> "chatmode:3".equals(s.action("Cat", 5)));
        s.server.chat("Cat", "every line");
        assertTrue(received("Cy").contains(clanLine("Cat", "every line")), "mode 2 sends every line to the clan");
        s.server.chat("Xan", "public line");
        assertTrue(received("Cy").contains("<Xan> public line"));
        assertFalse(received("Cat").contains("<Xan> public line"), "mode 2 hides public chat");

        // A second click moves Cat into mode 3, so the button offers 1. Clan chat is muted for
        // Cat, while Cy, as the sender, still sees the line.
        s.server.click("Cat", 5, false);
        s.await(() -> "chatmode:1".equals(s.action("Cat", 5)));
        s.server.chat("Cy", "%muted for Cat");
        assertTrue(received("Cy").contains(clanLine("Cy", "muted for Cat")));
        assertFalse(received("Cat").stream().anyMatch(m -> m.contains("muted for Cat")), "mode 3 mutes clan chat");

        // With !clantag! in the chat format, the sender's clan tag is put in front. Cy gets it,
        // while Xan has no clan and gets nothing.
        s.server.format("!clantag!<%1$s> %2$s");
        s.server.chat("Cy", "tagged");
        s.server.chat("Xan", "untagged");
        assertTrue(received("Xan").contains(ChatColor.stripColor(ClanSettings.tagFormat.replaceAll("<0>", "Cha" + ChatColor.RESET)) + "<Cy> tagged"));
        assertTrue(received("Xan").contains("<Xan> untagged"));
        // Restores the plain format so later tests see ordinary public lines.
        s.server.format("<%1$s> %2$s");
    }

    @Test
    void jobCombat() {
        s.join("Kai", 2000);
        s.createClan("Kai", "Killers");
        s.join("Kim", 0);
        s.joinClan("Kim", "Killers", "Kai");
        s.join("Vic", 0);

        // Kim is Kai's clanmate, and the null killer makes Kai's death one without a player
        // killer.
        s.server.kill("Kai", "Vic");
        s.server.kill("Kai", "Kim");
        s.server.kill(null, "Kai");
        // query1 returns Integer values here, so they must equal the boxed list 1, 1, 1 exactly.
        s.await(() -> Arrays.asList(1, 1, 1).equals(Arrays.asList(s.query1("SELECT kill FROM players WHERE name = 'Kai'"),
                s.query1("SELECT dead FROM players WHERE name = 'Vic'"), s.query1("SELECT dead FROM players WHERE name = 'Kai'"))));
        // The extra tick gives the clanmate kill time to be processed before it is checked as not
        // counted.
        s.server.tick();
        assertEquals(0, s.query1("SELECT dead FROM players WHERE name = 'Kim'"), "a clanmate's kill is not counted");

        // hit returns true for each of the three damage kinds between clanmates, and each one
        // sends Kim the clan-damage message. That makes three matches.
        for (String with : Arrays.asList(null, "arrow", "potion")) {
            assertTrue(s.server.hit("Kim", "Kai", with), "friendly fire " + with);
        }
        assertEquals(3, received("Kim").stream().filter(m -> m.equals(ChatColor.stripColor(ClanSettings.clanDamageMsg))).count());
        assertFalse(s.server.hit("Vic", "Kai", "arrow"));
    }

    @Test
    void jobJoinAndQuit() {
        // server.join connects the player directly, so the per-node player permissions are granted
        // by hand below.
        s.server.join("Jo", "dGV4dHVyZQ==");
        s.await(() -> "dGV4dHVyZQ==".equals(s.query1("SELECT head FROM players WHERE name = 'Jo'")));
        for (String node : PluginServer.PLAYER) {
            s.server.perm("Jo", "clanfox.player." + node);
        }
        s.server.money("Jo", 2000);
        s.createClan("Jo", "Joiners");
        s.mainMenu("Jo");
        s.server.click("Jo", 5, false);
        s.await(() -> "chatmode:3".equals(s.action("Jo", 5)));
        // Quitting while in chat mode 2 must drop that mode, so after rejoining the button offers
        // mode 2 again.
        s.server.quit("Jo");
        s.server.join("Jo", "b3RoZXI=");
        for (String node : PluginServer.PLAYER) {
            s.server.perm("Jo", "clanfox.player." + node);
        }
        s.mainMenu("Jo");
        assertEquals("chatmode:2", s.action("Jo", 5), "quitting reset the chat mode");
        assertTrue(s.server.drop("Jo", 4), "a dropped menu item vanishes");
        // The second skin is ignored because the first one was stored less than an hour earlier.
        assertEquals("dGV4dHVyZQ==", s.query1("SELECT head FROM players WHERE name = 'Jo'"), "the skin is stored at most once an hour");

        // Slot 14 of the main menu opens an anvil, and closing it must leave the anvil's first
        // slot empty.
        s.server.click("Jo", 14, false);
        assertEquals(InventoryType.ANVIL, s.server.player("Jo").getOpenInventory().getType());
        org.bukkit.inventory.Inventory anvil = s.open("Jo");
        s.server.close("Jo");
        assertNull(anvil.getItem(0), "closing a menu anvil empties it");
    }
}
