/*
 * Runs clan lifecycle scenarios against a shared plugin test server. Players apply and are
 * answered, are invited and accept or decline, post news, change ranks, leave, and owners change
 * settings or delete the clan. Each scenario joins its own named players and clicks menu slots
 * through the server. It reads the button's action string with s.action to find the right slot,
 * and polls with await until the effect appears in chat or in the players, clans, news and iclan
 * tables. Helpers at the end chain the clicks that reach the settings and members menus and
 * promote a member one rank.
 */
package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7 to 13: a clan's life from applications and invitations to its deletion. */
class ClanLifeTest {
    @TempDir
    static File folder;
    /**
     * The server is created once for the class, so every test uses player and clan names no other
     * test uses.
     */
    static PluginServer s;

    @BeforeAll
    static void start() throws Exception {
        s = PluginServer.started(folder);
    }

    /**
     * Looks up the clan's numeric id by its current name. Callers must call it before a rename or
     * deletion, since afterwards the name no longer matches a row.
     */
    static int clanId(String clan) {
        return ((Number) s.query1("SELECT id FROM clans WHERE clanname = '" + clan + "'")).intValue();
    }

    /**
     * Received messages are kept without colour codes, so expected settings strings are stripped
     * the same way before they are compared.
     */
    static String text(String message) {
        return ChatColor.stripColor(message);
    }

    @Test
    void jobApplyAndAnswer() {
        s.join("Owen", 2000);
        s.createClan("Owen", "Seven");
        s.join("Abe", 0);
        s.clanPage("Abe", "Seven");
        // Slot 1 of another clan's page submits an application. A second click on a later visit
        // must be refused with applicationAlreadySent.
        s.server.click("Abe", 1, false);
        assertTrue(s.server.player("Abe").received.contains(text(ClanSettings.applicationSubmitted)));
        assertTrue(s.server.player("Owen").received.contains(text(ClanSettings.playerSubmittedApplication.replaceAll("<0>", "Abe"))));
        s.clanPage("Abe", "Seven");
        s.server.click("Abe", 1, false);
        assertTrue(s.server.player("Abe").received.contains(text(ClanSettings.applicationAlreadySent)));

        s.clanMenu("Owen");
        // Slot 4 of the owner's clan menu lists pending entries. Slot 19 holds Abe's application,
        // which a left click accepts.
        s.server.click("Owen", 4, false);
        s.await(() -> "invplayer:Abe".equals(s.action("Owen", 19)));
        s.server.click("Owen", 19, false);
        s.await(() -> Main.database.getPlayerClanId("Abe") == clanId("Seven"));
        // Accepting Abe writes exactly one news row, naming the owner as <0> and the new member as
        // <1>.
        assertEquals(Arrays.asList(text(ClanSettings.playerAcceptedInClan.replaceAll("<0>", "Owen").replaceAll("<1>", "Abe"))),
                s.query("SELECT msg FROM news WHERE clan = " + clanId("Seven")).stream().map(m -> text((String) m)).collect(java.util.stream.Collectors.toList()));

        s.join("Bea", 0);
        s.clanPage("Bea", "Seven");
        s.server.click("Bea", 1, false);
        s.clanMenu("Owen");
        s.server.click("Owen", 4, false);
        s.await(() -> "invplayer:Bea".equals(s.action("Owen", 19)));
        // A right click on the application rejects it. Bea stays without a clan (-1), and her
        // page's slot 1 turns into an iron fence instead of the sign shown before applying.
        s.server.click("Owen", 19, true);
        s.await(() -> !"invplayer:Bea".equals(s.action("Owen", 19)));
        assertEquals(-1, Main.database.getPlayerClanId("Bea"));
        s.clanPage("Bea", "Seven");
        assertEquals(Material.IRON_FENCE, s.open("Bea").getItem(1).getType());
    }

