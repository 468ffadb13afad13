/*
 * Routes clicks in the plugin's chest and anvil menus. An item carrying a "clans" data value is
 * treated as a button: that value picks a branch of the big switch, and the item's "clansdata"
 * value is the branch's argument. Most branches open another menu through MenuFactory,
 * ClanManageMenu, PlayerListMenu or AnvilMenu. Anvil text entry and yes/no confirmations queue
 * their database and economy work on Main.workerPool, then send menu changes and messages back
 * through MenuFactory.runSync. Destructive or paid actions take two steps: a branch opens a yes/no
 * menu whose buttons carry "yesno" data of the form choice:value, and the "yesno" branch carries
 * out the choice. The private static helpers hold per-command logic that corresponds to the switch
 * branches, with the click flags passed in as parameters.
 */
package com.vk.ilyshka_fox.clans.gui;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.ClanStore;
import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.gui2.AnvilMenu;
import com.vk.ilyshka_fox.clans.gui2.MenuFactory;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;
import com.vk.ilyshka_fox.clans.gui.menu.ClanManageMenu;
import com.vk.ilyshka_fox.clans.gui.menu.PlayerListMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Registered as a Bukkit Listener and declares no fields, so all the state it reads or changes
 * lives in Main, ClanSettings, ClanStore, ChatListener and the menu classes.
 */
