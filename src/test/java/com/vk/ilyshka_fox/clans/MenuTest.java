/*
 * Runs main menu, clan creation, search, top-clan and clan page scenarios against a plugin test
 * server shared by all tests of the class. Players join with money and permission nodes, open
 * menus, type into anvils and click slots. Each test then reads titles, slot actions, lore and
 * balances, and queries the clans and players tables. Refusals from an anvil appear as lore on its
 * first slot, so tests wait for that item before comparing. The ownerOf helper joins a funded
 * owner once per clan name, and place finds where a clan sits in the top-clans window.
 */
package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 6: the main menu, creating, searching, the top clans and a clan's page. */
class MenuTest {
    @TempDir
    static File folder;
    static PluginServer s;

    @BeforeAll
    static void start() throws Exception {
        s = PluginServer.started(folder);
    }

    @Test
    void jobMainMenu() {
        // Mia gets exactly these four permission nodes, and the main menu then offers the info,
        // top, create and search buttons on slots 4, 12, 13 and 14.
        s.join("Mia", 0, "nemu", "top", "create", "shearc");
        s.mainMenu("Mia");
        assertEquals(PluginServer.cut(ClanSettings.titleNoClans), s.title("Mia"));
        assertEquals("info:pex", s.action("Mia", 4));
        assertEquals("menu:top", s.action("Mia", 12));
        assertEquals("menu:create", s.action("Mia", 13));
        assertEquals("menu:searc", s.action("Mia", 14));

        // Ned gets only "top", which fails the menu permission check in /clan. No menu opens, and
        // the only message he receives is noPermission.
        s.join("Ned", 0, "top");
        s.server.command("Ned", "clan");
        assertEquals(InventoryType.CRAFTING, s.server.player("Ned").getOpenInventory().getType());
        assertEquals(Arrays.asList(ChatColor.stripColor(ClanSettings.noPermission)), s.server.player("Ned").received);
    }

    @Test
    void jobCreateClan() throws Exception {
        s.join("Cleo", 1500);
        s.mainMenu("Cleo");
        s.server.click("Cleo", 13, false);
        // Slot 13 opens an anvil for the name. Typing a name leads to a confirm window, and slot 3
        // confirms.
        assertEquals(InventoryType.ANVIL, s.server.player("Cleo").getOpenInventory().getType());
        s.server.anvil("Cleo", "Wolves");
        s.awaitTitle("Cleo", ClanSettings.confirmCreateTitle.replaceAll("<0>", "Wolves"));
        s.server.click("Cleo", 3, false);
        s.awaitMessage("Cleo", ClanSettings.clanCreated.replaceAll("<0>", "Wolves"));
        // The tag is the first three letters of the name, and the creator is stored at rank 3.
        assertEquals(Arrays.asList("Wol"), s.query("SELECT tag FROM clans WHERE clanname = 'Wolves'"));
        assertEquals(Arrays.asList(3), s.query("SELECT lvl FROM players WHERE name = 'Cleo' AND clan = (SELECT id FROM clans WHERE clanname = 'Wolves')"));
        // 1500 minus the creation cost of 1000 leaves 500.
        assertEquals(500.0, s.server.balance("Cleo"));
        // Once the clan exists, the menu title carries the clan name and slot 13 opens the clan.
        s.awaitTitle("Cleo", ClanSettings.titleClans.replaceAll("<0>", "Wolves"));
        assertEquals("menu:openclan", s.action("Cleo", 13));
    }

    @Test
    void createNameChecks() {
        s.createClan(ownerOf("Taken"), "Taken");
        s.join("Nina", 1500);
        s.mainMenu("Nina");
        s.server.click("Nina", 13, false);
        // Names and their expected refusals: too short, too long, a forbidden character, a
        // forbidden word, a taken name and a colour code without permission.
        String[][] refused = { { "Ab", ClanSettings.nameTooShort }, { "Abcdefghijk", ClanSettings.nameTooLong },
                { "Bad!Name", ClanSettings.forbiddenChar }, { "Admin", ClanSettings.wordForbidden },
                { "Taken", ClanSettings.clanNameTaken.replaceAll("<0>", "Taken") },
                { "&cRed", ClanSettings.colorCodeForbiddenMsg } };
        // The anvil stays open after each refusal, so every name is typed into the same anvil
        // without reopening the menu.
        for (String[] name : refused) {
            s.server.anvil("Nina", name[0]);
            s.await(() -> s.open("Nina").getItem(0) != null);
            assertEquals(Arrays.asList(ChatColor.stripColor(name[1])), PluginServer.lore(s.open("Nina").getItem(0)), name[0]);
        }
        s.server.perm("Nina", "clanfox.group.color");
        // Even with the colour permission, four colour codes are over the limit. The single code
        // in "&aGreen" passes and is shown translated to the section sign.
        s.server.anvil("Nina", "&a&bC&cD&dE");
        s.await(() -> s.open("Nina").getItem(0) != null);
        assertEquals(Arrays.asList(ChatColor.stripColor(ClanSettings.colorCodeLimitMsg)), PluginServer.lore(s.open("Nina").getItem(0)));
        s.server.anvil("Nina", "&aGreen");
        s.awaitTitle("Nina", ClanSettings.confirmCreateTitle.replaceAll("<0>", "\u00a7aGreen"));
    }