    @Test
    void jobInvite() {
        s.join("Ivy", 2000);
        s.createClan("Ivy", "Eight");
        s.join("Ian", 0);
        s.join("Ida", 0);
        s.clanMenu("Ivy");
        s.server.click("Ivy", 4, false);
        // Slot 18 of the pending list opens the invitation anvil. Its refusals appear as lore on
        // anvil slot 0.
        s.await(() -> "info:addplayer".equals(s.action("Ivy", 18)));
        s.server.click("Ivy", 18, false);
        s.server.anvil("Ivy", "Nobody");
        s.await(() -> s.open("Ivy").getItem(0) != null);
        assertEquals(Arrays.asList(text(ClanSettings.addPlayerNotFound)), PluginServer.lore(s.open("Ivy").getItem(0)));
        // "I" matches more than one online player (Ian, Ida, Ivy), so only the first lore line is
        // checked for addPlayerMultiple.
        s.server.anvil("Ivy", "I");
        s.await(() -> s.open("Ivy").getItem(0) != null);
        assertEquals(text(ClanSettings.addPlayerMultiple), PluginServer.lore(s.open("Ivy").getItem(0)).get(0));
        // Ida is invited twice and Ivy is the owner herself. The third round must end in
        // addPlayerAlreadySent and the fourth in addPlayerAlreadyInClan, and each round is
        // confirmed on slot 3.
        for (String invited : Arrays.asList("Ian", "Ida", "Ida", "Ivy")) {
            s.clanMenu("Ivy");
            s.server.click("Ivy", 4, false);
            s.await(() -> "info:addplayer".equals(s.action("Ivy", 18)));
            s.server.click("Ivy", 18, false);
            s.server.anvil("Ivy", invited);
            s.awaitTitle("Ivy", ClanSettings.addPlayerConfirm.replaceAll("<0>", invited));
            s.server.click("Ivy", 3, false);
        }
        s.awaitMessage("Ivy", ClanSettings.addPlayerAlreadySent.replaceAll("<0>", "Ida"));
        s.awaitMessage("Ivy", ClanSettings.addPlayerAlreadyInClan);
        // The repeated invitation must not add a second type 1 row for Ida.
        assertEquals(1, Collections.frequency(s.query("SELECT name FROM iclan WHERE type = 1"), "Ida"));
        // The invitation names the clan by its tag, which is the first three letters of the name
        // ("Eig" for "Eight").
        assertTrue(s.server.player("Ian").received.contains(text(ClanSettings.addPlayerInvited.replaceAll("<0>", "Eig"))));

        s.mainMenu("Ian");
        assertEquals("menu:clans", s.action("Ian", 22));
        s.server.click("Ian", 22, false);
        s.awaitTitle("Ian", ClanSettings.clansTitles);
        // The clans window opened from main menu slot 22 lists Ian's invitation in slot 0. A left
        // click accepts it.
        assertEquals("clansaccept:" + clanId("Eight"), s.action("Ian", 0));
        s.server.click("Ian", 0, false);
        s.await(() -> Main.database.getPlayerClanId("Ian") == clanId("Eight"));

        s.clanPage("Ida", "Eight");
        // An invited player's view of the clan page also offers the accept action on slot 1.
        assertEquals("clansaccept:" + clanId("Eight"), s.action("Ida", 1));
        s.mainMenu("Ida");
        s.server.click("Ida", 22, false);
        s.awaitTitle("Ida", ClanSettings.clansTitles);
        // A right click declines the invitation. It deletes every iclan row for Ida and leaves her
        // without a clan.
        s.server.click("Ida", 0, true);
        s.await(() -> s.query("SELECT name FROM iclan WHERE name = 'Ida'").isEmpty());
        assertEquals(-1, Main.database.getPlayerClanId("Ida"));
    }

