/*
 * Builds two chest menus for a player's clan: a settings page and an icon picker. openSettingsMenu
 * shows a loading menu at once, then on Main.workerPool looks up the player's clan, fills rows 2
 * to 5 with panes and places action items in slots 38 to 42. It hands the finished inventory to
 * runSync, which opens it only if the player is still looking at the loading menu. buildIconMenu
 * instead returns its inventory to the caller, filled with a shuffled sample of Main.iconEntries
 * priced for this player.
 */
package com.vk.ilyshka_fox.clans.gui.menu;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.gui2.MenuFactory;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ClanManageMenu extends MenuFactory {
  /**
   * Every head follows one rule: it appears if the player holds its permission or
   * showHeadWithoutPermission is set. Without the permission, its action becomes "f" and the
   * noPermission line is appended to its lore.
   */
  public static void openSettingsMenu(Player player) {
    openLoadingMenu(player);
    Main.workerPool.submit(() -> {
          // If the player has left the chest view before the task runs, nothing is queried or
          // built.
          if (player.getOpenInventory().getType() != InventoryType.CHEST)
            return; 
          String name = player.getName();
          int clanId;
          // A result of -1 means no clan. The menu is then closed only while it is still a chest
          // titled loadMenuTitle, so a menu the player opened in the meantime is left alone.
          if ((clanId = Main.database.getPlayerClanId(name)) == -1) {
            runSync(() -> {
                  if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle))
                    player.closeInventory(); 
                });
            return;
          } 
          Clan clan = Main.database.findClan(clanId);
          Inventory inventory = MenuFactory.buildClanMenu(player, clan);
          ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)9, " ", new ArrayList<>(), 1, "f", " ");
          int row = 2;
          // Rows 2 to 5 are slots 18 to 53; for example, row 4 column 2 is 4*9+2 = 38. The heads
          // placed below overwrite some of these panes.
          while (row < 6) {
            for (int col = 0; col < 9; col++)
              inventory.setItem(row * 9 + col, filler); 
            row++;
          } 
          ItemStack nameItem = null;
          if (player.hasPermission(ClanSettings.permissionRename) || ClanSettings.showHeadWithoutPermission) {
            ArrayList<String> lore = new ArrayList<>();
            for (String line : (ArrayList<String>) ClanSettings.renameLore) {
              // Players with permissionEcoRename see partFree in place of the <1> cost, and others
              // see renameClanCost. <0> becomes the clan's colored name.
              if (player.hasPermission(ClanSettings.permissionEcoRename)) {
                lore.add(line.replace("<0>", clan.getColorName()).replaceAll("<1>", ClanSettings.partFree));
                continue;
              } 
              lore.add(line.replace("<0>", clan.getColorName()).replaceAll("<1>", String.valueOf(ClanSettings.renameClanCost)));
            } 
            String m = "ovner";
            if (!player.hasPermission(ClanSettings.permissionRename)) {
              m = "f";
              lore.add(ClanSettings.noPermission);
            } 
            nameItem = SkullItems.createSkull(ClanSettings.renameMenuTitle, ClanSettings.renameHeadTexture, lore, m, "rename");
          } 
          if (nameItem != null)
            inventory.setItem(38, nameItem); 
          ItemStack item = null;
          if (player.hasPermission(ClanSettings.permissionTag) || ClanSettings.showHeadWithoutPermission) {
            ArrayList<String> lore = new ArrayList<>();
            for (String line : (ArrayList<String>) ClanSettings.tagLore) {
              if (player.hasPermission(ClanSettings.permissionEcoTag)) {
                lore.add(line.replace("<0>", clan.getTag()).replaceAll("<1>", ClanSettings.partFree));
                continue;
              } 
              lore.add(line.replace("<0>", clan.getTag()).replaceAll("<1>", String.valueOf(ClanSettings.retagClanCost)));
            } 
            String m = "ovner";
            if (!player.hasPermission(ClanSettings.permissionTag)) {
              m = "f";
              lore.add(ClanSettings.noPermission);
            } 
            item = SkullItems.createSkull(ClanSettings.tagMenuTitle, ClanSettings.tagHeadTexture, lore, m, "reteg");
          } 
          if (item != null)
            inventory.setItem(39, item); 
          item = null;
          if (player.hasPermission(ClanSettings.permissionIcon) || ClanSettings.showHeadWithoutPermission) {
            ArrayList<String> lore = new ArrayList<>();
            // The icon lore has no placeholders, and this head's texture is the clan's current
            // icon rather than a fixed setting.
            for (String line : (ArrayList<String>) ClanSettings.iconLore)
              lore.add(line); 
            String m = "ovner";
            if (!player.hasPermission(ClanSettings.permissionIcon)) {
              m = "f";
              lore.add(ClanSettings.noPermission);
            } 
            item = SkullItems.createSkull(ClanSettings.iconMenuTitle, clan.getIcon(), lore, m, "reico");
          } 
          if (item != null)
            inventory.setItem(40, item); 
          item = null;
          if (player.hasPermission(ClanSettings.permissionDescription) || ClanSettings.showHeadWithoutPermission) {
            ArrayList<String> lore = new ArrayList<>();
            String desc = null;
            for (String line : (ArrayList<String>) ClanSettings.descriptionLore) {
              // A line that is exactly <0> is replaced by the wrapped description, or dropped when
              // the clan has none. Every other line is copied unchanged.
              if (line.equals("<0>")) {
                if ((desc = clan.getDescription()) != null) {
                  // wrap the description into lore lines of limited length
                  String add = "";
                  for (String word : desc.split(" ")) {
                    // A word joins the current line while the line length plus the word length
                    // stays under msgInfoLines. With a limit of 10, "ab cdef ghij" gives " ab
                    // cdef" (3+4=7) and then "ghij", since 8+4=12 starts a new line.
                    if (add.length() + word.length() < ClanSettings.msgInfoLines) {
                      add = add + " " + word;
                      continue;
                    } 
                    lore.add(ClanSettings.defaultColor + add);
                    add = word;
                  } 
                  lore.add(ClanSettings.defaultColor + add);
                } 
                continue;
              } 
              lore.add(line);
            } 
            String m = "ovner";
            if (!player.hasPermission(ClanSettings.permissionDescription)) {
              m = "f";
              lore.add(ClanSettings.noPermission);
            } 
            item = SkullItems.createSkull(ClanSettings.descriptionMenuTitle, ClanSettings.descriptionHeadTexture, lore, m, "reopis");
          } 
          if (item != null)
            inventory.setItem(41, item); 
          // Slot 42 keeps the filler pane unless a branch below builds an item. A rank-3 member
          // without the delete permission, with showHeadWithoutPermission off, still sees a pane
          // there.
          item = filler;
          if (clan.findMember(name).getRank() == 3) {
            if (player.hasPermission(ClanSettings.permissionDelete) || ClanSettings.showHeadWithoutPermission) {
              ArrayList<String> lore = new ArrayList<>();
              for (String line : (ArrayList<String>) ClanSettings.deleteLore)
                lore.add(line); 
              String m = "ovner";
              if (!player.hasPermission(ClanSettings.permissionDelete)) {
                m = "f";
                lore.add(ClanSettings.noPermission);
              } 
              item = SkullItems.createSkull(ClanSettings.deleteMenuTitle, ClanSettings.deleteHeadTexture, lore, m, "delete");
            } 
          } else if (player.hasPermission(ClanSettings.permissionExit) || ClanSettings.showHeadWithoutPermission) {
            ArrayList<String> lore = new ArrayList<>();
            for (String line : (ArrayList<String>) ClanSettings.exitClanLore)
              lore.add(line); 
            // Unlike the heads, the permitted exit item carries the action "clanmenu".
            String m = "clanmenu";
            if (!player.hasPermission(ClanSettings.permissionExit)) {
              m = "f";
              lore.add(ClanSettings.noPermission);
            } 
            item = createItem(Material.DARK_OAK_DOOR_ITEM, (short)0, ClanSettings.exitClanItem, lore, 1, m, "exit");
          } 
          inventory.setItem(42, item);
          // The built inventory is discarded if the player closed or replaced the loading menu
          // while it was being built.
          runSync(() -> {
                if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle))
                  player.openInventory(inventory); 
              });
        });
  }
  
  /**
   * The new 54-slot inventory reuses the title of whatever view the player has open at the time of
   * the call.
   */
  public static Inventory buildIconMenu(Player player) {
    String title = player.getOpenInventory().getTitle();
    // While Main.cutTitles is set the title is cut to 32 characters, the limit older servers place
    // on inventory titles.
    if (Main.cutTitles && title.length() > 32)
      title = title.substring(0, 32); 
    Inventory inventory = Bukkit.createInventory(null, 54, title);
    ArrayList<String> i = new ArrayList<>();
    i.addAll(Main.iconEntries);
    // Shuffling a copy leaves Main.iconEntries in its order. With more than 52 entries, each call
    // shows a different random 52.
    Collections.shuffle(i);
    int Size = i.size();
    if (Size > 52)
      Size = 52; 
    i = new ArrayList<>(i.subList(0, Size));
    // entries have the form price:name:texture
    for (String iconEntry : i) {
      String[] fields;
      // The limit of 3 keeps any colons inside the texture in the third field, and entries with
      // fewer than three fields are skipped.
      if ((fields = iconEntry.split(":", 3)).length != 3)
        continue; 
      String prise = fields[0].trim();
      String skull = prise;
      String name = fields[1].trim();
      String custom = fields[2].trim();
      // An icon is free when economy is off, its price is "0", or the player holds
      // permissionEcoIcon or permissionEcoIcon.<name>. For example, "100:Dragon:abc" gives lore
      // "100" and value "100:Dragon:abc" to a paying player, but partFree and "0:Dragon:abc" to a
      // free one.
      if (!ClanSettings.economyEnabled || prise.equals("0") || 
        player.hasPermission(ClanSettings.permissionEcoIcon) || 
        player.hasPermission(ClanSettings.permissionEcoIcon + "." + name)) {
        prise = ClanSettings.partFree;
        skull = "0";
      } 
      inventory.addItem(
            SkullItems.createSkull(name, custom, new ArrayList(Arrays.asList(ClanSettings.defaultColor + prise)), "ico", skull + ":" + name + ":" + custom));
    } 
    return inventory;
  }
}