    @Test
    void createNeedsMoneyUnlessBypassed() throws Exception {
        s.join("Poor", 999);
        s.mainMenu("Poor");
        s.server.click("Poor", 13, false);
        // With 999, below the 1000 cost, slot 13 opens no anvil and only sends
        // notEnoughMoneyCreate.
        assertEquals(InventoryType.CRAFTING, s.server.player("Poor").getOpenInventory().getType());
        s.awaitMessage("Poor", ClanSettings.notEnoughMoneyCreate);

        // This node skips the charge: the balance stays 999 and the player still becomes the rank
        // 3 owner.
        s.server.perm("Poor", "clanfox.eco.create");
        s.createClan("Poor", "Gratis");
        assertEquals(999.0, s.server.balance("Poor"));
        assertEquals(Arrays.asList(3), s.query("SELECT lvl FROM players WHERE name = 'Poor'"));
    }

    @Test
    void jobSearchClan() throws Exception {
        s.createClan(ownerOf("Seekers"), "Seekers");
        int id = ((Number) s.query("SELECT id FROM clans WHERE clanname = 'Seekers'").get(0)).intValue();
        s.join("Sam", 0);
        // A leading # searches by clan id and * by player name, and anything else by clan name.
        // "#x1" is not a number, so it gets the chat-format error instead of the no-clan message.
        String[][] refused = { { "#999", ClanSettings.searchNoClan }, { "#x1", ClanSettings.searchChatError },
                { "*Sam", ClanSettings.searchPlayerNoClan }, { "Nowhere", ClanSettings.searchNoClan } };
        for (String[] search : refused) {
            s.mainMenu("Sam");
            s.server.click("Sam", 14, false);
            s.server.anvil("Sam", search[0]);
            s.await(() -> s.open("Sam").getItem(0) != null);
            // Each refusal shows two lore lines: the specific error followed by the general search
            // hint.
            assertEquals(Arrays.asList(ChatColor.stripColor(search[1]), ChatColor.stripColor(ClanSettings.searchChatMsg)),
                    PluginServer.lore(s.open("Sam").getItem(0)), search[0]);
        }
        s.server.anvil("Sam", "");
        s.await(() -> s.open("Sam").getItem(0) != null);
        // An empty search is not refused with lore but keeps the search anvil open.
        assertEquals("anvil:poisk", s.action("Sam", 0), "an empty name keeps the search");
        // Id, owner name and clan name all have to open the same clan page.
        for (String search : Arrays.asList("#" + id, "*" + ownerOf("Seekers"), "Seekers")) {
            s.mainMenu("Sam");
            s.server.click("Sam", 14, false);
            s.server.anvil("Sam", search);
            s.awaitTitle("Sam", ClanSettings.openClanTitle.replaceAll("<0>", "Seekers"));
        }
    }