    @Test
    void jobNewsAndMessages() {
        s.join("Nora", 2000);
        s.createClan("Nora", "Nine");
        s.join("Nils", 0);
        s.joinClan("Nils", "Nine", "Nora");
        s.clanMenu("Nora");
        // The info head on slot 2 shows the viewer's rank (owner) in the first lore line and the
        // clan id in the second.
        assertTrue(PluginServer.lore(s.open("Nora").getItem(2)).containsAll(Arrays.asList(
                text(ClanSettings.openClanLore.get(0).toString().replaceAll("<0>", ClanSettings.partOwner)),
                text(ClanSettings.openClanLore.get(1).toString().replaceAll("<1>", String.valueOf(clanId("Nine")))))), "info head");
        assertEquals("info:readnews", s.action("Nora", 18));
        s.server.click("Nora", 18, false);
        s.awaitMessage("Nora", ClanSettings.enterChatMessage);
        // After the prompt, the next chat line is taken as news, sent to the members and stored as
        // the newest news row.
        s.server.chat("Nora", "Meet at spawn");
        s.awaitMessage("Nils", "Meet at spawn");
        assertEquals("Meet at spawn", s.query1("SELECT msg FROM news WHERE clan = " + clanId("Nine") + " ORDER BY id DESC"));
        s.clanMenu("Nora");
        // The news head on slot 19 shows the latest entry with a leading space.
        assertEquals(" Meet at spawn", PluginServer.lore(s.open("Nora").getItem(19)).get(0));

        s.server.click("Nora", 18, false);
        // Posting again at once is refused with the send hint. Only a 20-character prefix of the
        // stripped hint is compared.
        s.await(() -> s.server.player("Nora").received.stream().anyMatch(m -> m.startsWith(text(ClanSettings.messageSendHint).substring(0, 20))));
        // This permission lifts the delay, so the next prompt is accepted, and typing the cancel
        // word aborts it.
        s.server.perm("Nora", "clanfox.time.delay");
        s.clanMenu("Nora");
        s.server.click("Nora", 18, false);
        s.server.chat("Nora", ClanSettings.cancelWord);
        s.awaitMessage("Nora", ClanSettings.actionCancelled);
        // The cancel word must not be stored as news, so the clan still has two news rows.
        assertEquals(2, s.query("SELECT msg FROM news WHERE clan = " + clanId("Nine")).size());
    }

    @Test
    void jobMembersAndRanks() {
        s.join("Rex", 2000);
        s.createClan("Rex", "Ten");
        for (String member : Arrays.asList("Rae", "Roy")) {
            s.join(member, 0);
            s.joinClan(member, "Ten", "Rex");
        }
        // Promotions go one rank at a time, 0 to 1 and then 1 to 2.
        promote("Rex", "Rae", 1);
        promote("Rex", "Rae", 2);
        membersMenu("Rex");
        int rae = memberSlot("Rex", "Rae");
        // The head's stack size is rank + 1, so rank 2 shows 3 items, and its fifth stat lore line
        // names the co-leader rank.
        assertEquals(3, s.open("Rex").getItem(rae).getAmount(), "rank + 1");
        assertTrue(PluginServer.lore(s.open("Rex").getItem(rae)).contains(text(ClanSettings.statLore.get(4).toString().replaceAll("<4>", ClanSettings.partCoLeader))));
        // Selecting the head shows edit buttons: 35 raises, 44 lowers, 53 removes. Each needs a
        // confirm click on slot 3, so rank 2 drops to 1 here.
        s.server.click("Rex", rae, false);
        s.server.click("Rex", 44, false);
        s.server.click("Rex", 3, false);
        s.await(() -> s.query1("SELECT lvl FROM players WHERE name = 'Rae'").equals(1));

        membersMenu("Rex");
        s.server.click("Rex", memberSlot("Rex", "Roy"), false);
        // Removing Roy needs the owner's confirmation. Remaining members get the exclusion
        // message, and it also becomes the newest news entry.
        assertEquals("members:editdel:Roy", s.action("Rex", 53));
        s.server.click("Rex", 53, false);
        s.server.click("Rex", 3, false);
        s.await(() -> Main.database.getPlayerClanId("Roy") == -1);
        s.awaitMessage("Rae", ClanSettings.playerExcludedFrom.replaceAll("<0>", "Rex").replaceAll("<1>", "Roy"));
        assertEquals(text(ClanSettings.playerExcludedFrom.replaceAll("<0>", "Rex").replaceAll("<1>", "Roy")),
                text((String) s.query1("SELECT msg FROM news WHERE clan = " + clanId("Ten") + " ORDER BY id DESC")));
    }

