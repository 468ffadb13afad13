/*
 * Shows a clan's members 28 to a page, plus rank controls for one selected member. openPage shows
 * the loading menu, then on Main.workerPool fetches the viewer's clan, places one head per member
 * with dividers and a page marker, and opens the result through runSync only if the loading menu
 * still shows. updateMemberButtons edits the view that is already open, filling slots 35, 44 and
 * 53 with promote, demote and exclude heads whose values name the target member.
 */
package com.vk.ilyshka_fox.clans.gui.menu;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.model.ClanMember;
import com.vk.ilyshka_fox.clans.gui2.MenuFactory;
import com.vk.ilyshka_fox.clans.gui2.SkullItems;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class PlayerListMenu extends MenuFactory {
  public static void openFirstPage(Player player) {
    openPage(player, 1);
  }
  
  public static void openPage(Player sender, int pageId) {
    openLoadingMenu(sender);
    Main.workerPool.submit(() -> {
          String name = sender.getName();
          ItemStack blank = createItem(Material.STAINED_GLASS_PANE, (short)0, " ", new ArrayList(), 1, "f", " ");
          // Page 1 starts at member 0, and page 3 starts at (3-1)*28 = 56.
          int Offset = (pageId - 1) * 28;
          int clanId;
          if ((clanId = Main.database.getPlayerClanId(name)) == -1) {
            runSync(() -> sender.closeInventory());
            return;
          } 
          ItemStack divider = createItem(Material.STAINED_GLASS_PANE, (short)14, " ", new ArrayList(), 1, "f", " ");
          Clan clan = Main.database.findClan(clanId);
          Inventory i = buildClanMenu(sender, clan);
          ArrayList<ClanMember> members = clan.getMembers();
          int count = members.size();
          // count is how many members this page shows: 60 members on page 3 give 60-56 = 4. A page
          // past the end gives a negative count, so every member slot is skipped.
          count -= Offset;
          if (count > 28)
            count = 28; 
          for (int idx = Offset; idx < Offset + 28; idx++) {
            // place the 28 entries of a page in columns 0-6 of rows 2-5
            int z = idx - Offset;
            // Each block of seven skips two slots. On page 3, idx 60 has z = 4 and lands in slot
            // 22, while z = 7 lands in slot 27.
            if (z >= 0 && z <= 6) {
              z += 18;
            } else if (z >= 7 && z <= 13) {
              z += 20;
            } else if (z >= 14 && z <= 20) {
              z += 22;
            } else if (z >= 21 && z <= 27) {
              z += 24;
            } 
            // Positions at or beyond maxClanSize get a blank pane. Positions that are only past
            // the member count keep what buildClanMenu put there.
            if (idx >= ClanSettings.maxClanSize) {
              i.setItem(z, blank);
              continue;
            } 
            if (idx >= Offset + count)
              continue; 
            ClanMember member = members.get(idx);
            String rank = clan.getRankName(member.getName());
            ArrayList<String> lore = new ArrayList();
            // The placeholders are: <0> kills, <1> deaths, <2> ratio to two decimals, <3> the
            // 1-based position, <4> rank name, and <5> partOnline or partOffline, depending on
            // whether Bukkit finds the player online by name.
            for (String line : (ArrayList<String>) ClanSettings.statLore) {
              String tmp = line.replaceAll("<2>", String.format("%.2f", member.getRatio()));
              tmp = tmp.replaceAll("<3>", String.valueOf(idx + 1));
              tmp = tmp.replaceAll("<0>", String.valueOf(member.getKills()));
              tmp = tmp.replaceAll("<1>", String.valueOf(member.getDeaths()));
              tmp = tmp.replaceAll("<4>", rank);
              String isOnline = null;
              Player p;
              if ((p = Bukkit.getPlayer(member.getName())) != null) {
                isOnline = tmp.replaceAll("<5>", ClanSettings.partOnline);
              } else {
                isOnline = tmp.replaceAll("<5>", ClanSettings.partOffline);
              } 
              lore.add(isOnline);
            } 
            // The stack size is the member's rank plus one, so rank 0 shows 1. The value
            // "head:<name>" identifies the clicked member.
            ItemStack item = SkullItems.createSkull(member.getName(), member.getSkin(), lore, member.getRank() + 1, "members", 
                "head:" + member.getName());
            i.setItem(z, item);
          } 
          // The paper's stack size is the page number, and its value "list:<page>" carries that
          // page. Slots 25, 34, 43 and 52 form column 7 of rows 2 to 5.
          ItemStack list = createItem(Material.PAPER, (short)0, ClanSettings.paperListTitle.replaceAll("<#>", String.valueOf(pageId)), ClanSettings.paperListLore, pageId, "members", "list:" + pageId);
          i.setItem(26, list);
          i.setItem(25, divider);
          i.setItem(34, divider);
          i.setItem(43, divider);
          i.setItem(52, divider);
          runSync(() -> {
                if (sender.getOpenInventory().getType() == InventoryType.CHEST && sender.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle))
                  sender.openInventory(i); 
              });
        });
  }
  
  /**
   * Runs entirely on the calling thread, including its database lookups. It resets slots 35, 44
   * and 53 before any return, so an earlier target's buttons are cleared, then fills them only
   * when the viewer's rank name is partOwner or partCoLeader.
   */
  public static void updateMemberButtons(Player sender, String targetName) {
    String playerName = sender.getName();
    InventoryView i = sender.getOpenInventory();
    ItemStack blank = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", " ");
    i.setItem(35, blank);
    i.setItem(44, blank);
    i.setItem(53, blank);
    int clanId = Main.database.getPlayerClanId(playerName);
    if (clanId == -1) {
      sender.closeInventory();
      return;
    } 
    Clan clan = Main.database.findClan(clanId);
    if (clan.getRankName(playerName) != ClanSettings.partOwner && 
      clan.getRankName(playerName) != ClanSettings.partCoLeader)
      return; 
    if (clan.getRankName(targetName) == ClanSettings.partOwner)
      return; 
    // Only an owner holding permissionOwnerSetting can manage a co-leader. Promotion offers
    // partOwner and demotion offers partElder.
    if (clan.getRankName(targetName) == ClanSettings.partCoLeader) {
      if (clan.getRankName(playerName) != ClanSettings.partOwner || 
        !sender.hasPermission(ClanSettings.permissionOwnerSetting))
        return; 
      ArrayList<String> othLore2 = new ArrayList<>();
      for (String line : (ArrayList<String>) ClanSettings.promoteLore)
        othLore2.add(line.replaceAll("<0>", ClanSettings.partOwner)); 
      ItemStack pr = SkullItems.createSkull(targetName, ClanSettings.promoteHeadTexture, othLore2, "members", "editup:" + targetName);
      i.setItem(35, pr);
      ArrayList<String> lore2 = new ArrayList<>();
      for (String line : (ArrayList<String>) ClanSettings.demoteLore)
        lore2.add(line.replaceAll("<0>", ClanSettings.partElder)); 
      ItemStack dm2 = SkullItems.createSkull(targetName, ClanSettings.demoteHeadTexture, lore2, "members", "editdown:" + targetName);
      i.setItem(44, dm2);
      ItemStack ex2 = SkullItems.createSkull(targetName, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + targetName);
      i.setItem(53, ex2);
      return;
    } 
    // Either an owner or a co-leader can manage an elder: promotion offers partCoLeader and
    // demotion offers partMember.
    if (clan.getRankName(targetName) == ClanSettings.partElder) {
      ArrayList<String> othLore2 = new ArrayList<>();
      for (String line : (ArrayList<String>) ClanSettings.promoteLore)
        othLore2.add(line.replaceAll("<0>", ClanSettings.partCoLeader)); 
      ItemStack pr = SkullItems.createSkull(targetName, ClanSettings.promoteHeadTexture, othLore2, "members", "editup:" + targetName);
      i.setItem(35, pr);
      ArrayList<String> lore2 = new ArrayList<>();
      for (String line : (ArrayList<String>) ClanSettings.demoteLore)
        lore2.add(line.replaceAll("<0>", ClanSettings.partMember)); 
      ItemStack dm2 = SkullItems.createSkull(targetName, ClanSettings.demoteHeadTexture, lore2, "members", "editdown:" + targetName);
      i.setItem(44, dm2);
      ItemStack ex2 = SkullItems.createSkull(targetName, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + targetName);
      i.setItem(53, ex2);
      return;
    } 
    // A plain member gets no demote head, so slot 44 keeps its blank pane. A target whose rank
    // name matches none of these cases keeps all three blanks.
    if (clan.getRankName(targetName) == ClanSettings.partMember) {
      ArrayList<String> othLore2 = new ArrayList<>();
      for (String line : (ArrayList<String>) ClanSettings.promoteLore)
        othLore2.add(line.replaceAll("<0>", ClanSettings.partElder)); 
      ItemStack pr = SkullItems.createSkull(targetName, ClanSettings.promoteHeadTexture, othLore2, "members", "editup:" + targetName);
      i.setItem(35, pr);
      ItemStack ex2 = SkullItems.createSkull(targetName, ClanSettings.excludeHeadTexture, ClanSettings.excludeLore, "members", "editdel:" + targetName);
      i.setItem(53, ex2);
      return;
    } 
  }
}