    @Test
    void jobTopClans() throws Exception {
        s.createClan(ownerOf("Lions"), "Lions");
        s.createClan(ownerOf("Mice"), "Mice");
        // the lions' owner kills the mice's owner twice and dies once: ratio 2 against 0.5
        s.server.kill(ownerOf("Lions"), ownerOf("Mice"));
        s.server.kill(ownerOf("Lions"), ownerOf("Mice"));
        s.server.kill(ownerOf("Mice"), ownerOf("Lions"));
        s.await(() -> s.query1("SELECT dead FROM players WHERE name = 'OwnerLions'").equals(1));
        // the hawks' owner kills three times and never dies: ratio 3
        s.createClan(ownerOf("Hawks"), "Hawks");
        for (int kill = 0; kill < 3; kill++) {
            s.server.kill(ownerOf("Hawks"), ownerOf("Mice"));
        }
        // OwnerMice ends with 5 deaths: two from the lions' owner and three from the hawks' owner.
        s.await(() -> s.query1("SELECT dead FROM players WHERE name = 'OwnerMice'").equals(5));
        ClanStore.loadTopClans(); // what the TOP_APDATE_TIME timer runs
        s.join("Tim", 0);
        s.mainMenu("Tim");
        s.server.click("Tim", 12, false);
        assertEquals(PluginServer.cut(ClanSettings.topClanTitle), s.title("Tim"));
        int lions = place("Tim", "Lions");
        int mice = place("Tim", "Mice");
        // Slots follow the ratio order, 3 before 2 before 0.5, so lower slots rank higher.
        assertTrue(place("Tim", "Hawks") < lions && lions < mice, "Hawks, Lions, Mice");
        s.server.click("Tim", mice, false);
        s.awaitTitle("Tim", ClanSettings.openClanTitle.replaceAll("<0>", "Mice"));
        // Slots count from 0 and places from 1, so the clan page shows the place as slot + 1.
        assertTrue(PluginServer.lore(s.open("Tim").getItem(0)).contains(
                ChatColor.stripColor(ClanSettings.clanInfoLore.get(2).toString().replaceAll("<2>", String.valueOf(mice + 1)))),
                "place in top on the clan page");
        s.clanPage("Tim", "Hawks");
        // Three kills and no deaths give a ratio of 3, shown with two decimals.
        assertTrue(PluginServer.lore(s.open("Tim").getItem(0)).contains(ChatColor.stripColor(ClanSettings.clanInfoLore.get(1).toString()
                .replaceAll("<1>", String.format("%.2f", 3.0)))), "ratio on the clan page");
    }

    @Test
    void jobClanPage() throws Exception {
        s.createClan(ownerOf("Pages"), "Pages");
        // The description is written straight to the table, since the settings menu needs the
        // owner.
        s.execute("UPDATE clans SET opis = 'Turn the page' WHERE clanname = 'Pages'");
        s.join("Paul", 0);
        s.clanPage("Paul", "Pages");
        assertEquals(Material.SIGN, s.open("Paul").getItem(1).getType());
        assertEquals("membersclan:head:OwnerPages", s.action("Paul", 18));
        // A player without admin rights sees a glass pane in slot 7, and the TNT button appears
        // only once Paul is op with clanfox.admin.
        assertEquals(Material.STAINED_GLASS_PANE, s.open("Paul").getItem(7).getType());
        // Slot 26 pages the member list: a left click goes to page 2, where the stack size is 2,
        // and a right click goes back to page 1.
        assertEquals("oclist:" + s.query1("SELECT id FROM clans WHERE clanname = 'Pages'") + ":1", s.action("Paul", 26));
        s.server.click("Paul", 26, false);
        s.await(() -> s.open("Paul").getItem(26) != null && s.open("Paul").getItem(26).getAmount() == 2);
        s.server.click("Paul", 26, true);
        s.await(() -> s.open("Paul").getItem(26) != null && s.open("Paul").getItem(26).getAmount() == 1);
        assertEquals("membersclan:head:OwnerPages", s.action("Paul", 18));

        s.server.op("Paul");
        s.server.perm("Paul", "clanfox.admin");
        s.clanPage("Paul", "Pages");
        assertEquals(Material.TNT, s.open("Paul").getItem(7).getType());
        // The info lore lists the clan id, a member count of 1 and the description with a leading
        // space.
        assertTrue(PluginServer.lore(s.open("Paul").getItem(0)).containsAll(Arrays.asList(
                ChatColor.stripColor(ClanSettings.clanInfoLore.get(0).toString().replaceAll("<0>", s.query1("SELECT id FROM clans WHERE clanname = 'Pages'").toString())),
                ChatColor.stripColor(ClanSettings.clanInfoLore.get(3).toString().replaceAll("<3>", "1")), " Turn the page")));
    }

    static String ownerOf(String clan) {
        // Joins the owner on first use with 1000, exactly the creation cost, and reuses the player
        // on later calls.
        String owner = "Owner" + clan;
        if (s.server.getPlayer(owner) == null) {
            s.join(owner, 1000);
        }
        return owner;
    }

    /** The slot of the open top-clans window that shows the clan. */
    static int place(String player, String clan) {
        // Matches the display name including its colour-code prefix and fails the test if the clan
        // is not listed.
        for (int slot = 0; slot < s.open(player).getSize(); slot++) {
            if (s.open(player).getItem(slot) != null && ("\u00a79" + clan).equals(s.open(player).getItem(slot).getItemMeta().getDisplayName())) {
                return slot;
            }
        }
        throw new AssertionError(clan + " not listed");
    }
}