    @Test
    void rankLimitsAndOwnerHandover() {
        s.join("Una", 2000);
        s.createClan("Una", "Unity");
        s.join("Uli", 0);
        s.joinClan("Uli", "Unity", "Una");
        membersMenu("Una");
        s.server.click("Una", memberSlot("Una", "Uli"), false);
        assertEquals("members:editup:Uli", s.action("Una", 35));
        // "f: " marks an edit slot with no action. A rank 0 member cannot be lowered, and the
        // owner's own head has no edit action at all.
        assertEquals("f: ", s.action("Una", 44), "nothing below member");
        s.server.click("Una", memberSlot("Una", "Una"), false);
        assertEquals(Arrays.asList("f: ", "f: ", "f: "), Arrays.asList(s.action("Una", 35), s.action("Una", 44), s.action("Una", 53)), "nothing above owner");

        promote("Una", "Uli", 1);
        promote("Una", "Uli", 2);
        // Raising Uli from rank 2 to 3 makes Uli the owner and moves Una down to rank 2, so the
        // clan keeps one rank 3 player.
        promote("Una", "Uli", 3);
        assertEquals(2, s.query1("SELECT lvl FROM players WHERE name = 'Una'"), "the owner hands over the owner rank");
        membersMenu("Una");
        s.server.click("Una", memberSlot("Una", "Uli"), false);
        // As a co-leader, Una gets no raise action on the new owner.
        assertEquals("f: ", s.action("Una", 35), "a co-leader cannot act on the owner");
    }

    @Test
    void jobLeaveClan() {
        s.join("Lia", 2000);
        s.createClan("Lia", "Eleven");
        s.join("Leo", 0);
        s.joinClan("Leo", "Eleven", "Lia");
        s.clanMenu("Leo");
        // For a plain member, slot 6 of the clan menu is the leave button. For an owner the same
        // slot opens the settings, as the settings helper shows.
        assertEquals("clanmenu:exit", s.action("Leo", 6));
        s.server.click("Leo", 6, false);
        s.awaitMessage("Leo", ClanSettings.leftClan);
        assertEquals(-1, Main.database.getPlayerClanId("Leo"));
        assertEquals(text(ClanSettings.playerLeftClan.replaceAll("<0>", "Leo")),
                text((String) s.query1("SELECT msg FROM news WHERE clan = " + clanId("Eleven") + " ORDER BY id DESC")));
    }

