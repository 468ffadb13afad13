/*
 * Builds the clan plugin's chest menus and opens them for players. Most open methods show a
 * placeholder chest titled ClanSettings.loadMenuTitle first, then do the database reads and item
 * building as a task on Main.workerPool. The finished inventory goes back through runSync, which
 * opens it only if the player's open view is still a chest with that loading title; otherwise the
 * result is dropped. Every item is made by createItem or SkullItems.createSkull, which tag it with
 * an action string and a value string. Layout text and permissions come from ClanSettings, and
 * titles are cut to 32 characters when Main.cutTitles is set.
 */
package com.vk.ilyshka_fox.clans.gui2;

import com.vk.ilyshka_fox.clans.ClanSettings;
import com.vk.ilyshka_fox.clans.ClanStore;
import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.model.Clan;
import com.vk.ilyshka_fox.clans.model.ClanNews;
import com.vk.ilyshka_fox.clans.model.ClanEntry;
import com.vk.ilyshka_fox.clans.model.ClanMember;
import com.vk.ilyshka_fox.clans.gui.ChatListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds no fields and every method is static, so all shared state is read from Main, ClanSettings
 * and ClanStore at call time. The builders that return an Inventory do not open it; the open
 * methods do.
 */
public class MenuFactory {
   /**
    * Bukkit's scheduler runTask runs the task on the main server thread on a later tick. The
    * worker tasks below use it for every call that opens or closes a player's inventory, while the
    * database lookups and item building stay on the worker thread.
    */
   public static void runSync(Runnable task) {
      Bukkit.getScheduler().runTask(Main.plugin, task);
   }