public final class ClanGuiListener
implements Listener {
    /**
     * Bukkit calls this for inventory clicks once the listener is registered. Empty slots are
     * ignored. Tagged items are either stripped from the player or dispatched by command. Untagged
     * items are left alone unless the anvil guard below cancels the click.
     */
    @EventHandler
    @SuppressWarnings("incomplete-switch")
    private void onInventoryClick(InventoryClickEvent event) {
        // A click on an empty slot or on air carries no button data, so nothing is checked or
        // cancelled for it.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }
        // While slot 0 of an anvil holds a tagged item, any click on a non-empty slot of that
        // anvil view is cancelled, even on the player's own untagged items. This keeps the
        // text-entry anvil from being used as a normal anvil.
        if (event.getInventory().getType() == InventoryType.ANVIL && event.getInventory().getItem(0) != null && Main.nbtBridge.hasClanData(event.getInventory().getItem(0), "clans")) {
            event.setCancelled(true);
        }
        ItemStack clicked = event.getCurrentItem();
        // Only items carrying the "clans" data value are treated as buttons; the rest of the
        // method is skipped for anything else.
        if (Main.nbtBridge.hasClanData(clicked, "clans")) {
            // A tagged item found anywhere other than a chest or anvil, such as in the player's
            // own inventory, is not acted on. It is removed from the player's inventory, and the
            // cursor is cleared too when it holds an equal stack. The event itself is not
            // cancelled on this path.
            if (event.getClickedInventory().getType() != InventoryType.CHEST && event.getClickedInventory().getType() != InventoryType.ANVIL) {
                event.getWhoClicked().getInventory().remove(event.getCurrentItem());
                if (event.getWhoClicked().getItemOnCursor().equals(event.getCurrentItem())) {
                    event.getWhoClicked().setItemOnCursor(new ItemStack(Material.AIR));
                }
                return;
            }
            // Cancelling keeps the button from being picked up or moved, so from here on the click
            // is only a command.
            event.setCancelled(true);
            final Player player = (Player)event.getWhoClicked();
            // The command selects the case below. The data is its argument, and its format depends
            // on the command: a clan id, "clanId:page", "choice:value", "action:name" or a mode
            // word.
            String command = Main.nbtBridge.readClanData(clicked, "clans");
            String data = Main.nbtBridge.readClanData(clicked, "clansdata");
            // A command with no case falls out of the switch with the click already cancelled and
            // nothing else done.
            switch (command) {
                case "anvil": {
                    // Only a click on slot 2, the anvil's result slot, submits the typed text.
                    // Clicks on the two input slots stay cancelled and do nothing more.
                    if (event.getSlot() != 2) break;
                    final AnvilInventory inventory = (AnvilInventory)event.getInventory();
                    // The mode names the anvil's purpose, and the worker's switch handles
                    // "create", "remane", "reteg", "poisk" and "invite". Every tag the worker puts
                    // back into slot 0 carries "anvil" and a matching mode string as its last two
                    // arguments.
                    final String mode = data;
                    player.setLevel(player.getLevel());
                    // The result stack is captured before the slots are emptied, because the
                    // worker reads its display name and lore after the anvil no longer holds it.
                    final ItemStack result = inventory.getItem(2);
                    // Emptying all three slots keeps the renamed tag from being taken out. When
                    // the input is rejected, the worker later writes a fresh tag into slot 0.
                    inventory.setItem(0, null);
                    inventory.setItem(1, null);
                    inventory.setItem(2, null);
                    // The lookups and checks run as a task on Main.workerPool, so the click
                    // handler returns at once. Results reach the player either by rewriting slot 0
                    // of the same anvil or through MenuFactory.runSync.
                    Main.workerPool.submit(() -> {
                        String display = result.getItemMeta().getDisplayName();
                        // A result with no display name gets a tag with a single-space name and
                        // the original lore, so the prompt lines stay visible and the player can
                        // type again.
                        if (display == null || display.length() == 0) {
                            ArrayList<String> lore = new ArrayList<String>();
                            lore.addAll(result.getItemMeta().getLore());
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, " ", lore, 1, "anvil", mode));
                            return;
                        }
                        display = display.trim();
                        // Text made only of whitespace is dropped without any tag being put back,
                        // which leaves the anvil empty.
                        if (display.length() == 0) {
                            return;
                        }
                        // The name is the display form: &-codes become § codes, and the §k format
                        // code is removed in either letter case. The plain form strips all color
                        // codes and is what the length, ban and name checks use. For input "&aAB",
                        // the name is "§aAB" and the plain form is "AB".
                        String name = ChatColor.translateAlternateColorCodes('&', display).replaceAll("\u00a7K", "").replaceAll("\u00a7k", "");
                        String plain = ChatColor.stripColor(name);
                        switch (mode) {
                            // create checks, in order: the plain name is unused, its length is in
                            // range, it passes the character regex, it is not a banned name, and
                            // it obeys the color-code rules. Each failure rewrites slot 0 with the
                            // same text and one lore line giving the reason.
                            case "create": {
                                int id = Main.database.getClanIdByName(plain);
                                // getClanIdByName returning -1 is the free-name case. Any other id
                                // sends the flow to the taken-name tag below.
                                if (id == -1) {
                                    // Both bounds are inclusive. With a minimum of 3 and a maximum
                                    // of 16, "ABC" and a 16-letter name pass, while "AB" drops to
                                    // the too-short branch further down.
                                    if (plain.length() >= ClanSettings.minClanNameLength && plain.length() <= ClanSettings.maxClanNameLength) {
                                        ArrayList<String> lore;
                                        // The regex is matched against the raw typed text with its
                                        // & codes still in place, not against the translated name.
                                        // Any & codes a player types must therefore also satisfy
                                        // the pattern.
                                        if (!display.matches(ClanSettings.allowedCharsRegex)) {
                                            lore = new ArrayList<String>();
                                            lore.add(ClanSettings.forbiddenChar);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                            return;
                                        }
                                        // Banned names are compared with the plain form without
                                        // regard to case, so with "admin" on the list, "Admin",
                                        // "ADMIN" and "&cadmin" are all refused.
                                        for (String word : ClanSettings.bannedClanNames) {
                                            if (!plain.equalsIgnoreCase(word)) continue;
                                            lore = new ArrayList<String>();
                                            lore.add(ClanSettings.wordForbidden);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                            return;
                                        }
                                        // each color code takes two characters
                                        int codeCount = 1000;
                                        try {
                                            // The count is the length lost by stripping, halved.
                                            // "§a§lAB" is 6 characters and "AB" is 2, which gives
                                            // 2 codes.
                                            codeCount = (name.length() - plain.length()) / 2;
                                        }
                                        catch (Exception exception) {
                                        }
                                        // Uncolored names skip both checks. Colored names need
                                        // permissionGroupColor and may then use at most
                                        // maxColorCodes codes, so with a limit of 2 the three-code
                                        // name "§a§l§nAB" is refused.
                                        if (codeCount > 0) {
                                            ArrayList<String> lore2;
                                            if (!player.hasPermission(ClanSettings.permissionGroupColor)) {
                                                lore2 = new ArrayList<String>();
                                                lore2.add(ClanSettings.colorCodeForbiddenMsg);
                                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore2, 1, "anvil", "create"));
                                                return;
                                            }
                                            if (codeCount > ClanSettings.maxColorCodes) {
                                                lore2 = new ArrayList<String>();
                                                lore2.add(ClanSettings.colorCodeLimitMsg);
                                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore2, 1, "anvil", "create"));
                                                return;
                                            }
                                        }
                                        // The anvil is emptied before the confirmation opens, so
                                        // leaving that menu leaves no tag behind. The chosen name
                                        // travels on in the yes/no buttons' data instead.
                                        inventory.setItem(0, new ItemStack(Material.AIR));
                                        inventory.setItem(1, new ItemStack(Material.AIR));
                                        inventory.setItem(2, new ItemStack(Material.AIR));
                                        // The colored name fills <0> in the title and is the value
                                        // on both buttons. createclanYes therefore receives the §
                                        // form and recomputes the plain name from it.
                                        MenuFactory.runSync(() -> {
                                            String colored = name;
                                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmCreateTitle.replaceAll("<0>", colored), "createclanYes", "createclanNo", colored, colored));
                                        });
                                        return;
                                    }
                                    // Only a free name whose plain length is out of range reaches
                                    // this point, so a length not below the minimum must be above
                                    // the maximum.
                                    if (plain.length() < ClanSettings.minClanNameLength) {
                                        ArrayList<String> lore3 = new ArrayList<String>();
                                        lore3.add(ClanSettings.nameTooShort);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore3, 1, "anvil", "create"));
                                        return;
                                    }
                                    ArrayList<String> lore4 = new ArrayList<String>();
                                    lore4.add(ClanSettings.nameTooLong);
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore4, 1, "anvil", "create"));
                                    return;
                                }
                                ArrayList<String> lore5 = new ArrayList<String>();
                                // The taken-name message puts the colored name in place of <0>.
                                lore5.add(ClanSettings.clanNameTaken.replaceAll("<0>", name));
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore5, 1, "anvil", "create"));
                                return;
                            }
                            // remane refuses a colored name equal to the clan's getTag() value,
                            // and a plain name already held by another clan. The clan's own
                            // getName() entry is removed from the name list first, so the clan is
                            // not counted against itself.
                            case "remane": {
                                // The clan is found through the clicking player's membership, so
                                // the rename applies to whichever clan that player belongs to.
                                int id1 = Main.database.getPlayerClanId(player.getName());
                                Clan clan1 = Main.database.findClan(id1);
                                if (!name.equals(clan1.getTag())) {
                                    ArrayList<String> lore6;
                                    ArrayList<String> list = Main.database.listClanNames(false);
                                    list.remove(clan1.getName());
                                    // A name held by another clan is reported with the raw typed
                                    // text in <0>, while create shows the colored name.
                                    if (!list.contains(plain)) {
                                        // The checks run in a fixed order (characters, banned
                                        // words, minimum length, maximum length) and the first
                                        // failure wins. A banned name that is also too short
                                        // reports the banned word.
                                        if (!display.matches(ClanSettings.allowedCharsRegex)) {
                                            lore6 = new ArrayList<String>();
                                            lore6.add(ClanSettings.forbiddenChar);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                                            return;
                                        }
                                        for (String word2 : ClanSettings.bannedClanNames) {
                                            if (!plain.equalsIgnoreCase(word2)) continue;
                                            lore6 = new ArrayList<String>();
                                            lore6.add(ClanSettings.wordForbidden);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                                            return;
                                        }
                                        if (plain.length() < ClanSettings.minClanNameLength) {
                                            lore6 = new ArrayList<String>();
                                            lore6.add(ClanSettings.nameTooShort);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                                            return;
                                        }
                                        if (plain.length() > ClanSettings.maxClanNameLength) {
                                            lore6 = new ArrayList<String>();
                                            lore6.add(ClanSettings.nameTooLong);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                                            return;
                                        }
                                        // Only slot 0 is cleared here; slots 1 and 2 were already
                                        // emptied when the result was clicked.
                                        inventory.setItem(0, new ItemStack(Material.AIR));
                                        // Both confirmation buttons carry the colored name.
                                        // renameclanYes stores it together with its color-stripped
                                        // form.
                                        MenuFactory.runSync(() -> {
                                            String colored = name;
                                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmRenameTitle.replaceAll("<0>", colored), "renameclanYes", "renameclanNo", colored, colored));
                                        });
                                        return;
                                    }
                                    lore6 = new ArrayList<String>();
                                    lore6.add(ClanSettings.clanNameTaken.replaceAll("<0>", display));
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                                    return;
                                }
                                ArrayList<String> lore7 = new ArrayList<String>();
                                lore7.add(ClanSettings.sameClanName);
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore7, 1, "anvil", "remane"));
                                return;
                            }
                            // reteg requires the new tag to differ from the clan's getColorName()
                            // value, match the character regex, avoid ClanSettings.bannedTags, and
                            // have a plain length of exactly tagSize. Each error tag shows the
                            // enterNewTag prompt as its first lore line, ahead of the reason.
                            case "reteg": {
                                int id2 = Main.database.getPlayerClanId(player.getName());
                                Clan clan2 = Main.database.findClan(id2);
                                if (!name.equals(clan2.getColorName())) {
                                    ArrayList<String> lore8;
                                    if (!display.matches(ClanSettings.allowedCharsRegex)) {
                                        lore8 = new ArrayList<String>();
                                        lore8.add(ClanSettings.enterNewTag);
                                        lore8.add(ClanSettings.forbiddenChar);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                                        return;
                                    }
                                    for (String word3 : ClanSettings.bannedTags) {
                                        if (!plain.equalsIgnoreCase(word3)) continue;
                                        lore8 = new ArrayList<String>();
                                        lore8.add(ClanSettings.enterNewTag);
                                        lore8.add(ClanSettings.wordForbidden);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                                        return;
                                    }
                                    // The length rule is exact. With a tagSize of 3, "&aABC"
                                    // passes because its plain form is "ABC", while "AB" and
                                    // "ABCD" are both refused.
                                    if (plain.length() != ClanSettings.tagSize) {
                                        lore8 = new ArrayList<String>();
                                        lore8.add(ClanSettings.enterNewTag);
                                        lore8.add(ClanSettings.tagSizeError);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                                        return;
                                    }
                                    // The accepted tag moves on in the confirmation buttons;
                                    // retegclanYes charges for it and stores it.
                                    inventory.setItem(0, new ItemStack(Material.AIR));
                                    MenuFactory.runSync(() -> {
                                        String colored = name;
                                        player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmTagTitle.replaceAll("<0>", colored), "retegclanYes", "retegclanNo", colored, colored));
                                    });
                                    return;
                                }
                                ArrayList<String> lore9 = new ArrayList<String>();
                                lore9.add(ClanSettings.tagAlreadyUsed);
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore9, 1, "anvil", "reteg"));
                                return;
                            }
                            // In poisk, the first character of the trimmed text picks the search.
                            // '#' is followed by a clan id, '*' by a player name whose clan is
                            // opened, and anything else is a clan name, with one optional leading
                            // '@' removed. charAt(0) cannot fail here because empty text returned
                            // earlier.
                            case "poisk": {
                                if (display.charAt(0) == '#') {
                                    try {
                                        // A non-numeric id such as "#abc", or a bare "#", throws
                                        // inside the try and yields the searchChatError tag. A
                                        // well-formed id with no clan behind it gets the
                                        // searchNoClan tag instead.
                                        int clanIdNumber = Integer.valueOf(display.substring(1, display.length()).trim());
                                        Clan clan3 = Main.database.findClan(clanIdNumber);
                                        if (clan3 == null) {
                                            ArrayList<String> noClan = new ArrayList<String>();
                                            noClan.add(ClanSettings.searchNoClan);
                                            noClan.add(ClanSettings.searchChatMsg);
                                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                                            return;
                                        }
                                        // A clan found by id opens on page 1 of its clan page.
                                        MenuFactory.runSync(() -> MenuFactory.openClanPage(clanIdNumber, player, 1));
                                        return;
                                    }
                                    catch (Exception e) {
                                        ArrayList<String> error = new ArrayList<String>();
                                        error.add(ClanSettings.searchChatError);
                                        error.add(ClanSettings.searchChatMsg);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, error, 1, "anvil", "poisk"));
                                        return;
                                    }
                                }
                                if (display.charAt(0) == '*') {
                                    // The name after '*' is trimmed, so "* name" and "*name" look
                                    // up the same player. A player in no clan gives -1 and the
                                    // searchPlayerNoClan tag.
                                    int clanId = Main.database.getPlayerClanId(display.substring(1).trim());
                                    if (clanId == -1) {
                                        ArrayList<String> noClan = new ArrayList<String>();
                                        noClan.add(ClanSettings.searchPlayerNoClan);
                                        noClan.add(ClanSettings.searchChatMsg);
                                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                                        return;
                                    }
                                    MenuFactory.runSync(() -> MenuFactory.openClanPage(clanId, player, 1));
                                    return;
                                }
                                // Only one leading '@' is removed, and the rest is neither trimmed
                                // again nor color-translated. "@Name" and "Name" search the same
                                // clan name, while "@ Name" searches for " Name".
                                display = display.charAt(0) == '@' ? display.substring(1) : display;
                                int clanId2 = Main.database.getClanIdByName(display);
                                if (clanId2 == -1) {
                                    ArrayList<String> noClan = new ArrayList<String>();
                                    noClan.add(ClanSettings.searchNoClan);
                                    noClan.add(ClanSettings.searchChatMsg);
                                    // The not-found tag shows the text after any '@' was removed,
                                    // not the original input.
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                                    return;
                                }
                                MenuFactory.runSync(() -> MenuFactory.openClanPage(clanId2, player, 1));
                                return;
                            }
                            // invite collects the online player names that contain the typed text,
                            // with case counting. An exact match that ignores case replaces the
                            // list with that one name and ends the scan. Typing "abc" with "abcd"
                            // and "xabc" online matches both; if "ABC" is online too, reaching it
                            // makes the list just ["ABC"].
                            case "invite": {
                                ArrayList<String> matches = new ArrayList<String>();
                                for (Player player2 : Main.plugin.getServer().getOnlinePlayers()) {
                                    if (player2.getName().contains(display)) {
                                        matches.add(player2.getName());
                                    }
                                    if (!player2.getName().equalsIgnoreCase(display)) continue;
                                    matches = new ArrayList<String>();
                                    matches.add(player2.getName());
                                    break;
                                }
                                ArrayList<String> result2 = new ArrayList<String>();
                                // With no matches, slot 0 is first written here using the empty
                                // match list as lore. The write after the two checks then replaces
                                // it with the not-found line.
                                if (matches.size() == 0) {
                                    result2.add(ClanSettings.addPlayerNotFound);
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, matches, 1, "anvil", "invite"));
                                }
                                // When several names match, up to 9 are listed and the rest are
                                // summed up by moreMatches. For example, 12 matches show 9 names,
                                // and <0> becomes 3.
                                if (matches.size() > 1) {
                                    result2.add(ClanSettings.addPlayerMultiple);
                                    ArrayList<String> lore = new ArrayList<String>();
                                    for (String m : matches) {
                                        lore.add(ClanSettings.defaultColor + m);
                                        if (lore.size() >= 9) break;
                                    }
                                    result2.addAll(lore);
                                    if (matches.size() > lore.size()) {
                                        result2.add(ClanSettings.moreMatches.replaceAll("<0>", String.valueOf(matches.size() - lore.size())));
                                    }
                                }
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, result2, 1, "anvil", "invite"));
                                // Exactly one match opens the invite confirmation with the choices
                                // "addplayerclan" and "no". The yesno branch has no case for "no",
                                // so that choice falls through to its final main-menu step.
                                if (matches.size() != 1) break;
                                String player3 = matches.get(0);
                                MenuFactory.runSync(() -> player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.addPlayerConfirm.replaceAll("<0>", player3), "addplayerclan", "no", player3, player3)));
                                break;
                            }
                        }
                    });
                    // The break runs as soon as the task is queued; the anvil result is handled
                    // later on the worker.
                    break;
                }
                // In ico, the data is "price:skinName:name", the layout that handleOwnerMenu's
                // reico case writes. Index 2 is stored as the clan icon and index 1 fills <ico> in
                // the message. With economy off nothing is charged. With it on, the price must be
                // covered by the balance: a price of 50 against a balance of 40 sends
                // notEnoughMoneyIcon.
                case "ico": {
                    String[] cost = data.split(":");
                    try {
                        int clanId = Main.database.getPlayerClanId(player.getName());
                        if (!ClanSettings.economyEnabled) {
                            Main.database.setIcon(clanId, cost[2].trim());
                            player.sendMessage(ClanSettings.iconChangedMsg.replaceAll("<ico>", cost[1].trim()));
                        } else {
                            int cost2 = Integer.valueOf(cost[0].trim());
                            double balance = Main.economy.getBalance(player.getName());
                            if (balance >= cost2) {
                                Main.economy.withdrawPlayer(player.getName(), cost2);
                                Main.database.setIcon(clanId, cost[2].trim());
                                player.sendMessage(ClanSettings.iconChangedMsg.replaceAll("<ico>", cost[1].trim()));
                            } else {
                                player.sendMessage(ClanSettings.notEnoughMoneyIcon);
                            }
                        }
                    }
                    catch (Exception exception) {}
                    ClanManageMenu.openSettingsMenu(player);
                    break;
                }
                // In admin, the id is parsed before the permission check, so non-numeric data
                // throws even for a player without rights. Holders of clangui.admin and operators
                // delete the clan and close the menu; anyone else gets nothing.
                case "admin": {
                    int id = Integer.valueOf(data);
                    if (!player.hasPermission("clangui.admin") && !player.isOp()) break;
                    Main.database.deleteClan(id);
                    player.closeInventory();
                    break;
                }
                // primi applies to join the clan whose id is in the data. An existing request of
                // kind 2 only repeats the applicationAlreadySent message. Otherwise the request is
                // stored and the clan is told who applied.
                case "primi": {
                    int id = Integer.valueOf(data);
                    player.closeInventory();
                    if (!Main.database.hasRequest(2, player.getName(), id)) {
                        Main.database.addRequest(2, player.getName(), id);
                        player.sendMessage(ClanSettings.applicationSubmitted);
                        Clan clan = Main.database.findClan(id);
                        clan.broadcast(ClanSettings.playerSubmittedApplication.replaceAll("<0>", player.getName()));
                        break;
                    }
                    player.sendMessage(ClanSettings.applicationAlreadySent);
                    break;
                }
                case "clan": {
                    // The data is a clan id, and its clan page opens at page 1; non-numeric data
                    // throws out of the handler.
                    int clanID = Integer.valueOf(data);
                    MenuFactory.openClanPage(clanID, player, 1);
                    break;
                }
                case "start": {
                    MenuFactory.openMainMenu(player);
                    break;
                }
                // clansaccept tests left and right clicks separately. Left click with
                // permissionInviteAccept drops all of the player's invitations before joining this
                // clan, then broadcasts, records a news entry and reopens the main menu. Right
                // click with permissionInviteDeny removes only this clan's invitation and reopens
                // the invites list.
                case "clansaccept": {
                    int id = Integer.valueOf(data);
                    if (event.isLeftClick()) {
                        if (player.hasPermission(ClanSettings.permissionInviteAccept)) {
                            ClanStore.deleteInvitations(player.getName());
                            player.closeInventory();
                            Main.database.joinClan(player.getName(), id);
                            player.sendMessage(ClanSettings.addPlayerAccepted);
                            Clan clan = Main.database.findClan(id);
                            clan.broadcast(ClanSettings.playerJoinedClan.replaceAll("<0>", player.getName()));
                            Main.database.addNews(id, player.getName(), ClanSettings.playerJoinedClan.replaceAll("<0>", player.getName()), ClanSettings.infoAddPlayersHeadTexture);
                            MenuFactory.openMainMenu(player);
                        } else {
                            player.sendMessage(ClanSettings.noPermission);
                        }
                    }
                    if (!event.isRightClick()) break;
                    if (player.hasPermission(ClanSettings.permissionInviteDeny)) {
                        ClanStore.deleteInvitation(player.getName(), id);
                        MenuFactory.openInvitesMenu(player);
                        break;
                    }
                    player.sendMessage(ClanSettings.noPermission);
                    break;
                }
                // In oclist, the data is "clanId:page". Left click moves forward and right click
                // moves back, clamped to 1..maxPages, where maxPages is maxClanSize divided by 28
                // and rounded up. With maxClanSize 60 that is 2, plus 1 for the remainder of 4, so
                // 3 pages.
                case "oclist": {
                    try {
                        int id1 = Integer.valueOf(data.split(":")[0]);
                        int page1 = Integer.valueOf(data.split(":")[1]);
                        if (event.isLeftClick()) {
                            int maxPages = ClanSettings.maxClanSize / 28;
                            if (ClanSettings.maxClanSize % 28 != 0) {
                                ++maxPages;
                            }
                            if (page1 < maxPages) {
                                ++page1;
                            }
                        }
                        if (event.isRightClick() && page1 > 1) {
                            --page1;
                        }
                        // The page opens even when it did not change, so a left click on the last
                        // page redraws it. A parse failure in the try closes the inventory
                        // instead.
                        MenuFactory.openClanPage(id1, player, page1);
                        player.updateInventory();
                        break;
                    }
                    catch (Exception error) {
                        player.closeInventory();
                        break;
                    }
                }
                // ovner handles the owner-settings buttons; the data names the action.
                case "ovner": {
                    switch (data) {
                        case "reico": {
                            // The icon picker comes from ClanManageMenu.buildIconMenu, and its
                            // buttons come back through the ico case.
                            player.openInventory(ClanManageMenu.buildIconMenu(player));
                            break;
                        }
                        case "setting": {
                            ClanManageMenu.openSettingsMenu(player);
                            break;
                        }
                        case "delete": {
                            int id = Main.database.getPlayerClanId(player.getName());
                            Clan clan = Main.database.findClan(id);
                            // The delete confirmation carries the clan id as text on both buttons.
                            // delclanYes parses it back.
                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmDeleteTitle.replaceAll("<0>", clan.getTag()), "delclanYes", "delclanNO", String.valueOf(id), String.valueOf(id)));
                            break;
                        }
                        // rename and reteg only check affordability here. The permission bypasses
                        // cost, economy off allows the action, and economy on needs a balance of
                        // at least the cost. The money is taken later in the matching yesno
                        // confirmation, which checks the balance again.
                        case "rename": {
                            boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                            if (player.hasPermission(ClanSettings.permissionEcoRename)) {
                                canRedeem = true;
                            } else if (ClanSettings.economyEnabled) {
                                if (Main.economy.getBalance(player.getName()) >= ClanSettings.renameClanCost) {
                                    canRedeem = true;
                                } else {
                                    canRedeem = false;
                                    player.sendMessage(ClanSettings.notEnoughMoneyRename);
                                }
                            }
                            if (!canRedeem) break;
                            AnvilMenu.openRenameMenu(player);
                            break;
                        }
                        case "reteg": {
                            boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                            if (player.hasPermission(ClanSettings.permissionEcoTag)) {
                                canRedeem = true;
                            } else if (ClanSettings.economyEnabled) {
                                if (Main.economy.getBalance(player.getName()) >= ClanSettings.retagClanCost) {
                                    canRedeem = true;
                                } else {
                                    canRedeem = false;
                                    player.sendMessage(ClanSettings.notEnoughMoneyTag);
                                }
                            }
                            if (!canRedeem) break;
                            AnvilMenu.openRetagMenu(player);
                            break;
                        }
                        // reopis marks the player in ChatListener as pending a description, sends
                        // the enterNewDescription prompt and closes the menu.
                        case "reopis": {
                            player.sendMessage(ClanSettings.enterNewDescription);
                            ChatListener.addPendingDescription(player.getName());
                            player.closeInventory();
                        }
                    }
                    break;
                }
                // In invplayer, the data is the applicant's name. Left click with
                // permissionClanInviteAccept accepts the applicant; right click with
                // permissionClanInviteDeny replaces their kind-2 request with a kind-3 one. The
                // applications menu is reopened after either click.
                case "invplayer": {
                    int id1 = Main.database.getPlayerClanId(player.getName());
                    Clan clan = Main.database.findClan(id1);
                    if (event.isLeftClick()) {
                        if (player.hasPermission(ClanSettings.permissionClanInviteAccept)) {
                            // The request is deleted before the membership check, so an applicant
                            // already in another clan loses the application, and the clicker gets
                            // addPlayerAlreadyInClan.
                            Main.database.deleteRequest(2, data, id1);
                            int id2 = Main.database.getPlayerClanId(data);
                            if (id2 == -1) {
                                Main.database.joinClan(data, id1);
                                // getPlayer returns null for offline applicants; they are still
                                // added, just without a message.
                                Player invitedPlayer = Main.plugin.getServer().getPlayer(data);
                                if (invitedPlayer != null) {
                                    invitedPlayer.sendMessage(ClanSettings.addPlayerAccepted);
                                }
                                clan.broadcast(ClanSettings.playerAcceptedInClan.replaceAll("<0>", player.getName()).replaceAll("<1>", data));
                                Main.database.addNews(id1, player.getName(), ClanSettings.playerAcceptedInClan.replaceAll("<0>", player.getName()).replaceAll("<1>", data), ClanSettings.infoAddPlayersHeadTexture);
                            } else {
                                player.sendMessage(ClanSettings.addPlayerAlreadyInClan);
                            }
                        } else {
                            player.sendMessage(ClanSettings.noPermission);
                        }
                    } else if (event.isRightClick()) {
                        if (player.hasPermission(ClanSettings.permissionClanInviteDeny)) {
                            Main.database.deleteRequest(2, data, id1);
                            Main.database.addRequest(3, data, id1);
                        } else {
                            player.sendMessage(ClanSettings.noPermission);
                        }
                    }
                    MenuFactory.openApplicationsMenu(player);
                    break;
                }
                // clanmenu handles the member menu. exit closes the menu first, then on the worker
                // files the leave news under the clan id read before Clan.removeMember runs, and
                // finally tells the player through runSync.
                case "clanmenu": {
                    switch (data) {
                        case "info": {
                            MenuFactory.openNewsMenu(player);
                            break;
                        }
                        case "members": {
                            PlayerListMenu.openPage(player, 1);
                            break;
                        }
                        case "invplayer": {
                            MenuFactory.openApplicationsMenu(player);
                            break;
                        }
                        case "exit": {
                            player.closeInventory();
                            Main.workerPool.submit(() -> {
                                int clanId = Main.database.getPlayerClanId(player.getName());
                                Clan found = Main.database.findClan(clanId);
                                Main.database.addNews(clanId, player.getName(), ClanSettings.playerLeftClan.replaceAll("<0>", player.getName()), ClanSettings.exitClanHeadTexture);
                                Clan.removeMember(player.getName());
                                MenuFactory.runSync(() -> player.sendMessage(ClanSettings.leftClan));
                            });
                        }
                    }
                    break;
                }
                case "info": {
                    switch (data) {
                        // addplayer opens the name anvil only while the clan has fewer members
                        // than maxClanSize. A full clan gets addPlayerNoSpace, and the menu
                        // closes. The prompt tag carries "anvil" and "invite", the pair the anvil
                        // branch's invite case handles.
                        case "addplayer": {
                            int id = Main.database.getPlayerClanId(player.getName());
                            Clan clan = Main.database.findClan(id);
                            if (ClanSettings.maxClanSize > clan.getMembers().size()) {
                                Inventory name2 = Main.nbtBridge.openRepairInventory(player);
                                ArrayList<String> what2 = new ArrayList<String>();
                                what2.add(ClanSettings.addPlayerPrompt);
                                name2.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilAddPlayer, what2, 1, "anvil", "invite"));
                                break;
                            }
                            player.sendMessage(ClanSettings.addPlayerNoSpace);
                            player.closeInventory();
                            break;
                        }
                        // readnews is a cooldown gate. The player may write when now is past their
                        // stored news time plus messageInterval minutes, or at any time with
                        // permissionTimeDelay. Either way the menu closes afterwards.
                        case "readnews": {
                            long time = System.currentTimeMillis();
                            long readed = Main.database.getNewsTime(player.getName());
                            long diff = ClanSettings.messageInterval * 60 * 1000;
                            if (time > readed + diff || player.hasPermission(ClanSettings.permissionTimeDelay)) {
                                ChatListener.addPendingChat(player.getName());
                                player.sendMessage(ClanSettings.enterChatMessage);
                            } else {
                                // The remaining time is split into parts. For 3,723,456 ms left:
                                // hours is 1, total minutes 62 and total seconds 3723, so minutes
                                // is 2, seconds 3 and millis 456, filled into the hint as 01, 02,
                                // 03 and 0456.
                                long full = readed + diff - time;
                                long hours = full / 1000 / 60 / 60;
                                long totalMinutes = full / 1000 / 60;
                                long totalSeconds = full / 1000;
                                long minutes = totalMinutes - hours * 60;
                                long seconds = totalSeconds - totalMinutes * 60;
                                long ms = full - totalSeconds * 1000;
                                String h = String.format("%02d", hours);
                                String m = String.format("%02d", minutes);
                                String s = String.format("%02d", seconds);
                                String millis = String.format("%04d", ms);
                                player.sendMessage(ClanSettings.messageSendHint.replaceAll("<0>", h).replaceAll("<1>", m).replaceAll("<2>", s).replaceAll("<3>", millis));
                            }
                            player.closeInventory();
                        }
                    }
                    break;
                }
                // The data must be an integer mode for ChatListener.setChatMode. Non-numeric data
                // is ignored, and the current menu stays open.
                case "chatmode": {
                    try {
                        int mode = Integer.valueOf(data);
                        ChatListener.setChatMode(player.getName(), mode);
                        MenuFactory.openMainMenu(player);
                        break;
                    }
                    catch (Exception error) {
                        break;
                    }
                }
                // menu handles the main menu; its data names the target submenu.
                case "menu": {
                    switch (data) {
                        case "clans": {
                            MenuFactory.openInvitesMenu(player);
                            break;
                        }
                        case "openclan": {
                            MenuFactory.openNewsMenu(player);
                            break;
                        }
                        // The search anvil's tag carries "anvil" and "poisk", with searchChatMsg
                        // as its only lore line.
                        case "searc": {
                            Inventory search = Main.nbtBridge.openRepairInventory(player);
                            ArrayList<String> sear = new ArrayList<String>();
                            sear.add(ClanSettings.searchChatMsg);
                            search.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilSearch, sear, 1, "anvil", "poisk"));
                            break;
                        }
                        case "top": {
                            MenuFactory.openTopClansMenu(player);
                            break;
                        }
                        // With economy on, the player needs a balance of at least createClanCost,
                        // or permissionEcoCreate, to get the name anvil. Nothing is charged yet,
                        // because createclanYes does that. A failure sends notEnoughMoneyCreate
                        // and closes the menu.
                        case "create": {
                            boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                            if (ClanSettings.economyEnabled) {
                                if (Main.economy.getBalance(player.getName()) >= ClanSettings.createClanCost || player.hasPermission(ClanSettings.permissionEcoCreate)) {
                                    canRedeem = true;
                                } else {
                                    canRedeem = false;
                                    player.sendMessage(ClanSettings.notEnoughMoneyCreate);
                                }
                            }
                            if (!canRedeem) {
                                player.closeInventory();
                                break;
                            }
                            Inventory name = Main.nbtBridge.openRepairInventory(player);
                            ArrayList<String> what = new ArrayList<String>();
                            what.add(ClanSettings.enterClanName);
                            name.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilCreateClan, what, 1, "anvil", "create"));
                            break;
                        }
                        // An unknown main-menu action closes the inventory.
                        default: {
                            player.closeInventory();
                        }
                    }
                    break;
                }
                // In yesno, the blank menu opens at once and the choice runs on the worker. The
                // data is "choice:value", split on ':', so only the text before a second colon
                // reaches the value. Each follow-up move happens only if the player's open view
                // still has loadMenuTitle, so a player who has opened something else is not pulled
                // back.
                case "yesno": {
                    MenuFactory.openBlankMenu(player);
                    Main.workerPool.submit(() -> {
                        String choice = data.split(":")[0];
                        String string = data.split(":")[1];
                        switch (choice) {
                            // The three no-choices from settings confirmations return to the
                            // settings menu. "createclanNo", "no" and any other unmatched choice
                            // fall through to the main-menu step at the end.
                            case "retegclanNo":
                            case "delclanNO":
                            case "renameclanNo": {
                                MenuFactory.runSync(() -> {
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        ClanManageMenu.openSettingsMenu(player);
                                    }
                                });
                                return;
                            }
                            case "editplayeru": {
                                int pid = Main.database.getPlayerClanId(player.getName());
                                Clan clan = Main.database.findClan(pid);
                                // findMember supplies both ranks. When the clicker's rank is 3 and
                                // the target's is 2, the clicker is demoted before the target is
                                // promoted.
                                int rank = clan.findMember(player.getName()).getRank();
                                int mem = clan.findMember(string).getRank();
                                if (rank == 3 && mem == 2) {
                                    clan.demote(player.getName());
                                }
                                clan.promote(string);
                                // The notice is built after promote, so <2> shows the target's new
                                // rank name. The same text goes to the news log and, through
                                // runSync, to the clan broadcast.
                                String notice = ClanSettings.playerRaisedTo.replaceAll("<0>", player.getName()).replaceAll("<1>", string).replaceAll("<2>", clan.getRankName(string));
                                Main.database.addNews(pid, player.getName(), notice, ClanSettings.promoteHeadTexture);
                                MenuFactory.runSync(() -> {
                                    clan.broadcast(notice);
                                    player.sendMessage(ClanSettings.playerPromoted.replaceAll("<0>", string));
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        PlayerListMenu.openPage(player, 1);
                                    }
                                });
                                return;
                            }
                            case "editplayerno": {
                                // Declining any member edit returns to page 1 of the member list,
                                // with no loading-view check.
                                MenuFactory.runSync(() -> PlayerListMenu.openPage(player, 1));
                                return;
                            }
                            case "editplayerd": {
                                int pid = Main.database.getPlayerClanId(player.getName());
                                Clan clan = Main.database.findClan(pid);
                                // demote runs before the notice is built, so <2> is the lowered
                                // rank name.
                                clan.demote(string);
                                String notice = ClanSettings.playerLoweredTo.replaceAll("<0>", player.getName()).replaceAll("<1>", string).replaceAll("<2>", clan.getRankName(string));
                                Main.database.addNews(pid, player.getName(), notice, ClanSettings.demoteHeadTexture);
                                MenuFactory.runSync(() -> {
                                    clan.broadcast(notice);
                                    player.sendMessage(ClanSettings.playerDemoted.replaceAll("<0>", string));
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        PlayerListMenu.openPage(player, 1);
                                    }
                                });
                                return;
                            }
                            case "editplayerx": {
                                // The clan id is read from the excluded player before removal, and
                                // a kind-3 request is stored for them. The Clan object is fetched
                                // before Clan.removeMember, so the broadcast afterwards still has
                                // a clan to use.
                                int pid = Main.database.getPlayerClanId(string);
                                Main.database.addRequest(3, string, pid);
                                Clan clan = Main.database.findClan(pid);
                                Clan.removeMember(string);
                                String notice = ClanSettings.playerExcludedFrom.replaceAll("<0>", player.getName()).replaceAll("<1>", string);
                                Main.database.addNews(pid, player.getName(), notice, ClanSettings.excludeHeadTexture);
                                MenuFactory.runSync(() -> {
                                    clan.broadcast(notice);
                                    player.sendMessage(ClanSettings.playerExcluded.replaceAll("<0>", string));
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        PlayerListMenu.openPage(player, 1);
                                    }
                                });
                                return;
                            }
                            case "delclanYes": {
                                // The value is the clan id written as text by the delete button.
                                // The Clan is loaded before deleteClan so that its broadcast can
                                // still run afterwards.
                                Clan clan = Main.database.findClan(Integer.valueOf(string));
                                Main.database.deleteClan(clan.getId());
                                MenuFactory.runSync(() -> {
                                    clan.broadcast(ClanSettings.defaultColor + ClanSettings.clanDisbandedMsg);
                                    player.sendMessage(ClanSettings.clanDeleted);
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        player.closeInventory();
                                    }
                                });
                                return;
                            }
                            // Charging happens at confirmation. Permission holders pay nothing and
                            // economy off is free; with economy on, retagClanCost is withdrawn
                            // only if the balance still covers it. A refused payment leaves the
                            // tag unchanged, yet the settings menu still reopens when the loading
                            // view is showing.
                            case "retegclanYes": {
                                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                                if (player.hasPermission(ClanSettings.permissionEcoTag)) {
                                    canRedeem = true;
                                } else if (ClanSettings.economyEnabled) {
                                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.retagClanCost) {
                                        canRedeem = true;
                                        Main.economy.withdrawPlayer(player.getName(), ClanSettings.retagClanCost);
                                    } else {
                                        canRedeem = false;
                                    }
                                }
                                if (canRedeem) {
                                    int id = Main.database.getPlayerClanId(player.getName());
                                    Main.database.setTag(id, string);
                                    MenuFactory.runSync(() -> player.sendMessage(ClanSettings.tagRenamed));
                                }
                                MenuFactory.runSync(() -> {
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        ClanManageMenu.openSettingsMenu(player);
                                    }
                                });
                                return;
                            }
                            // With economy on, players without permissionEcoCreate pay
                            // createClanCost when they can afford it. Permission holders fail the
                            // first test but pass the second, so they create for free. Trace:
                            // balance 100 and cost 50 without permission withdraws 50 and creates;
                            // balance 30 leaves canRedeem false, and the menu closes.
                            case "createclanYes": {
                                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                                if (ClanSettings.economyEnabled) {
                                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.createClanCost && !player.hasPermission(ClanSettings.permissionEcoCreate)) {
                                        canRedeem = true;
                                        Main.economy.withdrawPlayer(player.getName(), ClanSettings.createClanCost);
                                    } else {
                                        canRedeem = false;
                                    }
                                }
                                if (!canRedeem && !player.hasPermission(ClanSettings.permissionEcoCreate)) {
                                    MenuFactory.runSync(() -> player.closeInventory());
                                    return;
                                }
                                // The colored value is passed as the first argument and its
                                // stripped form as the second, with the clicker's name third.
                                Main.database.createClan(string, ChatColor.stripColor(string), player.getName());
                                MenuFactory.runSync(() -> {
                                    player.sendMessage(ClanSettings.clanCreated.replaceAll("<0>", string));
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        MenuFactory.openMainMenu(player);
                                    }
                                });
                                return;
                            }
                            // Same charging rule as retag, using permissionEcoRename and
                            // renameClanCost. The stored name and plain name come from the colored
                            // value the rename confirmation carried.
                            case "renameclanYes": {
                                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                                if (player.hasPermission(ClanSettings.permissionEcoRename)) {
                                    canRedeem = true;
                                } else if (ClanSettings.economyEnabled) {
                                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.renameClanCost) {
                                        canRedeem = true;
                                        Main.economy.withdrawPlayer(player.getName(), ClanSettings.renameClanCost);
                                    } else {
                                        canRedeem = false;
                                    }
                                }
                                if (canRedeem) {
                                    int id = Main.database.getPlayerClanId(player.getName());
                                    Main.database.renameClan(id, string, ChatColor.stripColor(string));
                                    MenuFactory.runSync(() -> player.sendMessage(ClanSettings.clanRenamed));
                                }
                                MenuFactory.runSync(() -> {
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        ClanManageMenu.openSettingsMenu(player);
                                    }
                                });
                                return;
                            }
                            // An invitation is stored through ClanStore only when the target is in
                            // no clan and their invitation list lacks this clan's id. A repeat
                            // invite shows addPlayerAlreadySent only while the loading view is
                            // open. getPlayer is null for an offline target, and then only the
                            // inviter is told.
                            case "addplayerclan": {
                                int pid = Main.database.getPlayerClanId(player.getName());
                                if (Main.database.getPlayerClanId(string) == -1) {
                                    Clan clan = Main.database.findClan(pid);
                                    if (!Main.database.listInvitations(string).contains(pid)) {
                                        ClanStore.addInvitation(string, pid);
                                        Player invitedPlayer = Main.plugin.getServer().getPlayer(string);
                                        MenuFactory.runSync(() -> {
                                            player.sendMessage(ClanSettings.addPlayerInvitationSent.replaceAll("<0>", string));
                                            if (invitedPlayer != null) {
                                                invitedPlayer.sendMessage(ClanSettings.addPlayerInvited.replaceAll("<0>", clan.getTag()));
                                            }
                                        });
                                    } else {
                                        MenuFactory.runSync(() -> {
                                            if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                                player.sendMessage(ClanSettings.addPlayerAlreadySent.replaceAll("<0>", string));
                                            }
                                        });
                                    }
                                } else {
                                    MenuFactory.runSync(() -> player.sendMessage(ClanSettings.addPlayerAlreadyInClan));
                                }
                                MenuFactory.runSync(() -> {
                                    if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                        MenuFactory.openApplicationsMenu(player);
                                    }
                                });
                                return;
                            }
                        }
                        // Reached only by choices without their own case; it returns the player to
                        // the main menu if the loading view is still showing.
                        MenuFactory.runSync(() -> {
                            if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                MenuFactory.openMainMenu(player);
                            }
                        });
                    });
                    break;
                }
                // In members, the data is "action:name", or "list:page" for paging.
                case "members": {
                    switch (data.split(":")[0]) {
                        // list moves one page forward on left click, up to maxClanSize divided by
                        // 28 rounded up, or back one page on right click, down to 1. Unlike
                        // oclist, it opens nothing when the page would not change.
                        case "list": {
                            int page3 = Integer.valueOf(data.split(":")[1]);
                            if (event.isLeftClick()) {
                                int maxPages = ClanSettings.maxClanSize / 28;
                                if (ClanSettings.maxClanSize % 28 != 0) {
                                    ++maxPages;
                                }
                                if (page3 < maxPages) {
                                    PlayerListMenu.openPage(player, page3 + 1);
                                }
                            }
                            if (event.isRightClick() && page3 > 1) {
                                PlayerListMenu.openPage(player, page3 - 1);
                            }
                            player.updateInventory();
                            break;
                        }
                        case "editup": {
                            // Each edit button opens a confirmation whose two buttons both carry
                            // the target's name. The yes choice is editplayeru, editplayerd or
                            // editplayerx, and editplayerno sends the player back to member page
                            // 1.
                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmPromoteTitle.replaceAll("<0>", data.split(":")[1]), "editplayeru", "editplayerno", data.split(":")[1], data.split(":")[1]));
                            break;
                        }
                        case "editdown": {
                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmDemoteTitle.replaceAll("<0>", data.split(":")[1]), "editplayerd", "editplayerno", data.split(":")[1], data.split(":")[1]));
                            break;
                        }
                        case "editdel": {
                            player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmExcludeTitle.replaceAll("<0>", data.split(":")[1]), "editplayerx", "editplayerno", data.split(":")[1], data.split(":")[1]));
                            break;
                        }
                        case "head": {
                            // head redraws the action buttons for the clicked member through
                            // PlayerListMenu.updateMemberButtons.
                            PlayerListMenu.updateMemberButtons(player, data.split(":")[1]);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles the main-menu actions with the same outcomes as the switch's "menu" branch. Each
     * handled action returns, and an action with no case reaches the closeInventory at the end.
     */
    private static void handleMenu(Player player, String action) {
        switch (action) {
            case "create": {
                // The gate passes with economy off, or with economy on when the balance reaches
                // createClanCost or the player holds permissionEcoCreate. No money moves here.
                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                if (ClanSettings.economyEnabled) {
                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.createClanCost || player.hasPermission(ClanSettings.permissionEcoCreate)) {
                        canRedeem = true;
                    } else {
                        canRedeem = false;
                        player.sendMessage(ClanSettings.notEnoughMoneyCreate);
                    }
                }
                if (canRedeem) {
                    Inventory name = Main.nbtBridge.openRepairInventory(player);
                    ArrayList<String> what = new ArrayList<String>();
                    what.add(ClanSettings.enterClanName);
                    name.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilCreateClan, what, 1, "anvil", "create"));
                    return;
                }
                player.closeInventory();
                return;
            }
            case "openclan": {
                MenuFactory.openNewsMenu(player);
                return;
            }
            case "top": {
                MenuFactory.openTopClansMenu(player);
                return;
            }
            case "clans": {
                MenuFactory.openInvitesMenu(player);
                return;
            }
            case "searc": {
                // The search anvil tag is marked "anvil" and "poisk", so its submission is handled
                // by the poisk rules.
                Inventory search = Main.nbtBridge.openRepairInventory(player);
                ArrayList<String> sear = new ArrayList<String>();
                sear.add(ClanSettings.searchChatMsg);
                search.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilSearch, sear, 1, "anvil", "poisk"));
                return;
            }
        }
        // Only actions with no case get here, since each case returns.
        player.closeInventory();
    }

    /**
     * Handles the clan-menu actions. Unlike handleMenu, an unknown action does nothing and the
     * menu stays open.
     */
    private static void handleClanMenu(Player player, String action) {
        switch (action) {
            case "invplayer": {
                MenuFactory.openApplicationsMenu(player);
                return;
            }
            case "exit": {
                player.closeInventory();
                // The leave news is filed under the clan id read before Clan.removeMember runs,
                // and the confirmation message is sent back through runSync.
                Main.workerPool.submit(() -> {
                    int clanId = Main.database.getPlayerClanId(player.getName());
                    Main.database.findClan(clanId);
                    Main.database.addNews(clanId, player.getName(), ClanSettings.playerLeftClan.replaceAll("<0>", player.getName()), ClanSettings.exitClanHeadTexture);
                    Clan.removeMember(player.getName());
                    MenuFactory.runSync(() -> player.sendMessage(ClanSettings.leftClan));
                });
                return;
            }
            case "info": {
                MenuFactory.openNewsMenu(player);
                return;
            }
            case "members": {
                PlayerListMenu.openPage(player, 1);
                return;
            }
        }
    }

    /**
     * Handles the owner-settings actions. rename and reteg only check whether the player can pay,
     * and the matching confirmation charges.
     */
    private static void handleOwnerMenu(Player player, String action) {
        switch (action) {
            case "delete": {
                int id = Main.database.getPlayerClanId(player.getName());
                Clan clan = Main.database.findClan(id);
                player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmDeleteTitle.replaceAll("<0>", clan.getTag()), "delclanYes", "delclanNO", String.valueOf(id), String.valueOf(id)));
                return;
            }
            case "rename": {
                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                if (player.hasPermission(ClanSettings.permissionEcoRename)) {
                    canRedeem = true;
                } else if (ClanSettings.economyEnabled) {
                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.renameClanCost) {
                        canRedeem = true;
                    } else {
                        canRedeem = false;
                        player.sendMessage(ClanSettings.notEnoughMoneyRename);
                    }
                }
                if (canRedeem) {
                    AnvilMenu.openRenameMenu(player);
                }
                return;
            }
            case "reopis": {
                player.sendMessage(ClanSettings.enterNewDescription);
                ChatListener.addPendingDescription(player.getName());
                player.closeInventory();
                return;
            }
            case "reico": {
                // Builds the icon picker inline: a 54-slot chest reusing the current view's title,
                // cut to 32 characters when Main.cutTitles is set, and holding up to 52 entries
                // taken at random from Main.iconEntries.
                String title = player.getOpenInventory().getTitle();
                if (Main.cutTitles && title.length() > 32) {
                    title = title.substring(0, 32);
                }
                Inventory example = Bukkit.createInventory(null, 54, title);
                ArrayList<String> buff = new ArrayList<String>();
                buff.addAll(Main.iconEntries);
                // Because the list is shuffled before the cut, a pool of more than 52 entries
                // shows a different random subset on each open; with 52 or fewer, only the order
                // changes.
                Collections.shuffle(buff);
                int size = buff.size();
                if (size > 52) {
                    size = 52;
                }
                buff = new ArrayList<String>(buff.subList(0, size));
                Iterator<String> itties = buff.iterator();
                while (itties.hasNext()) {
                    String first = itties.next();
                    // Entries are "price:skinName:name", split into at most three parts so a colon
                    // inside the name survives. Entries that do not give three parts are skipped.
                    String[] splz = first.split(":", 3);
                    if (splz.length != 3) continue;
                    String c = splz[0].trim();
                    String skin = c;
                    String skinName = splz[1].trim();
                    String name = splz[2].trim();
                    // An icon is free to this player when economy is off or they hold
                    // permissionEcoIcon or its ".skinName" variant. Then the lore shows partFree
                    // and the price written into the button becomes "0", which the ico handler
                    // charges as zero.
                    if (!ClanSettings.economyEnabled || first.equals("0") || player.hasPermission(ClanSettings.permissionEcoIcon) || player.hasPermission(ClanSettings.permissionEcoIcon + "." + skinName)) {
                        c = ClanSettings.partFree;
                        skin = "0";
                    }
                    // The button's data is price:skinName:name, the layout that handleIcon and the
                    // "ico" branch split apart. addItem fills the first free slots in order.
                    example.addItem(SkullItems.createSkull(skinName, name, new ArrayList<String>(Arrays.asList(ClanSettings.defaultColor + c)), "ico", skin + ":" + skinName + ":" + name));
                }
                player.openInventory(example);
                return;
            }
            case "reteg": {
                boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                if (player.hasPermission(ClanSettings.permissionEcoTag)) {
                    canRedeem = true;
                } else if (ClanSettings.economyEnabled) {
                    if (Main.economy.getBalance(player.getName()) >= ClanSettings.retagClanCost) {
                        canRedeem = true;
                    } else {
                        canRedeem = false;
                        player.sendMessage(ClanSettings.notEnoughMoneyTag);
                    }
                }
                if (canRedeem) {
                    AnvilMenu.openRetagMenu(player);
                }
                return;
            }
            case "setting": {
                ClanManageMenu.openSettingsMenu(player);
                return;
            }
        }
    }

    /**
     * Accepts or denies the named applicant for the clicker's clan. Because of the else-if, a left
     * click takes precedence; the applications menu reopens afterwards in either case.
     */
    private static void handleApplication(Player player, String applicant, boolean leftClick, boolean rightClick) {
        int id1 = Main.database.getPlayerClanId(player.getName());
        Clan clan = Main.database.findClan(id1);
        if (leftClick) {
            if (player.hasPermission(ClanSettings.permissionClanInviteAccept)) {
                // The kind-2 request is removed before the membership test, so an applicant who
                // joined elsewhere is dropped and the clicker gets addPlayerAlreadyInClan.
                Main.database.deleteRequest(2, applicant, id1);
                int id2 = Main.database.getPlayerClanId(applicant);
                if (id2 == -1) {
                    Main.database.joinClan(applicant, id1);
                    Player invitedPlayer = Main.plugin.getServer().getPlayer(applicant);
                    if (invitedPlayer != null) {
                        invitedPlayer.sendMessage(ClanSettings.addPlayerAccepted);
                    }
                    clan.broadcast(ClanSettings.playerAcceptedInClan.replaceAll("<0>", player.getName()).replaceAll("<1>", applicant));
                    Main.database.addNews(id1, player.getName(), ClanSettings.playerAcceptedInClan.replaceAll("<0>", player.getName()).replaceAll("<1>", applicant), ClanSettings.infoAddPlayersHeadTexture);
                } else {
                    player.sendMessage(ClanSettings.addPlayerAlreadyInClan);
                }
            } else {
                player.sendMessage(ClanSettings.noPermission);
            }
        } else if (rightClick) {
            if (player.hasPermission(ClanSettings.permissionClanInviteDeny)) {
                Main.database.deleteRequest(2, applicant, id1);
                // A denial swaps the kind-2 request for a kind-3 request on the same name and
                // clan.
                Main.database.addRequest(3, applicant, id1);
            } else {
                player.sendMessage(ClanSettings.noPermission);
            }
        }
        MenuFactory.openApplicationsMenu(player);
    }

    /**
     * Handles the news-menu actions. readnews closes the menu after answering; addplayer closes it
     * only when the clan is full.
     */
    private static void handleInfo(Player player, String action) {
        switch (action) {
            case "readnews": {
                long time = System.currentTimeMillis();
                long readed = Main.database.getNewsTime(player.getName());
                // For example, with messageInterval 5, diff is 300000 ms. A player whose stored
                // time was 60000 ms ago still has 240000 ms left, shown as 00, 04, 00 and 0000.
                long diff = ClanSettings.messageInterval * 60 * 1000;
                if (time > readed + diff || player.hasPermission(ClanSettings.permissionTimeDelay)) {
                    ChatListener.addPendingChat(player.getName());
                    player.sendMessage(ClanSettings.enterChatMessage);
                } else {
                    long full = readed + diff - time;
                    long hours = full / 1000 / 60 / 60;
                    long totalMinutes = full / 1000 / 60;
                    long totalSeconds = full / 1000;
                    long minutes = totalMinutes - hours * 60;
                    long seconds = totalSeconds - totalMinutes * 60;
                    long ms = full - totalSeconds * 1000;
                    String h = String.format("%02d", hours);
                    String m = String.format("%02d", minutes);
                    String s = String.format("%02d", seconds);
                    String millis = String.format("%04d", ms);
                    player.sendMessage(ClanSettings.messageSendHint.replaceAll("<0>", h).replaceAll("<1>", m).replaceAll("<2>", s).replaceAll("<3>", millis));
                }
                player.closeInventory();
                return;
            }
            case "addplayer": {
                int id = Main.database.getPlayerClanId(player.getName());
                Clan clan = Main.database.findClan(id);
                // The limit is strict: a clan whose member count equals maxClanSize gets
                // addPlayerNoSpace instead of the name anvil.
                if (ClanSettings.maxClanSize > clan.getMembers().size()) {
                    Inventory name2 = Main.nbtBridge.openRepairInventory(player);
                    ArrayList<String> what2 = new ArrayList<String>();
                    what2.add(ClanSettings.addPlayerPrompt);
                    name2.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, ClanSettings.anvilAddPlayer, what2, 1, "anvil", "invite"));
                    return;
                }
                player.sendMessage(ClanSettings.addPlayerNoSpace);
                player.closeInventory();
                return;
            }
        }
    }

    /**
     * Handles the member-list buttons. The data is "action:name", or "list:page" for paging, and
     * the part after the colon is read separately in each case.
     */
    private static void handleMembers(Player player, String data, boolean leftClick, boolean rightClick) {
        switch (data.split(":")[0]) {
            case "editdel": {
                player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmExcludeTitle.replaceAll("<0>", data.split(":")[1]), "editplayerx", "editplayerno", data.split(":")[1], data.split(":")[1]));
                return;
            }
            case "editup": {
                player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmPromoteTitle.replaceAll("<0>", data.split(":")[1]), "editplayeru", "editplayerno", data.split(":")[1], data.split(":")[1]));
                return;
            }
            // Resets slots 35, 44 and 53 to filler panes, then refills them with promote, demote
            // and exclude heads for the clicked member, based on both players' rank names.
            case "head": {
                String mn = data.split(":")[1];
                Player p = player;
                String pn = p.getName();
                InventoryView window = p.getOpenInventory();
                ItemStack filler = PlayerListMenu.createItem(Material.STAINED_GLASS_PANE, (short) 8, " ", new ArrayList<String>(), 1, "f", " ");
                window.setItem(35, filler);
                window.setItem(44, filler);
                window.setItem(53, filler);
                int pid = Main.database.getPlayerClanId(pn);
                // A clicker whose clan id comes back as -1 has the menu closed instead.
                if (pid == -1) {
                    p.closeInventory();
                    return;
                }
                Clan clan = Main.database.findClan(pid);
                // Only an owner or co-leader gets buttons, and an owner target gets none, so in
                // those cases the three slots keep their fillers.
                if (clan.getRankName(pn) != ClanSettings.partOwner && clan.getRankName(pn) != ClanSettings.partCoLeader || clan.getRankName(mn) == ClanSettings.partOwner) return;
                // A co-leader target is handled only by an owner holding permissionOwnerSetting.
                // The promote lore names the owner rank and the demote lore the elder rank.
                if (clan.getRankName(mn) == ClanSettings.partCoLeader) {
                    if (clan.getRankName(pn) != ClanSettings.partOwner || !p.hasPermission(ClanSettings.permissionOwnerSetting)) return;
                    ArrayList<String> upgrade = new ArrayList<String>();
                    for (String line : ClanSettings.promoteLore) {
                        upgrade.add(line.replaceAll("<0>", ClanSettings.partOwner));
                    }
                    window.setItem(35, SkullItems.createSkull(mn, ClanSettings.promoteHeadTexture, upgrade, "members", "editup:" + mn));
                    upgrade = new ArrayList<String>();
                    for (String line : ClanSettings.demoteLore) {
                        upgrade.add(line.replaceAll("<0>", ClanSettings.partElder));
                    }
                    window.setItem(44, SkullItems.createSkull(mn, ClanSettings.demoteHeadTexture, upgrade, "members", "editdown:" + mn));
                    window.setItem(53, SkullItems.createSkull(mn, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + mn));
                    return;
                }
                // An elder target can be handled by an owner or a co-leader. The promote lore
                // names co-leader and the demote lore names member.
                if (clan.getRankName(mn) == ClanSettings.partElder) {
                    ArrayList<String> upgrade = new ArrayList<String>();
                    for (String line : ClanSettings.promoteLore) {
                        upgrade.add(line.replaceAll("<0>", ClanSettings.partCoLeader));
                    }
                    window.setItem(35, SkullItems.createSkull(mn, ClanSettings.promoteHeadTexture, upgrade, "members", "editup:" + mn));
                    upgrade = new ArrayList<String>();
                    for (String line : ClanSettings.demoteLore) {
                        upgrade.add(line.replaceAll("<0>", ClanSettings.partMember));
                    }
                    window.setItem(44, SkullItems.createSkull(mn, ClanSettings.demoteHeadTexture, upgrade, "members", "editdown:" + mn));
                    window.setItem(53, SkullItems.createSkull(mn, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + mn));
                    return;
                }
                // A member target gets promote-to-elder and exclude, but no demote button, so slot
                // 44 keeps its filler.
                if (clan.getRankName(mn) != ClanSettings.partMember) return;
                ArrayList<String> upgrade = new ArrayList<String>();
                for (String line : ClanSettings.promoteLore) {
                    upgrade.add(line.replaceAll("<0>", ClanSettings.partElder));
                }
                window.setItem(35, SkullItems.createSkull(mn, ClanSettings.promoteHeadTexture, upgrade, "members", "editup:" + mn));
                window.setItem(53, SkullItems.createSkull(mn, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + mn));
                return;
            }
            case "list": {
                // Forward paging stops at maxClanSize divided by 28 rounded up, and backward
                // paging at 1. A click that would not change the page opens nothing.
                int page3 = Integer.valueOf(data.split(":")[1]);
                if (leftClick) {
                    int maxPages = ClanSettings.maxClanSize / 28;
                    if (ClanSettings.maxClanSize % 28 != 0) {
                        ++maxPages;
                    }
                    if (page3 < maxPages) {
                        PlayerListMenu.openPage(player, page3 + 1);
                    }
                }
                if (rightClick && page3 > 1) {
                    PlayerListMenu.openPage(player, page3 - 1);
                }
                player.updateInventory();
                return;
            }
            case "editdown": {
                player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmDemoteTitle.replaceAll("<0>", data.split(":")[1]), "editplayerd", "editplayerno", data.split(":")[1], data.split(":")[1]));
                return;
            }
        }
    }

    /**
     * Pages a clan page from "clanId:page" data, clamped to 1 and the page count. Any parse
     * failure, including a missing page part, closes the inventory.
     */
    private static void handleClanListPage(Player player, String data, boolean leftClick, boolean rightClick) {
        try {
            int id1 = Integer.valueOf(data.split(":")[0]);
            int page1 = Integer.valueOf(data.split(":")[1]);
            if (leftClick) {
                int maxPages = ClanSettings.maxClanSize / 28;
                if (ClanSettings.maxClanSize % 28 != 0) {
                    ++maxPages;
                }
                if (page1 < maxPages) {
                    ++page1;
                }
            }
            if (rightClick && page1 > 1) {
                --page1;
            }
            MenuFactory.openClanPage(id1, player, page1);
            player.updateInventory();
        }
        catch (Exception error) {
            player.closeInventory();
        }
    }

    /**
     * Applies the icon from "price:skinName:name" data: free with economy off, otherwise only when
     * the balance covers the price. Errors are swallowed, and the settings menu opens in every
     * outcome.
     */
    private static void handleIcon(Player player, String data) {
        String[] cost = data.split(":");
        try {
            int clanId = Main.database.getPlayerClanId(player.getName());
            if (!ClanSettings.economyEnabled) {
                Main.database.setIcon(clanId, cost[2].trim());
                player.sendMessage(ClanSettings.iconChangedMsg.replaceAll("<ico>", cost[1].trim()));
            } else {
                int cost2 = Integer.valueOf(cost[0].trim());
                double balance = Main.economy.getBalance(player.getName());
                if (balance >= cost2) {
                    Main.economy.withdrawPlayer(player.getName(), cost2);
                    Main.database.setIcon(clanId, cost[2].trim());
                    player.sendMessage(ClanSettings.iconChangedMsg.replaceAll("<ico>", cost[1].trim()));
                } else {
                    player.sendMessage(ClanSettings.notEnoughMoneyIcon);
                }
            }
        }
        catch (Exception exception) {}
        ClanManageMenu.openSettingsMenu(player);
    }

    /**
     * Files a kind-2 join request for the given clan unless one already exists. The menu is closed
     * before either message is sent.
     */
    private static void handleJoinRequest(Player player, int id) {
        player.closeInventory();
        if (!Main.database.hasRequest(2, player.getName(), id)) {
            Main.database.addRequest(2, player.getName(), id);
            player.sendMessage(ClanSettings.applicationSubmitted);
            Clan clan = Main.database.findClan(id);
            clan.broadcast(ClanSettings.playerSubmittedApplication.replaceAll("<0>", player.getName()));
            return;
        }
        player.sendMessage(ClanSettings.applicationAlreadySent);
    }

    /**
     * Left click joins the clan after dropping all of the player's invitations. Right click
     * removes only this clan's invitation. Each path needs its own permission and otherwise sends
     * noPermission.
     */
    private static void handleInvite(Player player, int id, boolean leftClick, boolean rightClick) {
        if (leftClick) {
            if (player.hasPermission(ClanSettings.permissionInviteAccept)) {
                ClanStore.deleteInvitations(player.getName());
                player.closeInventory();
                Main.database.joinClan(player.getName(), id);
                player.sendMessage(ClanSettings.addPlayerAccepted);
                Clan clan = Main.database.findClan(id);
                clan.broadcast(ClanSettings.playerJoinedClan.replaceAll("<0>", player.getName()));
                Main.database.addNews(id, player.getName(), ClanSettings.playerJoinedClan.replaceAll("<0>", player.getName()), ClanSettings.infoAddPlayersHeadTexture);
                MenuFactory.openMainMenu(player);
            } else {
                player.sendMessage(ClanSettings.noPermission);
            }
        }
        if (rightClick) {
            if (player.hasPermission(ClanSettings.permissionInviteDeny)) {
                ClanStore.deleteInvitation(player.getName(), id);
                MenuFactory.openInvitesMenu(player);
                return;
            }
            player.sendMessage(ClanSettings.noPermission);
        }
    }

    private static void handleClanOpen(Player player, String data) {
        // Non-numeric data makes Integer.valueOf throw NumberFormatException out of this method.
        int clanID = Integer.valueOf(data);
        MenuFactory.openClanPage(clanID, player, 1);
    }

    /**
     * Here the id is parsed by the caller. A player without clangui.admin who is not an operator
     * is ignored without a message.
     */
    private static void handleAdmin(Player player, int id) {
        if (player.hasPermission("clangui.admin") || player.isOp()) {
            Main.database.deleteClan(id);
            player.closeInventory();
        }
    }

    /**
     * Sets the chat mode from integer data and returns to the main menu. Non-numeric data is
     * ignored, and the menu stays as it was.
     */
    private static void handleChatMode(Player player, String data) {
        try {
            int mode = Integer.valueOf(data);
            ChatListener.setChatMode(player.getName(), mode);
            MenuFactory.openMainMenu(player);
        }
        catch (Exception error) {
        }
    }

    /**
     * Carries out a yes/no choice from "choice:value" data on the worker after showing the blank
     * menu. Each follow-up menu change checks for loadMenuTitle, and unmatched choices end at the
     * main-menu step.
     */
    private static void handleConfirm(Player player, String data) {
        MenuFactory.openBlankMenu(player);
        Main.workerPool.submit(() -> {
            String choice = data.split(":")[0];
            String string = data.split(":")[1];
            switch (choice) {
                case "retegclanNo":
                case "delclanNO":
                case "renameclanNo": {
                    MenuFactory.runSync(() -> {
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            ClanManageMenu.openSettingsMenu(player);
                        }
                    });
                    return;
                }
                case "editplayerd": {
                    int pid = Main.database.getPlayerClanId(player.getName());
                    Clan clan = Main.database.findClan(pid);
                    clan.demote(string);
                    String notice = ClanSettings.playerLoweredTo.replaceAll("<0>", player.getName()).replaceAll("<1>", string).replaceAll("<2>", clan.getRankName(string));
                    Main.database.addNews(pid, player.getName(), notice, ClanSettings.demoteHeadTexture);
                    MenuFactory.runSync(() -> {
                        clan.broadcast(notice);
                        player.sendMessage(ClanSettings.playerDemoted.replaceAll("<0>", string));
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            PlayerListMenu.openPage(player, 1);
                        }
                    });
                    return;
                }
                case "editplayeru": {
                    int pid = Main.database.getPlayerClanId(player.getName());
                    Clan clan = Main.database.findClan(pid);
                    int rank = clan.findMember(player.getName()).getRank();
                    int mem = clan.findMember(string).getRank();
                    // A clicker at rank 3 promoting a rank-2 member is demoted first, so the two
                    // rank changes happen in that order within one confirmation.
                    if (rank == 3 && mem == 2) {
                        clan.demote(player.getName());
                    }
                    clan.promote(string);
                    String notice = ClanSettings.playerRaisedTo.replaceAll("<0>", player.getName()).replaceAll("<1>", string).replaceAll("<2>", clan.getRankName(string));
                    Main.database.addNews(pid, player.getName(), notice, ClanSettings.promoteHeadTexture);
                    MenuFactory.runSync(() -> {
                        clan.broadcast(notice);
                        player.sendMessage(ClanSettings.playerPromoted.replaceAll("<0>", string));
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            PlayerListMenu.openPage(player, 1);
                        }
                    });
                    return;
                }
                case "editplayerx": {
                    int pid = Main.database.getPlayerClanId(string);
                    // The excluded player's clan id is read before Clan.removeMember, and the
                    // kind-3 request is stored under that id.
                    Main.database.addRequest(3, string, pid);
                    Clan clan = Main.database.findClan(pid);
                    Clan.removeMember(string);
                    String notice = ClanSettings.playerExcludedFrom.replaceAll("<0>", player.getName()).replaceAll("<1>", string);
                    Main.database.addNews(pid, player.getName(), notice, ClanSettings.excludeHeadTexture);
                    MenuFactory.runSync(() -> {
                        clan.broadcast(notice);
                        player.sendMessage(ClanSettings.playerExcluded.replaceAll("<0>", string));
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            PlayerListMenu.openPage(player, 1);
                        }
                    });
                    return;
                }
                case "delclanYes": {
                    Clan clan = Main.database.findClan(Integer.valueOf(string));
                    Main.database.deleteClan(clan.getId());
                    MenuFactory.runSync(() -> {
                        clan.broadcast(ClanSettings.defaultColor + ClanSettings.clanDisbandedMsg);
                        player.sendMessage(ClanSettings.clanDeleted);
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            player.closeInventory();
                        }
                    });
                    return;
                }
                case "editplayerno": {
                    MenuFactory.runSync(() -> PlayerListMenu.openPage(player, 1));
                    return;
                }
                case "addplayerclan": {
                    int pid = Main.database.getPlayerClanId(player.getName());
                    if (Main.database.getPlayerClanId(string) == -1) {
                        Clan clan = Main.database.findClan(pid);
                        if (!Main.database.listInvitations(string).contains(pid)) {
                            ClanStore.addInvitation(string, pid);
                            Player invitedPlayer = Main.plugin.getServer().getPlayer(string);
                            MenuFactory.runSync(() -> {
                                player.sendMessage(ClanSettings.addPlayerInvitationSent.replaceAll("<0>", string));
                                if (invitedPlayer != null) {
                                    invitedPlayer.sendMessage(ClanSettings.addPlayerInvited.replaceAll("<0>", clan.getTag()));
                                }
                            });
                        } else {
                            MenuFactory.runSync(() -> {
                                if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                                    player.sendMessage(ClanSettings.addPlayerAlreadySent.replaceAll("<0>", string));
                                }
                            });
                        }
                    } else {
                        MenuFactory.runSync(() -> player.sendMessage(ClanSettings.addPlayerAlreadyInClan));
                    }
                    MenuFactory.runSync(() -> {
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            MenuFactory.openApplicationsMenu(player);
                        }
                    });
                    return;
                }
                case "renameclanYes": {
                    boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                    if (player.hasPermission(ClanSettings.permissionEcoRename)) {
                        canRedeem = true;
                    } else if (ClanSettings.economyEnabled) {
                        if (Main.economy.getBalance(player.getName()) >= ClanSettings.renameClanCost) {
                            canRedeem = true;
                            Main.economy.withdrawPlayer(player.getName(), ClanSettings.renameClanCost);
                        } else {
                            canRedeem = false;
                        }
                    }
                    if (canRedeem) {
                        int id = Main.database.getPlayerClanId(player.getName());
                        Main.database.renameClan(id, string, ChatColor.stripColor(string));
                        MenuFactory.runSync(() -> player.sendMessage(ClanSettings.clanRenamed));
                    }
                    MenuFactory.runSync(() -> {
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            ClanManageMenu.openSettingsMenu(player);
                        }
                    });
                    return;
                }
                case "createclanYes": {
                    boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                    if (ClanSettings.economyEnabled) {
                        // The permission holder fails this test and is let through by the one
                        // below without paying. Players without the permission pay createClanCost
                        // when the balance covers it.
                        if (Main.economy.getBalance(player.getName()) >= ClanSettings.createClanCost && !player.hasPermission(ClanSettings.permissionEcoCreate)) {
                            canRedeem = true;
                            Main.economy.withdrawPlayer(player.getName(), ClanSettings.createClanCost);
                        } else {
                            canRedeem = false;
                        }
                    }
                    if (!canRedeem && !player.hasPermission(ClanSettings.permissionEcoCreate)) {
                        MenuFactory.runSync(() -> player.closeInventory());
                        return;
                    }
                    Main.database.createClan(string, ChatColor.stripColor(string), player.getName());
                    MenuFactory.runSync(() -> {
                        player.sendMessage(ClanSettings.clanCreated.replaceAll("<0>", string));
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            MenuFactory.openMainMenu(player);
                        }
                    });
                    return;
                }
                case "retegclanYes": {
                    boolean canRedeem = ClanSettings.economyEnabled ? false : true;
                    if (player.hasPermission(ClanSettings.permissionEcoTag)) {
                        canRedeem = true;
                    } else if (ClanSettings.economyEnabled) {
                        if (Main.economy.getBalance(player.getName()) >= ClanSettings.retagClanCost) {
                            canRedeem = true;
                            Main.economy.withdrawPlayer(player.getName(), ClanSettings.retagClanCost);
                        } else {
                            canRedeem = false;
                        }
                    }
                    if (canRedeem) {
                        int id = Main.database.getPlayerClanId(player.getName());
                        Main.database.setTag(id, string);
                        MenuFactory.runSync(() -> player.sendMessage(ClanSettings.tagRenamed));
                    }
                    MenuFactory.runSync(() -> {
                        if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                            ClanManageMenu.openSettingsMenu(player);
                        }
                    });
                    return;
                }
            }
            MenuFactory.runSync(() -> {
                if (player.getOpenInventory().getTitle().equalsIgnoreCase(ClanSettings.loadMenuTitle)) {
                    MenuFactory.openMainMenu(player);
                }
            });
        });
    }

    /**
     * Runs the anvil-result steps for an AnvilInventory the caller has already cast. It does not
     * check the slot number, so only result-slot clicks should be passed in. The slots are emptied
     * here and the text is judged on the worker.
     */
    private static void handleAnvil(Player player, String mode, AnvilInventory inventory) {
        player.setLevel(player.getLevel());
        // The result item is read before the three slots are cleared, because the worker needs its
        // name and lore after they are gone.
        ItemStack result = inventory.getItem(2);
        inventory.setItem(0, null);
        inventory.setItem(1, null);
        inventory.setItem(2, null);
        Main.workerPool.submit(() -> {
            String display = result.getItemMeta().getDisplayName();
            if (display == null || display.length() == 0) {
                ArrayList<String> lore = new ArrayList<String>();
                lore.addAll(result.getItemMeta().getLore());
                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, " ", lore, 1, "anvil", mode));
                return;
            }
            display = display.trim();
            if (display.length() == 0) {
                return;
            }
            // The §k format code is removed in both letter cases before the plain form is derived,
            // so neither the lengths nor the color-code count include it.
            String name = ChatColor.translateAlternateColorCodes('&', display).replaceAll("\u00a7K", "").replaceAll("\u00a7k", "");
            String plain = ChatColor.stripColor(name);
            switch (mode) {
                case "create": {
                    if (Main.database.getClanIdByName(plain) == -1) {
                        if (plain.length() >= ClanSettings.minClanNameLength && plain.length() <= ClanSettings.maxClanNameLength) {
                            ArrayList<String> lore;
                            if (!display.matches(ClanSettings.allowedCharsRegex)) {
                                lore = new ArrayList<String>();
                                lore.add(ClanSettings.forbiddenChar);
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                return;
                            }
                            for (String word : ClanSettings.bannedClanNames) {
                                if (!plain.equalsIgnoreCase(word)) continue;
                                lore = new ArrayList<String>();
                                lore.add(ClanSettings.wordForbidden);
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                return;
                            }
                            // each color code takes two characters
                            int codeCount = 1000;
                            try {
                                // For "§a§lAB" against "AB", the difference of 4 gives 2 codes,
                                // which is then checked against permissionGroupColor and
                                // maxColorCodes.
                                codeCount = (name.length() - plain.length()) / 2;
                            }
                            catch (Exception exception) {
                            }
                            if (codeCount > 0) {
                                if (!player.hasPermission(ClanSettings.permissionGroupColor)) {
                                    lore = new ArrayList<String>();
                                    lore.add(ClanSettings.colorCodeForbiddenMsg);
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                    return;
                                }
                                if (codeCount > ClanSettings.maxColorCodes) {
                                    lore = new ArrayList<String>();
                                    lore.add(ClanSettings.colorCodeLimitMsg);
                                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                                    return;
                                }
                            }
                            inventory.setItem(0, new ItemStack(Material.AIR));
                            inventory.setItem(1, new ItemStack(Material.AIR));
                            inventory.setItem(2, new ItemStack(Material.AIR));
                            MenuFactory.runSync(() -> player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmCreateTitle.replaceAll("<0>", name), "createclanYes", "createclanNo", name, name)));
                            return;
                        }
                        ArrayList<String> lore = new ArrayList<String>();
                        // A free name that fails the range check gets its message from which bound
                        // it missed: below the minimum gives nameTooShort, and anything else gives
                        // nameTooLong.
                        lore.add(plain.length() < ClanSettings.minClanNameLength ? ClanSettings.nameTooShort : ClanSettings.nameTooLong);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                        return;
                    }
                    ArrayList<String> lore = new ArrayList<String>();
                    lore.add(ClanSettings.clanNameTaken.replaceAll("<0>", name));
                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore, 1, "anvil", "create"));
                    return;
                }
                case "invite": {
                    ArrayList<String> matches = new ArrayList<String>();
                    for (Player player2 : Main.plugin.getServer().getOnlinePlayers()) {
                        if (player2.getName().contains(display)) {
                            matches.add(player2.getName());
                        }
                        if (!player2.getName().equalsIgnoreCase(display)) continue;
                        matches = new ArrayList<String>();
                        matches.add(player2.getName());
                        break;
                    }
                    ArrayList<String> result2 = new ArrayList<String>();
                    if (matches.size() == 0) {
                        result2.add(ClanSettings.addPlayerNotFound);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, matches, 1, "anvil", "invite"));
                    }
                    if (matches.size() > 1) {
                        result2.add(ClanSettings.addPlayerMultiple);
                        ArrayList<String> lore = new ArrayList<String>();
                        for (String m : matches) {
                            lore.add(ClanSettings.defaultColor + m);
                            if (lore.size() >= 9) break;
                        }
                        result2.addAll(lore);
                        if (matches.size() > lore.size()) {
                            result2.add(ClanSettings.moreMatches.replaceAll("<0>", String.valueOf(matches.size() - lore.size())));
                        }
                    }
                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, result2, 1, "anvil", "invite"));
                    // Only a single match opens the confirmation. No match or several matches
                    // leave the player on the rewritten tag to try again.
                    if (matches.size() == 1) {
                        String player3 = matches.get(0);
                        MenuFactory.runSync(() -> player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.addPlayerConfirm.replaceAll("<0>", player3), "addplayerclan", "no", player3, player3)));
                    }
                    return;
                }
                case "remane": {
                    int id1 = Main.database.getPlayerClanId(player.getName());
                    Clan clan1 = Main.database.findClan(id1);
                    ArrayList<String> lore6;
                    // Here the same-tag test comes before the name lookup, so re-entering the
                    // current value reports sameClanName even though the name list is never read.
                    if (name.equals(clan1.getTag())) {
                        lore6 = new ArrayList<String>();
                        lore6.add(ClanSettings.sameClanName);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                        return;
                    }
                    ArrayList<String> list = Main.database.listClanNames(false);
                    // The clan's own getName() entry is removed so the clan's current name is not
                    // treated as taken by another clan.
                    list.remove(clan1.getName());
                    if (!list.contains(plain)) {
                        if (!display.matches(ClanSettings.allowedCharsRegex)) {
                            lore6 = new ArrayList<String>();
                            lore6.add(ClanSettings.forbiddenChar);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                            return;
                        }
                        for (String word2 : ClanSettings.bannedClanNames) {
                            if (!plain.equalsIgnoreCase(word2)) continue;
                            lore6 = new ArrayList<String>();
                            lore6.add(ClanSettings.wordForbidden);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                            return;
                        }
                        if (plain.length() < ClanSettings.minClanNameLength) {
                            lore6 = new ArrayList<String>();
                            lore6.add(ClanSettings.nameTooShort);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                            return;
                        }
                        if (plain.length() > ClanSettings.maxClanNameLength) {
                            lore6 = new ArrayList<String>();
                            lore6.add(ClanSettings.nameTooLong);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                            return;
                        }
                        inventory.setItem(0, new ItemStack(Material.AIR));
                        MenuFactory.runSync(() -> player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmRenameTitle.replaceAll("<0>", name), "renameclanYes", "renameclanNo", name, name)));
                        return;
                    }
                    lore6 = new ArrayList<String>();
                    lore6.add(ClanSettings.clanNameTaken.replaceAll("<0>", display));
                    inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore6, 1, "anvil", "remane"));
                    return;
                }
                case "poisk": {
                    // display is non-empty here because whitespace-only text returned earlier, so
                    // reading the first character is fine.
                    if (display.charAt(0) == '#') {
                        try {
                            int clanIdNumber = Integer.valueOf(display.substring(1, display.length()).trim());
                            Clan clan3 = Main.database.findClan(clanIdNumber);
                            if (clan3 == null) {
                                ArrayList<String> noClan = new ArrayList<String>();
                                noClan.add(ClanSettings.searchNoClan);
                                noClan.add(ClanSettings.searchChatMsg);
                                inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                                return;
                            }
                            MenuFactory.runSync(() -> MenuFactory.openClanPage(clanIdNumber, player, 1));
                            return;
                        }
                        catch (Exception e) {
                            ArrayList<String> error = new ArrayList<String>();
                            error.add(ClanSettings.searchChatError);
                            error.add(ClanSettings.searchChatMsg);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, error, 1, "anvil", "poisk"));
                            return;
                        }
                    }
                    if (display.charAt(0) == '*') {
                        int clanId = Main.database.getPlayerClanId(display.substring(1).trim());
                        if (clanId == -1) {
                            ArrayList<String> noClan = new ArrayList<String>();
                            noClan.add(ClanSettings.searchPlayerNoClan);
                            noClan.add(ClanSettings.searchChatMsg);
                            inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                            return;
                        }
                        MenuFactory.runSync(() -> MenuFactory.openClanPage(clanId, player, 1));
                        return;
                    }
                    display = display.charAt(0) == '@' ? display.substring(1) : display;
                    int clanId2 = Main.database.getClanIdByName(display);
                    if (clanId2 == -1) {
                        ArrayList<String> noClan = new ArrayList<String>();
                        noClan.add(ClanSettings.searchNoClan);
                        noClan.add(ClanSettings.searchChatMsg);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, noClan, 1, "anvil", "poisk"));
                        return;
                    }
                    MenuFactory.runSync(() -> MenuFactory.openClanPage(clanId2, player, 1));
                    return;
                }
                case "reteg": {
                    int id2 = Main.database.getPlayerClanId(player.getName());
                    ArrayList<String> lore8;
                    // The tag is first compared with getColorName() of the player's clan. An equal
                    // value reports tagAlreadyUsed before the regex, ban and length rules run.
                    if (name.equals(Main.database.findClan(id2).getColorName())) {
                        lore8 = new ArrayList<String>();
                        lore8.add(ClanSettings.tagAlreadyUsed);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                        return;
                    }
                    if (!display.matches(ClanSettings.allowedCharsRegex)) {
                        lore8 = new ArrayList<String>();
                        lore8.add(ClanSettings.enterNewTag);
                        lore8.add(ClanSettings.forbiddenChar);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                        return;
                    }
                    for (String word3 : ClanSettings.bannedTags) {
                        if (!plain.equalsIgnoreCase(word3)) continue;
                        lore8 = new ArrayList<String>();
                        lore8.add(ClanSettings.enterNewTag);
                        lore8.add(ClanSettings.wordForbidden);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                        return;
                    }
                    // Only the plain length counts. With a tagSize of 3, "&aABC" passes, while
                    // "AB" and "ABCD" get the tagSizeError line.
                    if (plain.length() != ClanSettings.tagSize) {
                        lore8 = new ArrayList<String>();
                        lore8.add(ClanSettings.enterNewTag);
                        lore8.add(ClanSettings.tagSizeError);
                        inventory.setItem(0, MenuFactory.createItem(Material.NAME_TAG, (short) 0, display, lore8, 1, "anvil", "reteg"));
                        return;
                    }
                    inventory.setItem(0, new ItemStack(Material.AIR));
                    MenuFactory.runSync(() -> player.openInventory(MenuFactory.buildYesNoMenu(ClanSettings.confirmTagTitle.replaceAll("<0>", name), "retegclanYes", "retegclanNo", name, name)));
                    return;
                }
            }
        });
    }
}