    @Test
    void jobOwnerSettings() {
        s.join("Gus", 20000);
        s.createClan("Gus", "Twelve");
        int id = clanId("Twelve");
        s.join("Gia", 0);
        s.joinClan("Gia", "Twelve", "Gus");
        settings("Gus");
        // Settings slot 38 opens the rename anvil, and the new name only takes effect after the
        // confirm click on slot 3.
        s.server.click("Gus", 38, false);
        s.await(() -> s.server.player("Gus").getOpenInventory().getType() == InventoryType.ANVIL);
        s.server.anvil("Gus", "Dozen");
        s.awaitTitle("Gus", ClanSettings.confirmRenameTitle.replaceAll("<0>", "Dozen"));
        s.server.click("Gus", 3, false);
        s.awaitMessage("Gus", ClanSettings.clanRenamed);
        assertEquals("Dozen", s.query1("SELECT clanname FROM clans WHERE id = " + id));

        settings("Gus");
        s.server.click("Gus", 39, false);
        s.await(() -> s.server.player("Gus").getOpenInventory().getType() == InventoryType.ANVIL);
        // The retag anvil refuses "Dozen" and stays open with the same action, so a second try can
        // be typed into the same anvil.
        s.server.anvil("Gus", "Dozen");
        s.await(() -> s.open("Gus").getItem(0) != null);
        assertEquals("anvil:reteg", s.action("Gus", 0), "the refused tag keeps the retag anvil");
        s.server.anvil("Gus", "DZN");
        s.awaitTitle("Gus", ClanSettings.confirmTagTitle.replaceAll("<0>", "DZN"));
        s.server.click("Gus", 3, false);
        s.awaitMessage("Gus", ClanSettings.tagRenamed);
        assertEquals("DZN", s.query1("SELECT tag FROM clans WHERE id = " + id));
        // The balance drops by 1000 for creating the clan and by 100 each for the rename and the
        // retag.
        assertEquals(20000.0 - 1000 - 100 - 100, s.server.balance("Gus"));

        settings("Gus");
        s.server.click("Gus", 40, false);
        s.await(() -> "ico".equals(PluginServer.tag(s.open("Gus").getItem(0), "clans")));
        // The first icon's "clansdata" tag splits on ':' into price, display name and stored icon
        // value. Buying it sends the name in the message, stores the value and deducts the price.
        String[] icon = PluginServer.tag(s.open("Gus").getItem(0), "clansdata").split(":");
        double before = s.server.balance("Gus");
        s.server.click("Gus", 0, false);
        s.awaitMessage("Gus", ClanSettings.iconChangedMsg.replaceAll("<ico>", icon[1]));
        assertEquals(icon[2], s.query1("SELECT ico FROM clans WHERE id = " + id));
        assertEquals(before - Integer.parseInt(icon[0]), s.server.balance("Gus"));

        settings("Gus");
        // Slot 41 takes the new description from the next chat line, not from an anvil.
        s.server.click("Gus", 41, false);
        s.awaitMessage("Gus", ClanSettings.enterNewDescription);
        s.server.chat("Gus", "Twelve strong");
        s.awaitMessage("Gus", ClanSettings.descriptionChanged);
        assertEquals("Twelve strong", s.query1("SELECT opis FROM clans WHERE id = " + id));

        settings("Gus");
        s.server.click("Gus", 42, false);
        // Deletion needs a confirm on slot 3. It removes the clans row and clears the clan column
        // of every member, so both read back as null.
        s.server.click("Gus", 3, false);
        s.awaitMessage("Gus", ClanSettings.clanDeleted);
        assertNull(s.query1("SELECT id FROM clans WHERE id = " + id));
        assertEquals(-1, Main.database.getPlayerClanId("Gia"));
        assertEquals(-1, Main.database.getPlayerClanId("Gus"));
        assertEquals(Arrays.asList(null, null), s.query("SELECT clan FROM players WHERE name IN ('Gia', 'Gus')"), "members keep no clan");
    }

    @Test
    void settingsCostMoneyUnlessBypassed() {
        // 1000 is taken entirely by creating the clan, so the balance is 0 and rename, retag and
        // icon are each refused for lack of money.
        s.join("Cal", 1000);
        s.createClan("Cal", "Cheap");
        for (int slot : new int[] { 38, 39, 40 }) {
            settings("Cal");
            s.server.click("Cal", slot, false);
            if (slot == 40) {
                s.await(() -> "ico".equals(PluginServer.tag(s.open("Cal").getItem(0), "clans")));
                s.server.click("Cal", 0, false);
            }
        }
        for (String refused : Arrays.asList(ClanSettings.notEnoughMoneyRename, ClanSettings.notEnoughMoneyTag, ClanSettings.notEnoughMoneyIcon)) {
            s.awaitMessage("Cal", refused);
        }
        assertEquals("Cheap", s.query1("SELECT clanname FROM clans WHERE id = " + clanId("Cheap")));

        // These two bypass permissions make the rename and the icon free: the icon lore reads
        // partFree and the balance stays 0.
        s.server.perm("Cal", "clanfox.eco.rename");
        s.server.perm("Cal", "clanfox.eco.reico");
        settings("Cal");
        s.server.click("Cal", 38, false);
        s.await(() -> s.server.player("Cal").getOpenInventory().getType() == InventoryType.ANVIL);
        s.server.anvil("Cal", "Free");
        s.server.click("Cal", 3, false);
        s.awaitMessage("Cal", ClanSettings.clanRenamed);
        settings("Cal");
        s.server.click("Cal", 40, false);
        s.await(() -> "ico".equals(PluginServer.tag(s.open("Cal").getItem(0), "clans")));
        assertEquals(Arrays.asList(text(ClanSettings.defaultColor + ClanSettings.partFree)), PluginServer.lore(s.open("Cal").getItem(0)));
        s.server.click("Cal", 0, false);
        s.await(() -> s.server.player("Cal").received.stream().anyMatch(m -> m.startsWith(text(ClanSettings.iconChangedMsg).substring(0, 10))));
        assertEquals(0.0, s.server.balance("Cal"));
        // The rename took effect, since Cal's clan id now matches the clan named "Free".
        assertEquals(clanId("Free"), Main.database.getPlayerClanId("Cal"));
    }