   /**
    * Shows the loading chest, then on the worker picks one of two results. A player with no clan
    * gets a one-row bar of filler with a barrier at slot 8. A clan member gets the full clan menu
    * from buildClanMenu.
    */
   private static void openClanOrCreateMenu(Player player) {
      openLoadingMenu(player);
      Main.workerPool.submit(() -> {
         String name = player.getName();
         // Pane filler used across this class: data 8, a blank name, no lore, and action "f" with
         // an empty value. It is built inside the worker task, so it exists only for this call.
         ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
         int clanId;
         Inventory inventory;
         // -1 from getPlayerClanId means the player belongs to no clan; every menu here uses that same
         // value.
         if ((clanId = Main.database.getPlayerClanId(name)) == -1) {
            String title = ClanSettings.titleNoClans;
            // When Main.cutTitles is set, titles are cut to 32 characters. For example, a
            // 40-character title keeps its first 32.
            if (Main.cutTitles && title.length() > 32) {
               title = title.substring(0, 32);
            }

            // A single row of 9 slots, all filled in the loop below, so slot 8 is then overwritten
            // by the barrier.
            inventory = Bukkit.createInventory(null, 9, title);
            for (int slot = 0; slot < 9; ++slot) {
               inventory.setItem(slot, filler);
            }

            // The barrier carries action "start" and value "f", the same back item placed at slot
            // 8 by the other 54-slot menus.
            inventory.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
         } else {
            // findClan's result is passed straight to buildClanMenu, which calls clan.findMember
            // on it, so a clan must be found for any id other than -1.
            inventory = buildClanMenu(player, Main.database.findClan(clanId));
         }

         // replace the loading menu only while the player still has it open
         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(inventory);
            }
         });
      });
   }

   /**
    * Runs synchronously on the calling thread and opens a 27-slot chest of filler. It uses
    * loadMenuTitle, so openMainMenu's final title check recognises this chest as the placeholder
    * it should replace.
    */
   public static void openBlankMenu(Player player) {
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
      String title = ClanSettings.loadMenuTitle;
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 27, title);
      for (int slot = 0; slot < 27; ++slot) {
         inventory.setItem(slot, filler);
      }

      player.openInventory(inventory);
   }

   /**
    * Opens a 54-slot chest of filler under loadMenuTitle. Each worker task identifies this chest
    * only by its type and title, so if the player closes it or opens another chest, the built menu
    * is not shown.
    */
   public static void openLoadingMenu(Player player) {
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
      String title = ClanSettings.loadMenuTitle;
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 54, title);
      for (int slot = 0; slot < 54; ++slot) {
         inventory.setItem(slot, filler);
      }

      player.openInventory(inventory);
   }

   /**
    * Lists the clans that invited the player, one clan item per invitation, in a chest whose row
    * count comes from ClanSettings.clansLine.
    */
   public static void openInvitesMenu(Player player) {
      openLoadingMenu(player);
      Main.workerPool.submit(() -> {
         ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
         int lines;
         // Row count is clamped to 1..6 because a chest holds at most 6 rows. For example,
         // clansLine 8 gives 6 rows (54 slots), and 0 or a negative value gives 1 row (9 slots).
         if ((lines = ClanSettings.clansLine) > 6) {
            lines = 6;
         }

         if (lines <= 0) {
            lines = 1;
         }

         String title = ClanSettings.clansTitles;
         if (Main.cutTitles && title.length() > 32) {
            title = title.substring(0, 32);
         }

         Inventory inventory = Bukkit.createInventory(null, lines * 9, title);
         for (int slot = 0; slot < lines * 9; ++slot) {
            inventory.setItem(slot, filler);
         }

         // listInvitations gives clan ids as Integer objects. Each id becomes that clan's item
         // with action "clansaccept" and the id as value, with clanAddLore passed to buildItem.
         ArrayList invites = Main.database.listInvitations(player.getName());

         for (int index = 0; index < invites.size(); ++index) {
            // Invitations past the chest's capacity are skipped, not paged. For example, with 2
            // rows (18 slots) and 20 invitations, only the first 18 are shown.
            if (index < lines * 9) {
               inventory.setItem(index, Main.database.findClan(((Integer)invites.get(index)).intValue()).buildItem("clansaccept", String.valueOf(invites.get(index)), ClanSettings.clanAddLore));
            }
         }

         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(inventory);
            }
         });
      });
   }

   /**
    * Builds the 27-slot main menu: stats head at 4, chat mode at 5, top clans at 12, the centre
    * item at 13, search at 14 and invitations at 22. Every other slot keeps the filler. The
    * placeholder is openBlankMenu's 27-slot chest, whose title is the loading title checked at the
    * end.
    */
   public static void openMainMenu(Player player) {
      openBlankMenu(player);
      Main.workerPool.submit(() -> {
         String name = player.getName();
         int clanId = Main.database.getPlayerClanId(name);
         Clan clan = null;
         Inventory inventory;
         // The title depends on membership. Members get titleClans with "<0>" replaced by the
         // clan's coloured name, and the result is cut like any other title.
         if (clanId == -1) {
            String title = ClanSettings.titleNoClans;
            if (Main.cutTitles && title.length() > 32) {
               title = title.substring(0, 32);
            }

            inventory = Bukkit.createInventory(null, 27, title);
         } else {
            clan = Main.database.findClan(clanId);
            String title = ClanSettings.titleClans.replace("<0>", clan.getColorName());
            if (Main.cutTitles && title.length() > 32) {
               title = title.substring(0, 32);
            }

            inventory = Bukkit.createInventory(null, 27, title);
         }

         ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
         for (int slot = 0; slot < 27; ++slot) {
            inventory.setItem(slot, filler);
         }

         // The top-clan list from ClanStore fills placeholders "<0>" to "<9>" in topClansLore, the
         // first ten entries by position.
         ArrayList topClans = ClanStore.consumeLoadedClans();
         ArrayList topLore = new ArrayList();
         boolean canViewTop;
         // The permission is evaluated first, so canViewTop is set even when
         // showHeadWithoutPermission makes the head appear anyway. Without permission the head
         // gets action "f" and a single noPermission lore line instead of the top list.
         if ((canViewTop = player.hasPermission(ClanSettings.permissionTop)) || ClanSettings.showHeadWithoutPermission) {
            String action = "menu";
            if (canViewTop) {
               for (String line : (ArrayList<String>)ClanSettings.topClansLore) {
                  // Each lore line has every placeholder replaced in turn. For example, with 3
                  // loaded clans, "<0>" to "<2>" become their names and "<3>" to "<9>" become
                  // partNoClan. replace and replaceAll match the same here because "<", ">" and
                  // digits are not regex metacharacters.
                  for (int place = 0; place < 10; ++place) {
                     if (topClans.size() > place) {
                        line = line.replace("<" + place + ">", ((ClanEntry)topClans.get(place)).getName());
                     } else {
                        line = line.replaceAll("<" + place + ">", ClanSettings.partNoClan);
                     }
                  }

                  topLore.add(line);
               }
            } else {
               action = "f";
               topLore.add(ClanSettings.noPermission);
            }

            inventory.setItem(12, SkullItems.createSkull(ClanSettings.topClansTitle, ClanSettings.topClansHeadTexture, topLore, action, "top"));
         }

         // Slot 13 keeps the plain filler unless one of the branches below sets a member head or a
         // create-clan head.
         ItemStack centerItem = filler;
         if (clanId != -1) {
            ArrayList descriptionLore = new ArrayList();
            String icon = clan.getIcon();
            for (String line : (ArrayList<String>)ClanSettings.descriptionLore) {
               // Only a lore line exactly equal to "<0>" is swapped for the wrapped description.
               // If the clan has no description, that line is dropped and nothing replaces it.
               if (line.equals("<0>")) {
                  String description;
                  if ((description = clan.getDescription()) != null) {
                     // wrap the description into lines shorter than the configured width
                     String current = "";
                     for (String word : description.split(" ")) {
                        // Worked example with msgInfoLines 20 and "alpha beta gamma": 0+5<20 gives
                        // " alpha", 6+4<20 gives " alpha beta", 11+5<20 gives " alpha beta gamma",
                        // added once after the loop. The first line starts with a space because
                        // the current line starts empty. A first word as long as the width adds a
                        // lore line holding only the colour code before that word.
                        if (current.length() + word.length() < ClanSettings.msgInfoLines) {
                           current = current + " " + word;
                        } else {
                           descriptionLore.add(ClanSettings.defaultColor + current);
                           current = word;
                        }
                     }

                     descriptionLore.add(ClanSettings.defaultColor + current);
                  }
                  // The continue keeps the raw "<0>" line from also being added.
                  continue;
               }

               descriptionLore.add(line);
            }

            // Members get a head drawn with the clan's icon texture, action "menu" and value
            // "openclan", at slot 13.
            centerItem = SkullItems.createSkull(ClanSettings.openClanMenuTitle, icon, descriptionLore, "menu", "openclan");
            boolean canChangeChat;
            // The chat-mode head exists only for clan members. Without permission it still shows
            // when showHeadWithoutPermission is set, but with action "f" and the noPermission
            // line.
            if ((canChangeChat = player.hasPermission(ClanSettings.permissionChatMode)) || ClanSettings.showHeadWithoutPermission) {
               ArrayList chatLore = new ArrayList();
               String action = "chatmode";
               if (!canChangeChat) {
                  action = "f";
                  chatLore.add(ClanSettings.noPermission);
               }

               // The anvil named "ERROR" stays in slot 5 when getChatMode returns anything other
               // than 1, 2 or 3. Each case stores the next mode as value, cycling 1 to 2, 2 to 3
               // and 3 to 1.
               ItemStack chatItem = createItem(Material.ANVIL, (short)0, "ERROR", new ArrayList(), 1, "f", "f");
               switch (ChatListener.getChatMode(name)) {
               case 1:
                  // Inserting at index 0 keeps the mode lore above any noPermission line added
                  // earlier.
                  chatLore.addAll(0, ClanSettings.chatModeLore1);
                  chatItem = SkullItems.createSkull(ClanSettings.chatModeTitle, ClanSettings.chatModeHeadTexture1, chatLore, action, "2");
                  break;
               case 2:
                  chatLore.addAll(0, ClanSettings.chatModeLore2);
                  chatItem = SkullItems.createSkull(ClanSettings.chatModeTitle, ClanSettings.chatModeHeadTexture2, chatLore, action, "3");
                  break;
               case 3:
                  chatLore.addAll(0, ClanSettings.chatModeLore3);
                  chatItem = SkullItems.createSkull(ClanSettings.chatModeTitle, ClanSettings.chatModeHeadTexture3, chatLore, action, "1");
                  break;
               default:
                  break;
               }

               inventory.setItem(5, chatItem);
            }
         } else {
            boolean canCreate;
            if ((canCreate = player.hasPermission(ClanSettings.permissionCreate)) || ClanSettings.showHeadWithoutPermission) {
               ArrayList createLore = new ArrayList();
               Iterator iterator = ClanSettings.createClanLore.iterator();

               while (iterator.hasNext()) {
                  String line = (String)iterator.next();
                  // The cost is shown only when the economy is on and the player lacks
                  // permissionEcoCreate; everyone else sees partFree. For example, with
                  // createClanCost 1000.0, "<0>" becomes "1000.0".
                  if (ClanSettings.economyEnabled && !player.hasPermission(ClanSettings.permissionEcoCreate)) {
                     createLore.add(line.replaceAll("<0>", String.valueOf(ClanSettings.createClanCost)));
                  } else {
                     createLore.add(line.replaceAll("<0>", ClanSettings.partFree));
                  }
               }

               if (canCreate) {
                  centerItem = SkullItems.createSkull(ClanSettings.createClanTitle, ClanSettings.createClansHeadTexture, createLore, "menu", "create");
               } else if (ClanSettings.showHeadWithoutPermission) {
                  createLore.add(ClanSettings.noPermission);
                  centerItem = SkullItems.createSkull(ClanSettings.createClanTitle, ClanSettings.createClansHeadTexture, createLore, "f", "");
               }
            }
         }

         boolean canSearch;
         // countClans is read on the worker thread and replaces "<0>" in every line of
         // searchClanLore.
         if ((canSearch = player.hasPermission(ClanSettings.permissionSearch)) || ClanSettings.showHeadWithoutPermission) {
            ArrayList searchLore = new ArrayList();
            int clanCount = Main.database.countClans();
            for (String line : (ArrayList<String>)ClanSettings.searchClanLore) {
               searchLore.add(line.replaceAll("<0>", String.valueOf(clanCount)));
            }

            String action = "menu";
            if (!canSearch) {
               action = "f";
               searchLore.add(ClanSettings.noPermission);
            }

            inventory.setItem(14, SkullItems.createSkull(ClanSettings.searchClanTitle, ClanSettings.searchClansHeadTexture, searchLore, action, "searc"));
         }

         ArrayList invites;
         // The invitations head appears only when at least one invitation exists. It gets one lore
         // line per inviting clan, and the invitation count goes to createSkull's int argument.
         if ((invites = Main.database.listInvitations(name)).size() > 0) {
            ArrayList inviteLore = new ArrayList();
            for (Integer inviteClanId : (ArrayList<Integer>)invites) {
               inviteLore.add(ClanSettings.addPlayersLore + Main.database.getClanColorName(inviteClanId.intValue(), true));
            }

            inventory.setItem(22, SkullItems.createSkull(ClanSettings.addPlayerMenuTitle, ClanSettings.addPlayersHeadTexture, inviteLore, invites.size(), "menu", "clans"));
         }

         // Stats come from the player's own record when they have no clan, and from their clan
         // member entry otherwise. Lore placeholders are "<0>" kills, "<1>" deaths and "<2>"
         // ratio; "%.2f" turns 1.5 into "1.50" using the default locale's decimal mark.
         ClanMember stats = clanId == -1 ? Main.database.findPlayer(name) : clan.findMember(name);
         double ratio = stats.getRatio();
         int kills = stats.getKills();
         int deaths = stats.getDeaths();
         ArrayList statLore = new ArrayList();
         for (String line : (ArrayList<String>)ClanSettings.statScreenLore) {
            statLore.add(line.replaceAll("<2>", String.format("%.2f", ratio)).replaceAll("<0>", String.valueOf(kills)).replaceAll("<1>", String.valueOf(deaths)));
         }

         inventory.setItem(4, SkullItems.createSkull(ClanSettings.statMenuTitle, stats.getSkin(), statLore, "info", "pex"));
         inventory.setItem(13, centerItem);
         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(inventory);
            }
         });
      });
   }

   /**
    * Builds, without opening, the 54-slot clan menu that openClanOrCreateMenu, openNewsMenu and
    * openApplicationsMenu start from. The top row is info 2, stats 3, applications 4, members 5,
    * exit or owner settings 6 and back 8. Row two (slots 9 to 17) is divider panes, and slots 18
    * to 53 stay filler for callers to fill. The player must be a member of clan, since
    * findMember's result is used directly.
    */
   public static Inventory buildClanMenu(Player player, Clan clan) {
      String name = player.getName();
      ClanMember member = clan.findMember(name);
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
      int kills = member.getKills();
      int deaths = member.getDeaths();
      String rankName = clan.getRankName(name);
      // Divider pane with data 14, used for the second row here and in the clan page layout.
      ItemStack divider = createItem(Material.STAINED_GLASS_PANE, (short)14, " ", new ArrayList(), 1, "f", "");
      String title = ClanSettings.titleClans.replace("<0>", clan.getColorName());
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 54, title);
      for (int slot = 0; slot < 54; ++slot) {
         inventory.setItem(slot, filler);
      }

      for (int slot = 9; slot < 18; ++slot) {
         inventory.setItem(slot, divider);
      }

      ArrayList infoLore = new ArrayList();
      String infoRankName = clan.getRankName(name);
      for (String line : (ArrayList<String>)ClanSettings.openClanLore) {
         // Placeholders in openClanLore: "<0>" rank name, "<1>" clan id, "<2>" rating to two
         // decimals and "<3>" top-list place.
         infoLore.add(line.replaceAll("<0>", infoRankName).replaceAll("<1>", String.valueOf(clan.getId())).replaceAll("<2>", String.format("%.2f", clan.getRating())).replaceAll("<3>", String.valueOf(clan.getTopPlace())));
      }

      ItemStack infoItem = SkullItems.createSkull(ClanSettings.clanInfoItem, ClanSettings.infoHeadTexture, infoLore, "clanmenu", "info");
      ArrayList memberLore = new ArrayList();
      String memberCount = String.valueOf(clan.getMembers().size());
      for (String line : (ArrayList<String>)ClanSettings.membersLore) {
         memberLore.add(line.replaceAll("<0>", memberCount));
      }

      ItemStack membersItem = SkullItems.createSkull(ClanSettings.membersMenuTitle, ClanSettings.infoMembersHeadTexture, memberLore, "clanmenu", "members");
      // Slot 4 gets the applications head, with "<0>" as the size of listApplications for this
      // clan, unless the rank name is ClanSettings.partMember.
      if (rankName != ClanSettings.partMember) {
         int invitedCount = Main.database.listApplications(clan.getId()).size();
         ArrayList invitedLore = new ArrayList();
         for (String line : (ArrayList<String>)ClanSettings.playerInfoLore) {
            invitedLore.add(line.replaceAll("<0>", String.valueOf(invitedCount)));
         }

         inventory.setItem(4, SkullItems.createSkull(ClanSettings.playerInfoMenuTitle, ClanSettings.infoAddPlayersHeadTexture, invitedLore, "clanmenu", "invplayer"));
      }

      ArrayList statLore = new ArrayList();
      for (String line : (ArrayList<String>)ClanSettings.statLore) {
         // "<3>" is the member's 1-based position in clan.getMembers(), found with indexOf. "<5>"
         // is always partOnline here, and "<4>" is the rank name.
         statLore.add(line.replaceAll("<2>", String.format("%.2f", member.getRatio())).replaceAll("<3>", String.valueOf(clan.getMembers().indexOf(member) + 1)).replaceAll("<5>", ClanSettings.partOnline).replaceAll("<0>", String.valueOf(kills)).replaceAll("<1>", String.valueOf(deaths)).replaceAll("<4>", rankName));
      }

      ItemStack statItem = SkullItems.createSkull(ClanSettings.statMenuTitle, member.getSkin(), statLore, "info", "pex");
      int rank;
      // Ranks 2 and 3 get the owner settings head (action "ovner", value "setting") in slot 6. Any
      // other rank gets the exit door, shown with action "clanmenu" when permitted, or with action
      // "f" and noPermission when only showHeadWithoutPermission allows it.
      if ((rank = clan.findMember(name).getRank()) != 3 && rank != 2) {
         boolean canLeave;
         if ((canLeave = player.hasPermission(ClanSettings.permissionExit)) || ClanSettings.showHeadWithoutPermission) {
            ArrayList exitLore = new ArrayList();
            exitLore.addAll(ClanSettings.exitClanLore);
            String action = "clanmenu";
            if (!canLeave) {
               action = "f";
               exitLore.add(ClanSettings.noPermission);
            }

            inventory.setItem(6, createItem(Material.DARK_OAK_DOOR_ITEM, (short)0, ClanSettings.exitClanItem, exitLore, 1, action, "exit"));
         }
      } else {
         inventory.setItem(6, SkullItems.createSkull(ClanSettings.ownerMenuTitle, ClanSettings.ownerHeadTexture, ClanSettings.ownerLore, "ovner", "setting"));
      }

      inventory.setItem(2, infoItem);
      inventory.setItem(3, statItem);
      inventory.setItem(5, membersItem);
      inventory.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
      return inventory;
   }

   /**
    * Shows the clan menu with a news button at slot 18 and news items after it. A player with no
    * clan just has the loading chest closed.
    */
   public static void openNewsMenu(Player player) {
      openLoadingMenu(player);
      Main.workerPool.submit(() -> {
         String name = player.getName();
         int clanId;
         if ((clanId = Main.database.getPlayerClanId(name)) == -1) {
            runSync(() -> {
               if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
                  player.closeInventory();
               }
            });
            return;
         }

         Clan clan = Main.database.findClan(clanId);
         Inventory inventory = buildClanMenu(player, clan);
         int rank;
         ItemStack newsItem;
         // Ranks other than 2 and 3 always get the read-only news head with value "news". Ranks 2
         // and 3 get the same head when they lack permissionSms and heads are hidden. Otherwise
         // they get newsReadLore with value "readnews", or value "news" plus the noPermission line
         // without permission.
         if ((rank = clan.findMember(name).getRank()) != 3 && rank != 2) {
            newsItem = SkullItems.createSkull(ClanSettings.newsMenuTitle, ClanSettings.infoNewsHeadTexture, ClanSettings.newsLore, "info", "news");
         } else {
            boolean canWrite;
            if (!(canWrite = player.hasPermission(ClanSettings.permissionSms)) && !ClanSettings.showHeadWithoutPermission) {
               newsItem = SkullItems.createSkull(ClanSettings.newsMenuTitle, ClanSettings.infoNewsHeadTexture, ClanSettings.newsLore, "info", "news");
            } else {
               ArrayList newsLore = new ArrayList();
               newsLore.addAll(ClanSettings.newsReadLore);
               String action = "readnews";
               if (!canWrite) {
                  action = "news";
                  newsLore.add(ClanSettings.noPermission);
               }

               newsItem = SkullItems.createSkull(ClanSettings.newsMenuTitle, ClanSettings.infoNewsHeadTexture, newsLore, "info", action);
            }
         }

         inventory.setItem(18, newsItem);
         ArrayList news = Main.database.listNews(clanId);
         // At most 31 news items fit, in slots 19 to 49. For example, with 40 news entries the
         // first 31 are shown and slots 50 to 53 keep the filler.
         for (int index = 0; index < (news.size() <= 31 ? news.size() : 31); ++index) {
            inventory.setItem(index + 19, ((ClanNews)news.get(index)).createItem("info", "news"));
         }

         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(inventory);
            }
         });
      });
   }

   /**
    * Runs synchronously with no loading chest and fills the 54-slot chest straight from
    * ClanStore's loaded list. Each entry's item has action "clan" and the clan id as value.
    */
   public static void openTopClansMenu(Player player) {
      String title = ClanSettings.topClanTitle;
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 54, title);
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
      for (int slot = 0; slot < 54; ++slot) {
         inventory.setItem(slot, filler);
      }

      ArrayList topClans = ClanStore.consumeLoadedClans();
      int slot = 0;
      for (ClanEntry entry : (ArrayList<ClanEntry>)topClans) {
         // Slot 53 is never used, so at most 52 clans fit: 8 in slots 0 to 7 and 44 in slots 9 to
         // 52. For example, with 60 entries the last 8 are not shown.
         if (slot > 52) {
            break;
         }

         // slot 8 holds the back button
         if (slot == 8) {
            ++slot;
         }

         inventory.setItem(slot, entry.createItem("clan", String.valueOf(entry.getId())));
         ++slot;
      }

      inventory.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
      player.openInventory(inventory);
   }

   /**
    * Builds a clan's page for a viewer who holds permissionClan: clan head at 0, join item at 1,
    * admin TNT at 7 and back at 8, with a divider row below. A viewer without that permission gets
    * a 54-slot chest titled noPermission filled with panes.
    */
   private static Inventory buildClanPage(int clanId, Player player, Clan clan) {
      if (player.hasPermission(ClanSettings.permissionClan)) {
         String name = player.getName();
         String title = ClanSettings.openClanTitle.replace("<0>", clan.getColorName());
         if (Main.cutTitles && title.length() > 32) {
            title = title.substring(0, 32);
         }

         Inventory inventory = Bukkit.createInventory(null, 54, title);
         ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
         for (int slot = 0; slot < 54; ++slot) {
            inventory.setItem(slot, filler);
         }

         ItemStack divider = createItem(Material.STAINED_GLASS_PANE, (short)14, " ", new ArrayList(), 1, "f", "");
         for (int slot = 9; slot < 18; ++slot) {
            inventory.setItem(slot, divider);
         }

         // A line containing "<4>" anywhere is replaced as a whole by the wrapped description, or
         // dropped when the description is null or empty. Other lines get "<0>" id, "<1>" rating,
         // "<3>" member count and "<2>" top place.
         ArrayList clanLore = new ArrayList();
         for (String line : (ArrayList<String>)ClanSettings.clanInfoLore) {
            if (line.contains("<4>")) {
               if (clan.getDescription() != null && clan.getDescription().length() > 0) {
                  String current = "";
                  for (String word : clan.getDescription().split(" ")) {
                     if (current.length() + word.length() < ClanSettings.msgInfoLines) {
                        current = current + " " + word;
                     } else {
                        clanLore.add(ClanSettings.defaultColor + current);
                        current = word;
                     }
                  }

                  clanLore.add(ClanSettings.defaultColor + current);
               }
               continue;
            }

            clanLore.add(line.replaceAll("<0>", String.valueOf(clanId)).replaceAll("<1>", String.format("%.2f", clan.getRating())).replaceAll("<3>", String.valueOf(clan.getMembers().size())).replaceAll("<2>", String.valueOf(clan.getTopPlace())));
         }

         inventory.setItem(0, SkullItems.createSkull(clan.getColorName(), clan.getIcon(), clanLore, "f", ""));
         ItemStack joinItem;
         // Join slot order: members see filler. An existing request of kind 1 gives an accept door
         // (action "clansaccept"), and kind 3 gives an iron fence with declineClanLore and action
         // "f". Otherwise the application sign appears only for a player in no clan.
         if (!clan.getMemberNames().contains(name)) {
            if (Main.database.hasRequest(1, name, clanId)) {
               joinItem = createItem(Material.WOOD_DOOR, (short)0, ClanSettings.acceptClanItem, ClanSettings.acceptClanLore, 1, "clansaccept", String.valueOf(clanId));
            } else if (Main.database.hasRequest(3, name, clanId)) {
               joinItem = createItem(Material.IRON_FENCE, (short)0, ClanSettings.acceptClanItem, ClanSettings.declineClanLore, 1, "f", "");
            } else {
               boolean canApply;
               // canApply is assigned only when the player has no clan, and it is read only inside
               // this branch, where && has already run that assignment.
               if (Main.database.getPlayerClanId(name) == -1 && ((canApply = player.hasPermission(ClanSettings.permissionClanInvite)) || ClanSettings.showHeadWithoutPermission)) {
                  ArrayList applyLore = new ArrayList();
                  String action = "primi";
                  if (canApply) {
                     applyLore.addAll(ClanSettings.applicationLore);
                  } else {
                     action = "f";
                     applyLore.add(ClanSettings.noPermission);
                  }

                  joinItem = createItem(Material.SIGN, (short)0, ClanSettings.acceptClanItem, applyLore, 1, action, String.valueOf(clanId));
               } else {
                  joinItem = filler;
               }
            }
         } else {
            joinItem = filler;
         }

         inventory.setItem(1, joinItem);
         // The delete TNT depends on the permission being set on the player, not on hasPermission.
         if (player.isPermissionSet(ClanSettings.permissionAdmin)) {
            inventory.setItem(7, createItem(Material.TNT, (short)0, ClanSettings.adminDeleteClanItem, new ArrayList(), 1, "admin", String.valueOf(clanId)));
         }

         inventory.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
         return inventory;
      }

      // This denied chest's filler carries action "start" instead of "f", so every pane in it
      // holds that action.
      String title = ClanSettings.noPermission;
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 54, title);
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "start", "");
      for (int slot = 0; slot < 54; ++slot) {
         inventory.setItem(slot, filler);
      }

      return inventory;
   }

   /**
    * Opens a clan's page with its member list page page, built on the worker thread like the other
    * menus. The -1 check runs after the loading chest opens, on the caller's thread, and closes it
    * right away.
    */
   public static void openClanPage(int clanId, Player player, int page) {
      openLoadingMenu(player);
      if (clanId == -1) {
         player.closeInventory();
         return;
      }

      Main.workerPool.submit(() -> {
         Clan clan;
         // An unknown clan id gets a "not found" chest with a back barrier. It is built entirely
         // inside the main-thread task, and the same open check applies.
         if ((clan = Main.database.findClan(clanId)) == null) {
            runSync(() -> {
               String title = ClanSettings.clanNotFoundTitle;
               if (Main.cutTitles && title.length() > 32) {
                  title = title.substring(0, 32);
               }

               Inventory notFound = Bukkit.createInventory(null, 54, title);
               ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
               for (int slot = 0; slot < 54; ++slot) {
                  notFound.setItem(slot, filler);
               }

               notFound.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
               if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
                  player.openInventory(notFound);
               }

               // ClanStore.loadTopClans is called after every failed lookup, on the main thread,
               // whether or not the not-found chest was opened.
               ClanStore.loadTopClans();
            });
            return;
         }

         Inventory inventory;
         // The same layout as buildClanPage, built inline on the worker thread. Its join-slot and
         // description rules are identical.
         if (player.hasPermission(ClanSettings.permissionClan)) {
            String name = player.getName();
            String title = ClanSettings.openClanTitle.replace("<0>", clan.getColorName());
            if (Main.cutTitles && title.length() > 32) {
               title = title.substring(0, 32);
            }

            Inventory clanPage = Bukkit.createInventory(null, 54, title);
            ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
            for (int slot = 0; slot < 54; ++slot) {
               clanPage.setItem(slot, filler);
            }

            ItemStack divider = createItem(Material.STAINED_GLASS_PANE, (short)14, " ", new ArrayList(), 1, "f", "");
            for (int slot = 9; slot < 18; ++slot) {
               clanPage.setItem(slot, divider);
            }

            ArrayList clanLore = new ArrayList();
            for (String line : (ArrayList<String>)ClanSettings.clanInfoLore) {
               if (line.contains("<4>")) {
                  if (clan.getDescription() != null && clan.getDescription().length() > 0) {
                     String current = "";
                     for (String word : clan.getDescription().split(" ")) {
                        if (current.length() + word.length() < ClanSettings.msgInfoLines) {
                           current = current + " " + word;
                        } else {
                           clanLore.add(ClanSettings.defaultColor + current);
                           current = word;
                        }
                     }

                     clanLore.add(ClanSettings.defaultColor + current);
                  }
                  continue;
               }

               clanLore.add(line.replaceAll("<0>", String.valueOf(clanId)).replaceAll("<1>", String.format("%.2f", clan.getRating())).replaceAll("<3>", String.valueOf(clan.getMembers().size())).replaceAll("<2>", String.valueOf(clan.getTopPlace())));
            }

            clanPage.setItem(0, SkullItems.createSkull(clan.getColorName(), clan.getIcon(), clanLore, "f", ""));
            ItemStack joinItem;
            if (!clan.getMemberNames().contains(name)) {
               if (Main.database.hasRequest(1, name, clanId)) {
                  joinItem = createItem(Material.WOOD_DOOR, (short)0, ClanSettings.acceptClanItem, ClanSettings.acceptClanLore, 1, "clansaccept", String.valueOf(clanId));
               } else if (Main.database.hasRequest(3, name, clanId)) {
                  joinItem = createItem(Material.IRON_FENCE, (short)0, ClanSettings.acceptClanItem, ClanSettings.declineClanLore, 1, "f", "");
               } else {
                  boolean canApply;
                  if (Main.database.getPlayerClanId(name) == -1 && ((canApply = player.hasPermission(ClanSettings.permissionClanInvite)) || ClanSettings.showHeadWithoutPermission)) {
                     ArrayList applyLore = new ArrayList();
                     String action = "primi";
                     if (canApply) {
                        applyLore.addAll(ClanSettings.applicationLore);
                     } else {
                        action = "f";
                        applyLore.add(ClanSettings.noPermission);
                     }

                     joinItem = createItem(Material.SIGN, (short)0, ClanSettings.acceptClanItem, applyLore, 1, action, String.valueOf(clanId));
                  } else {
                     joinItem = filler;
                  }
               }
            } else {
               joinItem = filler;
            }

            clanPage.setItem(1, joinItem);
            if (player.isPermissionSet(ClanSettings.permissionAdmin)) {
               clanPage.setItem(7, createItem(Material.TNT, (short)0, ClanSettings.adminDeleteClanItem, new ArrayList(), 1, "admin", String.valueOf(clanId)));
            }

            clanPage.setItem(8, createItem(Material.BARRIER, (short)0, ClanSettings.mainMenuTitle, new ArrayList(), 1, "start", "f"));
            inventory = clanPage;
         } else {
            String title = ClanSettings.noPermission;
            if (Main.cutTitles && title.length() > 32) {
               title = title.substring(0, 32);
            }

            Inventory denied = Bukkit.createInventory(null, 54, title);
            ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "start", "");
            for (int slot = 0; slot < 54; ++slot) {
               denied.setItem(slot, filler);
            }

            inventory = denied;
         }

         Inventory pageInventory = inventory;
         if (inventory == null) {
            runSync(() -> {
               if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
                  player.closeInventory();
               }
            });
            return;
         }

         // Only viewers with permissionClan get the member grid. The denied chest is opened as
         // built.
         if (player.hasPermission(ClanSettings.permissionClan)) {
            pageInventory = fillClanPage(pageInventory, clanId, page, clan);
         }

         // fillClanPage returns null for a null clan; in that case the loading chest is closed
         // instead of opening a page.
         if (pageInventory == null) {
            runSync(() -> {
               if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
                  player.closeInventory();
               }
            });
            return;
         }

         final Inventory result = pageInventory;
         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(result);
            }
         });
      });
   }

   /**
    * Shows the clan menu with the clan's applicants as heads from slot 18 or 19 onward. Each head
    * has action "invplayer" with the applicant's name as value, and its lore is the applicant's
    * stats followed by clanAddLore. A player with no clan has the loading chest closed.
    */
   public static void openApplicationsMenu(Player player) {
      openLoadingMenu(player);
      Main.workerPool.submit(() -> {
         int clanId;
         if ((clanId = Main.database.getPlayerClanId(player.getName())) == -1) {
            runSync(() -> {
               if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
                  player.closeInventory();
               }
            });
            return;
         }

         Inventory inventory = buildClanMenu(player, Main.database.findClan(clanId));
         boolean canInvite = player.hasPermission(ClanSettings.permissionInvite);
         ArrayList invited = Main.database.listApplications(clanId);

         for (int index = 0; index < invited.size(); ++index) {
            String invitedName = (String)invited.get(index);
            ClanMember stats = Main.database.findPlayer(invitedName);
            double ratio = stats.getRatio();
            int kills = stats.getKills();
            int deaths = stats.getDeaths();
            ArrayList lore = new ArrayList();
            for (String line : (ArrayList<String>)ClanSettings.statScreenLore) {
               lore.add(line.replaceAll("<2>", String.format("%.2f", ratio)).replaceAll("<0>", String.valueOf(kills)).replaceAll("<1>", String.valueOf(deaths)));
            }

            lore.addAll(ClanSettings.clanAddLore);
            ItemStack head = SkullItems.createSkull(invitedName, stats.getSkin(), lore, "invplayer", invitedName);
            // slot 18 is taken by the invite button when it is shown
            if (!canInvite && !ClanSettings.showHeadWithoutPermission) {
               // For example, with the invite button shown, two applicants land in slots 19 and
               // 20. With it hidden, they land in 18 and 19.
               inventory.setItem(index + 18, head);
            } else {
               inventory.setItem(index + 19, head);
            }
         }

         // The invite button at slot 18 uses action "info" and value "addplayer" when permitted.
         // With only showHeadWithoutPermission it gets action "f" and the noPermission line.
         if (canInvite || ClanSettings.showHeadWithoutPermission) {
            ArrayList inviteLore = new ArrayList();
            String action = "info";
            if (canInvite) {
               inviteLore.addAll(ClanSettings.addPlayerLore);
            } else {
               action = "f";
               inviteLore.add(ClanSettings.noPermission);
            }

            inventory.setItem(18, SkullItems.createSkull(ClanSettings.addPlayersMenuTitle, ClanSettings.infoAddPlayersHeadTexture, inviteLore, action, "addplayer"));
         }

         runSync(() -> {
            if (player.getOpenInventory().getType() == InventoryType.CHEST && player.getOpenInventory().getTitle().equals(ClanSettings.loadMenuTitle)) {
               player.openInventory(inventory);
            }
         });
      });
   }

   /**
    * Rewrites slots 18 to 53 as one page of the member grid and returns the same inventory.
    * Dividers go in slots 25, 34, 43 and 52 (row*9-2 for rows 3 to 6). The page paper at 26 shows
    * page in its title and has value "clanId:page", for example "7:2".
    */
   private static Inventory fillClanPage(Inventory inventory, int clanId, int page, Clan clan) {
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", " ");
      for (int slot = 18; slot < 54; ++slot) {
         inventory.setItem(slot, filler);
      }

      ItemStack divider = createItem(Material.STAINED_GLASS_PANE, (short)14, " ", new ArrayList(), 1, "f", " ");
      for (int row = 3; row < 7; ++row) {
         inventory.setItem(row * 9 - 2, divider);
      }

      ItemStack emptySlot = createItem(Material.STAINED_GLASS_PANE, (short)0, " ", new ArrayList(), 1, "f", " ");
      inventory.setItem(26, createItem(Material.PAPER, (short)0, ClanSettings.paperListTitle.replaceAll("<#>", String.valueOf(page)), ClanSettings.paperListLore, page, "oclist", clanId + ":" + page));
      // Page numbers start at 1, with 28 members a page. For example, page 2 starts at index 28,
      // and with 35 members count is 35-28 = 7.
      int start = (page - 1) * 28;
      if (clan == null) {
         return null;
      }

      ArrayList names;
      int count;
      if ((count = (names = clan.getMemberNames()).size() - start) > 28) {
         count = 28;
      }

      for (int index = start; index < start + 28; ++index) {
         // four rows of seven slots left of the divider column
         int slot;
         // Maps the 0..27 page position to four rows of seven columns: 0-6 to slots 18-24, 7-13 to
         // 27-33, 14-20 to 36-42 and 21-27 to 45-51. For example, position 9 goes to slot 29.
         if ((slot = index - start) >= 0 && slot <= 6) {
            slot += 18;
         } else if (slot >= 7 && slot <= 13) {
            slot += 20;
         } else if (slot >= 14 && slot <= 20) {
            slot += 22;
         } else if (slot >= 21 && slot <= 27) {
            slot += 24;
         }

         // Positions at or past maxClanSize get the data-0 empty pane, and positions under it with
         // no member stay filler. For example, with maxClanSize 30 on page 2, indexes 28 and 29
         // may hold members, and 30 to 55 show empty panes.
         if (index < ClanSettings.maxClanSize) {
            if (index < start + count) {
               ArrayList lore = new ArrayList();
               ClanMember member = clan.findMember((String)names.get(index));
               for (String line : (ArrayList<String>)ClanSettings.statLore) {
                  lore.add(line.replaceAll("<2>", String.format("%.2f", member.getRatio())).replaceAll("<3>", String.valueOf(index + 1)).replaceAll("<0>", String.valueOf(member.getKills())).replaceAll("<1>", String.valueOf(member.getDeaths())).replaceAll("<4>", clan.getRankName((String)names.get(index))).replaceAll("<5>", " "));
               }

               // Each member head has action "membersclan" and value "head:" plus the name, and
               // the member's rank+1 goes to createSkull's int argument. "<3>" in the lore is the
               // 1-based list index and "<5>" is a single space.
               inventory.setItem(slot, SkullItems.createSkull((String)names.get(index), member.getSkin(), lore, member.getRank() + 1, "membersclan", "head:" + (String)names.get(index)));
            }
         } else {
            inventory.setItem(slot, emptySlot);
         }
      }

      return inventory;
   }

   /**
    * Builds, without opening, a 9-slot confirm chest: the yes head at slot 3 and the no head at
    * slot 5, both with action "yesno". Each value joins the action and value with a colon, for
    * example "x" and "7" give "x:7".
    */
   public static Inventory buildYesNoMenu(String title, String yesAction, String noAction, String yesValue, String noValue) {
      if (Main.cutTitles && title.length() > 32) {
         title = title.substring(0, 32);
      }

      Inventory inventory = Bukkit.createInventory(null, 9, title);
      ItemStack filler = createItem(Material.STAINED_GLASS_PANE, (short)8, " ", new ArrayList(), 1, "f", "");
      for (int slot = 0; slot < 9; ++slot) {
         inventory.setItem(slot, filler);
      }

      ItemStack yesItem = SkullItems.createSkull(ClanSettings.partYes, ClanSettings.yesHeadTexture, new ArrayList(), "yesno", yesAction + ":" + yesValue);
      ItemStack noItem = SkullItems.createSkull(ClanSettings.partNo, ClanSettings.noHeadTexture, new ArrayList(), "yesno", noAction + ":" + noValue);
      inventory.setItem(3, yesItem);
      inventory.setItem(5, noItem);
      return inventory;
   }

   /**
    * The stack returned by writeClanData is the one that receives the meta and is returned. The name and
    * lore are set after tagging.
    */
   public static ItemStack createItem(Material material, short data, String displayName, ArrayList lore, int amount, String action, String value) {
      // The short is the item's data value; for STAINED_GLASS_PANE it picks the pane variant, so
      // 8, 14 and 0 give the filler, divider and empty-slot panes used above.
      ItemStack stack = new ItemStack(material, amount, data);
      ItemStack tagged = Main.nbtBridge.writeClanData(stack, action, value);
      ItemMeta itemMeta = tagged.getItemMeta();
      itemMeta.setDisplayName(displayName);
      itemMeta.setLore(lore);
      tagged.setItemMeta(itemMeta);
      return tagged;
   }

   private static void addProtectionEnchant(int slot, Inventory inventory) {
      // The item in slot must exist and have EnchantmentStorageMeta, or the cast fails. The stored
      // enchant is Protection level 1, and false keeps the normal level limit.
      EnchantmentStorageMeta itemMeta;
      (itemMeta = (EnchantmentStorageMeta)inventory.getItem(slot).getItemMeta()).addStoredEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, false);
      // Bukkit's getItemMeta returns a copy, so the changed meta only takes effect once it is set
      // back on the item.
      inventory.getItem(slot).setItemMeta(itemMeta);
   }
}
