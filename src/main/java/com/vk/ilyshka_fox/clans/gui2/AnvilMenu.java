/*
 * Opens anvil input menus for creating, searching, renaming, retagging and inviting. Each is
 * marked by a name tag in slot 0 whose clan data holds the action "anvil" and a value naming the
 * request. The rename and retag menus first show a blank menu and fetch the clan on
 * Main.workerPool, so the tag can start with the current name or tag. A close listener empties any
 * anvil whose first item carries clan data.
 */
package com.vk.ilyshka_fox.clans.gui2;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.model.Clan;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class AnvilMenu implements Listener {
  @EventHandler
  private static void onInventoryClose(InventoryCloseEvent e) {
    if (!(e.getPlayer() instanceof Player))
      return; 
    Inventory inventory = e.getInventory();
    // Only anvils whose slot 0 item has clan data for "clans" are emptied; ordinary anvils keep
    // their contents.
    if (inventory instanceof AnvilInventory && 
      inventory.getItem(0) != null)
      if (Main.nbtBridge.hasClanData(inventory.getItem(0), "clans")) {
        inventory.setItem(0, null);
        inventory.setItem(1, null);
        inventory.setItem(2, null);
      }  
  }

  /**
   * The create, search and invite menus need no lookup and open at once. They differ only in
   * prompt, title and value (create, poisk, invite).
   */
  public static void openCreateMenu(Player player) {
    Inventory inventory = Main.nbtBridge.openRepairInventory(player);
    ArrayList<String> lore = new ArrayList<>();
    lore.add(ClanSettings.enterClanName);
    ItemStack header = MenuFactory.createItem(Material.NAME_TAG, (short)0, ClanSettings.anvilCreateClan, lore, 1, "anvil", "create");
    inventory.setItem(0, header);
  }
  
  public static void openSearchMenu(Player player) {
    Inventory inventory = Main.nbtBridge.openRepairInventory(player);
    ArrayList<String> lore = new ArrayList<>();
    lore.add(ClanSettings.searchChatMsg);
    ItemStack header = MenuFactory.createItem(Material.NAME_TAG, (short)0, ClanSettings.anvilSearch, lore, 1, "anvil", "poisk");
    inventory.setItem(0, header);
  }
  
  public static void openRenameMenu(Player player) {
    MenuFactory.openBlankMenu(player);
    // The clan lookup runs off the main thread while a blank menu is shown; the anvil opens on the
    // main thread only after the clan is found.
    Main.workerPool.submit(() -> {
          ArrayList<String> lore = new ArrayList<>();
          lore.add(ClanSettings.enterClanName);
          int clanId = Main.database.getPlayerClanId(player.getName());
          // With no clan, the menu is closed only while the player still has a chest titled
          // loadMenuTitle open.
          if (clanId == -1) {
            MenuFactory.runSync(() -> {
                  if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle))
                    player.closeInventory(); 
                });
            return;
          } 
          Clan clan = Main.database.findClan(clanId);
          // Replacing § with & turns the colored name into plain text with & codes, which becomes
          // the anvil's starting input.
          ItemStack header = MenuFactory.createItem(Material.NAME_TAG, (short)0, clan.getColorName().replaceAll("§", "&"), lore, 1, "anvil", "remane");
          MenuFactory.runSync(() -> {
                Inventory inventory = Main.nbtBridge.openRepairInventory(player);
                inventory.setItem(0, header);
              });
        });
  }
  
  public static void openRetagMenu(Player player) {
    MenuFactory.openBlankMenu(player);
    Main.workerPool.submit(() -> {
          ArrayList<String> lore = new ArrayList<>();
          lore.add(ClanSettings.enterNewTag);
          int clanId = Main.database.getPlayerClanId(player.getName());
          if (clanId == -1) {
            MenuFactory.runSync(() -> {
                  if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle))
                    player.closeInventory(); 
                });
            return;
          } 
          Clan clan = Main.database.findClan(clanId);
          // Follows the same flow as rename, but is seeded with the current tag and marked with
          // the value "reteg".
          ItemStack header = MenuFactory.createItem(Material.NAME_TAG, (short)0, clan.getTag().replaceAll("§", "&"), lore, 1, "anvil", "reteg");
          MenuFactory.runSync(() -> {
                Inventory inventory = Main.nbtBridge.openRepairInventory(player);
                inventory.setItem(0, header);
              });
        });
  }
  
  public static void openInviteMenu(Player player) {
    Inventory inventory = Main.nbtBridge.openRepairInventory(player);
    ArrayList<String> lore = new ArrayList<>();
    lore.add(ClanSettings.addPlayerPrompt);
    ItemStack header = MenuFactory.createItem(Material.NAME_TAG, (short)0, ClanSettings.anvilAddPlayer, lore, 1, "anvil", "invite");
    inventory.setItem(0, header);
  }
}