    @Test
    void jobAdminDelete() {
        s.join("Ada", 2000);
        s.createClan("Ada", "Thirteen");
        int id = clanId("Thirteen");
        s.join("Moe", 0);
        s.server.perm("Moe", "clanfox.admin");
        // A permission node with a leading minus is set to false. With clangui.admin false,
        // clanfox.admin alone is not enough to delete the clan.
        s.server.perm("Moe", "-clangui.admin");
        s.clanPage("Moe", "Thirteen");
        assertEquals("admin:" + id, s.action("Moe", 7));
        s.server.click("Moe", 7, false);
        assertEquals(id, s.query1("SELECT id FROM clans WHERE id = " + id), "clanfox.admin with clangui.admin false cannot delete");

        settings("Ada");
        // Ada leaves her delete confirmation open, so the admin deletes the clan under it.
        s.server.click("Ada", 42, false);
        s.server.op("Moe");
        s.clanPage("Moe", "Thirteen");
        s.server.click("Moe", 7, false);
        assertNull(s.query1("SELECT id FROM clans WHERE id = " + id));
        assertEquals(-1, Main.database.getPlayerClanId("Ada"));
        // Clicking the stale confirmation after the clan is gone closes Ada's window, and she is
        // back in her own inventory view.
        s.server.click("Ada", 5, false);
        s.await(() -> s.server.player("Ada").getOpenInventory().getType() == InventoryType.CRAFTING);
    }

    /** The owner opens the clan menu, then the settings head. */
    static void settings(String owner) {
        // For the owner, clan menu slot 6 opens the settings. The wait ends once slot 42 carries
        // the delete action.
        s.clanMenu(owner);
        s.server.click(owner, 6, false);
        s.await(() -> "ovner:delete".equals(s.action(owner, 42)));
    }

    /** The player opens the members menu (members head of the clan menu). */
    static void membersMenu(String player) {
        // Slot 5 of the clan menu opens the members list. The wait ends once slot 26 shows page 1
        // of that list.
        s.clanMenu(player);
        s.server.click(player, 5, false);
        s.await(() -> "members:list:1".equals(s.action(player, 26)));
    }

    /**
     * Scans the member head slots 18 to 53 for the viewer's open members menu and fails the test
     * if the member is not shown.
     */
    static int memberSlot(String viewer, String member) {
        for (int slot = 18; slot < 54; slot++) {
            if (("members:head:" + member).equals(s.action(viewer, slot))) {
                return slot;
            }
        }
        throw new AssertionError(member + " not shown");
    }

    /** The leader promotes the member through the members menu; the member's stored rank becomes rank. */
    static void promote(String leader, String member, int rank) {
        // Selects the member's head, presses raise on slot 35 and confirms on slot 3. It then
        // waits until the stored lvl equals rank, so a refused promotion makes the test time out.
        membersMenu(leader);
        s.server.click(leader, memberSlot(leader, member), false);
        s.server.click(leader, 35, false);
        s.server.click(leader, 3, false);
        s.await(() -> Integer.valueOf(rank).equals(s.query1("SELECT lvl FROM players WHERE name = '" + member + "'")));
    }
}
