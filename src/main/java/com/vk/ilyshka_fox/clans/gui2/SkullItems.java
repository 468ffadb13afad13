/*
 * Builds player-head items that show a custom skin texture and carry an action and value in their
 * clan data. items, names and textures form a parallel cache: loadItems builds one head per
 * texture using the name at the same index. clear sets all three lists to null, so a later
 * loadItems call fails on them.
 */
package com.vk.ilyshka_fox.clans.gui2;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.vk.ilyshka_fox.clans.Main;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class SkullItems {
  private static List items = new ArrayList();
  private static List names = new ArrayList();
  private static List textures = new ArrayList();
  
  private static void clear() {
    items = null;
    names = null;
    textures = null;
  }
  
  private static void loadItems() {
    // names needs at least as many entries as textures, or get(i) throws.
    for (int i = 0; i < textures.size(); i++) {
      String displayName = (String)names.get(i);
      String texture = (String)textures.get(i);
      items.add(createSkull(displayName, texture, new ArrayList(), " ", " "));
    } 
  }
  
  public static ItemStack createSkull(String name, String texture, ArrayList lore, String action, String value) {
    return createSkull(name, texture, lore, 1, action, value);
  }
  
  /**
   * Builds a player-head item whose skin comes from a texture value; action and value are stored as a tag
   * on the item before the meta is edited.
   */
  public static ItemStack createSkull(String name, String texture, ArrayList lore, int amount, String action, String value) {
    ItemStack skull = new ItemStack(Material.SKULL_ITEM);
    // writeClanData returns the item to work on from here, so its result replaces skull before the
    // durability, amount and meta are set.
    skull = Main.nbtBridge.writeClanData(skull, action, value);
    skull.setDurability((short)3);
    skull.setAmount(amount);
    SkullMeta meta = (SkullMeta)skull.getItemMeta();
    meta.setDisplayName("§9" + name);
    meta.setLore(lore);
    // The profile has a random UUID and no name, so its only content is the textures property. If
    // the reflection below fails, the head is still returned with its name and lore but without
    // this texture.
    GameProfile profile = new GameProfile(UUID.randomUUID(), null);
    profile.getProperties().put("textures", new Property("textures", new String(texture)));
    try {
      // SkullMeta has no setter for textures, so the profile field is set by reflection
      Field profileField = meta.getClass().getDeclaredField("profile");
      profileField.setAccessible(true);
      profileField.set(meta, profile);
    } catch (NoSuchFieldException noSuchFieldException) {
    
    } catch (IllegalArgumentException illegalArgumentException) {
    
    } catch (IllegalAccessException illegalAccessException) {}
    skull.setItemMeta(meta);
    return skull;
  }
}
